/*
 * Shows the recorder settings and sends each edit to the presenter. onViewCreated fills the
 * audio-source spinner, attaches listeners and asks the presenter for every current value.
 * bindSettings and the show methods move the widgets to the stored values. Edits to the number
 * list and to call types ask for the settings again, so the screen redraws from storage. The
 * password switch only starts CustomPinActivity, and its state is read again on resume.
 */
package com.ralraro.screens.main.recorder.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.model.RecorderSettings
import com.ralraro.pincode.managers.AppLock
import com.ralraro.recorder.AudioSource
import com.ralraro.screens.main.recorder.settings.SettingsContract.SettingsPresenter
import com.ralraro.screens.main.recorder.settings.SettingsContract.SettingsView
import com.ralraro.screens.pincode.CustomPinActivity
import kotlinx.android.synthetic.main.fragment_settings.*

/**
 * The recorder settings. Every change goes straight to the presenter, which stores it.
 */
class SettingsFragment : BaseFragment<SettingsView, SettingsPresenter>(), SettingsView {

    // Built in injectDependencies and read by createPresenter; reading it before
    // injectDependencies runs throws UninitializedPropertyAccessException.
    private lateinit var settingsComponent: SettingsComponent
    // Names of the supported audio sources, in the order the spinner shows them.
    private lateinit var audioSources: List<String>

    companion object {
        @JvmStatic
        fun newInstance() = SettingsFragment()
    }

    override fun injectDependencies() {
        settingsComponent = DaggerSettingsComponent.builder()
                .applicationComponent(applicationComponent)
                .fragmentModule(fragmentModule)
                .build()
        settingsComponent.inject(this)
    }

    override fun createPresenter(): SettingsPresenter = settingsComponent.settingsPresenter()

