/*
 * Shows the saved notes in a list, lets the user search them, open them (through a password dialog
 * when locked), share, upload, delete or lock them, and offers a speed-dial menu to start a new
 * note of one of five types. The fragment is the view side of a presenter contract: it asks the
 * presenter for notes on resume, on requireUpdate and refresh, and when search closes, and the
 * presenter hands a list back through showNotes. Opening or creating a note is handed to the host
 * activity, which onAttach requires to implement OnNoteTypeSelectedListener. createPresenter reads
 * the Dagger component that injectDependencies builds, so the injection has to happen first or the
 * lateinit read throws.
 */
package com.ralraro.screens.main.notes

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView

import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.model.Note
import com.ralraro.recorder.Recorder
import com.ralraro.screens.main.recorder.RecorderFragment
import com.ralraro.screens.main.recorder.password.EnterPasswordDialogFragment
import com.ralraro.screens.main.recorder.password.SetPasswordDialogFragment
import com.ralraro.util.DateUtil
import com.ralraro.util.FileUtil
import com.ralraro.util.ShareFileUtil
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView

import java.util.Date

import javax.inject.Inject

class NotesFragment : BaseFragment<NotesContract.NotesView,
        NotesContract.NotesPresenter>(),
        NotesContract.NotesView {
    /**
     * Asks the presenter to reload the notes. showNotes is the view method that puts a list into
     * the adapter.
     */
    override fun requireUpdate() {
        presenter.getNotes()
    }

    /**
     * Set in onAttach from the host context. It is lateinit, so any callback that fires before
     * attach throws.
     */
    lateinit var onNoteTypeSelectedListener: OnNoteTypeSelectedListener

    /**
     * Filled by notesComponent.inject in injectDependencies.
     */
    @Inject
    lateinit var notesAdapter: NotesAdapter
    lateinit var notesComponent: NotesComponent
    /**
     * Remembers the note being locked, so the password callback, which fires later, knows which
     * note to update. A second lock request made before the first dialog answers overwrites it.
     */
    lateinit var note : Note

    /**
     * The adapter calls these from a row's popup menu.
     */
    private val onPopupItemClickListener = object : NotesAdapter.OnPopupItemClickListener {
        override fun onDelete(note: Note) {
            presenter.deleteNote(requireContext(), note)
        }

        // Works like onShare, but passes the Google Drive package constant instead of null. The
        // when has no else branch, so a noteType that matches none of the five constants does
        // nothing.
        override fun onUpload(note: Note) {
            when (note.noteType){
                VIDEO_NOTE -> {
                    ShareFileUtil.shareVideoFile(requireContext(), note.source, RecorderFragment.GOOGLE_DRIVE_PACKAGE)
                }
                IMAGE_NOTE -> {
                    ShareFileUtil.shareImageFile(requireContext(), note.name, note.source, RecorderFragment.GOOGLE_DRIVE_PACKAGE)

                }
                TEXT_NOTE -> {
                    ShareFileUtil.shareTextFile(requireContext(), note.name, note.text, RecorderFragment.GOOGLE_DRIVE_PACKAGE)
                }
                AUDIO_NOTE -> {
                    // Audio is first copied into Ralraro/Records/Shares under external storage
                    // with an .amr extension, and the copied file is what gets shared.
                    // Recorder.getFilePath turns note.source into the recording's path. When the
                    // name is empty, the text and the formatted date are joined with an
                    // underscore: text "Meeting" gives "Meeting_" followed by the date.
                    val destinationFolder = Environment.getExternalStorageDirectory().path + "/Ralraro/Records/Shares"
                    val fileName = if (note.name != "") note.name else "${note.text}_${DateUtil.formatDate(Date(note.date))}"
                    val audioFile = FileUtil.saveFileToExternalStorage(destinationFolder,
                            fileName,
                            Recorder.getFilePath(requireContext(), note.source),
                            ".amr")
                    ShareFileUtil.shareAudioFile(requireContext(),audioFile, RecorderFragment.GOOGLE_DRIVE_PACKAGE)
                }
                GESTURE_NOTE -> {
                    // Gesture notes are shared through the same image path as IMAGE_NOTE.
                    ShareFileUtil.shareImageFile(requireContext(), note.name, note.source, RecorderFragment.GOOGLE_DRIVE_PACKAGE)

                }
            }
        }

        // Same branches as onUpload, with null in place of a package name.
        override fun onShare(note: Note) {
            when (note.noteType){
                VIDEO_NOTE -> {
                    ShareFileUtil.shareVideoFile(requireContext(), note.source, null)
                }
                IMAGE_NOTE -> {
                    ShareFileUtil.shareImageFile(requireContext(), note.name, note.source, null)
                }
                TEXT_NOTE -> {
                    ShareFileUtil.shareTextFile(requireContext(), note.name, note.text, null)
                }
                AUDIO_NOTE -> {
                    val destinationFolder = Environment.getExternalStorageDirectory().path + "/Ralraro/Records/Shares"
                    val fileName = if (note.name != "") note.name else "${note.text}_${DateUtil.formatDate(Date(note.date))}"
                    val audioFile = FileUtil.saveFileToExternalStorage(destinationFolder,
                            fileName,
                            Recorder.getFilePath(requireContext(), note.source),
                            ".amr")
                    ShareFileUtil.shareAudioFile(requireContext(),audioFile, null)
                }
                GESTURE_NOTE -> {
                    ShareFileUtil.shareImageFile(requireContext(), note.name, note.source, null)

                }
            }
        }

        // The note travels to the dialog as a Parcelable argument. The password itself is applied
        // by the presenter only when the dialog reports one through onPasswordSet.
        override fun onLockWithPassword(note: Note) {
            this@NotesFragment.note = note
            val manager = requireActivity().supportFragmentManager
            val args = Bundle()
            args.putParcelable(SetPasswordDialogFragment.NOTE, note)
            val dialog = SetPasswordDialogFragment()
            dialog.setOnPasswordSetListener(object : SetPasswordDialogFragment.OnPasswordSetListener{
                override fun onPasswordSet(password: String) {
                    // Reads the fragment field, not the method parameter, so whichever note was
                    // stored last is the one that gets locked.
                    presenter.setPassword(this@NotesFragment.note, password)
                }
            })
            dialog.arguments = args
            dialog.show(manager, SetPasswordDialogFragment.TAG)

        }
    }

    /**
     * A locked note's stored password goes into the dialog's arguments, and the dialog decides
     * whether the entry matches. An unlocked note opens at once.
     */
    private val onNoteClickListener = object : NotesAdapter.OnClickListener {
        override fun onClick(note: Note) {
            if(note.locked){
                val manager = requireActivity().supportFragmentManager
                val args = Bundle()
                args.putString(EnterPasswordDialogFragment.PASSWORD, note.password)
                args.putString(EnterPasswordDialogFragment.TYPE, EnterPasswordDialogFragment.TYPE_NOTE)
                val dialog = EnterPasswordDialogFragment()
                    dialog.setOnPasswordEnteredListener(object : EnterPasswordDialogFragment.OnPasswordEnteredListener{
                        override fun onPasswordEntered(success: Boolean) {
                            // A failed entry is ignored, so the note stays closed.
                            if (success) {
                                onNoteTypeSelectedListener.onNoteSelected(note.noteType, note)
                            }
                        }

                        // The presenter removes the password first, then the note is opened as if
                        // the entry had succeeded.
                        override fun onPasswordDisabled() {
                            presenter.disablePassword(note)
                            onNoteTypeSelectedListener.onNoteSelected(note.noteType, note)
                        }

                    })
                dialog.arguments = args
                dialog.show(manager, EnterPasswordDialogFragment.TAG)
            } else {
                onNoteTypeSelectedListener.onNoteSelected(note.noteType, note)
            }
        }
    }

    /**
     * NotesModule receives this fragment, so the presenter built from the component can be given
     * this view.
     */
    override fun injectDependencies() {
        notesComponent = DaggerNotesComponent.builder()
                .applicationComponent(applicationComponent)
                .notesModule(NotesModule(this))
                .fragmentModule(fragmentModule)
                .build()
        notesComponent.inject(this)
    }

    /**
     * Throws if injectDependencies has not yet set notesComponent.
     */
    override fun createPresenter(): NotesContract.NotesPresenter {
        return notesComponent.notesPresenter()
    }

    /**
     * A host that does not implement the listener stops the app with a RuntimeException. A null
     * context also fails the is check and throws, with a message that starts with "null".
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnNoteTypeSelectedListener) {
            onNoteTypeSelectedListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnNoteTypeSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Reloads every time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.getNotes()
    }

    override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_notes, container, false)
    }

    /**
     * The setup steps use view!!, which is non-null here because onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initFab()
        setListeners()
    }

    private fun setListeners() {
        // Swaps the search icon and title for the SearchView, and isIconified = false opens the
        // view expanded.
        view!!.findViewById<ImageView>(R.id.searchImageView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                view!!.findViewById<ImageView>(R.id.searchImageView).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.notesTextView).visibility = View.GONE
                view!!.findViewById<SearchView>(R.id.notesSearchView).visibility = View.VISIBLE
                view!!.findViewById<SearchView>(R.id.notesSearchView).isFocusable = true
                view!!.findViewById<SearchView>(R.id.notesSearchView).isIconified = false
            }
        })

        view!!.findViewById<SearchView>(R.id.notesSearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null, empty or whitespace-only query is skipped, so the list keeps its last
                // result. Returning true marks the event as handled.
                if(query != null && query.isNotBlank() && query.isNotEmpty()){
                    presenter.searchNotes(query)
                }
                return true
            }

            // Searches on every keystroke. Clearing the text does not reload the full list; that
            // happens only when the search view closes.
            override fun onQueryTextChange(newText: String?): Boolean {
                if(newText != null && newText.isNotBlank() && newText.isNotEmpty()){
                    presenter.searchNotes(newText)
                }
                return true
            }

        })

        view!!.findViewById<SearchView>(R.id.notesSearchView).setOnCloseListener(object : SearchView.OnCloseListener{
            // In SearchView, returning true from onClose replaces the default clear-and-collapse
            // behaviour, so these lines restore the icon and title, hide the search view and
            // reload the full list themselves.
            override fun onClose(): Boolean {
                view!!.findViewById<ImageView>(R.id.searchImageView).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.searchImageView).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.notesTextView).visibility = View.VISIBLE
                view!!.findViewById<SearchView>(R.id.notesSearchView).clearFocus()
                view!!.findViewById<SearchView>(R.id.notesSearchView).visibility = View.GONE
                presenter.getNotes()
                return true
            }

        })
    }

    /**
     * Both adapter listeners are set before the adapter is attached, so every row is bound with
     * them in place. setHasFixedSize(true) tells the RecyclerView that changes to its items do not
     * change its own size.
     */
    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.notesRecyclerView).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.notesRecyclerView).layoutManager = LinearLayoutManager(activityContext)
        notesAdapter.setOnPopupItemClickListener(onPopupItemClickListener)
        notesAdapter.setOnClickListener(onNoteClickListener)
        view!!.findViewById<RecyclerView>(R.id.notesRecyclerView).adapter = notesAdapter
    }

    /**
     * An empty list shows noNotesLayout in place of the rows.
     */
    override fun showNotes(notes: List<Note>) {
        notesAdapter.setNotes(notes)
        view!!.findViewById<RelativeLayout>(R.id.noNotesLayout).visibility =
                if (notes.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The one-argument form is used by the speed dial to create a new note of a type. The
     * two-argument form opens an existing note.
     */
    interface OnNoteTypeSelectedListener {
        fun onNoteSelected(type: String)
        fun onNoteSelected(type: String, note: Note)

    }

    /**
     * The label resource ids double as action ids, and onActionSelected matches on them.
     */
    private fun initFab() {
        addFabItem(R.id.voice_call_label, R.drawable.voice)
        addFabItem(R.id.photo_label, R.drawable.camera)
        addFabItem(R.id.video_label, R.drawable.video)
        addFabItem(R.id.gesture_label, R.drawable.gesture)
        addFabItem(R.id.notes_label, R.drawable.notes)

        view!!.findViewById<SpeedDialView>(R.id.speedDialView).setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onMainActionSelected(): Boolean {
                return false
            }

            override fun onToggleChanged(open: Boolean) {
                Log.d(TAG, "Speed dial toggle state changed. Open = $open")
            }
        })
        view!!.findViewById<SpeedDialView>(R.id.speedDialView).setOnActionSelectedListener(object : SpeedDialView.OnActionSelectedListener {
            override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
                // Each branch closes the dial, then tells the host which type to create.
                // voice_call_label maps to AUDIO_NOTE and notes_label to TEXT_NOTE.
                when (actionItem.id) {
                    R.id.voice_call_label -> {
                        view!!.findViewById<SpeedDialView>(R.id.speedDialView).close()
                        onNoteTypeSelectedListener.onNoteSelected(AUDIO_NOTE)
                        return true
                    }
                    R.id.photo_label -> {
                        //call image action
                        view!!.findViewById<SpeedDialView>(R.id.speedDialView).close()
                        onNoteTypeSelectedListener.onNoteSelected(IMAGE_NOTE)
                        return true
                    }
                    R.id.video_label -> {
                        //call video action
                        view!!.findViewById<SpeedDialView>(R.id.speedDialView).close()
                        onNoteTypeSelectedListener.onNoteSelected(VIDEO_NOTE)
                        return true
                    }
                    R.id.notes_label -> {
                        //call text action
                        view!!.findViewById<SpeedDialView>(R.id.speedDialView).close()
                        onNoteTypeSelectedListener.onNoteSelected(TEXT_NOTE)
                        return true
                    }
                    R.id.gesture_label -> {
                        //call gesture action
                        view!!.findViewById<SpeedDialView>(R.id.speedDialView).close()
                        onNoteTypeSelectedListener.onNoteSelected(GESTURE_NOTE)
                        return true
                    }
                }
                // An unmatched id is also reported as handled.
                return true
            }

        })
    }

    /**
     * Every item gets the AppTheme_Fab style.
     */
    private fun addFabItem(itemId: Int, icon: Int) {
        view!!.findViewById<SpeedDialView>(R.id.speedDialView).addActionItem(
                SpeedDialActionItem.Builder(itemId, icon)
                        .setTheme(R.style.AppTheme_Fab)
                        .create())
    }

    companion object {

        /**
         * These strings are compared against note.noteType when sharing or uploading, and are
         * passed to the host when a new note is started.
         */
        const val AUDIO_NOTE = "audio_note"
        const val TEXT_NOTE = "text_note"
        const val IMAGE_NOTE = "image_note"
        const val VIDEO_NOTE = "video_note"
        const val GESTURE_NOTE = "gesture_note"

        /**
         * Log tag for the speed-dial toggle messages.
         */
        val TAG = NotesFragment::class.qualifiedName

        @JvmStatic
        fun newInstance() : NotesFragment {
             return NotesFragment()
        }
    }

    /**
     * Same effect as requireUpdate: asks the presenter to reload the notes.
     */
    fun refresh(){
        presenter.getNotes()
    }
}
