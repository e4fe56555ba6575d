/*
 * Lists installed apps for the view and saves a per-app light filter, with both jobs running on
 * AsyncTask's shared background executor. getAllInstalledApps scans the package manager, drops
 * system apps that report no category and posts the rest to the view. save reloads the stored
 * filters, replaces the one whose app equals the chosen app or adds a new one, then tells the view
 * the filter was added. Results go back through a main-looper Handler and ifViewAttached, so the
 * view is touched only on the UI thread and only while attached.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.InstalledApp
import com.ralraro.model.LightFilter
import com.ralraro.repository.lightfilters.LightFiltersRepository
import com.ralraro.screens.main.lightfilter.addlightfilter.AddLightFilterContract.AddLightFilterPresenter
import com.ralraro.screens.main.lightfilter.addlightfilter.AddLightFilterContract.AddLightFilterView
import javax.inject.Inject

class AddLightFilterPresenterImpl @Inject constructor() : BaseFragmentPresenter<AddLightFilterView>(), AddLightFilterPresenter {

    @Inject lateinit var lightFilterRepository: LightFiltersRepository
    /**
     * Assigned only inside save, so reading it before save has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lightFilters: List<LightFilter>

    override fun getAllInstalledApps(context: Context) {
        AsyncTask.execute({
            val pm: PackageManager = context.packageManager
            val installedApps = ArrayList<InstalledApp>()
            for (applicationInfo in pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                // ApplicationInfo.category exists only from Android O, so older devices get -1 and
                // every system or updated-system app is skipped there.
                val category = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) applicationInfo.category else -1
                // Skip system apps that have no category
                if (applicationInfo.flags and (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP or ApplicationInfo.FLAG_SYSTEM) != 0 && category == -1)
                    continue
                installedApps.add(InstalledApp(applicationInfo.packageName, pm.getApplicationLabel(applicationInfo).toString()))
            }

            // Views may only be changed on the main thread; if the view detached while scanning,
            // the list is simply dropped.
            Handler(Looper.getMainLooper()).post({ ifViewAttached { view -> view.showInstalledApps(installedApps) } })
        })
    }

    override fun save(app: InstalledApp, progress: Int, startTime: Pair<Int, Int>, endTime: Pair<Int, Int>) {
        AsyncTask.execute({
            lightFilters = lightFilterRepository.getLightFilters()
            // Uses == on InstalledApp, so matching is by its equals, and only the first matching
            // filter is replaced.
            val lightFilter: LightFilter? = lightFilters.firstOrNull({ it.app == app })

            if (lightFilter != null) {
                // date is set to now even when replacing.
                lightFilterRepository.replaceLightFilter(LightFilter(
                        id = lightFilter.id,
                        app = app,
                        lightLevel = progress,
                        start = startTime,
                        end = endTime,
                        date = System.currentTimeMillis()))
            } else {
                // A new filter gets id 0, whereas a replacement above keeps the stored filter's
                // id.
                lightFilterRepository.addLightFilter(LightFilter(
                        id = 0,
                        app = app,
                        lightLevel = progress,
                        start = startTime,
                        end = endTime,
                        date = System.currentTimeMillis()))
            }

            // Runs after either branch, so the view hears the same callback for an add and a
            // replace.
            Handler(Looper.getMainLooper()).post({ ifViewAttached { view -> view.onLightFilterAdded() } })
        })
    }


}
