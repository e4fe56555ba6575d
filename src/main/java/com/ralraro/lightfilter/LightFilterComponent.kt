/*
 * Per-service Dagger component that fills LightFilterService's injected fields; it inherits
 * service() from ServiceComponent, so its builder needs a ServiceModule instance and the
 * application component.
 */
package com.ralraro.lightfilter

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.ServiceComponent
import com.ralraro.di.module.ServiceModule
import com.ralraro.di.scope.PerService
import com.ralraro.repository.RepositoryModule
import dagger.Component

@PerService
@Component(
        dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(LightFilterModule::class, RepositoryModule::class, ServiceModule::class))
interface LightFilterComponent: ServiceComponent {
    fun inject(service: LightFilterService)
}
