/*
 * Supplies the light filter screen's adapter to Dagger and captures the fragment's activity on
 * construction.
 */
package com.ralraro.screens.main.lightfilter

import android.app.Activity
import android.support.v4.app.Fragment
import com.ralraro.screens.main.lightfilter.adapter.LightFiltersAdapter
import dagger.Module
import dagger.Provides

@Module
class LightFilterModule(fragment: Fragment) {

    /**
     * Throws if the fragment is not attached when the module is created.
     */
    val activity: Activity = fragment.activity!!

    /**
     * Unscoped, so each injection receives a new adapter.
     */
    @Provides
    fun provideLightFiltersAdapter(): LightFiltersAdapter {
        return LightFiltersAdapter()
    }

}
