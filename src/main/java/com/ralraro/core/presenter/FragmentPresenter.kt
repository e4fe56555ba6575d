/*
 * Presenter contract binding a Mosby presenter to BaseFragmentView screens.
 */
package com.ralraro.core.presenter

import com.ralraro.core.view.BaseFragmentView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter

interface FragmentPresenter<V : BaseFragmentView> : MvpPresenter<V>
