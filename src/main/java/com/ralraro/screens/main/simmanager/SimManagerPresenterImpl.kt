/*
 * Keeps the SIM manager screen's SIM card list and per-day work times in SharedPrefUtil storage
 * and passes results to the attached view. getSimCardInfo loads the stored cards, merges in active
 * subscriptions from SubscriptionManager by slot index, saves the list and shows it, and
 * setSimLockedState then edits that same in-memory list and saves it again. getSimCardDayWorkTime
 * and setTime read a SIM's day settings from storage, and setTime writes a new start or end back
 * only if start stays no later than end. setSimLockedState and setTime use the stored context, so
 * getSimCardInfo or getSimCardDayWorkTime must run first.
 */
package com.ralraro.screens.main.simmanager

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionManager
import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.DayWorkTime
import com.ralraro.model.SimCard
import com.ralraro.util.DateUtil
import com.ralraro.util.SharedPrefUtil
import javax.inject.Inject

class SimManagerPresenterImpl @Inject constructor() :
    BaseFragmentPresenter<SimManagerContract.SimManagerView>(),
    SimManagerContract.SimManagerPresenter {

    /**
     * Set only by getSimCardInfo and getSimCardDayWorkTime; reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Replaced on each getSimCardInfo call; until then it is empty, so setSimLockedState changes
     * nothing.
     */
    private var simCards: MutableList<SimCard> = mutableListOf()

    @SuppressLint("MissingPermission")
    override fun getSimCardInfo(context: Context) {
        this.context = context
        simCards = SharedPrefUtil.getSimCardsInfo(context) as MutableList<SimCard>
        val mSubscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        val subsInfoList = mSubscriptionManager.activeSubscriptionInfoList
        // With a null or empty subscription list, the stored cards are saved and shown unchanged.
        if (subsInfoList != null && subsInfoList.size > 0) {

            //update or add a card for every active subscription, matched by slot
            for (subscriptionInfo in subsInfoList) {
                // Matching by slot keeps an existing card across a subscription change: a stored
                // card in slot 0 with id 3, met by subscription id 5 in slot 0, is updated to id
                // 5. Cards whose slot has no active subscription stay in the list.
                val simCard = simCards.find { it.simSlotIndex == subscriptionInfo.simSlotIndex }
                if (simCard == null) {
                    //new sim card
                    simCards.add(
                        SimCard(
                            subscriptionInfo.subscriptionId,
                            subscriptionInfo.carrierName.toString(),
                            subscriptionInfo.number,
                            subscriptionInfo.countryIso,
                            subscriptionInfo.dataRoaming,
                            subscriptionInfo.simSlotIndex,
                            subscriptionInfo.iconTint,
                            false
                        )
                    )
                } else {
                    // isDisabled is not touched here, so the lock choice survives the refresh.
                    simCard.id = subscriptionInfo.subscriptionId
                    simCard.carrierName = subscriptionInfo.carrierName.toString()
                    simCard.mobileNumber = subscriptionInfo.number
                    simCard.countyIso = subscriptionInfo.countryIso
                    simCard.dataRoaming = subscriptionInfo.dataRoaming
                    simCard.simSlotIndex = subscriptionInfo.simSlotIndex
                    simCard.iconTint = subscriptionInfo.iconTint
                }

            }

        }

        //store this data
        SharedPrefUtil.saveSimCardsInfo(context, simCards)

        // The list is already saved at this point, so storage is updated even when no view is
        // attached.
        ifViewAttached { view ->
            if (SharedPrefUtil.isSimDetectionSupported(context)) {
                view.showSimCardInfo(simCards)
            } else {
                view.showSimCardsInfo(simCards)
            }
        }
    }

    override fun setSimLockedState(index: Int, checked: Boolean) {
        // index is 1-based: with two cards, 1 and 2 reach elements 0 and 1, while 3 is skipped.
        // The list is saved either way.
        if (simCards.size >= index) {
            simCards[index - 1].isDisabled = checked
        }

        //store this data
        SharedPrefUtil.saveSimCardsInfo(context, simCards)
    }

    override fun getSimCardDayWorkTime(context: Context, day: String, simIndex: Int) {

        this.context = context

        // Only the first entry for the day is used; if there is none, the view gets nothing.
        val dayWorkTime: DayWorkTime? =
            SharedPrefUtil.getSimCardDayWorkTimeSettings(context, simIndex)
                .find { it.day == day }

        dayWorkTime?.let {
            ifViewAttached { view ->
                view.showDayWorkTime(dayWorkTime)
            }
        }
    }

    override fun setTime(timeType: String, day: String, time: Pair<Int, Int>, simIndex: Int) {

        // Settings are read fresh from storage rather than cached, so the saved list is this whole
        // list with one element changed.
        val simDayWorkTimeSettings = SharedPrefUtil.getSimCardDayWorkTimeSettings( context, simIndex)

        // If the day is missing, nothing is saved.
        val dayWorkTime: DayWorkTime? = simDayWorkTimeSettings.find { it.day == day }

        dayWorkTime?.let {
            //day time found
            when (timeType) {
                "start_time" -> {
                    // Hour and minute are compared together, so start (9,45) fails against end
                    // (9,30).
                    if (DateUtil.minutesOfDay(time) <= DateUtil.minutesOfDay(it.endTime)) {
                        // Changes the element inside simDayWorkTimeSettings, so the save writes
                        // it.
                        dayWorkTime.startTime = time
                        // Stored before the view reschedules the alarms from it.
                        SharedPrefUtil.saveSimCardDayWorkTimeSettings(context, simDayWorkTimeSettings, simIndex)
                        ifViewAttached { view ->
                            view.showStartTime(time)
                        }
                    } else {
                        ifViewAttached { view ->
                            view.showStartTimeChangeError()
                        }
                    }
                }
                "end_time" -> {
                    // Equal times pass; end (8,15) is refused against start (8,50).
                    if (DateUtil.minutesOfDay(time) >= DateUtil.minutesOfDay(it.startTime)) {
                        // The value is changed and saved only after passing the check, so a
                        // rejected time leaves storage as it was.
                        dayWorkTime.endTime = time
                        SharedPrefUtil.saveSimCardDayWorkTimeSettings(context, simDayWorkTimeSettings, simIndex)
                        ifViewAttached { view ->
                            view.showEndTime( time)
                        }
                    } else {
                        ifViewAttached { view ->
                            view.showEndTimeChangeError()
                        }
                    }
                }
            }
        }
    }
}
