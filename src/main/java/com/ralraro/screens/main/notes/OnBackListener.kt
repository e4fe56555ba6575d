/*
 * Declares a callback that a component implements to react to a back action.
 */
package com.ralraro.screens.main.notes

interface OnBackListener {
    fun onBack()
}
