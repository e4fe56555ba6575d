/*
 * Shows the device's SIM cards and lets the user turn each card's disabled switch on or off and
 * set start and end times for it on each weekday, acting as the view side of a presenter contract.
 * User input (switch taps, SIM tab and weekday taps, time picker results) becomes presenter calls
 * keyed by the shared state currentDay and whichever SIM tab is selected. Results come back
 * through the show* overrides of the view contract, which redraw the card and time labels.
 * onViewCreated must run setListeners, initSimCardSelector and initDays in that order, and card
 * loading waits until every entry in PERMISSIONS is granted. Switch and time changes also write
 * preferences and reschedule AlarmReceiver's notification.
 */
package com.ralraro.screens.main.simmanager

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.model.DayWorkTime
import com.ralraro.model.SimCard
import com.ralraro.receivers.AlarmReceiver
import com.ralraro.screens.main.simmanager.SimManagerContract.SimManagerPresenter
import com.ralraro.screens.main.simmanager.SimManagerContract.SimManagerView
import com.ralraro.util.DateUtil
import com.ralraro.util.PermissionsUtil
import com.ralraro.util.SharedPrefUtil
import me.grantland.widget.AutofitHelper
import me.grantland.widget.AutofitTextView

class SimManagerFragment: BaseFragment<SimManagerView, SimManagerPresenter>(), SimManagerView {

    /**
     * Built in injectDependencies and read by createPresenter; being lateinit, reading it before
     * injectDependencies has run throws.
     */
    private lateinit var simManagerComponent: SimManagerComponent

    /**
     * Three-letter lowercase code of the selected weekday tab, "sun" through "sat". initDays sets
     * it to "sun", and every work-time load and setTime call sends it to the presenter.
     */
    lateinit var currentDay: String
    /**
     * Hour and minute of the shown day's start, set only by showDayWorkTime and used as the start
     * picker's initial value. Opening the picker before the first showDayWorkTime throws, because
     * the lateinit is still unset. showStartTime does not update it.
     */
    private lateinit var startTime: Pair<Int, Int>
    /**
     * Same role as startTime, for the end picker.
     */
    private lateinit var endTime: Pair<Int, Int>


    companion object {
        // onActivityResult loads the SIM cards for this request code.
        const val REQUEST_PERMISSIONS_CODE = 123

        // Requested and checked as one set. onStart and requestAppPermissions pass this whole
        // array to PermissionsUtil.isPermissionsGranted, and card info loads only when that check
        // passes.
        val PERMISSIONS = arrayOf(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE
        )

        // Creates the fragment with no arguments bundle.
        @JvmStatic
        fun newInstance(): SimManagerFragment = SimManagerFragment()
    }

    /**
     * Builds the Dagger component from the application component and fragment module, keeps it for
     * createPresenter, then injects this fragment's fields.
     */
    override fun injectDependencies() {
        simManagerComponent = DaggerSimManagerComponent.builder()
                .applicationComponent(applicationComponent)
                .fragmentModule(fragmentModule)
                .build()
        simManagerComponent.inject(this)
    }

