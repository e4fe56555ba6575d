/*
 * Singleton root Dagger component exposing the application Context to components that declare it a
 * dependency.
 */
package com.ralraro.di.component

import android.content.Context
import com.ralraro.di.module.ApplicationModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(ApplicationModule::class))
interface ApplicationComponent {

    fun context(): Context

}
