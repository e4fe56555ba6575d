/*
 * Stores a text note on AsyncTask's background executor. Only when onNoteAdded is true does it
 * then post the onNotesAdded callback to the main looper, so the view is updated on the UI thread.
 */
package com.ralraro.screens.main.notes.types.text

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Note
import com.ralraro.repository.notes.NotesRepository
import com.ralraro.screens.main.notes.types.text.TextNoteContract.TextNotePresenter
import com.ralraro.screens.main.notes.types.text.TextNoteContract.TextNoteView

import javax.inject.Inject

class TextNotePresenterImpl @Inject constructor() : TextNotePresenter, BaseFragmentPresenter<TextNoteView>() {

    @Inject
    lateinit var notesRepository: NotesRepository

    override fun saveNote(note: Note, onNoteAdded: Boolean) {
        AsyncTask.execute {
            // If addNote throws, the lambda stops there and no callback is posted.
            notesRepository.addNote(note)
            if (onNoteAdded) {
                Handler(Looper.getMainLooper()).post { ifViewAttached { view -> view.onNotesAdded(note) } }
            }
        }
    }
}
