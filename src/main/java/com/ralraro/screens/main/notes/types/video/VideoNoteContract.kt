/*
 * Declares the video note view and presenter: the presenter copies a picked video and saves notes,
 * then calls the view back with the prepared file or saved note.
 */
package com.ralraro.screens.main.notes.types.video

import android.content.Context
import android.content.Intent
import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Note
import java.io.File

interface VideoNoteContract {

    interface VideoNoteView : BaseFragmentView {

        /**
         * A null file is ignored by the fragment.
         */
        fun showPreparedVideo(file: File?)

        fun onNotesAdded(note: Note)
    }

    interface VideoNotePresenter : FragmentPresenter<VideoNoteView> {

        fun prepareVideo(context: Context, data: Intent, fileName: String)

        fun saveNote(note: Note, onNoteAdded: Boolean)
    }

}
