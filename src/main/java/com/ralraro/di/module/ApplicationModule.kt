/*
 * Dagger module that binds the App instance it is given as the singleton application Context.
 */
package com.ralraro.di.module

import android.content.Context
import com.ralraro.app.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ApplicationModule(private val application: App) {

    @Provides
    @Singleton
    internal fun provideApplicationContext(): Context = application

}
