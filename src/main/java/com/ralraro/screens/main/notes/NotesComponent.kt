/*
 * Dagger component scoped per fragment that builds on ApplicationComponent with the notes,
 * repository and fragment modules, injects NotesFragment and exposes NotesPresenterImpl.
 */
package com.ralraro.screens.main.notes

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule
import dagger.Component

@PerFragment
@Component(
    dependencies = [ApplicationComponent::class],
    modules = [NotesModule::class, RepositoryModule::class, FragmentModule::class]
)
interface NotesComponent : FragmentComponent {
    fun inject(fragment: NotesFragment)
    fun notesPresenter(): NotesPresenterImpl
}
