/*
 * Shows call recordings to the view and runs single-record and bulk actions on them. Repository
 * and file work runs on AsyncTask's background executor, and most results go back to the main
 * thread through a Handler on the main looper before they reach the view. Two fields hold shared
 * state: records is the last list filtered by call type, and searchRecords scans it;
 * selectedRecords is the selection-mode list built by createRecordsForDeleteArray. The bulk
 * actions do nothing until createSetOfRecords has built selectedRecords, and afterwards they
 * rebuild that list and ask the view to refresh.
 */
package com.ralraro.screens.main.recorder

import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.ralraro.core.presenter.BaseFragmentPresenter
import com.ralraro.model.Record
import com.ralraro.model.RecordSelected
import com.ralraro.model.RecorderSettings
import com.ralraro.recorder.Recorder
import com.ralraro.repository.records.RecordsRepository
import com.ralraro.screens.main.recorder.RecorderContract.RecorderPresenter
import com.ralraro.screens.main.recorder.RecorderContract.RecorderView
import com.ralraro.util.DateUtil
import com.ralraro.util.FileUtil
import com.ralraro.util.ShareFileUtil
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Has an empty injectable constructor, and recordsRepository is set by field injection, so no
 * method can run before injection is done.
 */
class RecorderPresenterImpl @Inject constructor() :
    BaseFragmentPresenter<RecorderView>(),
    RecorderPresenter {
    /**
     * The list behind selection mode, where each entry carries a selected flag.
     * createRecordsForDeleteArray replaces it as a whole, and selectForDelete, setSelected and
     * getSelectedRecordsForDeleteSize need it built first.
     */
    private lateinit var selectedRecords: MutableList<RecordSelected>

    /**
     * Holds the last list loaded by getRecords or createRecordsForDeleteArray, already filtered by
     * call type; searchRecords matches only against this list.
     */
    private lateinit var records: List<Record>

    @Inject
    lateinit var recordsRepository: RecordsRepository

    override fun getRecords(callType: Int) {
        AsyncTask.execute {
            records = recordsRepository.getRecords()
            // filterRecords reads this field for favorites, so it must be loaded from the
            // repository first; the other types query the repository again.
            records = filterRecords(callType)
            // The view is updated only on the main thread, so the filtered list is posted there
            // from the background task.
            Handler(Looper.getMainLooper()).post { ifViewAttached { view: RecorderView -> view.showRecords(records) } }
        }
    }

    /**
     * Favorites are left out of the incoming, outgoing and default lists and appear only under
     * RECORD_TYPE_IMPORTANT. For example, an incoming record with isImportant true is dropped for
     * CALL_TYPE_INCOMING but kept for RECORD_TYPE_IMPORTANT, and CALL_TYPE_ALL falls through to
     * the default branch.
     */
    internal fun filterRecords(callType: Int): List<Record> {
        return when (callType) {
            RecorderSettings.CALL_TYPE_INCOMING -> recordsRepository.getRecordsByType(RecorderSettings.CALL_TYPE_INCOMING).filter { !it.isImportant }
            RecorderSettings.CALL_TYPE_OUTGOING -> recordsRepository.getRecordsByType(RecorderSettings.CALL_TYPE_OUTGOING).filter { !it.isImportant }
            RecorderSettings.RECORD_TYPE_IMPORTANT -> records.filter { it.isImportant }
            else -> recordsRepository.getRecords().filter { !it.isImportant }
        }
    }

    override fun searchRecords(query: String) {
        val buffer: MutableList<Record> = ArrayList()
        // Keeps a record when its name or number starts with the query, ignoring case in the
        // default locale. An empty query keeps every record because startsWith("") is true, and a
        // query of "+44" keeps any number that begins with "+44".
        for (record in records) if (record.name.lowercase(Locale.getDefault())
                .startsWith(query.lowercase(Locale.getDefault())) || record.number.lowercase(
                Locale.getDefault()
            )
                .startsWith(query.lowercase(Locale.getDefault()))
        ) buffer.add(record)

        // Runs synchronously on the caller's thread, with no Handler post.
        ifViewAttached { view: RecorderView -> view.showRecords(buffer) }
    }

    override fun setPassword(record: Record, password: String) {
        // Changes the passed object in place before storing it, so the caller's instance shows the
        // lock too.
        AsyncTask.execute {
            record.locked = true
            record.password = password
            recordsRepository.replaceRecord(record)
            ifViewAttached { view: RecorderView -> view.requireUpdate() }
        }
    }

    override fun deleteRecord(context: Context, record: Record) {
        AsyncTask.execute {
            // The repository entry is removed only if deleting the audio file returned true;
            // otherwise the record stays listed and the view is not refreshed.
            if (FileUtil.deleteInternalStorageFile(Recorder.getFilePath(context, record.uri))) {
                recordsRepository.deleteRecord(record)

                Handler(Looper.getMainLooper()).post {
                    ifViewAttached { view ->
                        view.requireUpdate()
                    }
                }
            }
        }
    }

    /**
     * Enters selection mode, and the bulk actions below rely on the list built here.
     */
    override fun createSetOfRecords(callType: Int) {
        AsyncTask.execute {
            createRecordsForDeleteArray(callType)

            Handler(Looper.getMainLooper()).post {
                ifViewAttached { view ->
                    view.showRecordsForDelete(selectedRecords)
                }
            }
        }
    }

    /**
     * Loads records first so that filterRecords can serve the favorites type, then wraps each
     * result with recordToSelectedRecord. Any earlier selection is discarded because a new list
     * replaces the old one.
     */
    internal fun createRecordsForDeleteArray(callType: Int) {
        selectedRecords = ArrayList()

        records = recordsRepository.getRecords()
        records = filterRecords(callType)

        for (rec in records
        ) selectedRecords.add(RecordSelected.recordToSelectedRecord(rec))
    }

    override fun setSelected(record: RecordSelected, selected: Boolean) {
        // A record that is no longer in the selection list, which a newer list replaced, is
        // passed over.
        val index = findRecord(record)
        // Stores the passed object in place of the entry found, so its selected flag becomes the
        // one that counts.
        if (index >= 0) selectedRecords[index] = record

        ifViewAttached { view: RecorderView ->
            val buffer = ArrayList<RecordSelected>()
            for (recordSelected in selectedRecords) {
                if (recordSelected.selected) buffer.add(recordSelected)
            }

            view.showSelectedRecordCount(buffer.size)
        }
    }

    override fun getSelectedRecordsForDeleteSize(callType: Int): Int {
        // Counts the selected entries in the current selection list.
        return selectedRecords.count { it.selected }
    }

    /**
     * Linear search by equality that returns the first matching index, or -1 when nothing matches.
     */
    private fun findRecord(record: RecordSelected?): Int {
        for (i in selectedRecords.indices) {
            if (selectedRecords[i] == record) return i
        }

        return -1
    }

    override fun deleteSelectedRecords(context: Context, callType: Int) {
        AsyncTask.execute {
            if (this::selectedRecords.isInitialized) {
                for (record in selectedRecords) {
                    // Short-circuit order: unselected entries never touch the file system, and the
                    // repository delete happens only when the file delete succeeds.
                    if (record.selected && FileUtil.deleteInternalStorageFile(
                            Recorder.getFilePath(
                                context,
                                record.uri
                            )
                        )
                    ) recordsRepository.deleteRecord(RecordSelected.selectedRecordToRecord(record))
                }

                // Rebuilt from the repository so that deleted records drop out of the selection
                // list.
                createRecordsForDeleteArray(callType)
                Handler(Looper.getMainLooper()).post {
                    ifViewAttached { view -> view.requireUpdate() }
                }
            }
        }
    }

    override fun setFavoriteSelectedRecords(context: Context, callType: Int) {
        AsyncTask.execute {
            if (this::selectedRecords.isInitialized) {
                for (record in selectedRecords) {
                    if (record.selected) {
                        // The flag is set on the selection entry before conversion, so the stored
                        // record carries it.
                        record.isImportant = true
                        recordsRepository.addRecord(RecordSelected.selectedRecordToRecord(record))
                    }
                }

                createRecordsForDeleteArray(callType)
                Handler(Looper.getMainLooper()).post {
                    ifViewAttached { view -> view.requireUpdate() }
                }
            }
        }
    }

    override fun setLockAllPassword(password: String, callType: Int) {
        AsyncTask.execute {
            if (this::selectedRecords.isInitialized) {
                for (record in selectedRecords) {
                    if (record.selected) {
                        record.locked = true
                        record.password = password
                        // Each selected entry gets the same password, and the entry itself goes to
                        // replaceRecord.
                        recordsRepository.replaceRecord(record)
                    }
                }

                createRecordsForDeleteArray(callType)
                Handler(Looper.getMainLooper()).post {
                    ifViewAttached { view -> view.requireUpdate() }
                }
            }
        }
    }

    /**
     * Sends to the given app package through the same path as sharing.
     */
    override fun uploadAllRecords(context: Context, appPackage: String, callType: Int) {
        shareAllRecords(context, appPackage, callType)
    }

    override fun shareAllRecords(context: Context, appPackage: String?, callType: Int) {
        AsyncTask.execute {
            val recordsToShare = ArrayList<RecordSelected>()
            // With no selection list, or an empty one, nothing is shared and the view is not
            // refreshed.
            if (this::selectedRecords.isInitialized && !selectedRecords.isEmpty()) {
                for (record in selectedRecords) {
                    if (record.selected) recordsToShare.add(record)
                }

                shareMultipleAudioFiles(context, recordsToShare, appPackage)
                createRecordsForDeleteArray(callType)
                Handler(Looper.getMainLooper()).post {
                    ifViewAttached { view -> view.requireUpdate() }
                }
            }
        }
    }

    /**
     * Copies each recording into Ralraro/Records/Shares on external storage with a ".amr"
     * extension, collects the paths that saveFileToExternalStorage returns, and passes them to
     * ShareFileUtil. Runs on the caller's thread, which is the background task when called from
     * shareAllRecords.
     */
    internal fun shareMultipleAudioFiles(
        context: Context,
        recordsToShare: List<RecordSelected>,
        appPackage: String?
    ) {
        val filesToShare = ArrayList<String>()
        var newFileName: String
        for (record in recordsToShare) {
            val path = Environment.getExternalStorageDirectory().path + "/Ralraro/Records/Shares"
            // An empty name falls back to the number, "_" and record.time formatted as a Date in
            // epoch milliseconds; number "5551234" gives "5551234_" followed by the formatDate
            // output.
            newFileName =
                if (record.name != "") record.name else record.number + "_" + DateUtil.formatDate(
                    Date(
                        record.time
                    )
                )
            filesToShare.add(
                FileUtil.saveFileToExternalStorage(
                    path, newFileName,
                    Recorder.getFilePath(context, record.uri),
                    ".amr"
                )
            )
        }
        ShareFileUtil.shareMultipleAudioFile(context, filesToShare, appPackage)
    }

    override fun selectForDelete(callType: Int, checked: Boolean) {
        // Incoming and outgoing change only entries of that type, and all changes all of them. Any
        // other value changes nothing but still refreshes the view.
        when (callType) {
            RecorderSettings.CALL_TYPE_INCOMING -> for (rec in selectedRecords) {
                if (rec.type == RecorderSettings.CALL_TYPE_INCOMING) rec.selected = checked
            }

            RecorderSettings.CALL_TYPE_OUTGOING -> for (rec in selectedRecords) {
                if (rec.type == RecorderSettings.CALL_TYPE_OUTGOING) rec.selected = checked
            }

            RecorderSettings.CALL_TYPE_ALL -> for (rec
            in selectedRecords
            ) rec.selected = checked

            else -> {}
        }

        // The flags are changed first, then the full list and the selected count are posted to the
        // main thread together.
        Handler(Looper.getMainLooper()).post {
            ifViewAttached { view ->
                view.showRecordsForDelete(selectedRecords)

                val buffer = ArrayList<RecordSelected>()
                for (recordSelected in selectedRecords) {
                    if (recordSelected.selected) buffer.add(recordSelected)
                }

                view.showSelectedRecordCount(buffer.size)
            }
        }
    }

    override fun setImportant(record: Record) {
        AsyncTask.execute {
            // Stores the record as given, since this method does not change isImportant itself.
            recordsRepository.replaceRecord(record)
        }
        ifViewAttached { view: RecorderView -> view.requireUpdate() }
    }

    override fun disablePassword(record: Record) {
        AsyncTask.execute {
            // Unlocks by clearing the flag and setting the password to an empty string before
            // storing the record.
            record.locked = false
            record.password = ""
            recordsRepository.replaceRecord(record)
            ifViewAttached { view: RecorderView -> view.requireUpdate() }
        }
    }
}
