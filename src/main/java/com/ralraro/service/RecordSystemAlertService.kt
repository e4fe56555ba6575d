/*
 * Runs as a foreground service that floats a draggable record button over other apps and turns
 * taps on it into start requests for CallRecordingService. onCreate registers the finished
 * receiver, loads settings, builds the overlay and enters the foreground, in that order. The
 * companion flag isRecordingNeeded is shared state: settings load it, each toggle sets it and the
 * ON_RECORDING_FINISHED broadcast clears it. It decides whether onStartCommand forwards its intent
 * and whether the overlay is attached. That broadcast also detaches the overlay and stops the
 * service.
 */
package com.ralraro.service

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.ralraro.R
import com.ralraro.model.RecorderSettings
import com.ralraro.recorder.CallRecordingService
import com.ralraro.recorder.Notifications
import com.ralraro.util.SharedPrefUtil

class RecordSystemAlertService : Service() {

    companion object {
        /**
         * Used as the action of a bare broadcast sent before each request to the recording
         * service.
         */
        const val IS_RECORD_REQUIRED = "is_record_required"
        /**
         * Lives in the companion, so every instance shares it. It is true when settings enable the
         * recorder and after any toggle, and it is false only once the finished broadcast arrives.
         */
        @JvmStatic
        var isRecordingNeeded = false
        const val FORCE_RECORDING = "force_recording"

        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            return Intent(context, RecordSystemAlertService::class.java)
        }

        /**
         * Largest pixel offset on each axis between press and release that still counts as a tap
         * rather than a drag.
         */
        const val CLICK_ERROR = 10

        const val ON_RECORDING_FINISHED = "on_recording_finished"

