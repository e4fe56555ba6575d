/*
 * Saves image notes off the main thread and reports back to the attached view on the main thread.
 * One overload writes the bitmap to internal storage, stores what the save call returns in the
 * note's source, adds the note and always notifies. The other overload only adds the note and
 * notifies only when asked.
 */
package com.ralraro.screens.main.notes.types.image

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Note
import com.ralraro.repository.notes.NotesRepository
import com.ralraro.screens.main.notes.types.image.ImageNoteContract.ImageNotePresenter
import com.ralraro.screens.main.notes.types.image.ImageNoteContract.ImageNoteView
import com.ralraro.util.FileUtil

import java.util.UUID

import javax.inject.Inject

class ImageNotePresenterImpl @Inject constructor() : ImageNotePresenter, BaseFragmentPresenter<ImageNoteView>() {

    @Inject
    lateinit var notesRepository: NotesRepository

    override fun saveNote(context: Context, note: Note, bitmap: Bitmap) {
        AsyncTask.execute {
            // A random UUID keeps each saved file name distinct, in the form "<uuid>.png".
            val name = UUID.randomUUID().toString() + ".png"
            note.source = FileUtil.saveImageToInternalStorage(bitmap, "ralraro_image_note", name, context)
            notesRepository.addNote(note)
            // The file write and repository insert run on AsyncTask's background executor, so the
            // view callback is posted to the main looper.
            Handler(Looper.getMainLooper()).post { ifViewAttached { view -> view.onNotesAdded(note) } }
        }
    }

    override fun saveNote(note: Note, onNoteAdded: Boolean) {
        AsyncTask.execute {
            notesRepository.addNote(note)
            if (onNoteAdded) {
                Handler(Looper.getMainLooper()).post { ifViewAttached { view -> view.onNotesAdded(note) } }
            }
        }
    }
}
