/*
 * Pairs the image note view, which is told when a note has been added, with its presenter, which
 * saves notes either with a context and bitmap or with a boolean flag.
 */
package com.ralraro.screens.main.notes.types.image

import android.content.Context
import android.graphics.Bitmap
import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Note

interface ImageNoteContract {

    interface ImageNoteView : BaseFragmentView {

        fun onNotesAdded(note: Note)

    }

    interface ImageNotePresenter : FragmentPresenter<ImageNoteView> {

        fun saveNote(context: Context, note: Note, bitmap: Bitmap)

        fun saveNote(context: Note, onNoteAdded: Boolean)

    }

}
