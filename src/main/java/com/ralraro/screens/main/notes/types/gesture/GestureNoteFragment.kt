/*
 * Lets the user attach a drawing to a note, edit its title and reminder, and save it. Tapping the
 * prompt opens GesturePainterActivity. A path given to setGestureImage is kept in path and its
 * bitmap shown, while an existing note passed through newInstance is shown from its source in
 * initNote. The save button builds either an edited copy of note or a new note from path and
 * passes it to the presenter, which calls onNotesAdded after storing it; that schedules any alarm
 * and goes back. The close button clears both note and path, returning the screen to its empty
 * state.
 */
package com.ralraro.screens.main.notes.types.gesture

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.receivers.AlarmReceiver
import com.ralraro.screens.main.notes.NotesFragment
import com.ralraro.screens.main.notes.types.BaseNoteFragment
import com.ralraro.screens.main.notes.types.gesture.gesturepainter.GesturePainterActivity
import com.ralraro.ui.SquareImageView
import com.ralraro.util.FileUtil
import com.bumptech.glide.Glide

import kotlin.jvm.JvmStatic

class GestureNoteFragment : BaseNoteFragment<GestureNoteContract.GestureNoteView, GestureNoteContract.GestureNotePresenter>(), GestureNoteContract.GestureNoteView {

    private lateinit var gestureNoteComponent: GestureNoteComponent

    /**
     * Must run before createPresenter, which reads the lateinit component and would throw if it
     * were unset.
     */
    override fun injectDependencies() {
        gestureNoteComponent = DaggerGestureNoteComponent
            .builder()
            .applicationComponent(applicationComponent)
            .fragmentModule(fragmentModule)
            .build()
        gestureNoteComponent.inject(this)
    }

    override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_gesture_note, container, false)
    }

    override fun createPresenter(): GestureNoteContract.GestureNotePresenter =
            gestureNoteComponent.gestureNotePresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden until setBitmapImage shows a picture.
        view!!.findViewById<ImageView>(R.id.closePictureImageView).visibility = GONE
    }

    companion object {
        @JvmStatic
        fun newInstance(): GestureNoteFragment {
            return GestureNoteFragment()
        }

        /**
         * Stores the note under BaseNoteFragment.NOTE in the arguments so it survives recreation
         * of the fragment.
         */
        @JvmStatic
        fun newInstance(note: Note): GestureNoteFragment {
            val fragment = GestureNoteFragment()
            val args = Bundle()
            args.putParcelable(BaseNoteFragment.NOTE, note)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only setGestureImage assigns this, and removing the picture clears it. A new note is saved
     * only with a drawing, as an image note only with a picture.
     */
    private var path: String? = null

    override fun setListeners() {
        super.setListeners()
        view!!.findViewById<TextView>(R.id.newGestureNoteTextView).setOnClickListener {
            startActivity(GesturePainterActivity.getStartIntent(requireContext()))
        }

        view!!.findViewById<ImageView>(R.id.closePictureImageView).setOnClickListener {
            // Clearing note as well means a later save creates a new note with id 0 rather than
            // editing the old one. Nothing is saved until a new drawing sets path.
            note = null
            path = null
            view!!.findViewById<ImageView>(R.id.closePictureImageView).visibility = GONE
            view!!.findViewById<TextView>(R.id.newGestureNoteTextView).visibility = VISIBLE
            view!!.findViewById<SquareImageView>(R.id.gestureImageView).setImageBitmap(null)
            view!!.findViewById<SquareImageView>(R.id.gestureImageView).setBackgroundColor(resources.getColor(R.color.canvas_color))
        }

        saveTextView.setOnClickListener {
            // An existing note keeps its id, date, source, lock and password. Only the title,
            // color, font, reminder switch and time come from the screen, and the body is empty.
            if (note != null) {
                val editNote = Note(
                    note!!.id,
                    NotesFragment.GESTURE_NOTE,
                    titleEditText.text.toString(),
                    "",
                    color,
                    textFont,
                    note!!.date,
                    note!!.source,
                    note!!.locked,
                    note!!.password,
                    notificationEnabledSwitch.isChecked,
                    time
                )
                presenter.saveNote(editNote, true)
            } else if (path != null) {
                val newNote = Note(
                    0,
                    NotesFragment.GESTURE_NOTE,
                    titleEditText.text.toString(),
                    "",
                    color,
                    textFont,
                    System.currentTimeMillis(),
                    path!!,
                    false,
                    "",
                    notificationEnabledSwitch.isChecked,
                    time
                )
                presenter.saveNote(newNote, true)
            }
        }
    }

    /**
     * A null path is ignored. A path whose file fails to load is still stored, so it can be saved
     * without being shown.
     */
    fun setGestureImage(path: String?) {
        if (path != null) {
            this.path = path
            val bmp = FileUtil.loadImageFromInternalStorage(path)
            if (bmp != null) {
                setBitmapImage(bmp)
            }
        }
    }

    private fun setBitmapImage(bitmap: Bitmap) {
        Glide.with(this)
            .load(bitmap)
            .into(view!!.findViewById<SquareImageView>(R.id.gestureImageView))
        view!!.findViewById<TextView>(R.id.newGestureNoteTextView).visibility =
            GONE
        view!!.findViewById<ImageView>(R.id.closePictureImageView).visibility =
            VISIBLE
    }

    override fun initNote() {
        super.initNote()
        // If the bitmap at source can't be loaded, the picture views keep their current state.
        note?.let {
            val gesturePicture = FileUtil.loadImageFromInternalStorage(it.source)
            if (gesturePicture != null) {
                setBitmapImage(bitmap = gesturePicture)
            }
        }
    }

    override fun onNotesAdded(note: Note) {
        // Called on the main thread after the presenter stores the note. The alarm is set only
        // when the note asks for a reminder.
        if (note.isRemindRequired) {
            AlarmReceiver.scheduleNoteAlarm(requireContext(), note)
        }
        onBackListener.onBack()
    }

    /**
     * Passes false, so the presenter stores the note without calling back into onNotesAdded.
     */
    override fun saveNote(note: Note) {
        presenter.saveNote(note, false)
    }
}
