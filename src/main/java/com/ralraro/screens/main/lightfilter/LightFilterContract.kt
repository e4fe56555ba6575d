/*
 * Defines both sides of the light filter screen: the presenter loads, updates and deletes filters,
 * and the view shows the resulting list or reloads it on request.
 */
package com.ralraro.screens.main.lightfilter

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.LightFilter

interface LightFilterContract {

    interface LightFilterView : BaseFragmentView {
        fun showLightFilters(lightFilters: List<LightFilter>)
        fun requireUpdate()
        fun refresh()
    }

    interface LightFilterPresenter : FragmentPresenter<LightFilterView> {
        fun getLightFilters()
        fun update(lightFilter: LightFilter)
        fun delete(lightFilter: LightFilter)
    }

}
