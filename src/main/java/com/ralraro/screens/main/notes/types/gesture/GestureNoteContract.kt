/*
 * Pairs the gesture note view and presenter. The presenter saves a note, and when asked to report
 * back, the view gets onNotesAdded with that note.
 */
package com.ralraro.screens.main.notes.types.gesture

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Note

interface GestureNoteContract {
    interface GestureNoteView : BaseFragmentView {
        fun onNotesAdded(note: Note)
    }

    interface GestureNotePresenter : FragmentPresenter<GestureNoteView> {
        fun saveNote(note: Note, onNoteAdded: Boolean)
    }
}
