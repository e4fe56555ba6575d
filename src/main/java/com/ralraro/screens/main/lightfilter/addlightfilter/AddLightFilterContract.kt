/*
 * Two-way contract of the screen: the presenter loads installed apps and saves a filter, then
 * answers the view with the app list or a signal that the filter was added.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import android.content.Context

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.InstalledApp

interface AddLightFilterContract {

    interface AddLightFilterView : BaseFragmentView {
        fun showInstalledApps(apps: List<InstalledApp>)
        fun onLightFilterAdded()
    }

    interface AddLightFilterPresenter : FragmentPresenter<AddLightFilterView> {
        fun getAllInstalledApps(context: Context)
        /**
         * startTime and endTime are (hour, minute) pairs as picked in the fragment's
         * TimePickerDialogs.
         */
        fun save(
                app: InstalledApp,
                progress: Int,
                startTime: Pair<Int, Int>,
                endTime: Pair<Int, Int>
        )
    }
}
