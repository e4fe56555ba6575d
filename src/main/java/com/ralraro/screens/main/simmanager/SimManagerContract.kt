/*
 * Defines the SIM manager screen's view and presenter contract: the presenter loads SIM cards and
 * per-day work times, and reports them, along with rejected time changes, back through the view's
 * show methods.
 */
package com.ralraro.screens.main.simmanager

import android.content.Context
import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.DayWorkTime
import com.ralraro.model.SimCard

interface SimManagerContract {

    interface SimManagerView : BaseFragmentView {

        /**
         * The presenter uses this when SharedPrefUtil reports SIM detection support, and sends the
         * same list to showSimCardsInfo otherwise.
         */
        fun showSimCardInfo(cards: MutableList<SimCard>)

        fun showSimCardsInfo(cards: MutableList<SimCard>)

        fun showDayWorkTime(dayWorkTime: DayWorkTime)

        fun showStartTimeChangeError()

        fun showEndTimeChangeError()

        fun showStartTime(time: Pair<Int, Int>)

        fun showEndTime(time: Pair<Int, Int>)

    }

    interface SimManagerPresenter : FragmentPresenter<SimManagerView> {

        fun getSimCardInfo(context: Context)

        /**
         * The presenter treats index as 1-based.
         */
        fun setSimLockedState(index: Int, checked: Boolean)

        fun getSimCardDayWorkTime(context: Context, day: String, simIndex: Int)

        /**
         * timeType is "start_time" or "end_time"; other values change and save nothing.
         */
        fun setTime(timeType: String, day: String, time: Pair<Int, Int>, simIndex: Int)

    }
}
