/*
 * Screen for creating or editing a note whose content is a picture. The fragment builds its Dagger
 * component and keeps the picture in its bitmap field. For an existing note the picture comes from
 * internal storage; otherwise it comes from the camera or an image picker, chosen through
 * AddPhotoClickListener's popup. Glide shows whatever picture is held. The save button builds a
 * Note from the form and hands it to the presenter with the bitmap. The presenter answers through
 * onNotesAdded, which schedules a reminder if needed and leaves the screen.
 */
package com.ralraro.screens.main.notes.types.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.receivers.AlarmReceiver
import com.ralraro.screens.main.notes.NotesFragment
import com.ralraro.screens.main.notes.types.BaseNoteFragment
import com.ralraro.ui.SquareImageView
import com.ralraro.util.FileUtil
import com.ralraro.util.StringUtil
import com.bumptech.glide.Glide
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class ImageNoteFragment : BaseNoteFragment<ImageNoteContract.ImageNoteView, ImageNoteContract.ImageNotePresenter>(), ImageNoteContract.ImageNoteView {

    /**
     * Set in injectDependencies. createPresenter reads it, so it must run afterwards, or the
     * lateinit access throws.
     */
    private lateinit var imageNoteComponent: ImageNoteComponent
    /**
     * One listener is shared by the add-photo text and icon, so both open the same popup.
     */
    private val onAddPhotoClickListener = AddPhotoClickListener(this)
    /**
     * Stays null until a photo is captured, picked or loaded from storage, and again once it is
     * removed. Until then, save clicks do nothing.
     */
    var bitmap: Bitmap? = null

    override fun injectDependencies() {

        imageNoteComponent =
                DaggerImageNoteComponent
                        .builder()
                        .applicationComponent(applicationComponent)
                        .fragmentModule(fragmentModule)
                        .build()

        imageNoteComponent.inject(this)

    }

    override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View {

        return inflater.inflate(R.layout.fragment_image_note, container, false)

    }

    override fun createPresenter(): ImageNoteContract.ImageNotePresenter {

        return imageNoteComponent.imageNotePresenter()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        setText()

    }

    private fun setText() {

        val addPhotoText = requireContext().getString(R.string.add_picture)
        // Styles the prompt from its start up to the first space. For a text such as "Add
        // picture", indexOf gives 3, so only "Add" takes the color.
        view!!.findViewById<TextView>(R.id.addPhotoTextView).text = StringUtil.setStyleSpan(addPhotoText, color, 0, addPhotoText.indexOf(" "))

    }

    override fun setListeners() {

        super.setListeners()

        // A new note gets id 0, the current time, no lock and an empty password. An existing note
        // keeps its id, date, lock and password. Both take the title, color, font, reminder switch
        // and time from the form, with empty text and source.
        saveTextView.setOnClickListener { v ->

            if (bitmap != null) {

                if (note != null) presenter.saveNote(activity!!.applicationContext, Note(note!!.id, NotesFragment.IMAGE_NOTE, titleEditText.text.toString(), "", color, textFont, note!!.date, "", note!!.locked, note!!.password, notificationEnabledSwitch.isChecked, time), bitmap!!)
                else presenter.saveNote(activity!!.applicationContext, Note(0, NotesFragment.IMAGE_NOTE, titleEditText.text.toString(), "", color, textFont, System.currentTimeMillis(), "", false, "", notificationEnabledSwitch.isChecked, time), bitmap!!)

            }

        }

        view!!.findViewById<TextView>(R.id.addPhotoTextView).setOnClickListener(onAddPhotoClickListener)
        view!!.findViewById<ImageView>(R.id.addPhotoImageView).setOnClickListener(onAddPhotoClickListener)

        view!!.findViewById<ImageView>(R.id.closePictureImageView).setOnClickListener {

            // The picture leaves the note too, so a save no longer stores it.
            bitmap = null
            view!!.findViewById<SquareImageView>(R.id.videoPlayerView).setImageBitmap(null)
            view!!.findViewById<ImageView>(R.id.closePictureImageView).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.addPhotoImageView).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.addPhotoTextView).visibility = View.VISIBLE

        }

    }

    override fun initNote() {

        super.initNote()

        if (note != null) {

            val bitmap = FileUtil.loadImageFromInternalStorage(note!!.source)

            // The field is replaced only when loading returns a bitmap, and the picture shows only
            // when there is one.
            if (bitmap != null) this.bitmap = bitmap

            this.bitmap?.let { setBitmapImage(it) }

        }

    }

    /**
     * Called by the presenter after saving. A reminder alarm is scheduled only when the note
     * requires one, and then the screen is closed through onBackListener.
     */
    override fun onNotesAdded(note: Note) {

        if (note.isRemindRequired) AlarmReceiver.scheduleNoteAlarm(requireContext(), note)

        onBackListener.onBack()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The capture intent sets no output file, so the camera app returns its picture as a
        // Bitmap under the "data" extra and no storage read is needed.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && data != null) {

            val extras = data.extras
            bitmap = extras.get("data") as Bitmap

            setBitmapImage(bitmap!!)

        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.data != null) {

            val filePath = data.data

            try {

                bitmap = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, filePath)

                // Re-encode the picked image as PNG and decode it back into a bitmap
                val stream = ByteArrayOutputStream()

                // PNG is lossless, so the quality value 50 has no effect on the encoded bytes.
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 50, stream)

                val byteArray = stream.toByteArray()

                bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))

                setBitmapImage(bitmap!!)

            } catch (e: IOException) {

                // If getBitmap throws, the assignment never happens, so the bitmap field keeps its
                // earlier value and the shown image stays unchanged.
                e.printStackTrace()

            }

        }

    }

    /**
     * Uses view!!, so it throws if called while the fragment has no view.
     */
    private fun setBitmapImage(bitmap: Bitmap) {

        // Once an image shows, the add-photo prompt is hidden and its remove button shown.
        Glide.with(this)
                .load(bitmap)
                .into(view!!.findViewById<SquareImageView>(R.id.videoPlayerView))

        view!!.findViewById<ImageView>(R.id.addPhotoImageView).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.addPhotoTextView).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.closePictureImageView).visibility = View.VISIBLE

    }

    /**
     * Save path reached through the base class with a ready Note and no bitmap; it uses the
     * presenter's two-argument overload with false.
     */
    override fun saveNote(note: Note) {

        presenter.saveNote(note, false)

    }

    internal fun dispatchTakePictureIntent() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // The camera is launched only if some activity can handle the capture intent; otherwise
        // the tap does nothing.
        if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)

    }

    internal fun requestPhotoFromGallery() {

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        // Wraps the content request in a chooser so the user picks the source app; the result
        // arrives in onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST)

    }

    companion object {

        /**
         * Request codes that onActivityResult uses to tell camera results from picker results.
         */
        const val REQUEST_IMAGE_CAPTURE = 1
        const val PICK_IMAGE_REQUEST = 2

        @JvmStatic
        fun newInstance() = ImageNoteFragment().apply {

            // The empty arguments bundle carries no NOTE entry, unlike the overload below.
            arguments = Bundle()

        }

        @JvmStatic
        fun newInstance(note: Note) = ImageNoteFragment().apply {

            // The note is stored in the arguments under BaseNoteFragment.NOTE.
            arguments = Bundle().apply { putParcelable(BaseNoteFragment.NOTE, note) }

        }

    }
}
