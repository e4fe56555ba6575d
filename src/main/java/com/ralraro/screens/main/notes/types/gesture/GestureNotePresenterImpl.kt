/*
 * Stores notes for the gesture note screen off the main thread and, when asked, reports back to
 * the view.
 */
package com.ralraro.screens.main.notes.types.gesture

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Note
import com.ralraro.repository.notes.NotesRepository

import javax.inject.Inject

class GestureNotePresenterImpl @Inject constructor() :
    BaseFragmentPresenter<GestureNoteContract.GestureNoteView>(),
    GestureNoteContract.GestureNotePresenter {

    @Inject
    lateinit var notesRepository: NotesRepository

    override fun saveNote(note: Note, onNoteAdded: Boolean) {
        // The repository write runs on AsyncTask's background executor. The callback is posted to
        // the main looper, and ifViewAttached skips it if the view has gone in the meantime.
        AsyncTask.execute {
            notesRepository.addNote(note = note)
            if (onNoteAdded) {
                Handler(Looper.getMainLooper()).post { ifViewAttached { it.onNotesAdded(note) } }
            }
        }
    }

}
