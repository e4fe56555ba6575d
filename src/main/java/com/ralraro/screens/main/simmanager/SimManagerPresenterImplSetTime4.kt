package com.ralraro.screens.main.simmanager

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * View action that shows the start-time error when run.
 */
private object SimManagerPresenterImplSetTime4 :
    MvpBasePresenter.ViewAction<SimManagerContract.SimManagerView> {
    override fun run(view: SimManagerContract.SimManagerView) {
        view.showStartTimeChangeError()
    }
}
