/*
 * Lists the MediaRecorder audio sources the app can offer, each with a display name and the lowest
 * API level it needs, and filters them for the running device. isSupported checks the API level
 * first, and for the unprocessed source it also asks AudioManager whether the device reports
 * support. getAllSupportedValues keeps declaration order, and getAudioSourceByName maps a display
 * name back to its entry, or gives null when no name matches.
 */
package com.ralraro.recorder

import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Build

/**
 * Defines a set of audio sources for Android application.
 */
enum class AudioSource(val audioSourceValue: Int, val audioSourceName: String, val minApi: Int) {
    VOICE_CALL(MediaRecorder.AudioSource.VOICE_CALL, "Voice call", 4),
    DEFAULT(MediaRecorder.AudioSource.DEFAULT, "Default", 1),
    MIC(MediaRecorder.AudioSource.MIC, "Microphone", 1),
    VOICE_COMMUNICATION(MediaRecorder.AudioSource.VOICE_COMMUNICATION, "Voice communication", 11),
    VOICE_RECOGNITION(MediaRecorder.AudioSource.VOICE_RECOGNITION, "Voice recognition", 7),
    UNPROCESSED(MediaRecorder.AudioSource.UNPROCESSED, "Unprocessed", 24);

    fun isSupported(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < minApi) return false
        if (this == UNPROCESSED) {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val value = am.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED)
            // The constant comes first, so a null property value counts as unsupported rather than
            // throwing.
            return "true" == value
        }
        return true
    }

    companion object {
        fun getAllSupportedValues(context: Context): ArrayList<AudioSource> {
            return values().mapNotNullTo(ArrayList(values().size)) {
                if (it.isSupported(context)) it else null
            }
        }

        fun getAudioSourceByName(name: String): AudioSource? {
            return values().firstOrNull { it.audioSourceName == name }
        }
    }
}
