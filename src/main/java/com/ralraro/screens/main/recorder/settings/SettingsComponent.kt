/*
 * Dagger component for the settings screen, scoped per fragment. It injects SettingsFragment and
 * builds SettingsPresenterImpl from the bindings of ApplicationComponent and its two modules.
 */
package com.ralraro.screens.main.recorder.settings

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import dagger.Component

@PerFragment
@Component(
    dependencies = [ApplicationComponent::class],
    modules = [SettingsModule::class, FragmentModule::class]
)
interface SettingsComponent : FragmentComponent {

    fun inject(fragment: SettingsFragment)

    fun settingsPresenter(): SettingsPresenterImpl
}
