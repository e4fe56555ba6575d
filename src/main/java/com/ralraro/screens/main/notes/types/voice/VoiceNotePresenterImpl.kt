/*
 * Saves a note through the injected repository on a background thread and, when asked, passes the
 * saved note back to the attached view on the main thread.
 */
package com.ralraro.screens.main.notes.types.voice

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Note
import com.ralraro.repository.notes.NotesRepository

import javax.inject.Inject

class VoiceNotePresenterImpl @Inject constructor() : BaseFragmentPresenter<VoiceNoteContract.VoiceNoteView>(),
        VoiceNoteContract.VoiceNotePresenter {
    @Inject
    lateinit var notesRepository: NotesRepository

    /**
     * The note is written either way; onNoteAdded only decides whether the view is told.
     */
    override fun saveNote(note: Note, onNoteAdded: Boolean) {
        AsyncTask.execute {
            notesRepository.addNote(note)
            if (onNoteAdded) {
                // Posted to the main looper because this block runs on the AsyncTask executor, and
                // views must be touched from the main thread.
                Handler(Looper.getMainLooper()).post({ ifViewAttached({ view -> view.onNotesAdded(note) }) })
            }
        }
    }
}
