/*
 * Dagger module that supplies RecordsAdapter instances.
 */
package com.ralraro.screens.main.recorder

import android.app.Activity
import android.support.v4.app.Fragment
import dagger.Module
import dagger.Provides

@Module
class RecorderModule(fragment: Fragment) {
    /**
     * Throws if the fragment has no activity when the module is built.
     */
    val activity: Activity = fragment.activity!!

    @Provides
    fun provideRecordsAdapter(): RecordsAdapter {
        return RecordsAdapter()
    }
}
