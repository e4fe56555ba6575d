/*
 * Defines the voice note screen's view and presenter interfaces: the presenter takes notes to save
 * along with a flag, and the view has a callback that receives a Note.
 */
package com.ralraro.screens.main.notes.types.voice

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Note

interface VoiceNoteContract {

    interface VoiceNoteView : BaseFragmentView {
        fun onNotesAdded(note: Note)
    }

    interface VoiceNotePresenter : FragmentPresenter<VoiceNoteView> {

        fun saveNote(note: Note, onNoteAdded: Boolean)
    }
}
