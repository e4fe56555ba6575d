/*
 * Shows a list of notes in a RecyclerView, giving video notes a layout with an embedded player and
 * every other note type a shared layout whose image and voice icons are toggled by type. setNotes
 * replaces the list and redraws all rows. Each holder reads notes[adapterPosition] when it is
 * tapped or a popup item is chosen, and hands that note to the click or popup listener. Both
 * listeners are lateinit, so they must be set before any row or menu is clicked.
 */
package com.ralraro.screens.main.notes

import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.util.DateUtil
import com.ralraro.util.ImageUtil
import com.bumptech.glide.Glide
import java.io.File
import java.util.Date

class NotesAdapter : RecyclerView.Adapter<NotesAdapter.ViewHolder>() {

    /**
     * Reading either listener before its setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onClickListener: OnClickListener
    private lateinit var onPopupItemClickListener: OnPopupItemClickListener

    /**
     * Starts empty, so getItemCount is 0 until setNotes is called; setNotes stores the given list
     * as is.
     */
    private var notes: List<Note> = arrayListOf()

    /**
     * View-type codes for getItemViewType; onCreateViewHolder accepts only NOTE and VIDEO_NOTE.
     */
    companion object {
        const val NOTE = 0
        const val TEXT_NOTE = 1
        const val IMAGE_NOTE = 2
        const val VOICE_NOTE = 3
        const val VIDEO_NOTE = 4
        const val GESTURE_NOTE = 5
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setOnPopupItemClickListener(onPopupItemClickListener: OnPopupItemClickListener) {
        this.onPopupItemClickListener = onPopupItemClickListener
    }

    fun setNotes(notes: List<Note>) {
        this.notes = notes
        notifyDataSetChanged()
    }

    /**
     * Only video notes get their own view type; audio, image, gesture and any other type all map
     * to NOTE.
     */
    override fun getItemViewType(position: Int): Int = when (notes[position].noteType) {
        NotesFragment.VIDEO_NOTE -> VIDEO_NOTE
        else -> NOTE
    }

    /**
     * Throws for any view type other than the two that getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        VIDEO_NOTE -> LayoutInflater.from(parent.context).inflate(R.layout.item_video_note, parent, false)
            .let { VideoNoteViewHolder(it) }
        NOTE -> LayoutInflater.from(parent.context).inflate(R.layout.item_note, parent, false)
            .let { ViewHolder(it) }
        else -> throw RuntimeException("ViewHolder not found")
    }

    /**
     * bindView is open, so the video holder's override runs through this same call.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bindView(notes[position])

    override fun getItemCount(): Int = notes.size

    interface OnClickListener {
        fun onClick(note: Note)
    }

    interface OnPopupItemClickListener {
        fun onShare(note: Note)
        fun onDelete(note: Note)
        fun onUpload(note: Note)
        fun onLockWithPassword(note: Note)
    }

    /**
     * The base init runs before this one, so the shared fields are also looked up in
     * item_video_note.
     */
    inner class VideoNoteViewHolder(itemView: View) : ViewHolder(itemView) {

        private lateinit var videoPlayerView: JzvdStd

        init {
            findViews(itemView)
        }

        /**
         * Repeats the base name, date, colour and font binding, then sets up the player instead of
         * the image and voice icons.
         */
        override fun bindView(note: Note) {
            nameTextView.text = note.name
            dateTextView.text = DateUtil.formatDate(Date(note.date))
            nameTextView.setTextColor(note.color)
            // The font is looked up by its resource name in the font folder; getIdentifier returns
            // 0 when no resource has that name.
            nameTextView.typeface = ResourcesCompat.getFont(
                nameTextView.context,
                nameTextView.context.resources.getIdentifier(
                    note.font, "font",
                    nameTextView.context.packageName
                )
            )

            videoPlayerView.visibility = View.VISIBLE
            // The player gets the file's absolute path, and ImageUtil loads the thumbnail
            // separately into the player's thumbImageView.
            videoPlayerView.setUp(File(note.source).absolutePath, "", 0)
            ImageUtil.loadVideoScreenshot(
                videoPlayerView.context, File(note.source).absolutePath,
                videoPlayerView.thumbImageView, 1
            )
        }

        override fun onClick(v: View) {
            onClickListener.onClick(notes[adapterPosition])
        }

        private fun findViews(itemView: View) {
            videoPlayerView = itemView.findViewById(R.id.videoPlayerView)
        }
    }

    /**
     * Inner, so the holders can read the adapter's notes and listeners; a tap on the row goes to
     * onClick and a tap on the options icon opens the popup.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        protected lateinit var optionsImageView: ImageView
        protected lateinit var nameTextView: TextView
        /**
         * Nullable, but the base bindView unwraps both with !!, so any layout bound through it
         * must contain these views.
         */
        protected var imageView: ImageView? = null
        protected var voiceImageView: ImageView? = null
        protected lateinit var dateTextView: TextView

        init {
            findViews(itemView)
            itemView.setOnClickListener(this)
            optionsImageView.setOnClickListener { v -> showOptionPopup(v) }
        }

        private fun findViews(itemView: View) {
            optionsImageView = itemView.findViewById(R.id.optionsImageView)
            nameTextView = itemView.findViewById(R.id.nameTextView)
            imageView = itemView.findViewById(R.id.imageView)
            voiceImageView = itemView.findViewById(R.id.voiceImageView)
            dateTextView = itemView.findViewById(R.id.dateTextView)
        }

        /**
         * Does nothing for a null view. The note is looked up by adapterPosition when the item is
         * chosen, not when the menu opens, and menu items with any other id are ignored.
         */
        protected fun showOptionPopup(v: View?) {
            if (v != null) {
                val popupMenu = PopupMenu(v.context, v)
                popupMenu.inflate(R.menu.notes_popup_menu)
                popupMenu.setOnMenuItemClickListener { item ->
                    if (item != null) {
                        when (item.itemId) {
                            R.id.shareNote -> onPopupItemClickListener.onShare(notes[adapterPosition])
                            R.id.deleteNote -> onPopupItemClickListener.onDelete(notes[adapterPosition])
                            R.id.uploadNote -> onPopupItemClickListener.onUpload(notes[adapterPosition])
                            R.id.lockWithPassword -> onPopupItemClickListener.onLockWithPassword(notes[adapterPosition])
                        }
                    }
                    // Reports the item click as not consumed, after the listener has already been
                    // called.
                    false
                }
                popupMenu.show()
            }
        }

        open fun bindView(note: Note) {
            nameTextView.text = note.name
            // note.date is passed to Date, which reads it as milliseconds since the epoch.
            dateTextView.text = DateUtil.formatDate(Date(note.date))
            nameTextView.setTextColor(note.color)
            nameTextView.typeface = ResourcesCompat.getFont(
                nameTextView.context,
                nameTextView.context.resources.getIdentifier(
                    note.font, "font",
                    nameTextView.context.packageName
                )
            )
            // INVISIBLE hides the icon but keeps its space, so the row layout stays the same size
            // for every type.
            if (note.noteType == NotesFragment.AUDIO_NOTE) {
                voiceImageView!!.visibility = View.VISIBLE
                imageView!!.visibility = View.INVISIBLE
            } else if (note.noteType == NotesFragment.IMAGE_NOTE || note.noteType == NotesFragment.GESTURE_NOTE) {
                imageView!!.visibility = View.VISIBLE
                voiceImageView!!.visibility = View.INVISIBLE
                // Holders are recycled, so image notes must clear the background, or a previous
                // gesture note's canvas colour would stay.
                if (note.noteType == NotesFragment.GESTURE_NOTE) {
                    imageView!!.setBackgroundColor(imageView!!.context.resources.getColor(R.color.canvas_color))
                } else {
                    imageView!!.background = null
                }
                Glide.with(imageView!!.context)
                    .load(note.source)
                    .into(imageView!!)
            } else {
                // Resets both icons so a recycled row does not keep icons from an earlier note.
                voiceImageView!!.visibility = View.INVISIBLE
                imageView!!.visibility = View.INVISIBLE
            }
        }

        override fun onClick(v: View) {
            onClickListener.onClick(notes[adapterPosition])
        }
    }
}
