/*
 * Dagger module that binds the Activity passed to its constructor, scoped per activity.
 */
package com.ralraro.di.module

import android.app.Activity
import com.ralraro.di.scope.PerActivity
import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: Activity) {

    @PerActivity
    @Provides
    internal fun activity(): Activity  = activity
    
}
