/*
 * Makes NotificationCompat builders and, on Android O and newer, first deletes and recreates the
 * notification channel with the given id, name, description, importance and sound choice. The
 * overload that takes a string resource turns it into the channel id string and hands off to the
 * String overload.
 */
package com.ralraro.recorder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import android.support.annotation.StringRes
import android.support.v4.app.NotificationCompat
import kotlin.jvm.JvmStatic

object Notifications {
    const val NOTIFICATION_ID_CALL_RECORDING = 1
    const val NOTIFICATION_ID_ALARM = 2
    const val NOTIFICATION_ID_LIGHT_FILTER = 3
    const val NOTIFICATION_ID_NOTE_REMINDER = 4

    @JvmStatic
    fun Builder(context: Context, @StringRes channelIdStringResId: Int, id: String, name: String, description: String, isSound:Boolean, importance: Int): NotificationCompat.Builder {
        // The resource is resolved with context.getString and passed on as channelId; every other
        // argument goes through unchanged.
        return Builder(context, context.getString(channelIdStringResId), id, name, description, isSound, importance)
    }

    @JvmStatic
    fun Builder(context: Context, channelId: String, id: String, name: String, description: String, isSound:Boolean, importance: Int): NotificationCompat.Builder {
        // Below API 26 no channel is touched and only the builder is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The map only ever holds one channel, keyed by id, and the creation loop below walks
            // it.
            val channels = HashMap<String, NotificationChannel>()
            channels.put(id, NotificationChannel(id, name, importance).apply {
                this.description = description
                enableLights(true)
                enableVibration(true)

                val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                // With isSound false, both the sound URI and the attributes are null, so the
                // channel is silent. With true, it uses the system default notification sound,
                // tagged with notification usage.
                setSound(if(isSound) Settings.System.DEFAULT_NOTIFICATION_URI else null, if(isSound) audioAttributes else null)
            })

            // Remove the existing channel of this id before recreating it; the app's other
            // channels, and their notifications, stay.
            manager.notificationChannels.filter { it.id == id }.forEach {
                manager.deleteNotificationChannel(it.id)
            }

            // Creation comes after the delete, so the channel takes the settings given here and
            // does not keep earlier ones.
            channels.values.forEach { channel ->
                manager.createNotificationChannel(channel)
            }
        }

        // The builder is bound to channelId, which the caller passes apart from the id of the
        // channel made above.
        return NotificationCompat.Builder(context, channelId)
    }
}
