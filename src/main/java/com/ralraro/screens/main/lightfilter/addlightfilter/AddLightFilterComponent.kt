/*
 * Per-fragment Dagger graph for the add-light-filter screen, built from its own, fragment and
 * repository modules plus what ApplicationComponent exposes. The fragment builds it, injects
 * itself, then asks it for the presenter.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule

import dagger.Component

@PerFragment
@Component(
        modules = [
            AddLightFilterModule::class,
            FragmentModule::class,
            RepositoryModule::class
        ],
        dependencies = [
            ApplicationComponent::class
        ]
)
interface AddLightFilterComponent : FragmentComponent {

    fun inject(addLightFilterFragment: AddLightFilterFragment)

    fun addLightFilterPresenter(): AddLightFilterPresenterImpl

}
