/*
 * Per-service Dagger component exposing the Service bound by ServiceModule; LightFilterComponent
 * extends it and so inherits service().
 */
package com.ralraro.di.component

import android.app.Service
import com.ralraro.di.module.ServiceModule
import com.ralraro.di.scope.PerService
import dagger.Component

@PerService
@Component(
        dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(ServiceModule::class)
)
interface ServiceComponent {

    fun service(): Service

}
