/*
 * Defines the view and presenter interfaces through which the recorder screen's fragment and
 * presenter talk to each other. The view calls presenter methods, most of which take an Int
 * callType, and results come back through the view's show and requireUpdate methods.
 */
package com.ralraro.screens.main.recorder

import android.content.Context

import com.ralraro.core.presenter.FragmentPresenter
import com.ralraro.core.view.BaseFragmentView
import com.ralraro.model.Record
import com.ralraro.model.RecordSelected

interface RecorderContract {
    interface RecorderView : BaseFragmentView {

        fun showRecords(records: List<Record>)

        fun requireUpdate()

        fun showSelectedRecordCount(count: Int)

        /**
         * Carries RecordSelected items, which pair records with the selection state set through
         * setSelected.
         */
        fun showRecordsForDelete(recordsForDelete: List<RecordSelected>)
    }

    interface RecorderPresenter : FragmentPresenter<RecorderView> {
        fun getRecords(callType: Int)

        fun createSetOfRecords(callType: Int)

        fun searchRecords(query: String)

        fun setPassword(record: Record, password: String)

        fun disablePassword(record: Record)

        /**
         * appPackage is nullable here but not in uploadAllRecords.
         */
        fun shareAllRecords(context: Context, appPackage: String?, callType: Int)

        fun deleteRecord(context: Context, record: Record)

        fun selectForDelete(callType: Int, checked: Boolean)

        fun setFavoriteSelectedRecords(context: Context, callType: Int)

        fun deleteSelectedRecords(context: Context, callType: Int)

        fun setImportant(record: Record)

        /**
         * The only presenter method that returns a value; every other one returns Unit and answers
         * through the view.
         */
        fun getSelectedRecordsForDeleteSize(callType: Int): Int

        fun setLockAllPassword(password: String, callType: Int)

        fun setSelected(record: RecordSelected, selected: Boolean)

        fun uploadAllRecords(context: Context, appPackage: String, callType: Int)
    }
}
