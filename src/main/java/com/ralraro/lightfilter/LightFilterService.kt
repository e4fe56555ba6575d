/*
 * Runs as a foreground service that, every 10 seconds, finds the most recently used app and sets
 * screen brightness to the level of the first stored light filter for that app while that filter's
 * time window is current. Filters are read on a background task. The comparison and brightness
 * writes then run on the main looper, and previousBrightness and isLightFilterApplied carry state
 * from one tick to the next.
 */
package com.ralraro.lightfilter

import android.app.NotificationManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import com.ralraro.R
import com.ralraro.core.service.BaseService
import com.ralraro.model.InstalledApp
import com.ralraro.recorder.Notifications
import com.ralraro.repository.lightfilters.LightFiltersRepository
import com.ralraro.util.DateUtil
import java.util.TreeMap
import javax.inject.Inject

class LightFilterService: BaseService() {
    /**
     * Set only when a filter applies; because it is lateinit, reading it before then throws.
     */
    lateinit var currentApp: InstalledApp
    /**
     * Each monitor tick reads this, so injection must finish before the first tick posted in
     * onCreate runs.
     */
    @Inject lateinit var lightFiltersRepository: LightFiltersRepository
    private lateinit var lightFilterComponent: LightFilterComponent
    val appMonitorHandler = Handler()
    /**
     * True from the tick that applies a filter until the tick that restores brightness.
     */
    var isLightFilterApplied = false
    var previousBrightness = 0

    /**
     * Each run posts the next tick right after starting the background read, so the 10 s period
     * does not wait for that read to finish.
     */
    private val appMonitorRunnable: Runnable = object : Runnable {
        override fun run() {

            // Only the repository read runs off the main thread; all reads and writes of
            // brightness and the state fields are posted back to the main looper.
            AsyncTask.execute(Runnable {
                val lightFilters = lightFiltersRepository.getLightFilters()

                Handler(Looper.getMainLooper()).post(Runnable {
                    val currentAppPackage = retrieveNewApp()
                    // Only the first filter for the package is checked, so if its window is not
                    // current, later filters for the same app are ignored.
                    val filter = lightFilters.firstOrNull { element -> element.app.appPackage == currentAppPackage }
                    // A filter applies from its start time up to its end time, hour and minute
                    // taken together. Outside its window the app counts as one with no filter.
                    if (filter != null && DateUtil.isNowBetween(filter.start, filter.end)) {
                        currentApp = filter.app
                        // Brightness is saved only when going from no filter to a filter. With
                        // brightness 200, then app A at 50, then app B at 80, previousBrightness
                        // stays 200 and leaving both restores 200.
                        if(!isLightFilterApplied) {
                            previousBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                        }
                        setBrightness(filter.lightLevel)
                        isLightFilterApplied = true
                    } else if (isLightFilterApplied) {
                        // Runs once when a filter stops applying, restoring previousBrightness; a
                        // brightness the user sets while no filter applies stays.
                        setBrightness(previousBrightness)
                        isLightFilterApplied = false
                    }

                })
            })


            // Re-run it after the update interval
            appMonitorHandler.postDelayed(this, 10000)
        }
    }

    /**
     * Returns the package whose stat has the greatest lastTimeUsed. The TreeMap keeps the last
     * stat seen for a repeated time, and a null or empty result gives an empty string.
     */
    internal fun retrieveNewApp(): String {
        val usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val time = System.currentTimeMillis()
        // We get usage stats for the last 1000 seconds
        val stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time)
        // Sort the stats by the last time used
        if (stats != null) {
            val statsByLastTimeUsed = TreeMap<Long, UsageStats>()
            for (usageStats in stats) {
                statsByLastTimeUsed.put(usageStats.lastTimeUsed, usageStats)
            }
            if (!statsByLastTimeUsed.isEmpty()) {
                return statsByLastTimeUsed[statsByLastTimeUsed.lastKey()]!!.packageName
            }
        }

        return ""
    }

    /**
     * The value is written unchanged, with no range check here.
     */
    fun setBrightness(brightness: Int) {
        // Only written on API 23+ once the app may change system settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(applicationContext)) {
                Settings.System.putInt(applicationContext.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness)
            }
        }


    }

    override fun onCreate() {
        super.onCreate()

        // The light-filter notification keeps the service in the foreground.
        startForeground(Notifications.NOTIFICATION_ID_LIGHT_FILTER, Notifications.Builder(this, R.string.light_filter_channel_id,
                getString(R.string.light_filter_channel_id),
                getString(R.string.light_filter_channel_name),
                getString(R.string.light_filter_channel_description),
                isSound = false,
                importance = NotificationManager.IMPORTANCE_DEFAULT)
                .setContentTitle(getString(R.string.light_filter_notification_title))
                .setSmallIcon(android.R.drawable.ic_notification_overlay)
                .build())

        // This reading is replaced on the first tick that applies a filter, and that later value
        // is the one restored.
        previousBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)


        // The first tick runs as soon as the main thread is free, not after 10 seconds.
        appMonitorHandler.post(appMonitorRunnable)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }


    override fun injectDependencies() {
        lightFilterComponent = DaggerLightFilterComponent.builder()
                .applicationComponent(applicationComponent)
                .serviceModule(serviceModule)
                .build()

        lightFilterComponent.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The monitor stops with the service.
        appMonitorHandler.removeCallbacks(appMonitorRunnable)
    }
}
