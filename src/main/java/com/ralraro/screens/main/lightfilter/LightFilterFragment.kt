/*
 * Shows the stored light filters in a list and turns edits made in each row into presenter calls.
 * The presenter comes from a Dagger component built in injectDependencies, so that must run before
 * createPresenter. Every resume reloads the filters. showLightFilters refills the adapter, toggles
 * the empty-state layout and starts or stops LightFilterService. The add button passes control to
 * the host activity only once the write-settings and usage-access permissions are both granted.
 */
package com.ralraro.screens.main.lightfilter

import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.lightfilter.LightFilterService
import com.ralraro.model.LightFilter
import com.ralraro.screens.main.lightfilter.adapter.LightFiltersAdapter
import javax.inject.Inject

class LightFilterFragment : BaseFragment<LightFilterContract.LightFilterView, LightFilterContract.LightFilterPresenter>(), LightFilterContract.LightFilterView {

    lateinit var lightFilterComponent: LightFilterComponent
    @Inject lateinit var lightFiltersAdapter: LightFiltersAdapter

    private lateinit var onLightFilterSelectedListener: OnLightFilterSelectedListener

    companion object {
        @JvmStatic
        fun newInstance() = LightFilterFragment()

    }

    override fun injectDependencies() {
        // LightFilterModule reads the fragment's activity with !!, so this has to run while the
        // fragment is attached.
        lightFilterComponent = DaggerLightFilterComponent.builder().applicationComponent(applicationComponent).lightFilterModule(LightFilterModule(this)).fragmentModule(fragmentModule).build()
        lightFilterComponent.inject(this)
    }

    override fun createPresenter(): LightFilterContract.LightFilterPresenter {
        // Relies on the component built in injectDependencies; calling this first would hit an
        // uninitialised lateinit.
        return lightFilterComponent.lightFilterPresenter()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the listener, including a null context, makes attaching
        // throw.
        if (context is OnLightFilterSelectedListener) onLightFilterSelectedListener = context
        else throw RuntimeException(context.toString() + " must implement OnLightFilterSelectedListener")
    }

    override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_light_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so the list is current each time the screen comes back.
        presenter.getLightFilters()
    }

    /**
     * May open two settings screens in a row. Write settings opens only on Android M and later
     * when writing is not yet allowed; usage access opens whenever it is missing.
     */
    private fun requestLightFilterPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(requireContext())) {
                startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity!!.packageName)))
            }
        }
        if (!isUsageAccessSettingsPermissionGranted()) startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }

    // When the app op is left at its default mode, the manifest permission decides
    private fun isUsageAccessSettingsPermissionGranted(): Boolean {
        val appOps = requireContext().getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), requireContext().packageName)

        return if (mode == AppOpsManager.MODE_DEFAULT) {
            requireContext().checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        } else {
            // Any explicit mode other than MODE_ALLOWED, such as MODE_IGNORED, counts as not
            // granted.
            mode == AppOpsManager.MODE_ALLOWED
        }
    }

    private fun initRecyclerView() {
        // view!! holds only after onCreateView has returned, which is why this runs from
        // onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.lightFilterRecyclerView).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.lightFilterRecyclerView).layoutManager = LinearLayoutManager(activityContext)
        lightFiltersAdapter.setOnChangeListener(object : LightFiltersAdapter.OnChangeListener {
            override fun onBrightnessChanged(lightFilter: LightFilter) {
                presenter.update(lightFilter)
            }

            override fun onChangeStartTime(lightFilter: LightFilter) {
                // The picker opens at the current start, an hour-to-minute pair, in 12-hour mode.
                // The filter object is mutated in place before being saved.
                TimePickerDialog(requireActivity(), TimePickerDialog.OnTimeSetListener { _, hour, min ->
                    lightFilter.start = hour to min
                    presenter.update(lightFilter)
                }, lightFilter.start.first, lightFilter.start.second, false).show()
            }

            override fun onChangeEndTime(lightFilter: LightFilter) {
                TimePickerDialog(requireActivity(), TimePickerDialog.OnTimeSetListener { _, hour, min ->
                    lightFilter.end = hour to min
                    presenter.update(lightFilter)
                }, lightFilter.end.first, lightFilter.end.second, false).show()
            }

            override fun onDelete(lightFilter: LightFilter) {
                AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(getString(R.string.delete_light_filter))
                        .setMessage(getString(R.string.are_you_sure_to_delete_light_filter))
                        .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ -> presenter.delete(lightFilter) })
                        .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show()
            }

        })
        view!!.findViewById<RecyclerView>(R.id.lightFilterRecyclerView).adapter = lightFiltersAdapter
    }

    private fun setListeners() {
        view!!.findViewById<FloatingActionButton>(R.id.floatingActionButton).setOnClickListener {
            // && binds tighter than ||, so this reads (M or later and cannot write settings) or no
            // usage access. Below M, only usage access is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(requireContext()) || !isUsageAccessSettingsPermissionGranted()) {
                requestLightFilterPermissions()
            } else {
                onLightFilterSelectedListener.onLightFilterSelected()
            }
        }
    }

    override fun refresh() {
        presenter.getLightFilters()
    }

    override fun requireUpdate() {
        // Same as refresh: reload the whole list rather than patching one row.
        refresh()
    }

    override fun showLightFilters(lightFilters: List<LightFilter>) {
        // Passes a mutable copy, so the adapter never holds the caller's list.
        lightFiltersAdapter.setLightFilters(lightFilters.toMutableList())
        if (lightFilters.isEmpty())
            // An empty list stops the filter service and a non-empty one starts it; startService
            // is sent again on every load.
            requireContext().stopService(Intent(requireContext(), LightFilterService::class.java))
        else
            requireContext().startService(Intent(requireContext(), LightFilterService::class.java))
        // The empty-state layout is visible only when there are no filters.
        view!!.findViewById<RelativeLayout>(R.id.noLightFiltersLayout).visibility = if (lightFilters.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Contract the host activity must implement, enforced in onAttach.
     */
    interface OnLightFilterSelectedListener {
        fun onLightFilterSelected()
    }

}
