/*
 * Records a voice note into a file, plays it back with a seek bar that tracks progress, and saves
 * it through the presenter. A new note gets a random .amr file name in initRecorder. Finishing a
 * recording builds the Note, and the player layout then replaces the record layout. Playing
 * creates a fresh Recorder for the note's source and registers playerInfoCallBack, whose
 * showPlayerInfo starts a ProgressRunnable that polls the MediaPlayer every second on the main
 * looper. The flags isRecording, isPlaying and isPaused are shared by the click listeners and
 * decide what each tap does.
 */
package com.ralraro.screens.main.notes.types.voice

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.receivers.AlarmReceiver
import com.ralraro.recorder.Recorder
import com.ralraro.screens.main.notes.NotesFragment
import com.ralraro.screens.main.notes.types.BaseNoteFragment
import com.ralraro.util.DateUtil
import com.ralraro.util.SharedPrefUtil
import kotlinx.android.synthetic.main.fragment_voice_note.*
import java.util.UUID

class VoiceNoteFragment : BaseNoteFragment<VoiceNoteContract.VoiceNoteView, VoiceNoteContract.VoiceNotePresenter>(), VoiceNoteContract.VoiceNoteView {

    /**
     * Builds the Dagger component from the base's applicationComponent and fragmentModule and
     * keeps it. createPresenter reads the lateinit voiceNoteComponent, so this must run before it.
     */
    override fun injectDependencies() {
        voiceNoteComponent =
            DaggerVoiceNoteComponent.builder().applicationComponent(applicationComponent)
                .fragmentModule(fragmentModule).build()
        voiceNoteComponent.inject(this)
    }

    override fun createPresenter(): VoiceNoteContract.VoiceNotePresenter {
        return voiceNoteComponent.voiceNotePresenter()
    }

