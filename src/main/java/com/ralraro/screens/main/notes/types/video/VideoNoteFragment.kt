/*
 * Screen for creating or editing a video note. A popup menu on the add controls starts the camera
 * or gallery; onActivityResult passes the returned intent to the presenter, which copies the video
 * and calls showPreparedVideo, which stores the file and shows the player. Save builds a Note from
 * the title, color, font, reminder switch and the stored file path, keeping the existing note's
 * id, date and lock fields when editing. Once the presenter reports the note saved, a reminder
 * alarm is scheduled if needed and the screen goes back. Playback is released on pause and when
 * the close icon is tapped.
 */
package com.ralraro.screens.main.notes.types.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.receivers.AlarmReceiver
import com.ralraro.screens.main.notes.NotesFragment
import com.ralraro.screens.main.notes.types.BaseNoteFragment
import com.ralraro.util.ImageUtil
import com.ralraro.util.StringUtil
import java.io.File
import java.util.UUID

class VideoNoteFragment : BaseNoteFragment<VideoNoteContract.VideoNoteView, VideoNoteContract.VideoNotePresenter>(), VideoNoteContract.VideoNoteView {

    private lateinit var videoNoteComponent: VideoNoteComponent
    private lateinit var videoNoteName: String
    private var file: File? = null

    /**
     * createPresenter reads videoNoteComponent, so this must run first or the lateinit access
     * throws.
     */
    override fun injectDependencies() {
        videoNoteComponent = DaggerVideoNoteComponent.builder()
                .applicationComponent(applicationComponent)
                .fragmentModule(fragmentModule)
                .build()
        videoNoteComponent.inject(this)
    }

    /**
     * The passed view is ignored; a fresh layout is inflated every time.
     */
    override fun setContentView(view: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        val itemView = inflater.inflate(R.layout.fragment_video_note, container, false)

        return itemView
    }

    override fun createPresenter(): VideoNoteContract.VideoNotePresenter {
        return videoNoteComponent.videoNotePresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setText()
    }

    private fun setText() {
        val textString = requireContext().getString(R.string.add_video)
        // The span runs from index 0 to the first space, so only the first word takes the note
        // color.
        view!!.findViewById<TextView>(R.id.addVideoTextView).text = StringUtil.setStyleSpan(textString, color, 0, textString.indexOf(" "))
    }

    override fun setListeners() {
        super.setListeners()

        view!!.findViewById<TextView>(R.id.addVideoTextView).setOnClickListener(onAddVideoClickListener)
        view!!.findViewById<ImageView>(R.id.addVideoImageView).setOnClickListener(onAddVideoClickListener)
        // Closing hides the player and icon but leaves file set, so a later Save still stores this
        // video.
        view!!.findViewById<ImageView>(R.id.closeVideoImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Jzvd.releaseAllVideos()
                view!!.findViewById<JzvdStd>(R.id.videoPlayerView).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.closeVideoImageView).visibility = View.INVISIBLE
            }

        })

        saveTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Until a video is prepared or loaded from the note, Save does nothing.
                if (file != null) {
                    // Editing keeps the note's id, date, lock flag and password; a new note gets
                    // id 0, the current time, unlocked and an empty password.
                    if (note != null) {
                        presenter.saveNote(Note(note!!.id, NotesFragment.VIDEO_NOTE, titleEditText.text.toString(), "", color, textFont, note!!.date, file!!.absolutePath, note!!.locked, note!!.password, notificationEnabledSwitch.isChecked, time), true)
                    } else {
                        presenter.saveNote(Note(0, NotesFragment.VIDEO_NOTE, titleEditText.text.toString(), "", color, textFont, System.currentTimeMillis(), file!!.absolutePath, false, "", notificationEnabledSwitch.isChecked, time), true)
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops any video still playing once the fragment leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled picks and results without an intent are ignored; the request code is not
        // checked, so camera and gallery results take the same path.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Each returned video gets a new random name for its copy.
            videoNoteName = UUID.randomUUID().toString()
            // Clearing the old file makes Save do nothing until the new copy arrives in
            // showPreparedVideo.
            file = null
            presenter.prepareVideo(requireContext(), intent, videoNoteName)
        }
    }

    /**
     * When the copy yields null, file stays null and Save stays inert.
     */
    override fun showPreparedVideo(file: File?) {
        if (file != null) {
            initVideoPlayer(file)
        }
    }

    private fun initVideoPlayer(file: File) {
        // Stored so Save writes this path as the note's source.
        this.file = file
        view!!.findViewById<JzvdStd>(R.id.videoPlayerView).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.closeVideoImageView).visibility = View.VISIBLE
        view!!.findViewById<JzvdStd>(R.id.videoPlayerView).setUp(file.absolutePath, getString(R.string.video_note), 0)
        ImageUtil.loadVideoScreenshot(requireContext(), file.absolutePath, view!!.findViewById<JzvdStd>(R.id.videoPlayerView).thumbImageView, 1L)
    }

    override fun onNotesAdded(note: Note) {
        // An alarm is scheduled only when the note needs a reminder; either way the screen then
        // goes back.
        if (note.isRemindRequired) {
            AlarmReceiver.scheduleNoteAlarm(requireContext(), note)
        }
        onBackListener.onBack()
    }

    /**
     * Passing false means the presenter posts no onNotesAdded callback, so no alarm is scheduled
     * and the screen stays open.
     */
    override fun saveNote(note: Note) {
        presenter.saveNote(note, false)
    }

    /**
     * When editing, the note's stored source path is shown in the player.
     */
    override fun initNote() {
        super.initNote()
        if (note != null) {
            initVideoPlayer(File(note!!.source))
        }
    }

    /**
     * If no app can handle video capture, resolveActivity returns null and nothing starts.
     */
    internal fun dispatchTakeVideoIntent() {
        Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { takeVideoIntent ->
            takeVideoIntent.resolveActivity(requireActivity().packageManager)?.also {
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
            }
        }
    }

    /**
     * Opens a picker over external video media; the result arrives in onActivityResult.
     */
    internal fun requestVideoFromGallery() {
        val takeVideoFromGalleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(takeVideoFromGalleryIntent, REQUEST_VIDEO_FROM_GALLERY)
    }

    /**
     * Shared by the add text and the add image; the popup is anchored to whichever was tapped.
     */
    private val onAddVideoClickListener = View.OnClickListener { view ->
        view?.let {
            val addVideoPopupMenu = PopupMenu(it.context, it)
            addVideoPopupMenu.inflate(R.menu.video_popup_menu)
            addVideoPopupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    item?.let {
                        when (it.itemId) {
                            R.id.captureVideo -> dispatchTakeVideoIntent()
                            R.id.uploadVideo -> requestVideoFromGallery()
                        }
                    }

                    return false
                }
            })

            addVideoPopupMenu.show()
        }
    }

    companion object {
        /**
         * Request codes for the two sources; onActivityResult handles both alike.
         */
        const val REQUEST_VIDEO_CAPTURE = 1
        const val REQUEST_VIDEO_FROM_GALLERY = 2

        @JvmStatic
        fun newInstance(): VideoNoteFragment {
            return VideoNoteFragment()
        }

        @JvmStatic
        fun newInstance(note: Note): VideoNoteFragment {
            val args = Bundle()
            args.putParcelable(BaseNoteFragment.NOTE, note)
            val fragment = VideoNoteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
