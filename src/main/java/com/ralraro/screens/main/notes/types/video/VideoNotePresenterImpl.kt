/*
 * Runs the video copy and note writes on AsyncTask's background executor, then posts results to
 * the main looper. Results reach the view only if one is attached when they arrive.
 */
package com.ralraro.screens.main.notes.types.video

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Note
import com.ralraro.repository.notes.NotesRepository
import com.ralraro.util.FileUtil
import javax.inject.Inject

class VideoNotePresenterImpl @Inject constructor() : BaseFragmentPresenter<VideoNoteContract.VideoNoteView>(), VideoNoteContract.VideoNotePresenter {

    /**
     * Filled by Dagger after construction, since the injected constructor takes no arguments.
     */
    @Inject
    lateinit var notesRepository: NotesRepository

    override fun prepareVideo(context: Context, data: Intent, fileName: String) {
        ifViewAttached { view ->
            view.showLoading()
            // Copies the file on a background thread while loading is shown, and shows the video
            // on the main thread. If no view is attached, nothing is copied.
            AsyncTask.execute {
                val file = FileUtil.saveVideoToInternalStorage(context, data, fileName)
                Handler(Looper.getMainLooper()).post {
                    // Checked again because the view may detach while the copy runs.
                    ifViewAttached { view ->
                        view.closeLoading()
                        view.showPreparedVideo(file)
                    }
                }
            }
        }
    }

    override fun saveNote(note: Note, onNoteAdded: Boolean) {
        // The write runs whether or not a view is attached.
        AsyncTask.execute {
            notesRepository.addNote(note)
            // With false, the note is written and nothing is posted back.
            if (onNoteAdded) {
                Handler(Looper.getMainLooper()).post {
                    ifViewAttached { view ->
                        view.onNotesAdded(note)
                    }
                }
            }
        }
    }
}
