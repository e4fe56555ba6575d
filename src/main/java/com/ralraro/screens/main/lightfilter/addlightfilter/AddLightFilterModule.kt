/*
 * Dagger module that creates a fresh AppsAdapter; it reads the fragment's activity, so the
 * fragment must be attached.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import android.app.Activity
import android.support.v4.app.Fragment

import dagger.Module
import dagger.Provides

@Module
class AddLightFilterModule(fragment: Fragment) {
    val activity: Activity = fragment.activity!!

    @Provides
    fun provideAppsAdapter() = AppsAdapter()
}
