/*
 * Dagger component for the SIM manager screen's fragment scope, built on ApplicationComponent's
 * exposed bindings; it injects SimManagerFragment and also hands out the presenter directly.
 */
package com.ralraro.screens.main.simmanager

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import dagger.Component

@PerFragment
@Component(dependencies = [ApplicationComponent::class], modules = [SimManagerModule::class, FragmentModule::class])
interface SimManagerComponent : FragmentComponent {

    fun inject(fragment: SimManagerFragment)

    fun simManagerPresenter(): SimManagerPresenterImpl
}
