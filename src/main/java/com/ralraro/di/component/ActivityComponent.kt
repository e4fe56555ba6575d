/*
 * Per-activity Dagger component that exposes the Activity bound by ActivityModule and can use the
 * bindings ApplicationComponent exports.
 */
package com.ralraro.di.component

import android.app.Activity
import com.ralraro.di.module.ActivityModule
import com.ralraro.di.scope.PerActivity
import dagger.Component

@PerActivity
@Component(
        dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(ActivityModule::class)
)
interface ActivityComponent {

    fun activity(): Activity

}
