/*
 * Dagger component, scoped per fragment, that builds the text note screen's dependency graph on
 * top of the application component. It injects TextNoteFragment and hands out the presenter.
 */
package com.ralraro.screens.main.notes.types.text

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule

import dagger.Component

@PerFragment
@Component(dependencies = [ApplicationComponent::class],
        modules = [TextNoteModule::class, RepositoryModule::class, FragmentModule::class])
interface TextNoteComponent : FragmentComponent {

    fun inject(fragment: TextNoteFragment)

    fun textNotePresenter(): TextNotePresenterImpl
}
