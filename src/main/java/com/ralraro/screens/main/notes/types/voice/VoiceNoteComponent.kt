/*
 * Builds a fragment-scoped Dagger graph for the voice note screen from three modules plus whatever
 * ApplicationComponent exposes.
 */
package com.ralraro.screens.main.notes.types.voice

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule

import dagger.Component

@PerFragment
@Component(modules = [(VoiceNoteModule::class), (RepositoryModule::class), (FragmentModule::class)],
    dependencies = [(ApplicationComponent::class)])
interface VoiceNoteComponent :
    FragmentComponent {

    /**
     * Fills the fragment's injected members from this graph; call it before using them.
     */
    fun inject(fragment: VoiceNoteFragment)

    fun voiceNotePresenter(): VoiceNotePresenterImpl
}
