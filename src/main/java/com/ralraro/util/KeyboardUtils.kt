/*
 * Offers one static helper that asks the input method manager to hide the soft keyboard.
 */
package com.ralraro.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard shown for the window that holds the view.
     */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags of 0 put no limit on which shown keyboard is hidden.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
