/*
 * Screen where the user picks an installed app, a light level and a start and end time, then saves
 * them as a light filter. A per-fragment Dagger component, built in injectDependencies, supplies
 * the adapter and the presenter. createPresenter reads that lateinit component, so
 * injectDependencies must run first. Once the view exists, the list, listeners and time labels are
 * set up and the presenter loads apps, which come back through showInstalledApps. A save goes to
 * the presenter, and onLightFilterAdded starts LightFilterService and then leaves through the
 * host's OnBackListener.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.app.TimePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.lightfilter.LightFilterService
import com.ralraro.model.InstalledApp
import com.ralraro.screens.main.notes.OnBackListener
import com.ralraro.util.DateUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_add_light_filter.view.*

class AddLightFilterFragment : BaseFragment<AddLightFilterContract.AddLightFilterView, AddLightFilterContract.AddLightFilterPresenter>(),
        AddLightFilterContract.AddLightFilterView {

    // Set only when the user taps an app in the list, and checked with isInitialized before
    // saving.
    internal lateinit var app: InstalledApp

    // Defaults are 00:00 to 23:59, so a filter saved without a pick still has both times.
    private var startTime = Pair(0, 0)
    private var endTime = Pair(23, 59)

    private lateinit var addLightFilterComponent: AddLightFilterComponent

    @Inject
    lateinit var appsAdapter: AppsAdapter

    // Taken from the host activity in onAttach, which enforces that the host implements it.
    private lateinit var onBackListener: OnBackListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here at attach time keeps a later back tap from hitting an unset lateinit.
        if (context is OnBackListener) {
            onBackListener = context
        } else {
            throw RuntimeException("$context must implement OnBackListener")
        }
    }

    override fun injectDependencies() {
        // AddLightFilterModule reads the fragment's activity at construction, so this must run
        // while the fragment is attached.
        addLightFilterComponent = DaggerAddLightFilterComponent.builder()
                .applicationComponent(applicationComponent)
                .addLightFilterModule(AddLightFilterModule(this))
                .fragmentModule(fragmentModule)
                .build()

        // Fills appsAdapter, which initRecyclerView uses in onViewCreated.
        addLightFilterComponent.inject(this)
    }

    override fun setContentView(
            v: View?,
            inflater: LayoutInflater,
            container: ViewGroup?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_add_light_filter,
                container,
                false
        )
    }

    override fun createPresenter(): AddLightFilterContract.AddLightFilterPresenter {
        return addLightFilterComponent.addLightFilterPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        setListeners()
        // The times show before any pick, so there is something to tap.
        setTime()
        // The result arrives later through showInstalledApps, which hides the progress bar.
        presenter.getAllInstalledApps(requireContext())
    }

    private fun setListeners() {

        view!!.startTimeTextView
                .setOnClickListener {
                    // The dialog opens at the current start time in 12-hour mode (the false
                    // argument), and the callback stores the new time, then redraws both labels.
                    TimePickerDialog(requireActivity(), TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        startTime = Pair(hour, minute)
                        setTime()
                    },
                            startTime.first,
                            startTime.second,
                            false
                    ).show()
                }

        view!!.endTimeTextView
                .setOnClickListener {
                    TimePickerDialog(requireActivity(), TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                        endTime = Pair(hour, minute)
                        setTime()
                    },
                            endTime.first,
                            endTime.second,
                            false
                    ).show()
                }

        view!!.saveTextView
                .setOnClickListener {
                    // Without this guard, reading an unset lateinit app would throw
                    // UninitializedPropertyAccessException.
                    if (::app.isInitialized) {
                        presenter.save(
                                app = app,
                                progress = view!!.lightSeekBar.progress,
                                startTime = startTime,
                                endTime = endTime
                        )
                    } else {
                        showToast(getString(R.string.please_select_app))
                    }
                }

        view!!.backImageView
                .setOnClickListener {
                    onBackListener.onBack()
                }

        view!!.lightSeekBar
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Shows progress as a share of 255, truncated: 128 gives 128 / 255 * 100 =
                        // 50.19, so "50%", and 255 gives "100%".
                        view!!.percentageTextView.text = "${(progress / 255f * 100).toInt()}%"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }

                })

    }

    // Starts the service before leaving, while the activity is still there for startService.
    override fun onLightFilterAdded() {
        startService()
        onBackListener.onBack()
    }

    private fun startService() {
        activity!!.run {
            // The Intent's data is a package: URI built from the host activity's own package name.
            startService(
                    Intent(
                            requireContext(),
                            LightFilterService::class.java
                    )
                            .setData(Uri.parse("package:$packageName"))
            )
        }
    }

    private fun initRecyclerView() {
        view!!.appsRecyclerView.setHasFixedSize(true)
        // Apps scroll horizontally in one row.
        view!!.appsRecyclerView.layoutManager = LinearLayoutManager(
                activityContext,
                RecyclerView.HORIZONTAL,
                false
        )
        // A tap only records the app; the last tap wins, and nothing is saved until the save
        // button.
        appsAdapter.setListener(object : AppsAdapter.OnAppClickListener {
            override fun onAppClicked(app: InstalledApp) {
                this@AddLightFilterFragment.app = app
            }

        })
        view!!.appsRecyclerView.adapter = appsAdapter
    }

    // Called at setup and after every pick, so the labels always match startTime and endTime.
    private fun setTime() {
        view!!.startTimeTextView.text =
                DateUtil.formatTime(startTime.first, startTime.second)
        view!!.endTimeTextView.text =
                DateUtil.formatTime(endTime.first, endTime.second)
    }

    override fun showInstalledApps(apps: List<InstalledApp>) {
        appsAdapter.setApps(apps)
        // The list has arrived, so the loading spinner is hidden.
        view!!.appsProgressBar.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance() = AddLightFilterFragment()
    }
}
