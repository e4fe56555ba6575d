package com.ralraro.screens.main.simmanager

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * View action that shows an accepted start time when run.
 */
private class SimManagerPresenterImplSetTime3(
    private val time: Pair<Int, Int>
) :
    MvpBasePresenter.ViewAction<SimManagerContract.SimManagerView> {
    override fun run(view: SimManagerContract.SimManagerView) {
        view.showStartTime(time)
    }
}