    override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioSources = AudioSource.getAllSupportedValues(requireContext()).map { it.audioSourceName }
        // The adapter is set before the presenter calls below, since showAudioSourceType can only
        // select a name already in the spinner.
        audioSourceSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, audioSources)
        setListeners()
        presenter.getSettings()
        presenter.getLockDelay()
        presenter.getAudioSourceType()
        presenter.getSamplingRate()
        presenter.getBitRate()
    }

    override fun onResume() {
        super.onResume()
        // CustomPinActivity saves the password state; the switch shows it when the screen is back.
        presenter.getPasswordState()
    }

    private fun setListeners() {
        recorderSwitch.setOnCheckedChangeListener { _, checked -> presenter.setRecorderState(checked) }
        musicPlayerSwitch.setOnCheckedChangeListener { _, checked -> presenter.setMusicPlayerState(checked) }
        uploadCallsSwitch.setOnCheckedChangeListener { _, checked -> presenter.setUploadCallsState(checked) }
        // A click, not a check change, so showing the saved state starts nothing.
        passwordSwitch.setOnClickListener {
            // A click has already flipped the switch; flipping it back keeps the stored state on
            // screen until onResume reads it again. That restored value picks the request: on asks
            // to disable the lock, off asks to enable it.
            passwordSwitch.isChecked = !passwordSwitch.isChecked
            startActivity(Intent(requireContext(), CustomPinActivity::class.java)
                    .putExtra(AppLock.EXTRA_TYPE, if (passwordSwitch.isChecked) AppLock.DISABLE_PINLOCK else AppLock.ENABLE_PINLOCK))
        }
        // One listener serves all four boxes; a box id not listed maps to CALL_TYPE_ALL.
        val onCallTypeCheckedListener = CompoundButton.OnCheckedChangeListener { button, checked ->
            presenter.setCallTypeState(when (button.id) {
                R.id.incomingCheckBox -> RecorderSettings.CALL_TYPE_INCOMING
                R.id.outgoingCheckBox -> RecorderSettings.CALL_TYPE_OUTGOING
                R.id.specificNumbersCheckBox -> RecorderSettings.CALL_TYPE_SPECIFIC_NUMBERS
                else -> RecorderSettings.CALL_TYPE_ALL
            }, checked)
            // Unticking All clears every type, so the boxes show again what is stored.
            presenter.getSettings()
        }
        allCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)
        incomingCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)
        outgoingCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)
        specificNumbersCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)
        // Any other id, including -1 when the group is cleared, stores AMR.
        formatRadioGroup.setOnCheckedChangeListener { _, id ->
            presenter.setFormat(when (id) {
                R.id.mp3RadioButton -> RecorderSettings.FORMAT_TYPE_MP3
                R.id.mp4RadioButton -> RecorderSettings.FORMAT_TYPE_MP4
                else -> RecorderSettings.FORMAT_TYPE_AMR
            })
        }
        addNumberTextView.setOnClickListener {
            // Blank or whitespace-only input is ignored. After saving, the field is cleared and
            // the settings reloaded, so bindSettings redraws the list with the new number.
            if (specificNumberEditText.text.isNotBlank()) {
                presenter.saveSpecificNumber(specificNumberEditText.text.toString())
                specificNumberEditText.setText("")
                presenter.getSettings()
            }
        }
        // Items are seconds and the presenter gets milliseconds, e.g. item "30" stores 30000. An
        // item that is not whole-number text makes toLong throw NumberFormatException.
        onItemSelected(lockDelaySpinner) { presenter.setLockDelay(it.toLong() * 1000) }
        onItemSelected(audioSourceSpinner) { presenter.setAudioSourceType(it) }
        // toInt throws NumberFormatException if an item is not whole-number text; the same holds
        // for bit rate.
        onItemSelected(samplingRateSpinner) { presenter.setSamplingRate(it.toInt()) }
        onItemSelected(bitRateSpinner) { presenter.setBitRate(it.toInt()) }
    }

    // Hands the callback the chosen item's text, so every spinner reports strings; a cleared
    // selection does nothing.
    private fun onItemSelected(spinner: Spinner, onSelected: (String) -> Unit) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
                    onSelected(parent.getItemAtPosition(position).toString())

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    // Selects the item whose text equals value. With no match the selection stays as it was, and
    // when several items have that text the last one wins.
    private fun select(spinner: Spinner, value: String) {
        for (position in 0 until spinner.count) {
            if (spinner.getItemAtPosition(position).toString() == value) spinner.setSelection(position)
        }
    }

    override fun bindSettings(recorderSettings: RecorderSettings) {
        with(recorderSettings) {
            recorderSwitch.isChecked = recorderEnabled
            musicPlayerSwitch.isChecked = musicPlayerEnabled
            uploadCallsSwitch.isChecked = uploadCallsEnabled
            allCheckBox.isChecked = type.contains(RecorderSettings.CALL_TYPE_ALL)
            incomingCheckBox.isChecked = type.contains(RecorderSettings.CALL_TYPE_INCOMING)
            outgoingCheckBox.isChecked = type.contains(RecorderSettings.CALL_TYPE_OUTGOING)
            specificNumbersCheckBox.isChecked = type.contains(RecorderSettings.CALL_TYPE_SPECIFIC_NUMBERS)
            formatRadioGroup.check(when (format) {
                RecorderSettings.FORMAT_TYPE_MP3 -> R.id.mp3RadioButton
                RecorderSettings.FORMAT_TYPE_MP4 -> R.id.mp4RadioButton
                else -> R.id.amrRadioButton
            })
            // Cleared first so that repeated binds, which follow every number or call-type edit,
            // do not duplicate rows.
            specificNumbersLayout.removeAllViews()
            // A tap on a number deletes it.
            for (number in specificNumbers) {
                // Inflated against the layout for its params but not attached; addView below
                // attaches it.
                val numberTextView = layoutInflater.inflate(android.R.layout.simple_list_item_1, specificNumbersLayout, false) as TextView
                numberTextView.text = number
                numberTextView.setOnClickListener {
                    presenter.deleteSpecificNumber(number)
                    presenter.getSettings()
                }
                specificNumbersLayout.addView(numberTextView)
            }
        }
    }

    override fun showPasswordState(passwordState: Boolean) {
        passwordSwitch.isChecked = passwordState
    }

    // Turns milliseconds back into seconds with integer division, e.g. 30000 selects "30" and 1500
    // selects "1".
    override fun showLockDelay(lockDelay: Long) = select(lockDelaySpinner, (lockDelay / 1000).toString())

    // A null source looks for an empty name, which leaves the selection unchanged unless some item
    // has that name.
    override fun showAudioSourceType(audioSourceType: AudioSource?) =
            select(audioSourceSpinner, audioSourceType?.audioSourceName ?: "")

    override fun showSamplingRate(samplingRate: Int) = select(samplingRateSpinner, samplingRate.toString())

    override fun showBitRate(bitRate: Int) = select(bitRateSpinner, bitRate.toString())
}
