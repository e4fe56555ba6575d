/*
 * Base for fragment presenters, combining Mosby's view attach/detach handling with
 * FragmentPresenter typing.
 */
package com.ralraro.core.presenter

import com.ralraro.core.view.BaseFragmentView
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

abstract class BaseFragmentPresenter<V : BaseFragmentView> : MvpBasePresenter<V>(), FragmentPresenter<V>
