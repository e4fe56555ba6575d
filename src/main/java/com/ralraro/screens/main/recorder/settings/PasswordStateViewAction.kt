/*
 * Reusable view action that reads the stored password flag through SharedPrefUtil, using the
 * view's activity context, and passes it to showPasswordState.
 */
package com.ralraro.screens.main.recorder.settings

import android.content.Context
import com.ralraro.util.SharedPrefUtil
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

object PasswordStateViewAction : MvpBasePresenter.ViewAction<SettingsContract.SettingsView> {

    override fun run(view: SettingsContract.SettingsView) {
        view.showPasswordState(SharedPrefUtil.getPasswordState(view.activityContext as Context))
    }
}
