/*
 * Screen for writing or editing a text note. Dagger wiring is built in injectDependencies and then
 * read by createPresenter. The save button turns the fields into a Note and passes it to the
 * presenter with notification on. The presenter's onNotesAdded callback schedules a reminder if
 * one is needed, then leaves the screen. The base class's saveNote path passes false, so it
 * neither schedules an alarm nor navigates back.
 */
package com.ralraro.screens.main.notes.types.text

import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView

import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.receivers.AlarmReceiver
import com.ralraro.screens.main.notes.NotesFragment
import com.ralraro.screens.main.notes.types.BaseNoteFragment
import com.ralraro.screens.main.notes.types.text.TextNoteContract.TextNotePresenter
import com.ralraro.screens.main.notes.types.text.TextNoteContract.TextNoteView
import com.ralraro.util.ImageUtil

import kotlin.jvm.JvmStatic

class TextNoteFragment : BaseNoteFragment<TextNoteView, TextNotePresenter>(), TextNoteView {

    private lateinit var textNoteComponent: TextNoteComponent

    /**
     * Must run before createPresenter, because textNoteComponent is lateinit and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun injectDependencies() {
        textNoteComponent = DaggerTextNoteComponent.builder()
                .applicationComponent(applicationComponent)
                .fragmentModule(fragmentModule)
                .build()
        textNoteComponent.inject(this)
    }

    override fun setContentView(rootView: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_text, container, false)
    }

    override fun createPresenter(): TextNotePresenter {
        return textNoteComponent.textNotePresenter()
    }

    override fun setListeners() {
        super.setListeners()
        saveTextView.setOnClickListener(View.OnClickListener {
            val title = titleEditText.text.toString()

            // Nothing to save when both the title and the text are blank
            if (title.trim().length == 0) {
                // The note text is read only when the title is blank. For example, title "  " with
                // text "" returns without saving, while title "  " with text "a" falls through to
                // save.
                val noteText = view!!.findViewById<EditText>(R.id.noteEditText).text.toString()
                if (noteText.trim().length == 0) {
                    return@OnClickListener
                }
            }

            // Editing keeps the original id, date, lock flag and password. Only the title, text,
            // color, font, reminder switch and time come from the screen.
            if (note != null) {
                presenter.saveNote(Note(note!!.id, NotesFragment.TEXT_NOTE, titleEditText.text.toString(),
                        view!!.findViewById<EditText>(R.id.noteEditText).text.toString(), color, textFont, note!!.date,
                        "", note!!.locked, note!!.password, notificationEnabledSwitch.isChecked, time), true)
            } else {
                // A new note gets id 0, the current time as its date, no lock and an empty
                // password. Source is empty in both branches.
                presenter.saveNote(Note(0, NotesFragment.TEXT_NOTE, titleEditText.text.toString(),
                        view!!.findViewById<EditText>(R.id.noteEditText).text.toString(), color, textFont, System.currentTimeMillis(),
                        "", false, "", notificationEnabledSwitch.isChecked, time), true)
            }

        })
    }

    override fun setFont(font: String) {
        super.setFont(font)
        view!!.findViewById<EditText>(R.id.noteEditText).typeface = typeface
    }

    override fun setStyleColor(color: Int) {
        super.setStyleColor(color)
        view!!.findViewById<EditText>(R.id.noteEditText).setTextColor(color)
        view!!.findViewById<EditText>(R.id.noteEditText).setHintTextColor(color)
        // The scroll view's current background is passed in and replaced by the drawable ImageUtil
        // returns.
        DrawableCompat.setTint(view!!.findViewById<EditText>(R.id.noteEditText).background, color)
        (view!!.findViewById<ScrollView>(R.id.noteScrollView)).background = ImageUtil.createDrawableWithStroke(
                view!!.findViewById<ScrollView>(R.id.noteScrollView).background, color)
    }

    override fun initNote() {
        super.initNote()
        if (note != null) {
            view!!.findViewById<EditText>(R.id.noteEditText).setText(note!!.text)
        }
    }

    /**
     * Reached through the presenter's callback, which is posted to the main looper. The alarm is
     * scheduled before the screen is left.
     */
    override fun onNotesAdded(note: Note) {
        if (note.isRemindRequired) {
            AlarmReceiver.scheduleNoteAlarm(requireContext(), note)
        }
        onBackListener.onBack()
    }

    /**
     * Passing false means the presenter stores the note without calling onNotesAdded.
     */
    override fun saveNote(note: Note) {
        presenter.saveNote(note, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): TextNoteFragment {
            val fragment = TextNoteFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Puts the note in the arguments under BaseNoteFragment.NOTE. The overload without
         * arguments leaves that key out.
         */
        @JvmStatic
        fun newInstance(note: Note): TextNoteFragment {
            val fragment = TextNoteFragment()
            val args = Bundle()
            args.putParcelable(BaseNoteFragment.NOTE, note)
            fragment.arguments = args
            return fragment
        }
    }

}
