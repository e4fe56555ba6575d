/*
 * View contract for fragments: host context, toasts, and opening and closing a loading indicator.
 */
package com.ralraro.core.view

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpView

interface BaseFragmentView : MvpView {
    val activityContext: Context?

    fun showToast(message: String)

    fun showLoading()

    fun closeLoading()
}
