/*
 * Operations the light-filter repository exposes; the Long results come from the DAO inserts.
 */
package com.ralraro.repository.lightfilters

import com.ralraro.model.LightFilter

interface LightFiltersRepositoryContract {

    fun getLightFilters(): List<LightFilter>

    fun addLightFilter(lightFilter: LightFilter): Long

    fun replaceLightFilter(lightFilter: LightFilter): Long

    fun deleteLightFilter(lightFilter: LightFilter)

}
