/*
 * Passes each light-filter operation straight to the database's light-filter DAO, with no caching
 * or threading of its own. Room blocks main-thread queries by default, so callers run these off
 * the main thread.
 */
package com.ralraro.repository.lightfilters

import com.ralraro.model.LightFilter
import com.ralraro.room.RalraroDatabase
import com.ralraro.room.DatabaseModule
import javax.inject.Inject
import javax.inject.Named

class LightFiltersRepository @Inject constructor(@Named(DatabaseModule.DATABASE) private val database: RalraroDatabase):
        LightFiltersRepositoryContract {

    override fun getLightFilters(): List<LightFilter> = database.lightFilterDao.getLightFilters()

    override fun addLightFilter(lightFilter: LightFilter): Long = database.lightFilterDao.insert(lightFilter)

    /**
     * This is the same insert as add; the DAO's REPLACE strategy makes it overwrite a row with the
     * same primary key.
     */
    override fun replaceLightFilter(lightFilter: LightFilter): Long = database.lightFilterDao.insert(lightFilter)

    override fun deleteLightFilter(lightFilter: LightFilter) = database.lightFilterDao.delete(lightFilter)
}