        /**
         * Extra key sent to the recording service with PLAY_ACTION_PLAY when isRecording has just
         * become true, and PLAY_ACTION_PAUSE otherwise.
         */
        const val PLAY_ACTION = "play_action"
        const val PLAY_ACTION_PLAY = "play_action_play"
        const val PLAY_ACTION_PAUSE = "play_action_pause"
    }

    private lateinit var recordView: View
    private lateinit var recordImageView: ImageView
    private lateinit var settings: RecorderSettings
    private lateinit var windowManager: WindowManager
    private lateinit var params: WindowManager.LayoutParams
    /**
     * Starts false and flips on each requestRecording call. It picks both the button image and the
     * play action.
     */
    private var isRecording = false

    override fun onCreate() {
        super.onCreate()
        // Registered first, so the unregisterReceiver in onDestroy always has a matching
        // registration.
        registerReceiver(onRecordingFinishedListener, IntentFilter(ON_RECORDING_FINISHED))
        initSettings()
        initView()
        initNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Forwards the incoming intent, which may be null, to CallRecordingService only while
        // recording is wanted.
        if (isRecordingNeeded) {
            startRecordingService(intent)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun initSettings() {
        settings = SharedPrefUtil.getRecorderSettings(this)
        isRecordingNeeded = settings.recorderEnabled
    }

    private fun initView() {
        // Overlay permission is checked here. When it is missing, no view is built and recording
        // is toggled on directly. recordView and windowManager then stay uninitialized, which is
        // why the receiver and onDestroy check isInitialized first.
        if (!isPermissionGranted()) {
            requestRecording()
            return
        }
        recordView = LayoutInflater.from(this).inflate(R.layout.record_system_alert_window, null)
        recordImageView = recordView.findViewById<ImageView>(R.id.recordImageView)
        recordImageView.setImageResource(if (isRecording) R.drawable.record_stop else R.drawable.record_start)
        initRecordImage()
        //WindowManager.LayoutParams takes a lot of parameters to set the
        //the parameters of the layout. One of them is Layout_type.
        val layoutFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        //Params takes a lot of parameters
        params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        layoutFlag,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT).apply {
                    // With BOTTOM gravity, y is measured upward from the bottom edge, so the
                    // button starts 300 px above the bottom and centred horizontally.
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            x = 0
                            y = 300
                }

        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // When settings already require recording, the view is built but never attached. Later
        // removal therefore checks isAttachedToWindow.
        if (!isRecordingNeeded) {
            windowManager.addView(recordView, params)
        }

        recordView.findViewById<ImageView>(R.id.recordImageView).apply {
            setOnTouchListener(onTouchListener)
            setOnClickListener(onClickListener)
        }
    }

    private fun isPermissionGranted(): Boolean {
        return when {
            // Before API 23 this returns false, so on those versions the overlay is never shown.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> Settings.canDrawOverlays(this)
            else -> false
        }
    }

    private fun initRecordImage() {
        recordImageView.setImageResource(if (isRecording) R.drawable.record_stop else R.drawable.record_start)
    }

    private fun initNotification() {
        // Keeps the service in the foreground under the call-recording notification id.
        startForeground(
                Notifications.NOTIFICATION_ID_CALL_RECORDING,
                Notifications.Builder(
                        context = this,
                        channelIdStringResId = R.string.call_recording_channel_id,
                        id = getString(R.string.call_recording_channel_id),
                        name = getString(R.string.call_recording_channel_name),
                        description = getString(R.string.call_recording_channel_description),
                        isSound = false,
                        importance = NotificationManager.IMPORTANCE_DEFAULT
                )
                        .setContentTitle(getString(R.string.call_recording_notification_title))
                        .setSmallIcon(android.R.drawable.ic_notification_overlay)
                        .build()
        )
    }

    /**
     * Toggles the recording state and asks the recording service to apply it.
     */
    private fun requestRecording() {
        // Set true on every toggle, including a stop, so onStartCommand keeps forwarding until the
        // finished broadcast clears the flag.
        isRecordingNeeded = true
        isRecording = !isRecording
        // recordImageView exists only when initView got past the permission check, so the image is
        // refreshed only then.
        if (isPermissionGranted()) {
            initRecordImage()
        }
        startRecordingService()
    }

    private fun startRecordingService() {
        sendBroadcast(Intent(IS_RECORD_REQUIRED))
        // Example: on the first tap isRecording goes from false to true, so the intent carries
        // FORCE_RECORDING=true and PLAY_ACTION_PLAY. A second tap sends PLAY_ACTION_PAUSE.
        startRecordingService(Intent(FORCE_RECORDING)
                .putExtra(FORCE_RECORDING, true)
                .putExtra(PLAY_ACTION, if (isRecording) PLAY_ACTION_PLAY else PLAY_ACTION_PAUSE)
        )
    }

    private fun startRecordingService(intent: Intent?) {
        // The wrapped intent is started as a foreground service. ContextCompat uses
        // startForegroundService on API 26 and above and startService below it.
        ContextCompat.startForegroundService(this, CallRecordingService.getStartIntent(this, intent))
    }

    /**
     * On press it saves the window position and the raw finger position. Each move then places the
     * window at the saved position plus the finger's travel.
     */
    private val onTouchListener = object : View.OnTouchListener {
        private var initialX: Int = 0
        private var initialY: Int = 0
        private var initialTouchX: Float = 0f
        private var initialTouchY: Float = 0f
        private var lastAction: Int = 0

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    initialX = params.x
                    initialY = params.y
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    lastAction = event.action
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    //Update the X and Y coordinates of view
                    params.x = initialX + (event.rawX - initialTouchX).toInt()
                    // Y is subtracted because y grows upward from the bottom. With initialY 300, a
                    // finger moving from rawY 1000 to 1100 gives y = 200, moving the button 100 px
                    // down the screen.
                    params.y = initialY - (event.rawY - initialTouchY).toInt()

                    //Update the layout with new X & Y coordinates
                    windowManager.updateViewLayout(recordView, params)
                    lastAction = event.action
                    true
                }
                MotionEvent.ACTION_UP -> {
                    params.x = initialX + (event.rawX - initialTouchX).toInt()
                    params.y = initialY - (event.rawY - initialTouchY).toInt()
                    //A release close to the press position counts as a click
                    if (Math.abs(initialX - params.x) <= CLICK_ERROR && Math.abs(params.y - initialY) <= CLICK_ERROR) {
                        requestRecording()
                    }
                    lastAction = event.action
                    true
                }
                else -> false
            }
        }
    }

    private val onClickListener = View.OnClickListener {
        requestRecording()
    }

    /**
     * Clears the shared flag and removes the overlay if it was built and attached. It then stops
     * this service and drops its foreground notification.
     */
    private val onRecordingFinishedListener = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            isRecordingNeeded = false
            if (this@RecordSystemAlertService::recordView.isInitialized) {
                if (recordView.isAttachedToWindow) {
                    windowManager.removeView(recordView)
                }
            }
            stopService(Intent(this@RecordSystemAlertService, RecordSystemAlertService::class.java))
            stopForeground(true)
        }
    }

    /**
     * Removes the overlay if it is still attached, because a view added to WindowManager outlives
     * the service otherwise. It also releases the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::recordView.isInitialized) {
            if (recordView.isAttachedToWindow) {
                windowManager.removeView(recordView)
            }
        }
        unregisterReceiver(onRecordingFinishedListener)
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
