/*
 * Pairs the text note view and presenter: the presenter saves a note and, when asked, calls
 * onNotesAdded on the view afterwards.
 */
package com.ralraro.screens.main.notes.types.text

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Note

interface TextNoteContract {

    interface TextNoteView : BaseFragmentView {
        fun onNotesAdded(note: Note)
    }

    interface TextNotePresenter : FragmentPresenter<TextNoteView> {
        fun saveNote(note: Note, onNoteAdded: Boolean)
    }
}
