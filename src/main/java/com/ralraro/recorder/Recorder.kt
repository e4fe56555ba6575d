/*
 * Records audio into a file under the app's private files directory and plays that file back,
 * holding one MediaRecorder and one MediaPlayer at a time. startRecording reads the audio source,
 * bit rate and sampling rate from SharedPrefUtil, then configures and prepares the recorder. It
 * starts the recorder at once or after a Handler delay, and if starting fails it retries once with
 * the microphone. Recording from the microphone switches the AudioManager into call mode with the
 * speaker on, and stopRecording switches it back. The playback methods share the player field, and
 * an optional PlayerInfoCallBack hears when playback starts and ends.
 */
package com.ralraro.recorder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.annotation.UiThread
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.widget.Toast
import com.ralraro.util.SharedPrefUtil
import java.io.File
import java.io.IOException

class Recorder(context: Context, private val fileName: String) {
    /**
     * Keeps the application context when there is one, so the recorder holds no activity.
     */
    private val context: Context = context.applicationContext ?: context
    /**
     * Becomes true only once MediaRecorder.start succeeds inside the start runnable; a delayed
     * start leaves it false until the Handler runs.
     */
    var isRecording = false
    /**
     * Optional: each use first checks isInitialized, so playback also works with no callback set.
     */
    private lateinit var playerInfoCallBack: PlayerInfoCallBack

    private var mediaRecorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    /**
     * The source used by the last startRecording. stopRecording reads it to decide whether to undo
     * the call-mode audio settings.
     */
    private var audioSource: AudioSource? = null

    interface PlayerInfoCallBack {
        /**
         * Called with the player right after it starts.
         */
        fun showPlayerInfo(audioPlayer: MediaPlayer)
        /**
         * Called when playback completes.
         */
        fun onRecordedFinished()
    }

    fun setPlayerInfoCallback(playerInfoCallBack: PlayerInfoCallBack) {
        this.playerInfoCallBack = playerInfoCallBack
    }

