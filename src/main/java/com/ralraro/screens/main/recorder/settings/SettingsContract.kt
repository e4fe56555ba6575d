/*
 * Defines the MVP contract between the settings screen and its presenter. Presenter set methods
 * each persist one option. Get methods return nothing and deliver their value through the matching
 * show or bind call on the view.
 */
package com.ralraro.screens.main.recorder.settings

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.RecorderSettings
import com.ralraro.recorder.AudioSource

interface SettingsContract {

    /**
     * Each show method receives one stored value, while bindSettings receives the whole
     * RecorderSettings object at once.
     */
    interface SettingsView : BaseFragmentView {
        fun bindSettings(recorderSettings: RecorderSettings)
        fun showPasswordState(passwordState: Boolean)
        fun showLockDelay(lockDelay: Long)
        fun showAudioSourceType(audioSourceType: AudioSource?)
        fun showSamplingRate(samplingRate: Int)
        fun showBitRate(bitRate: Int)
    }

    /**
     * Getter-style methods have a visible effect only when a SettingsView is attached to receive
     * the value.
     */
    interface SettingsPresenter : FragmentPresenter<SettingsView> {
        fun getSettings()
        fun setRecorderState(checked: Boolean)
        fun setCallTypeState(callType: Int, selected: Boolean)
        fun setPasswordState(checked: Boolean)
        fun setMusicPlayerState(checked: Boolean)
        fun setUploadCallsState(checked: Boolean)
        fun setFormat(formatType: Int)
        fun saveSpecificNumber(number: String)
        fun deleteSpecificNumber(number: String)
        fun getPasswordState()
        fun setLockDelay(delay: Long)
        fun getLockDelay()
        fun getAudioSourceType()
        fun setAudioSourceType(selectedAudioSourceOption: String)
        fun setSamplingRate(samplingRate: Int)
        fun getSamplingRate()
        fun setBitRate(bitRate: Int)
        fun getBitRate()
    }
}
