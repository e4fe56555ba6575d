package com.ralraro.screens.main.simmanager

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

/**
 * View action that shows an accepted end time when run.
 */
private class SimManagerPresenterImplSetTime7(
    private val time: Pair<Int, Int>
) :
    MvpBasePresenter.ViewAction<SimManagerContract.SimManagerView> {
    override fun run(view: SimManagerContract.SimManagerView) {
        view.showEndTime(time)
    }
}
