/*
 * Dagger module that supplies a new NotesAdapter each time one is requested and requires the
 * fragment to be attached.
 */
package com.ralraro.screens.main.notes

import android.app.Activity
import android.support.v4.app.Fragment
import dagger.Module
import dagger.Provides

@Module
class NotesModule(fragment: Fragment) {
    val activity: Activity = fragment.activity!!

    @Provides
    fun provideNotesAdapter() = NotesAdapter()
}
