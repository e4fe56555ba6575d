package com.ralraro.receivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.recorder.Notifications
import com.ralraro.screens.main.MainActivity
import com.ralraro.util.DateUtil
import com.ralraro.util.ParcelableUtil
import com.ralraro.util.SharedPrefUtil
import java.util.Calendar

/**
 * Handles work-time start and end alarms, the midnight alarm and note reminders, which post the
 * disabled-SIM notice (NOTIFICATION_ID_ALARM) and the note reminder (NOTIFICATION_ID_NOTE_REMINDER).
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.i(TAG, "onReceive()")

        // At midnight the work times for the new day are loaded and the alarms are set again.
        if (intent.getBooleanExtra(NEW_DAY, false)) rescheduleNotifications(context)

        // start or stop time
        if (intent.getBooleanExtra(START, false)) {
            val id = context.getString(R.string.alarm_channel_id)
            val name = context.getString(R.string.alarm_channel_name)
            val description = context.getString(R.string.alarm_channel_description)
            val builder = Notifications.Builder(context, R.string.alarm_channel_id, id, name, description, false, NotificationManager.IMPORTANCE_DEFAULT)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("Sim card is disabled")
                    .setSmallIcon(android.R.drawable.ic_notification_overlay)
                    .setAutoCancel(true)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, MainActivity.getStartIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT))
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(Notifications.NOTIFICATION_ID_ALARM, builder.build())

            // On M and later the work-time alarms fire only once, so each firing re-arms them for
            // the next time. Before M they repeat daily by themselves.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rescheduleNotifications(context)
            }
        } else if (intent.hasExtra(START)) {
            // Only the end alarm clears the notice: the midnight alarm and a note reminder carry
            // no START and leave it as rescheduleNotifications set it.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(Notifications.NOTIFICATION_ID_ALARM)
        }

        // note reminder
        if (intent.getBooleanExtra(NOTE_REMINDER, false) && SharedPrefUtil.getNoteNotificationEnabled(context)) {
            val noteBytes = intent.getByteArrayExtra("note")
            // The note arrives as bytes from ParcelableUtil.marshall in scheduleNoteAlarm and must
            // be read back with the same CREATOR.
            val note: Note = ParcelableUtil.unmarshall(noteBytes, Note.CREATOR)
            val id = context.getString(R.string.alarm_note_reminder_channel_id)
            val name = context.getString(R.string.alarm_note_reminder_channel_name)
            val description = context.getString(R.string.alarm_note_reminder_channel_description)
            val builder = Notifications.Builder(context, R.string.alarm_note_reminder_channel_id, id, name, description, true, NotificationManager.IMPORTANCE_HIGH)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("Note ${note.name}")
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(android.R.drawable.ic_notification_overlay)
                    .setAutoCancel(true)
            builder.setContentIntent(PendingIntent.getActivity(context, 10, MainActivity.getStartIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_ONE_SHOT))
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(Notifications.NOTIFICATION_ID_NOTE_REMINDER, builder.build())
        } else if (intent.hasExtra(NOTE_REMINDER)) {
            // A reminder that fires while reminders are off clears the note reminder; other alarms
            // leave it.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(Notifications.NOTIFICATION_ID_NOTE_REMINDER)
        }
    }

    companion object {

        private val TAG = AlarmReceiver::class.java.simpleName

        const val START = "start"

        const val NEW_DAY = "new_day"

        const val NOTE_REMINDER = "note_reminder"

        fun scheduleNoteAlarm(context: Context, note: Note) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = note.remindTime

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Each note's reminder has a request code of its own, from its creation time, which an
            // edit keeps: a later reminder for the same note replaces its alarm and its data.
            val pendingIntent = PendingIntent.getBroadcast(context, note.date.toInt(),
                    Intent(context, AlarmReceiver::class.java)
                            .putExtra(NOTE_REMINDER, true)
                            .putExtra("note", ParcelableUtil.marshall(note)), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        }

        /**
         * Sets the midnight alarm again, clears both work-time alarms, and then re-arms them from
         * today's settings.
         */
        fun rescheduleNotifications(context: Context) {
            Log.i(TAG, "rescheduleNotifications()")

            updateNewDayAlarm(context)
            // Both work-time alarms are cancelled first. If there is no entry for today, or the
            // flags are off, no alarm is left from a previous schedule.
            setAlarm(context, 1, 0, 0, true, false)
            setAlarm(context, 2, 0, 0, true, false)

            val cardsInfo = SharedPrefUtil.getSimCardsInfo(context)
            // With SIM detection each slot has its own pair of codes, 1 + 2 * slot and 2 + 2 * slot,
            // which are cleared the same way.
            cardsInfo.forEach { setAlarm(context, 1 + 2 * it.simSlotIndex, 0, 0, true, false); setAlarm(context, 2 + 2 * it.simSlotIndex, 0, 0, true, false) }
            if (SharedPrefUtil.isSimDetectionSupported(context)) {
                for (simCardInfo in cardsInfo) {
                    val simCardDayWorkTimes = SharedPrefUtil.getSimCardDayWorkTimeSettings(context, simCardInfo.simSlotIndex + 1)
                    // A slot with no work-time entry for today is skipped, and the other slots are
                    // still handled.
                    val dayWorkTime = simCardDayWorkTimes.firstOrNull { item -> item.day == DateUtil.getCurrentDay() } ?: continue

                    // These flags are read without a slot index, so they are the same for every
                    // slot.
                    val disabled = SharedPrefUtil.getSimCardDisabled(context)
                    val notify = SharedPrefUtil.getSimCardDisabledNotification(context)
                    if (disabled && notify) {
                        // In each time pair, first is the hour and second is the minute. Only the
                        // start alarm carries START = true.
                        setAlarm(context, 1 + 2 * simCardInfo.simSlotIndex, dayWorkTime.startTime.first, dayWorkTime.startTime.second, false, true)
                        setAlarm(context, 2 + 2 * simCardInfo.simSlotIndex, dayWorkTime.endTime.first, dayWorkTime.endTime.second, false, false)

                        // Notification 2 is shown or hidden now, so it matches the current time
                        // without waiting for the next alarm: shown from the start time up to the
                        // end time, hour and minute taken together, and hidden otherwise.
                        if (DateUtil.isNowBetween(dayWorkTime.startTime, dayWorkTime.endTime)) {
                            showSimManagerNotification(context)
                        } else {
                            hideNotification(context)
                        }
                    }
                }
            } else {
                // With no SIM entry there is nothing to set again.
                val simCardDayWorkTimes = SharedPrefUtil.getSimCardDayWorkTimeSettings(context, (cardsInfo.firstOrNull() ?: return).simSlotIndex + 1)
                val dayWorkTime = simCardDayWorkTimes.firstOrNull { item -> item.day == DateUtil.getCurrentDay() } ?: return

                val disabled = SharedPrefUtil.getSimCardDisabled(context)
                val notify = SharedPrefUtil.getSimCardDisabledNotification(context)
                if (disabled && notify) {
                    setAlarm(context, 1, dayWorkTime.startTime.first, dayWorkTime.startTime.second, false, true)
                    setAlarm(context, 2, dayWorkTime.endTime.first, dayWorkTime.endTime.second, false, false)

                    if (DateUtil.isNowBetween(dayWorkTime.startTime, dayWorkTime.endTime)) {
                        showSimManagerNotification(context)
                    } else {
                        hideNotification(context)
                    }
                }
            }
        }

        /**
         * With cancel set, only the alarm with this request code is removed, and hours and mins
         * are ignored.
         */
        private fun setAlarm(context: Context, alarmNum: Int, hours: Int, mins: Int, cancel: Boolean, isStartTime: Boolean) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Request codes 1 (start) and 2 (end) identify the two work-time alarms, 3 and 4 those of
            // the second slot when SIM detection is on. Extras do not
            // count toward PendingIntent identity, so a cancel call with any START value still
            // matches the alarm scheduled under the same code.
            val alarmIntent = PendingIntent.getBroadcast(context, alarmNum, Intent(context, AlarmReceiver::class.java).putExtra(START, isStartTime), PendingIntent.FLAG_UPDATE_CURRENT)
            if (cancel) {
                Log.i(TAG, "Alarm cancelled: $alarmNum")
                alarmManager.cancel(alarmIntent)
            } else {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = System.currentTimeMillis()
                calendar.set(Calendar.HOUR_OF_DAY, hours)
                calendar.set(Calendar.MINUTE, mins)
                calendar.set(Calendar.SECOND, 0)

                // This is the offset in seconds, used only for the log. It is negative when
                // today's time has already passed.
                val diff = (calendar.timeInMillis - System.currentTimeMillis()) / 1000
                Log.i(TAG, "Alarm scheduled at ${calendar.time} in $diff''")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // new API
                    val time = calendar.timeInMillis
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            if (time < System.currentTimeMillis()) time + AlarmManager.INTERVAL_DAY else time,
                            alarmIntent)
                } else {
                    // old API
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, alarmIntent)
                }
            }
        }

        private fun updateNewDayAlarm(context: Context) {
            // Request code 99 keeps the midnight alarm apart from the work-time codes.
            val intent = PendingIntent.getBroadcast(context, 99, Intent(context, AlarmReceiver::class.java).putExtra(NEW_DAY, true), PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)

            val time = calendar.timeInMillis
            // Today's 00:00:00 has nearly always passed, so the first trigger is the next
            // midnight. For example, at 14:30 it fires at 24:00 and then every 24 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, if (System.currentTimeMillis() > time) time + AlarmManager.INTERVAL_DAY else time, AlarmManager.INTERVAL_DAY, intent)
        }

        private fun showSimManagerNotification(context: Context) {
            val id = context.getString(R.string.alarm_channel_id)
            val name = context.getString(R.string.alarm_channel_name)
            val description = context.getString(R.string.alarm_channel_description)
            val builder = Notifications.Builder(context, R.string.alarm_channel_id, id, name, description, false, NotificationManager.IMPORTANCE_DEFAULT)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("Sim card is disabled")
                    .setSmallIcon(android.R.drawable.ic_notification_overlay)
                    .setAutoCancel(true)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, MainActivity.getStartIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT))
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(Notifications.NOTIFICATION_ID_ALARM, builder.build())
        }

        /**
         * Clears the disabled-SIM notice, which showSimManagerNotification and the START broadcast
         * post.
         */
        fun hideNotification(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(Notifications.NOTIFICATION_ID_ALARM)
        }
    }
}
