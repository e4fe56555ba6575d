/*
 * Base for activity presenters, combining Mosby's view attach/detach handling with
 * ActivityPresenter typing.
 */
package com.ralraro.core.presenter

import com.ralraro.core.view.BaseActivityView
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

abstract class BaseActivityPresenter<V : BaseActivityView> : MvpBasePresenter<V>(), ActivityPresenter<V>
