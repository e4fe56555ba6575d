/*
 * Per-fragment Dagger component that builds the video note presenter from the application
 * component plus the repository and fragment modules, and injects the fragment.
 */
package com.ralraro.screens.main.notes.types.video

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule
import dagger.Component

@PerFragment
@Component(dependencies = [ApplicationComponent::class],
        modules = [VideoNoteModule::class, RepositoryModule::class, FragmentModule::class])
interface VideoNoteComponent : FragmentComponent {
    fun inject(videoNoteFragment: VideoNoteFragment)

    /**
     * The fragment's createPresenter obtains the presenter through this accessor.
     */
    fun videoNotePresenter(): VideoNotePresenterImpl
}
