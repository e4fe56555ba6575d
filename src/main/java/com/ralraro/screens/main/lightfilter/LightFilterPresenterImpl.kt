/*
 * Loads, deletes and replaces light filters off the main thread through the injected repository,
 * then posts the outcome to the main looper so the view is only touched there. Loading passes the
 * list to showLightFilters. Delete and update only call requireUpdate, which leaves any reload to
 * the view.
 */
package com.ralraro.screens.main.lightfilter

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.LightFilter
import com.ralraro.repository.lightfilters.LightFiltersRepository
import javax.inject.Inject

class LightFilterPresenterImpl @Inject constructor() : BaseFragmentPresenter<LightFilterContract.LightFilterView>(), LightFilterContract.LightFilterPresenter {
    @Inject
    lateinit var lightFiltersRepository: LightFiltersRepository
    /**
     * Only set inside getLightFilters' background task, so reading it before that task finishes
     * throws, as for any unset lateinit property.
     */
    private lateinit var lightFilters: List<LightFilter>

    override fun getLightFilters() {
        AsyncTask.execute({
            lightFilters = lightFiltersRepository.getLightFilters()
            Handler(Looper.getMainLooper()).post { ifViewAttached { it.showLightFilters(lightFilters) } }
        })
    }

    override fun delete(lightFilter: LightFilter) {
        AsyncTask.execute({
            lightFiltersRepository.deleteLightFilter(lightFilter)
            Handler(Looper.getMainLooper()).post { ifViewAttached { it.requireUpdate() } }
        })
    }

    override fun update(lightFilter: LightFilter) {
        AsyncTask.execute({
            lightFiltersRepository.replaceLightFilter(lightFilter)
            Handler(Looper.getMainLooper()).post { ifViewAttached { it.requireUpdate() } }
        })
    }
}