    override fun setContentView(view: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_voice_note, container, false)
    }

    private var isRecording = false
    private var isPlaying = false
    private var isPaused = false
    private lateinit var recorder: Recorder
    /**
     * The first tap starts playback and shows the pause icon. Later taps, while isPlaying, toggle
     * pause and pick the icon from the new isPaused value.
     */
    private val playStopOnClickListener = View.OnClickListener {
        if (!isPlaying) {
            play(note!!)
            playImageView.setImageDrawable(requireActivity().getDrawable(R.drawable.pause))
        } else {
            recorder.pausePlayRecord()
            isPaused = !isPaused
            playImageView.setImageDrawable(requireActivity().getDrawable(if (isPaused) R.drawable.play else R.drawable.pause))
        }
    }
    /**
     * Random file name for a new note's recording, set in initRecorder and read by createNote.
     */
    private lateinit var audioNoteUri: String
    private lateinit var progressRunnable: ProgressRunnable
    private lateinit var voiceNoteComponent: VoiceNoteComponent

    companion object {
        @JvmStatic
        fun newInstance(): VoiceNoteFragment {
            return VoiceNoteFragment()
        }

        /**
         * Passes the note as a parcelable argument under BaseNoteFragment.NOTE, for opening an
         * existing note.
         */
        @JvmStatic
        fun newInstance(note: Note): VoiceNoteFragment {
            val fragment = VoiceNoteFragment()
            val args = Bundle()
            args.putParcelable(BaseNoteFragment.NOTE, note)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecorder()
    }

    /**
     * An opened note goes straight to the player, and the recorder is rebuilt on the note's own
     * source file.
     */
    override fun initNote() {
        super.initNote()
        if (note != null) {
            showPlayerLayout()
            initRecorder()
        }
    }

    override fun setListeners() {
        super.setListeners()

        // One control toggles recording. Stopping also shows the player, which dereferences note;
        // stopRecording sets note just before that.
        startRecordTextView.setOnClickListener {
            if (!isRecording) {
                startRecording()
                startRecordTextView.text = getString(R.string.stop)
            } else {
                stopRecording()
                startRecordTextView.text = getString(R.string.start)
                showPlayerLayout()
            }
        }

        playImageView.setOnClickListener(playStopOnClickListener)

        // Returns to the record layout and clears the shown duration and progress. note is not
        // cleared.
        newTextView.setOnClickListener {
            startAudioLayout.visibility = View.VISIBLE
            playerLayout.visibility = View.GONE
            endTimeTextView.text = "00.00"
            playerSeekBar.progress = 0
        }

        resetImageView.setOnClickListener {
            // A playback under way stops first, so the next tap starts a new one.
            recorder.stopPlayRecording()
            // Ends the progress loop, which would otherwise keep polling the stopped player.
            if (::progressRunnable.isInitialized) progressRunnable.removeCallbacks()
            isPlaying = false
            isPaused = false
            // Rebuilds recorder on the note's file, which also refills titleEditText from
            // note.name.
            initRecorder()
            playImageView.setImageResource(R.drawable.play)
            endTimeTextView.text = DateUtil.getDurationTime(Recorder.getAudioDuration(requireContext(), Recorder.getFilePath(requireContext(), note!!.source)))
        }
        saveTextView.setOnClickListener {
            // Nothing is saved until a finished recording or an existing note has set note. An
            // opened note keeps its id and date.
            if (note != null) {
                presenter.saveNote(
                    Note(note!!.id, NotesFragment.AUDIO_NOTE, titleEditText.text.toString(), "",
                        color, textFont, note!!.date, note!!.source, note!!.locked, note!!.password,
                        notificationEnabledSwitch.isChecked, time), true
                )
            }
        }
    }

    /**
     * For a new note, picks a fresh file name, so each call made before a note exists replaces the
     * previous name. For an existing note, reuses its source and refills the title.
     */
    private fun initRecorder() {
        if (note == null) {
            audioNoteUri = UUID.randomUUID().toString() + ".amr"
            recorder = Recorder(requireActivity(), audioNoteUri)
            SharedPrefUtil.setAudioSourceType(requireContext(), SharedPrefUtil.getAudioSourceType(requireContext()))
        } else {
            recorder = Recorder(requireActivity(), note!!.source)
            SharedPrefUtil.setAudioSourceType(requireContext(), SharedPrefUtil.getAudioSourceType(requireContext()))
            titleEditText.setText(note!!.name)
        }
    }

    private fun startRecording() {
        if (!isRecording) {
            recorder.startRecording(0, false)
            isRecording = true
        }
    }

    private fun stopRecording() {
        if (isRecording) {
            recorder.stopRecording()
            isRecording = false
            // Builds the note from the finished recording, so note is non-null from here on. An
            // opened note was recorded anew into its own file and stays as it is.
            if (note == null) createNote()
        }
    }

    /**
     * Builds the note with id 0, the current time as date, unlocked and with an empty password.
     * Title, color, font, reminder switch and time come from the current UI state.
     */
    private fun createNote() {
        note = Note(0, NotesFragment.AUDIO_NOTE, titleEditText.text.toString(), "", color, textFont, System.currentTimeMillis(),
            audioNoteUri, false, "", notificationEnabledSwitch.isChecked, time)
    }

    /**
     * Contract callback. It saves with false, whereas the save button passes true.
     */
    override fun saveNote(note: Note) {
        presenter.saveNote(note, false)
    }

    private fun showPlayerLayout() {
        startAudioLayout.visibility = View.GONE
        playerLayout.visibility = View.VISIBLE
        endTimeTextView.text = DateUtil.getDurationTime(Recorder.getAudioDuration(requireContext(), Recorder.getFilePath(requireContext(), note!!.source)))
    }

    private fun play(note: Note) {
        if (!isPlaying) {
            isPlaying = true
            // Creates a new Recorder for each playback, replacing the one from initRecorder, and
            // registers the callback on that new instance.
            recorder = Recorder(requireActivity(), note.source)
            recorder.setPlayerInfoCallback(playerInfoCallBack)
            recorder.playRecording()
        }
    }

    private val playerInfoCallBack = object : Recorder.PlayerInfoCallBack {
        // Receives the running player. Its duration gives the end time, then the first run of the
        // progress loop starts.
        override fun showPlayerInfo(audioPlayer: MediaPlayer) {
            endTimeTextView.text = DateUtil.getDurationTime(audioPlayer.duration)

            // play progress
            progressRunnable = ProgressRunnable(audioPlayer, playerSeekBar, startTimeTextView, playImageView)
            progressRunnable.run()
        }

        // Clears isPlaying so the next tap starts playback again. isPaused is left as it is.
        override fun onRecordedFinished() {
            isPlaying = false
        }
    }

    /**
     * Updates the elapsed time and the seek bar from the player once per second until progress
     * reaches 100 or removeCallbacks is called.
     */
    internal class ProgressRunnable(val player: MediaPlayer, val seekBar: SeekBar,
                                    val startTimeTextView: TextView, val playImageView: ImageView) : Runnable {
        private var handler: Handler
        private var stopRunnable = false

        override fun run() {
            if (stopRunnable) {
                return
            }
            startTimeTextView.text = DateUtil.getDurationTime(player.currentPosition)
            // Percentage played, truncated. For example, 30000 ms of 120000 gives 25, and 119500
            // of 120000 gives 99, so the loop ends only when the position equals the duration.
            val progress = (player.currentPosition.toFloat() / player.duration * 100).toInt()
            seekBar.progress = progress
            if (progress == 100) {
                playImageView.setImageResource(R.drawable.play)
                stopRunnable = false
            } else {
                // Reposts itself after 1000 ms on the main-looper handler. That keeps the view
                // updates on the UI thread.
                handler.postDelayed(this, 1000)
            }
        }

        /**
         * Only sets a flag. A post already queued still runs once and returns at the check at the
         * top of run.
         */
        fun removeCallbacks() {
            stopRunnable = true
        }

        init {
            handler = Handler(Looper.getMainLooper())
        }
    }

    /**
     * Stops the loop so it no longer writes to this fragment's views after detach.
     */
    override fun onDetach() {
        super.onDetach()
        if (::progressRunnable.isInitialized) {
            progressRunnable.removeCallbacks()
        }
    }

    /**
     * Runs after the presenter reports the note saved. It schedules the note's alarm when a
     * reminder is required, then leaves the screen.
     */
    override fun onNotesAdded(note: Note) {
        if (note.isRemindRequired) {
            AlarmReceiver.scheduleNoteAlarm(requireContext(), note)
        }
        onBackListener.onBack()
    }
}
