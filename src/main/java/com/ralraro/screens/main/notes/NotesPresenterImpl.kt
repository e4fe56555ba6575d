/*
 * Shows the stored notes on an attached view and handles loading, deleting, searching and locking
 * them. Repository work runs on AsyncTask's background executor, and the results are posted to the
 * main looper before the view is updated. The notes field caches the last loaded list. Deleting a
 * media note first removes its file and deletes the record only if that succeeds.
 */
package com.ralraro.screens.main.notes

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.ralraro.R
import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Note
import com.ralraro.recorder.Recorder
import com.ralraro.repository.notes.NotesRepository
import com.ralraro.util.FileUtil
import javax.inject.Inject

class NotesPresenterImpl @Inject constructor(val context: Context) : BaseFragmentPresenter<NotesContract.NotesView>(), NotesContract.NotesPresenter {

    @Inject
    lateinit var notesRepository: NotesRepository

    /**
     * Starts empty and is filled only by getNotes or a delete, so searchNotes finds nothing before
     * one of those runs.
     */
    var notes: List<Note> = listOf()

    override fun getNotes() {
        AsyncTask.execute {
            notes = notesRepository.getNotes()
            Handler(Looper.getMainLooper()).post {
                ifViewAttached {
                    it.showNotes(notes)
                }
            }
        }
    }

    override fun deleteNote(context: Context, note: Note) {
        AsyncTask.execute {

            val deleted = when(note.noteType){
                NotesFragment.VIDEO_NOTE ->  FileUtil.deleteInternalStorageFile(note.source)
                NotesFragment.IMAGE_NOTE ->   FileUtil.deleteInternalStorageFile(note.source)
                // Audio notes keep a name that Recorder.getFilePath resolves to a path, while the
                // other media types keep the path itself.
                NotesFragment.AUDIO_NOTE ->  FileUtil.deleteInternalStorageFile(Recorder.getFilePath(context, note.source))
                NotesFragment.GESTURE_NOTE ->  FileUtil.deleteInternalStorageFile(note.source)
                else -> {
                    // Any other note type has no file, so its record is deleted at once and the
                    // return skips the failure branch.
                    deleteNote(note)
                    return@execute
                }
            }

            // When the file cannot be removed, the record is kept and only the toast is shown.
            if (deleted) deleteNote(note)
            else Handler(Looper.getMainLooper()).post {
                ifViewAttached {
                    it.showToast(context.getString(R.string.delete_failed))
                }
            }
        }
    }

    private fun deleteNote(note: Note) {
        notesRepository.deleteNote(note)
        // Reloads the full list after the delete so the cache matches the repository.
        notes = notesRepository.getNotes()
        Handler(Looper.getMainLooper()).post {
            ifViewAttached {
                it.showNotes(notes)
            }
        }
    }

    override fun searchNotes(query: String) {
        val searchedNotes = arrayListOf<Note>()

        notes.forEach {
            // This is a case-sensitive prefix match, so "Sh" matches "Shopping" but not
            // "shopping", and an empty query matches every note.
            if (it.name.startsWith(query))
                searchedNotes.add(it)
        }

        ifViewAttached { it.showNotes(searchedNotes) }
    }

    override fun setPassword(note: Note, password: String) {
        AsyncTask.execute {
            // The passed note is changed in place before it replaces the stored copy.
            note.locked = true
            note.password = password
            notesRepository.replaceNote(note)

            ifViewAttached {
                it.requireUpdate()
            }
        }
    }

    override fun disablePassword(note: Note) {
        AsyncTask.execute {
            note.locked = false
            note.password = ""
            notesRepository.replaceNote(note)

            ifViewAttached {
                it.requireUpdate()
            }
        }
    }
}
