/*
 * Dagger module binding the Service passed to its constructor, scoped per service.
 */
package com.ralraro.di.module

import android.app.Service
import com.ralraro.di.scope.PerService
import dagger.Module
import dagger.Provides

@Module
class ServiceModule(private val service: Service) {

    @PerService
    @Provides
    internal fun service(): Service = service

}
