/*
 * Defines the notes screen's view and presenter: the presenter fetches, searches and deletes notes
 * and sets or clears passwords, and the view displays lists or is told to refresh.
 */
package com.ralraro.screens.main.notes

import android.content.Context
import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Note

interface NotesContract {
    interface NotesView : BaseFragmentView {
        fun showNotes(notes: List<Note>)
        fun requireUpdate()
    }

    interface NotesPresenter : FragmentPresenter<NotesView> {
        fun getNotes()
        fun searchNotes(query: String)
        fun deleteNote(context: Context, note: Note)
        fun setPassword(note: Note, password: String)
        fun disablePassword(note: Note)
    }
}
