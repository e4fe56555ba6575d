/*
 * Implements the password dialog's close callback; closing does nothing here.
 */
package com.ralraro.screens.main.recorder

import com.ralraro.screens.main.recorder.password.EnterPasswordDialogFragment

class EnterPasswordCloseListener : EnterPasswordDialogFragment.OnCloseListener {
    override fun onClose() {
    }
}
