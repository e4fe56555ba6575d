/*
 * Dagger component, scoped per fragment, that builds the light filter screen's graph from the
 * application component and the screen, fragment and repository modules. It then injects the
 * fragment and supplies its presenter.
 */
package com.ralraro.screens.main.lightfilter

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule
import dagger.Component

@PerFragment
@Component(
        dependencies = [ApplicationComponent::class],
        modules = [(LightFilterModule::class), (FragmentModule::class), (RepositoryModule::class)])
interface LightFilterComponent : FragmentComponent {

    fun inject(fragment: LightFilterFragment)

    fun lightFilterPresenter(): LightFilterPresenterImpl

}
