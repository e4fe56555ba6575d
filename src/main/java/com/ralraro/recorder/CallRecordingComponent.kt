/*
 * Dagger component for the service-scoped graph of CallRecordingService, taking bindings from
 * ApplicationComponent and the recording, repository and service modules; inject fills the
 * service's @Inject fields.
 */
package com.ralraro.recorder

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.ServiceComponent
import com.ralraro.di.module.ServiceModule
import com.ralraro.di.scope.PerService
import com.ralraro.repository.RepositoryModule
import dagger.Component

@PerService
@Component(
        dependencies = [ApplicationComponent::class], modules = [CallRecordingModule::class,
    RepositoryModule::class, ServiceModule::class]
)
interface CallRecordingComponent : ServiceComponent {

    fun inject(service: CallRecordingService)
}