    fun playRecording() {
        // Any earlier player is released first, so only one playback runs.
        if (player != null)
            stopPlayRecording()
        val filePath = getFilePath(context)
        Toast.makeText(context, "playing...", Toast.LENGTH_SHORT).show()
        player = MediaPlayer()
        player!!.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
                return false
            }
        })
        // Returning false leaves the error unhandled, and MediaPlayer then calls the completion
        // listener, so an error also reaches onRecordedFinished.
        player!!.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
                return false
            }

        })
        try {
            player!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer) {
                    Toast.makeText(context, "done playing", Toast.LENGTH_SHORT).show()
                    if (this@Recorder::playerInfoCallBack.isInitialized)
                        playerInfoCallBack.onRecordedFinished()
                }

            })
            // prepare is synchronous, so start follows directly. A missing or unreadable file
            // throws IOException here and lands in the catch.
            player!!.setDataSource(filePath)
            player!!.prepare()
            player!!.start()
            if (this::playerInfoCallBack.isInitialized && player != null) {
                playerInfoCallBack.showPlayerInfo(player!!)
            }
            Toast.makeText(context, "playing...", Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            Toast.makeText(context, "error playing", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
            // The half-built player is released and cleared, so later calls to pausePlayRecord or
            // seekTo find no player.
            player?.release()
            player = null
        }

    }

    /**
     * Toggles between pause and start, and does nothing when there is no player.
     */
    fun pausePlayRecord() {
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.pause()
            } else
                player!!.start()
        }

    }

    /**
     * Places fileName in the ralraro_call_recording folder of filesDir, the same rule the
     * companion getFilePath uses.
     */
    private fun getFilePath(context: Context): String {
        val file = File(context.filesDir, "ralraro_call_recording/" + fileName)
        return file.absolutePath
    }

    fun stopPlayRecording() {
        player?.release()
        player = null
    }

    @UiThread
    fun startRecording(delayToWaitForRecordingPreparation: Long = 0, isRestarted:Boolean) {
        // Since isRecording only turns true inside the start runnable, this check passes until the
        // recorder has actually started.
        if(isRecording)
            return

        val filepath = getFilePath(context)
        val recorder = mediaRecorder
        // A recorder left over from an earlier start is stopped, reset and released before a new
        // one is made.
        if (recorder != null) {
            // A recorder that is prepared but not yet started refuses stop(); it is released all
            // the same.
            try {
                recorder.stop()
            } catch (e: IllegalStateException) {
                Log.d(TAG, "IllegalStateException $e")
            }
            recorder.reset()
            recorder.release()
        }
        mediaRecorder = MediaRecorder()
        // An error while recording is logged and ends the recording through stopRecording.
        mediaRecorder!!.setOnErrorListener(object : MediaRecorder.OnErrorListener {

            override fun onError(mp: MediaRecorder?, what: Int, extra: Int) {
                Log.d(TAG, "onError $what\t$extra")
                stopRecording()
            }

        })
        audioSource = SharedPrefUtil.getAudioSourceType(context)
        // A restart ignores the stored preference and records from MIC, and audioSource holds
        // the source in use, so that stopRecording restores the audio mode after MIC.
        val _audioSource = if(!isRestarted) audioSource!! else AudioSource.MIC
        audioSource = _audioSource
        if (_audioSource == AudioSource.MIC) {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Call mode with the speaker on at full voice-call volume lets the microphone hear the
            // far side; stopRecording restores MODE_NORMAL and turns the speaker off.
            am.mode = AudioManager.MODE_IN_CALL
            am.isSpeakerphoneOn = true
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0)
        }
        try {
            // The setters follow MediaRecorder's required order: source, then output format, then
            // encoder and its parameters; setOutputFile and prepare come later.
            mediaRecorder!!.setAudioSource(_audioSource.audioSourceValue)
            mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // The stored value is in kbit/s, and MediaRecorder takes bit/s, so a stored 128
            // becomes 128000.
            mediaRecorder!!.setAudioEncodingBitRate(SharedPrefUtil.getBitRate(context)*1000)
            mediaRecorder!!.setAudioSamplingRate(SharedPrefUtil.getSamplingRate(context))
        } catch (e: Exception) {
            // The failure is logged, and the recorder is released without recording.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG,"Record audio permission not granted")
                // Need Recording sound permission
            } else
                Log.e(TAG,"Unknown error")
            // mediaRecorder is non-null here, so stopRecording releases it and, for MIC, restores
            // the audio mode.
            stopRecording()
            return
        }

        val file = File(filepath)
        // mkdirs creates the recording folder on first use, and an older file of the same name is
        // deleted so the new recording replaces it.
        file.parentFile.mkdirs()
        if (file.exists())
            file.delete()
        mediaRecorder!!.setOutputFile(filepath)
        try {
            mediaRecorder!!.prepare()
            // Start is put in a runnable so it can wait for the delay. The null check skips it if
            // stopRecording ran in the meantime.
            val runnable = Runnable {
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder!!.start()
                        isRecording = true
                        Toast.makeText(context, "Recording started", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Log.d(TAG, e.toString())
                        mediaRecorder?.reset()
                        stopRecording()
                        // The retry below passes isRestarted = true, which forces MIC as the
                        // source; a failed retry is not retried again.
                        isRecording = false
                        mediaRecorder = null

                        // Retry with the microphone as the audio source
                        if (!isRestarted) startRecording(delayToWaitForRecordingPreparation, true)
                    }

                }
            }
            // A delay of zero or less starts at once on the calling thread. Otherwise Handler()
            // posts to the calling thread's Looper, which that thread must have, as the UI thread
            // does.
            if (delayToWaitForRecordingPreparation <= 0)
                runnable.run()
            else {
                val handler = Handler()
                handler.postDelayed(runnable, delayToWaitForRecordingPreparation)
            }
        } catch (e: Exception) {
            // A failed prepare releases the recorder with no retry.
            mediaRecorder?.reset()
            stopRecording()
            e.printStackTrace()
        }

    }

    fun pauseRecording() {
        // MediaRecorder has pause and resume only from API 24, so on older versions this does
        // nothing; it also needs a running recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isRecording)
            mediaRecorder!!.pause()

    }

    fun resumeRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mediaRecorder!!.resume()
    }

    fun stopRecording() {
        // Safe to call repeatedly; only the first call after a start, or after a recorder was made
        // and failed, does any work.
        if(!isRecording && mediaRecorder == null)
            return
        isRecording = false
        val recorder = mediaRecorder
        if (recorder != null) {
            // stop throws when the recorder never started or captured no data; both cases are
            // logged, and release still runs.
            try {
                recorder.stop()
            } catch (e: IllegalStateException) {
                Log.d(TAG, "IllegalStateException $e")
            } catch (e: RuntimeException) {
                Log.d(TAG, "stopException$e")
            }

            recorder.release()
            mediaRecorder = null
        }
        // Undoes the call-mode and speakerphone setup that startRecording applies for MIC; other
        // sources leave the AudioManager untouched.
        if(audioSource == AudioSource.MIC) {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = AudioManager.MODE_NORMAL
            am.isSpeakerphoneOn = false
            am.setParameters("noise_suppression=auto")
        }
    }

    fun seekTo(percentage: Int) {
        player?.let {
            // percentage is a share of the track length in ms; for example, 25 on a 200000 ms
            // track seeks to 50000. With no player nothing happens.
            val positionToPlayFrom = (percentage / 100f * it.duration).toInt()
            it.seekTo(positionToPlayFrom)
        }
    }

    /**
     * Releases the recorder and the player if the object is collected while still holding them.
     */
    protected fun finalize() {
        stopRecording()
        stopPlayRecording()
    }

    companion object {
        val TAG = Recorder::class.qualifiedName
        @JvmStatic
        fun getAudioDuration(context: Context, filePath: String): Int {
            // MediaPlayer.create returns null when the file cannot be opened, which gives a
            // duration of 0. Otherwise the duration in ms is read and the player released at once.
            val mp = MediaPlayer.create(context, Uri.parse(filePath))
            val duration = mp?.duration ?: 0
            mp?.release()
            return duration
        }
        /**
         * Applies the same folder rule as the instance getFilePath, for callers that have only a
         * file name.
         */
        fun getFilePath(context: Context, filePath: String): String {
            val file = File(context.filesDir, "ralraro_call_recording/" + filePath)
            return file.absolutePath
        }
    }
}