    /**
     * Returns the presenter from the component built in injectDependencies.
     */
    override fun createPresenter(): SimManagerPresenter = simManagerComponent.simManagerPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {

        }
    }

    /**
     * Inflates with attachToRoot false: container only supplies layout parameters, and the
     * fragment machinery attaches the returned view.
     */
    override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_sim_manager, container, false)

        return rootView
    }

    /**
     * Order matters here. setListeners runs before initDays, so the notification switch's change
     * listener sees the value initDays restores. initSimCardSelector selects SIM 1 before initDays
     * reads that selection to load Sunday's times for SIM 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setListeners()

        initSimCardSelector()
        initDays()

        // AutofitHelper shrinks the carrier name's text size so that long names fit the card.
        AutofitHelper.create(getView()!!.findViewById<AutofitTextView>(R.id.carrierNameTextView))

        // Asked last, once the UI is built; loading the cards waits for the answer.
        requestAppPermissions()
    }

    /**
     * Does nothing when every permission is already granted. Below API 23 nothing is requested,
     * because runtime permission requests don't exist there. The answer arrives in
     * onRequestPermissionsResult.
     */
    private fun requestAppPermissions() {
        if (PermissionsUtil.isPermissionsGranted(requireContext(), PERMISSIONS)) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS_CODE)
        }
    }

    /**
     * Loads card info only for REQUEST_PERMISSIONS_CODE together with RESULT_OK. Any other result
     * goes to super only when data is non-null, so a denied permission request, which arrives here
     * with null data, is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_PERMISSIONS_CODE && resultCode == Activity.RESULT_OK) {
            presenter.getSimCardInfo(requireContext())
        }
        else if (data != null) super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The answer to requestAppPermissions: granted permissions load the cards as RESULT_OK does.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Example: grantResults of granted, granted, denied makes all() false, so RESULT_CANCELED
        // with null data leads to no action. An empty grantResults makes all() true and counts as
        // granted. The requestCode is passed on unchanged, so any other code is ignored.
        onActivityResult(requestCode, if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /**
     * Wires the disabled switch, the notification switch and both time labels. Every lookup goes
     * through getView()!!, so this must run after the view exists.
     */
    private fun setListeners() {
        // An OnClickListener rather than a checked-change listener, so only user taps write state.
        // The isChecked assignments in showSimCardsInfo and showSimCardInfo redraw the switch
        // without calling the presenter.
        getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With SIM detection, the switch applies only to the SIM whose tab is selected. If
                // neither tab is selected, no SIM state is written, though notifications are still
                // rescheduled below.
                if (SharedPrefUtil.isSimDetectionSupported(requireContext())) {
                    if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) {
                        presenter.setSimLockedState(1, getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                        getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                                if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE
                                else View.GONE
                        // A single preference holds the switch state, so a tap on either SIM's tab
                        // overwrites what the other stored.
                        SharedPrefUtil.setSimCardsEnabled(requireActivity(),
                                getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                    }
                    else if (getView()!!.findViewById<TextView>(R.id.sim2TextView).isSelected) {
                        presenter.setSimLockedState(2, getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                        getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                                if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE
                                else View.GONE
                        SharedPrefUtil.setSimCardsEnabled(requireActivity(),
                                getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                    }
                } else {
                    // Without detection, one switch drives both cards and gives them the same
                    // locked state. This matches the both-cards layout that initSimCardSelector
                    // shows in this mode.
                    presenter.setSimLockedState(1, getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                    presenter.setSimLockedState(2, getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                    getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                            if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE
                            else View.GONE
                    SharedPrefUtil.setSimCardsEnabled(requireActivity(),
                            getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked)
                }

                // The notification stays scheduled only while the switch is on and the
                // notification preference is on: rescheduleNotifications clears its alarms
                // otherwise. Any other combination hides it.
                AlarmReceiver.rescheduleNotifications(requireActivity())
                if (!getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked ||
                        !SharedPrefUtil.getSimCardDisabledNotification(requireContext())) {
                    AlarmReceiver.hideNotification(requireContext())
                }
            }
        })

        // A checked-change listener, so it also fires when initDays assigns the stored value, if
        // that value differs from the layout's state; the write then stores the same value back.
        // Rescheduling runs first, and hiding follows under the same condition as for the disabled
        // switch.
        getView()!!.findViewById<SwitchCompat>(R.id.simCardDisabledNotificationSwitch)
                .setOnCheckedChangeListener { compoundButton, isChecked ->
                    SharedPrefUtil.setSimCardDisabledNotification(requireActivity(), isChecked)
                    AlarmReceiver.rescheduleNotifications(requireActivity())
                    if (!getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked ||
                            !SharedPrefUtil.getSimCardDisabledNotification(requireContext())) {
                        AlarmReceiver.hideNotification(requireContext())
                    }
                }

        // Opens a 12-hour picker (is24HourView false) at the stored startTime. The chosen time
        // goes to the presenter under "start_time" for currentDay and for SIM 1 or 2 by tab.
        // Example: with Tuesday and SIM 2 selected, choosing 9:30 sends ("start_time", "tue", (9,
        // 30), 2). Without detection the tabs are hidden but SIM 1 stays selected, so times always
        // go to SIM 1.
        getView()!!.findViewById<TextView>(R.id.startTimeTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val timePickerDialog = TimePickerDialog(requireActivity(), object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
                        presenter.setTime("start_time", currentDay, Pair(hour, minute),
                                if (getView()!!.findViewById<TextView>(R.id.sim1TextView)
                                                .isSelected) 1 else 2)
                    }
                }, startTime.first, startTime.second, false)

                timePickerDialog.show()
            }
        })

        // Mirror of the start picker, under "end_time" and seeded from endTime.
        getView()!!.findViewById<TextView>(R.id.endTimeTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val timePickerDialog = TimePickerDialog(requireActivity(), object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
                        presenter.setTime("end_time", currentDay, Pair(hour, minute),
                                if (getView()!!.findViewById<TextView>(R.id.sim1TextView)
                                                .isSelected) 1 else 2)
                    }
                }, endTime.first, endTime.second, false)

                timePickerDialog.show()
            }
        })
    }

    /**
     * Shared by both SIM tabs. The selection is set before the presenter calls because
     * showSimCardInfo chooses which card to draw from isSelected. The times then reload for the
     * same currentDay on the newly chosen SIM.
     */
    private val onSimCardSelectClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.sim1TextView -> {
                    getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.sim2TextView).isSelected = false

                    presenter.getSimCardInfo(requireActivity())
                    presenter.getSimCardDayWorkTime(requireContext(), currentDay, 1)
                }
                R.id.sim2TextView -> {
                    getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.sim2TextView).isSelected = true

                    presenter.getSimCardInfo(requireActivity())
                    presenter.getSimCardDayWorkTime(requireContext(), currentDay, 2)
                }
            }
        }
    }

    /**
     * With detection, the tabs pick one card to show in the single card layout, and the second
     * layout and the warning are hidden. Without it, the tabs are hidden, the warning is shown and
     * both card layouts are listed. SIM 1 starts selected in both modes.
     */
    private fun initSimCardSelector() {
        getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected = true
        getView()!!.findViewById<TextView>(R.id.isDetectionSupportedTextView).visibility =
                if (SharedPrefUtil.isSimDetectionSupported(requireContext())) View.GONE
                else View.VISIBLE
        getView()!!.findViewById<LinearLayout>(R.id.simCardTabs).visibility =
                if (SharedPrefUtil.isSimDetectionSupported(requireContext())) View.VISIBLE
                else View.GONE
        getView()!!.findViewById<RelativeLayout>(R.id.simCard2Layout).visibility =
                if (SharedPrefUtil.isSimDetectionSupported(requireContext())) View.GONE
                else View.VISIBLE

        getView()!!.findViewById<TextView>(R.id.sim1TextView).setOnClickListener(onSimCardSelectClickListener)
        getView()!!.findViewById<TextView>(R.id.sim2TextView).setOnClickListener(onSimCardSelectClickListener)
    }

    /**
     * Keeps exactly one weekday selected. Each branch clears the other six, sets currentDay to
     * that day's code and reloads that day's work time for the SIM whose tab is selected (1 when
     * SIM 1's tab is selected, else 2).
     */
    private val onDaySelectedClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when(view?.id) {
                R.id.sunTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = false

                    currentDay = "sun"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
                R.id.monTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = false

                    currentDay = "mon"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
                R.id.tueTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = false

                    currentDay = "tue"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
                R.id.wedTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = false

                    currentDay = "wed"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
                R.id.thuTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = false

                    currentDay = "thu"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
                R.id.friTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = true
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = false

                    currentDay = "fri"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
                R.id.satTextView -> {
                    getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.monTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.tueTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.wedTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.thuTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.friTextView).isSelected = false
                    getView()!!.findViewById<TextView>(R.id.satTextView).isSelected = true

                    currentDay = "sat"
                    presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                            if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)
                }
            }
        }
    }

    /**
     * Day settings are shown only while the disabled switch is on. This first pass uses the
     * switch's layout state, and showSimCardsInfo sets visibility again once card data arrives.
     */
    private fun initDays() {
        getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE
                else View.GONE

        // Restored from preferences after setListeners has attached the change listener, so a
        // differing value fires that listener once.
        getView()!!.findViewById<SwitchCompat>(R.id.simCardDisabledNotificationSwitch).isChecked =
                SharedPrefUtil.getSimCardDisabledNotification(requireActivity())

        // Sunday starts selected, matching currentDay, and its times load for the selected SIM,
        // which is SIM 1 after initSimCardSelector.
        getView()!!.findViewById<TextView>(R.id.sunTextView).isSelected = true
        currentDay = "sun"
        presenter.getSimCardDayWorkTime(requireActivity(), currentDay,
                if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) 1 else 2)

        getView()!!.findViewById<TextView>(R.id.sunTextView).setOnClickListener(onDaySelectedClickListener)
        getView()!!.findViewById<TextView>(R.id.monTextView).setOnClickListener(onDaySelectedClickListener)
        getView()!!.findViewById<TextView>(R.id.tueTextView).setOnClickListener(onDaySelectedClickListener)
        getView()!!.findViewById<TextView>(R.id.wedTextView).setOnClickListener(onDaySelectedClickListener)
        getView()!!.findViewById<TextView>(R.id.thuTextView).setOnClickListener(onDaySelectedClickListener)
        getView()!!.findViewById<TextView>(R.id.friTextView).setOnClickListener(onDaySelectedClickListener)
        getView()!!.findViewById<TextView>(R.id.satTextView).setOnClickListener(onDaySelectedClickListener)
    }

    /**
     * Reloads card info each time the fragment starts, but only once every permission is granted.
     * On a first run the load follows the permission result instead.
     */
    override fun onStart() {
        super.onStart()
        if (PermissionsUtil.isPermissionsGranted(requireContext(), PERMISSIONS)) {
            presenter.getSimCardInfo(requireActivity())
        }
    }

    /**
     * Fills the main card from the first entry and the second card layout from the second. An
     * empty list leaves the screen unchanged. With a single card the second layout is hidden, even
     * in the no-detection mode where initSimCardSelector showed it.
     */
    override fun showSimCardsInfo(simCards: MutableList<SimCard>) {
        if (simCards.isEmpty()) return

        getView()!!.findViewById<AutofitTextView>(R.id.carrierNameTextView).text = simCards[0].carrierName
        getView()!!.findViewById<RelativeLayout>(R.id.simCardLayout).background =
                createTintDrawable(simCards[0].iconTint)
        // The switch shows the first card's isDisabled flag, and the day settings visibility
        // follows the switch.
        getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked = simCards[0].isDisabled

        getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE else View.GONE

        if (simCards.size > 1) {
            getView()!!.findViewById<AutofitTextView>(R.id.carrierName2TextView).text = simCards[1].carrierName
            getView()!!.findViewById<RelativeLayout>(R.id.simCard2Layout).background = resources.getDrawable(R.drawable.ic_sim)
            getView()!!.findViewById<RelativeLayout>(R.id.simCard2Layout).background =
                    createTintDrawable(simCards[1].iconTint)
        } else getView()!!.findViewById<RelativeLayout>(R.id.simCard2Layout).visibility = View.GONE
    }

    /**
     * Draws only the card whose tab is selected: index 0 for SIM 1, index 1 for SIM 2. If neither
     * tab is selected, nothing changes. Expects at least one card when SIM 1 is selected, since
     * simCards[0] on an empty list throws IndexOutOfBoundsException.
     */
    override fun showSimCardInfo(simCards: MutableList<SimCard>) {
        if (getView()!!.findViewById<TextView>(R.id.sim1TextView).isSelected) {
            getView()!!.findViewById<AutofitTextView>(R.id.carrierNameTextView).text = simCards[0].carrierName
            getView()!!.findViewById<RelativeLayout>(R.id.simCardLayout).background = createTintDrawable(simCards[0].iconTint)
            getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked = simCards[0].isDisabled

            getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                    if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE else View.GONE
        }
        else if (getView()!!.findViewById<TextView>(R.id.sim2TextView).isSelected) {
            if (simCards.size > 1) {
                getView()!!.findViewById<AutofitTextView>(R.id.carrierNameTextView).text = simCards[1].carrierName
                getView()!!.findViewById<RelativeLayout>(R.id.simCardLayout).background = createTintDrawable(simCards[1].iconTint)
                getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked = simCards[1].isDisabled

                getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility =
                        if (getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked) View.VISIBLE else View.GONE
            } else {
                // With SIM 2 selected but a one-card list, the card is drawn as an untinted
                // placeholder labelled SIM2.
                getView()!!.findViewById<AutofitTextView>(R.id.carrierNameTextView).text = "SIM2"
                getView()!!.findViewById<RelativeLayout>(R.id.simCardLayout).setBackgroundResource(R.drawable.ic_sim)
                // No second card is known, so SIM 1's switch and day settings don't stay shown.
                getView()!!.findViewById<SwitchCompat>(R.id.simCardSwitch).isChecked = false
                getView()!!.findViewById<LinearLayout>(R.id.daySettingsLayout).visibility = View.GONE
            }
        }
    }

    /**
     * Loads the ic_sim drawable and tints it with the given color int. The !! throws if the
     * resource yields null.
     */
    private fun createTintDrawable(color: Int): Drawable {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_sim)
        DrawableCompat.setTint(drawable!!, color)
        return drawable
    }

    /**
     * Keeps the (hour, minute) pairs as the pickers' initial values and shows both, formatted by
     * DateUtil.formatTime.
     */
    override fun showDayWorkTime(day: DayWorkTime) {
        startTime = day.startTime
        endTime = day.endTime
        getView()!!.findViewById<TextView>(R.id.startTimeTextView).text = DateUtil.formatTime(day.startTime.first, day.startTime.second)
        getView()!!.findViewById<TextView>(R.id.endTimeTextView).text = DateUtil.formatTime(day.endTime.first, day.endTime.second)
    }

    /**
     * Updates only the label, not startTime, then has AlarmReceiver reschedule its notifications.
     */
    override fun showStartTime(time: Pair<Int, Int>) {
        getView()!!.findViewById<TextView>(R.id.startTimeTextView).text = DateUtil.formatTime(time.first, time.second)
        AlarmReceiver.rescheduleNotifications(requireActivity())
    }

    /**
     * Same as showStartTime, for the end label.
     */
    override fun showEndTime(time: Pair<Int, Int>) {
        getView()!!.findViewById<TextView>(R.id.endTimeTextView).text = DateUtil.formatTime(time.first, time.second)
        AlarmReceiver.rescheduleNotifications(requireActivity())
    }

    /**
     * Modal alert whose positive button has an empty action: tapping it only dismisses the dialog,
     * and nothing is reset.
     */
    override fun showEndTimeChangeError() {
        AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(getString(R.string.message))
                .setMessage(getString(R.string.end_time_error))
                .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->  })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }

    /**
     * Same dialog as showEndTimeChangeError, with the start-time message.
     */
    override fun showStartTimeChangeError() {
        AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(getString(R.string.message))
                .setMessage(getString(R.string.start_time_error))
                .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { _, _ ->  })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }
}
