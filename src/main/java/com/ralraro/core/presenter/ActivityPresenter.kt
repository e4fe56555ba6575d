/*
 * Presenter contract binding a Mosby presenter to BaseActivityView screens.
 */
package com.ralraro.core.presenter

import com.ralraro.core.view.BaseActivityView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

interface ActivityPresenter<V : BaseActivityView> : MvpPresenter<V>
