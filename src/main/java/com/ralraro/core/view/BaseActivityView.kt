/*
 * View contract for activities: toast messages plus opening and closing a loading indicator.
 */
package com.ralraro.core.view

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Base activity interface
 */
interface BaseActivityView : MvpView {
    fun showToast(message: String)

    fun showLoading()

    fun closeLoading()
}
