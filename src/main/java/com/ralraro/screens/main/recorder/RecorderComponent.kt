/*
 * Declares the per-fragment Dagger graph for the recorder screen. It builds on the application
 * component and combines the recorder, repository and fragment modules.
 */
package com.ralraro.screens.main.recorder

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule

import dagger.Component

/***
 * Dagger component for Recorder screen
 */
@PerFragment
@Component(
        dependencies = [ApplicationComponent::class],
        modules = [(RecorderModule::class), (RepositoryModule::class), (FragmentModule::class)]
)
interface RecorderComponent : FragmentComponent {
    fun inject(fragment: RecorderFragment)

    /**
     * Exposes the presenter so callers can take it from the graph directly, not only through field
     * injection.
     */
    fun recorderPresenter(): RecorderPresenterImpl
}
