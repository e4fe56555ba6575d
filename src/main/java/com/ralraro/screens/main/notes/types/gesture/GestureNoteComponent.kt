/*
 * Declares the per-fragment Dagger graph for the gesture note screen. It builds on the application
 * component and the gesture, repository and fragment modules. It hands out the presenter and
 * injects the fragment.
 */
package com.ralraro.screens.main.notes.types.gesture

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule

import dagger.Component

@PerFragment
@Component(
    dependencies = [ApplicationComponent::class],
    modules = [
        GestureNoteModule::class,
        RepositoryModule::class,
        FragmentModule::class
    ]
)
interface GestureNoteComponent : FragmentComponent {
    fun gestureNotePresenter(): GestureNotePresenterImpl

    fun inject(fragment: GestureNoteFragment)
}
