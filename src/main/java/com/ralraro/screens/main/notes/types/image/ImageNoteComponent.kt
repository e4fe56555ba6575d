/*
 * Dagger component scoped to one fragment that builds on the application component and supplies
 * the image note presenter and field injection.
 */
package com.ralraro.screens.main.notes.types.image

import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.FragmentComponent
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import com.ralraro.repository.RepositoryModule
import dagger.Component

@PerFragment
@Component(dependencies = [ApplicationComponent::class], modules = [ImageNoteModule::class, RepositoryModule::class, FragmentModule::class])
interface ImageNoteComponent : FragmentComponent {

    /**
     * Called from ImageNoteFragment.createPresenter, which needs this component built first.
     */
    fun imageNotePresenter(): ImageNotePresenterImpl

    fun inject(fragment: ImageNoteFragment)

}
