/*
 * Starts the recording alert service for every call broadcast this receiver gets.
 */
package com.ralraro.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import com.ralraro.service.RecordSystemAlertService

/**
 * Hands each phone-state and new-outgoing-call broadcast, action and extras, to
 * RecordSystemAlertService.
 */
class PhoneCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The copy keeps the action and extras. startForegroundService lets the service start from
        // the background on newer Android, where the service must then call startForeground.
        ContextCompat.startForegroundService(context, Intent(intent).setClass(context, RecordSystemAlertService::class.java))
    }
}
