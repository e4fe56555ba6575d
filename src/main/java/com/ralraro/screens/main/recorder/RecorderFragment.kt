/*
 * Shows call recordings filtered by a tab, plays a chosen one in an inline player, and runs bulk
 * actions (share, upload, lock, favorite, delete) on a selection. User events go out as presenter
 * calls, and the presenter answers through the view methods showRecords, showRecordsForDelete,
 * showSelectedRecordCount and requireUpdate. The companion flags isPlaying, isCreateSetClicked and
 * isPaused are static, so every instance shares them and they outlive a recreated view. Setup
 * order matters: injectDependencies must run before createPresenter, and onViewCreated finds the
 * views before any listener touches them. A record must be clicked before the single-record save,
 * share or upload actions run, since they read selectedRecord.
 */
package com.ralraro.screens.main.recorder

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SearchView
import android.widget.SeekBar
import android.widget.TextView

import com.ralraro.R
import com.ralraro.core.view.BaseFragment
import com.ralraro.model.Record
import com.ralraro.model.RecordSelected
import com.ralraro.model.RecorderSettings
import com.ralraro.recorder.Recorder
import com.ralraro.screens.main.recorder.password.EnterPasswordDialogFragment
import com.ralraro.screens.main.recorder.password.SetPasswordDialogFragment
import com.ralraro.util.DateUtil
import com.ralraro.util.FileUtil
import com.ralraro.util.ShareFileUtil

import java.io.File
import java.util.Date

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_recorder.*

import net.rdrei.android.dirchooser.DirectoryChooserActivity
import net.rdrei.android.dirchooser.DirectoryChooserConfig

/**
 * Serves as the RecorderView for the presenter; every presenter call goes through presenter!!, so
 * each one throws if the presenter has not been set.
 */
class RecorderFragment : BaseFragment<RecorderContract.RecorderView, RecorderContract.RecorderPresenter>(),
        RecorderContract.RecorderView {



    /**
     * Replaced by a new Recorder on each play call; closePlayer checks that it has been assigned
     * before stopping it.
     */
    lateinit var recorder: Recorder
    /**
     * Holds the progress loop for the current player; each new player info callback stops the old
     * loop and stores a new one.
     */
    internal lateinit var progressRunnable: ProgressRunnable
    var popupWindow: PopupWindow? = null

    // The tab shown: all, important, incoming or outgoing
    var selectedCallType = RecorderSettings.CALL_TYPE_ALL

    /**
     * Filled by recorderComponent.inject in injectDependencies, so it can only be read after that
     * call.
     */
    @Inject
    lateinit var recordsAdapter: RecordsAdapter

    /**
     * The host activity, stored by onAttach.
     */
    private lateinit var onSettingsClickListener: OnSettingsClickListener
    private lateinit var recorderComponent: RecorderComponent

    /**
     * Set only when a list item is clicked; handleDirectoryChoice and the share and upload
     * listeners read it, and they throw if no item has been clicked yet.
     */
    private lateinit var selectedRecord: Record

    private lateinit var nameTextView: TextView
    private lateinit var numberTextView: TextView
    private lateinit var dateTextView: TextView
    private lateinit var durationTextView: TextView
    private lateinit var callTypeImageView: ImageView
    private lateinit var lockImageView: ImageView

    /**
     * The host activity must implement this; onAttach rejects any other host.
     */
    interface OnSettingsClickListener {
        fun onSettingsClick()
    }

    /**
     * A null context also fails the type check, so attaching without a context throws with "null"
     * in the message.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnSettingsClickListener) {
            onSettingsClickListener = context
        } else {
            throw RuntimeException("$context must implement OnSettingsClickListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    /**
     * Builds the component from the base fragment's application component and fragment module,
     * then injects this fragment. It must run before createPresenter, which reads
     * recorderComponent and would throw on an unset lateinit.
     */
    override fun injectDependencies() {
        recorderComponent = DaggerRecorderComponent.builder()
                .applicationComponent(applicationComponent)
                .recorderModule(RecorderModule(this))
                .fragmentModule(fragmentModule)
                .build()
        recorderComponent.inject(this)
    }

    override fun createPresenter(): RecorderContract.RecorderPresenter {
        return recorderComponent.recorderPresenter()
    }

    /**
     * Passes false for attachToRoot because the fragment framework adds the returned view to the
     * container.
     */
    protected override fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_recorder, container, false)
    }

    /**
     * Views are found before the tabs, list and listeners are set up, because those steps write to
     * the views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        initRecordsTab()
        initRecyclerView()
        setListeners()
    }

    /**
     * The player header views are looked up by id; all other views are reached through the
     * synthetic accessors.
     */
    private fun findViews(view: View) {
        nameTextView = view.findViewById(R.id.namePlayerTextView)
        numberTextView = view.findViewById(R.id.numberTextView)
        dateTextView = view.findViewById(R.id.dateTextView)
        durationTextView = view.findViewById(R.id.durationTextView)
        callTypeImageView = view.findViewById(R.id.callTypeImageView)
        lockImageView = view.findViewById(R.id.lockImageView)
    }

    /**
     * Each time the fragment becomes visible, it leaves selection mode, reloads the current tab
     * and shows the tab bar again in place of the call-type checkboxes.
     */
    override fun onStart() {
        super.onStart()
        isCreateSetClicked = false
        presenter!!.getRecords(selectedCallType)
        callTypesLayout.visibility = View.GONE
        recordsTabs.visibility = View.VISIBLE
    }

    /**
     * The two setListeners calls are overloads, one for plain item clicks and one for clicks in
     * selection mode.
     */
    private fun initRecyclerView() {
        recordsRecyclerView.setHasFixedSize(true)
        recordsRecyclerView.layoutManager = LinearLayoutManager(activityContext)
        recordsAdapter.setListeners(onRecordItemClickListener)
        recordsAdapter.setListeners(onSelectedRecordClickListener)
        recordsAdapter.setOnStarClickListener(onStarClickListener)
        recordsRecyclerView.adapter = recordsAdapter
    }

    private fun setListeners() {
        // The settings tap is handed to the host activity.
        settingsImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onSettingsClickListener.onSettingsClick()
            }
        })

        allCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)
        incomingCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)
        outgoingCheckBox.setOnCheckedChangeListener(onCallTypeCheckedListener)

        deleteImageView.setOnClickListener(onDeleteClickListener)
        favoriteImageView.setOnClickListener(onFavoriteClickListener)

        lockAllImageView.setOnClickListener(onLockClickListener)
        shareAllImageView.setOnClickListener(onShareClickListener)
        uploadAllImageView.setOnClickListener(onDownloadClickListener)
        // Swaps the title and hot keys for the search field; setting isIconified to false opens
        // the field for typing at once.
        searchImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                recorderTextView.visibility = View.GONE
                hotKeysLayout.visibility = View.GONE
                recordsSearchView.visibility = View.VISIBLE
                recordsSearchView.setIconifiedByDefault(true)
                recordsSearchView.isFocusable = true
                recordsSearchView.isIconified = false
            }
        })

        // Any non-blank text is searched and anything else reloads the current tab. For example "
        // " or null calls requireUpdate. Both callbacks return true, so the search view takes no
        // default action.
        recordsSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                if (query != null && query != "" && query.isNotBlank()) {
                    presenter!!.searchRecords(query)
                    return true
                } else {
                    requireUpdate()
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null && newText != "" && newText.isNotBlank()) {
                    presenter!!.searchRecords(newText)
                    return true
                } else {
                    requireUpdate()
                }
                return true
            }
        })
        // Restores the title and hot keys and reloads the full tab. INVISIBLE keeps the search
        // field's space in the layout.
        recordsSearchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                recorderTextView.visibility = View.VISIBLE
                hotKeysLayout.visibility = View.VISIBLE
                recordsSearchView.visibility = View.INVISIBLE
                recordsSearchView.clearFocus()
                requireUpdate()
                return true
            }
        })
    }


    /**
     * Reached only from the lock button's second tap when at least one record is selected; the
     * password applies to the selection in the current tab.
     */
    private fun showLockAllPasswordDialog() {
        val fragmentManager = activity!!.supportFragmentManager
        val setPasswordDialogFragment = SetPasswordDialogFragment()
        setPasswordDialogFragment.setOnPasswordSetListener(object: SetPasswordDialogFragment.OnPasswordSetListener {
            override fun onPasswordSet(password: String) {
                presenter!!.setLockAllPassword(password, selectedCallType)
                // The player is closed once the bulk lock is set, since the open record may now be
                // locked.
                closePlayer()
            }
        })

        setPasswordDialogFragment.show(fragmentManager, SetPasswordDialogFragment.TAG)
    }

    /**
     * Reloads the list for the current tab; used after searches end, when selection mode ends
     * empty, and when the presenter asks for it.
     */
    override fun requireUpdate() {
        presenter!!.getRecords(selectedCallType)
    }

    /**
     * An empty list shows the placeholder layout in place of the list.
     */
    override fun showRecords(records: List<Record>) {
        recordsAdapter.setRecords(records)
        noCallRecordedLayout.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Entering selection mode resets the counter text to "none selected" and hands the adapter the
     * selectable list.
     */
    override fun showRecordsForDelete(recordsForDelete: List<RecordSelected>) {
        selectedCountTextView.text = getString(R.string.no_calls_selected)
        recordsAdapter.setRecordsForDelete(recordsForDelete)
    }

    /**
     * For example, a count of 0 shows the "none selected" text and a count of 3 formats
     * selected_n_call_s with 3.
     */
    override fun showSelectedRecordCount(count: Int) {
        selectedCountTextView.text =
                if (count == 0) getString(R.string.no_calls_selected)
                else getString(R.string.selected_n_call_s, count)
    }


    /**
     * The All tab starts selected to match the default selectedCallType.
     */
    private fun initRecordsTab() {
        allTextView.isSelected = true

        allTextView.setOnClickListener(onRecordsClickListener)
        importantTextView.setOnClickListener(onRecordsClickListener)
        incomingTextView.setOnClickListener(onRecordsClickListener)
        outgoingTextView.setOnClickListener(onRecordsClickListener)
    }


    /**
     * Only the directory chooser's request code is handled. A cancel or a missing result Intent
     * shows a failure toast, and nothing is saved.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED && data != null) {
                val dir = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR)
                handleDirectoryChoice(dir)
            } else {
                showToast(getString(R.string.cant_save_audio))
            }
        }
    }

    /**
     * The extension is chosen by the first substring found in the record's uri: a uri ending
     * "call.mp3" gives ".mp3", and a uri with none of the three gives ".amr". If the record has no
     * name, the file is named from the number and the formatted call time, for example "555123_"
     * followed by the date.
     */
    private fun handleDirectoryChoice(dir: String) {
        // Keep the original file's extension, falling back to .amr
        var extension = ".amr"
        if (selectedRecord.uri.contains(".amr")) {
            extension = ".amr"
        } else if (selectedRecord.uri.contains(".mp3")) {
            extension = ".mp3"
        } else if (selectedRecord.uri.contains(".mp4")) {
            extension = ".mp4"
        }
        val name = if (selectedRecord.name != "") selectedRecord.name else selectedRecord.number + "_" + DateUtil.formatDate(Date(selectedRecord.time))
        FileUtil.saveFileToExternalStorage(dir, name, Recorder.getFilePath(requireContext(), selectedRecord.uri), extension)
        showToast(getString(R.string.audio_saved_sucessfully))
    }

    /**
     * A null buttonView is ignored; each box maps to one call type for selection.
     */
    private val onCallTypeCheckedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            buttonView?.let {
                when (buttonView.id) {
                    R.id.allCheckBox -> {
                        // Setting isChecked on the other boxes fires this same listener for them,
                        // but only when their state actually changes. The presenter then also
                        // receives selectForDelete for incoming and outgoing before the call for all.
                        incomingCheckBox.isChecked = allCheckBox.isChecked
                        outgoingCheckBox.isChecked = allCheckBox.isChecked
                        presenter!!.selectForDelete(RecorderSettings.CALL_TYPE_ALL, allCheckBox.isChecked)
                    }
                    R.id.incomingCheckBox -> {
                        presenter!!.selectForDelete(RecorderSettings.CALL_TYPE_INCOMING, incomingCheckBox.isChecked)
                    }
                    R.id.outgoingCheckBox -> {
                        presenter!!.selectForDelete(RecorderSettings.CALL_TYPE_OUTGOING, outgoingCheckBox.isChecked)
                    }
                }
            }
        }
    }

    private val onDeleteClickListener = DeleteClickListener(this)

    /**
     * Works in two taps. The first enters selection mode: the call-type checkboxes replace the
     * tabs and the presenter builds the selectable set. The second leaves the mode and shares the
     * selected records, or only reloads when none are selected.
     */
    private val onShareClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // popupWindow may never be assigned, so it is only dismissed once it exists.
            popupWindow?.dismiss()
            // isCreateSetClicked is shared by the share, upload, lock and favorite buttons and by
            // long-click, so any of them can finish a mode another one started. For example,
            // tapping lock and then share shares the selection.
            if (!isCreateSetClicked) {
                callTypesLayout.visibility = View.VISIBLE
                recordsTabs.visibility = View.GONE
                presenter!!.createSetOfRecords(selectedCallType)
                isCreateSetClicked = true
            } else {
                callTypesLayout.visibility = View.GONE
                recordsTabs.visibility = View.VISIBLE
                isCreateSetClicked = false
                if (presenter!!.getSelectedRecordsForDeleteSize(selectedCallType) > 0) {
                    presenter!!.shareAllRecords(requireContext(), null, selectedCallType)
                } else {
                    requireUpdate()
                }
            }
        }
    }

    /**
     * Same two-tap flow as share, but the second tap sends the selection to the Google Drive
     * package through the presenter.
     */
    private val onDownloadClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow?.dismiss()
            if (!isCreateSetClicked) {
                callTypesLayout.visibility = View.VISIBLE
                recordsTabs.visibility = View.GONE
                presenter!!.createSetOfRecords(selectedCallType)
                isCreateSetClicked = true
            } else {
                callTypesLayout.visibility = View.GONE
                recordsTabs.visibility = View.VISIBLE
                isCreateSetClicked = false
                if (presenter!!.getSelectedRecordsForDeleteSize(selectedCallType) > 0) {
                    presenter!!.uploadAllRecords(requireContext(), GOOGLE_DRIVE_PACKAGE, selectedCallType)
                } else {
                    requireUpdate()
                }
            }
        }
    }

    /**
     * Same two-tap flow; the second tap with a non-empty selection asks for a password before
     * locking.
     */
    private val onLockClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow?.dismiss()
            if (!isCreateSetClicked) {
                callTypesLayout.visibility = View.VISIBLE
                recordsTabs.visibility = View.GONE
                presenter!!.createSetOfRecords(selectedCallType)
                isCreateSetClicked = true
            } else {
                callTypesLayout.visibility = View.GONE
                recordsTabs.visibility = View.VISIBLE
                isCreateSetClicked = false
                if (presenter!!.getSelectedRecordsForDeleteSize(selectedCallType) > 0) {
                    showLockAllPasswordDialog()
                } else {
                    requireUpdate()
                }
            }
        }
    }

    /**
     * Unlike the other bulk buttons, the second tap always calls setFavoriteSelectedRecords, even
     * when nothing is selected.
     */
    private val onFavoriteClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow?.dismiss()
            if (!isCreateSetClicked) {
                callTypesLayout.visibility = View.VISIBLE
                recordsTabs.visibility = View.GONE
                presenter!!.createSetOfRecords(selectedCallType)
                isCreateSetClicked = true
            } else {
                callTypesLayout.visibility = View.GONE
                recordsTabs.visibility = View.VISIBLE
                presenter!!.setFavoriteSelectedRecords(requireContext(), selectedCallType)
                isCreateSetClicked = false
            }
        }
    }

    /**
     * The record is stored before initPlayer, so the save, share and upload buttons in the player
     * act on it.
     */
    private val onRecordItemClickListener = object : RecordsAdapter.OnClickListener {
        override fun onClick(record: Record) {
            if(activityContext != null) {

                selectedRecord = record
                initPlayer(record)
            }
        }

        // A long press enters selection mode just like the first tap of a bulk action button.
        override fun onLongClick(record: Record) {
            callTypesLayout.visibility = View.VISIBLE
            recordsTabs.visibility = View.GONE
            presenter!!.createSetOfRecords(selectedCallType)
            isCreateSetClicked = true
        }
    }

    /**
     * Each checkbox toggle in selection mode is forwarded to the presenter, which reports the new
     * count through showSelectedRecordCount.
     */
    private val onSelectedRecordClickListener = object : RecordsAdapter.OnSelectedClickListener {
        override fun onClick(record: RecordSelected, isSelected: Boolean) {
            if(activityContext != null) {
                presenter!!.setSelected(record, isSelected)
            }
        }
    }

    /**
     * Starring toggles the record's important flag through the presenter.
     */
    private val onStarClickListener = object : RecordsAdapter.OnStarClickListener {
        override fun onStarred(record: Record) {
            presenter!!.setImportant(record)
        }
    }

    /**
     * Exactly one tab stays selected. Any other id leaves the type unchanged but still reloads.
     */
    private val onRecordsClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            v?.let {
                when (v.id) {
                    R.id.allTextView -> {
                        allTextView.isSelected = true
                        importantTextView.isSelected = false
                        incomingTextView.isSelected = false
                        outgoingTextView.isSelected = false
                        selectedCallType = RecorderSettings.CALL_TYPE_ALL
                    }
                    R.id.importantTextView -> {
                        allTextView.isSelected = false
                        importantTextView.isSelected = true
                        incomingTextView.isSelected = false
                        outgoingTextView.isSelected = false
                        selectedCallType = RecorderSettings.RECORD_TYPE_IMPORTANT
                    }
                    R.id.incomingTextView -> {
                        allTextView.isSelected = false
                        importantTextView.isSelected = false
                        incomingTextView.isSelected = true
                        outgoingTextView.isSelected = false
                        selectedCallType = RecorderSettings.CALL_TYPE_INCOMING
                    }
                    R.id.outgoingTextView -> {
                        allTextView.isSelected = false
                        importantTextView.isSelected = false
                        incomingTextView.isSelected = false
                        outgoingTextView.isSelected = true
                        selectedCallType = RecorderSettings.CALL_TYPE_OUTGOING
                    }
                }
                presenter!!.getRecords(selectedCallType)
            }
        }
    }

    /**
     * Fills the player header, rebinds every player control and then plays, or first asks for the
     * password. The header falls back to the number when the name is empty. The delete and lock
     * listeners are rebuilt for this record on each open.
     */
    private fun initPlayer(record: Record) {
        nameTextView.text = if (record.name != "") record.name else record.number
        numberTextView.text = record.number
        dateTextView.text = DateUtil.formatDate(Date(record.time))

        val duration = record.duration
        durationTextView.text = DateUtil.getDuration(duration)
        // Incoming is drawn as such, and every other value as outgoing.
        callTypeImageView.setImageResource(if (record.type == RecorderSettings.CALL_TYPE_INCOMING) R.drawable.incoming else R.drawable.outgoing)

        lockImageView.visibility = if (record.locked) View.VISIBLE else View.GONE

        // Only drags by the user are forwarded to recorder.seekTo. The updates that
        // ProgressRunnable makes arrive with fromUser false and are ignored, so the bar never
        // seeks itself.
        playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    recorder.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        recordPlayerLayout.visibility = View.VISIBLE

        closeRecordImageView.setOnClickListener(closeRecordOnClickListener)
        playImageView.setOnClickListener(playStopOnClickListener)

        saveImageView.setOnClickListener(saveImageOnClickListener)
        shareImageView.setOnClickListener(shareOnClickListener)
        downloadCloudImageView.setOnClickListener(uploadToCloudOnClickListener)

        deleteRecordImageView.setOnClickListener(DeleteRecordClickListener(this, record))

        lockRecordImageView.setOnClickListener(SetPasswordClickListener(this, record))

        // Locked records are only played after the password has been entered
        if (record.locked) {
            // The dialog gets the record's stored password and TYPE_RECORD through its arguments.
            // Success plays, disabling the password goes to the presenter, and a failed entry does
            // nothing.
            val fragmentManager = activity!!.supportFragmentManager

            val bundle = Bundle()
            bundle.putString(EnterPasswordDialogFragment.PASSWORD, record.password)
            bundle.putString(EnterPasswordDialogFragment.TYPE, EnterPasswordDialogFragment.TYPE_RECORD)
            val dialogFragment = EnterPasswordDialogFragment()
            dialogFragment.setOnPasswordEnteredListener(object: EnterPasswordDialogFragment.OnPasswordEnteredListener {
                override fun onPasswordEntered(success: Boolean) {
                    if (success) {
                        play(record)
                    }
                }

                override fun onPasswordDisabled() {
                    presenter!!.disablePassword(record)
                }

            })

            dialogFragment.setOnCloseListener(EnterPasswordCloseListener())
            dialogFragment.arguments = bundle
            dialogFragment.show(fragmentManager, EnterPasswordDialogFragment.TAG)
        } else {
            play(record)
        }
    }

    /**
     * While isPlaying is true a new call does nothing. So clicking a second item updates the
     * header but keeps the first audio until closePlayer or onRecordedFinished clears the flag.
     */
    private fun play(record: Record) {
        if (!isPlaying) {
            isPlaying = true
            recorder = Recorder(activityContext!!, record.uri)
            recorder.setPlayerInfoCallback(playerInfoCallBack)
            recorder.playRecording()
        }
    }

    /**
     * The recorder calls back with its MediaPlayer once playback starts, and again when playback
     * ends.
     */
    private val playerInfoCallBack = object : Recorder.PlayerInfoCallBack {
        override fun showPlayerInfo(audioPlayer: MediaPlayer) {
            // The total length comes from the player, not from the record's stored duration shown
            // in the header.
            endTimeTextView.text = DateUtil.getDurationTime(audioPlayer.duration)
            // Each time player info arrives, the previous runnable is stopped and a new one is
            // created and started immediately to fill the seek bar and elapsed time.
            if (::progressRunnable.isInitialized) progressRunnable.removeCallbacks()
            progressRunnable = ProgressRunnable(audioPlayer, playerSeekBar, startTimeTextView, playImageView)
            progressRunnable.run()
        }

        // Clearing the flag lets the next play call create a fresh Recorder.
        override fun onRecordedFinished() {
            isPlaying = false
        }
    }

    private val closeRecordOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            closePlayer()
        }
    }

    /**
     * Hides the player and resets both static playback flags. It can run before any playback
     * because both lateinit fields are checked. The progress loop is stopped before the recorder
     * so no further tick updates the views.
     */
    fun closePlayer() {
        recordPlayerLayout.visibility = View.GONE
        isPlaying = false
        isPaused = false
        if(::progressRunnable.isInitialized) {
            progressRunnable.removeCallbacks()
        }
        if(::recorder.isInitialized) {
            recorder.stopPlayRecording()
        }
    }

    /**
     * The icon shows the action the next tap will take. For example, the first tap pauses,
     * isPaused becomes true and the play icon appears. This reads recorder without checking that
     * it is set.
     */
    private val playStopOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            recorder.pausePlayRecord()
            isPaused = !isPaused
            playImageView.setImageDrawable(activity!!.getDrawable(if (isPaused) R.drawable.play else R.drawable.pause))
        }
    }

    private val saveImageOnClickListener = SaveImageClickListener(this)

    /**
     * Copies the recording into a shares folder on external storage and shares the copy. The
     * extension here is always ".amr", whatever the source format; the name falls back as in
     * handleDirectoryChoice.
     */
    private val shareOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val sdCard = Environment.getExternalStorageDirectory()
            val path = sdCard.path + "/Ralraro/Records/Shares"

            val name = if (selectedRecord.name != "") selectedRecord.name else selectedRecord.number + "_" + DateUtil.formatDate(Date(selectedRecord.time))
            val storagePath = FileUtil.saveFileToExternalStorage(path, name, Recorder.getFilePath(requireContext(), selectedRecord.uri), ".amr")
            ShareFileUtil.shareAudioFile(requireContext(), storagePath, null)
        }
    }

    /**
     * Makes the same copy as share, then sends it with ACTION_SEND limited to the Drive package. A
     * chooser is shown, and read permission is granted on the file URI.
     */
    private val uploadToCloudOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val sdCard = Environment.getExternalStorageDirectory()
            val path = sdCard.path + "/Ralraro/Records/Shares"

            val name = if (selectedRecord.name != "") selectedRecord.name else selectedRecord.number + "_" + DateUtil.formatDate(Date(selectedRecord.time))
            val storagePath = FileUtil.saveFileToExternalStorage(path, name, Recorder.getFilePath(requireContext(), selectedRecord.uri), ".amr")
            val myFile = File(storagePath)

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "audio/*"
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile))
            intent.setPackage(GOOGLE_DRIVE_PACKAGE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(intent, "Share Ralraro record"))
        }
    }

    /**
     * Opens the directory chooser at the adjusted path; the picked folder comes back to
     * onActivityResult under REQUEST_DIRECTORY.
     */
    fun showDirChooser(selectedDir: File) {
        val intent = Intent(context, DirectoryChooserActivity::class.java)
        var dir = selectedDir.path
        // Strips the app-specific files segment so the chooser opens at the storage root. For
        // example, "/storage/emulated/0/Android/data/com.ralraro/files" becomes
        // "/storage/emulated/0/".
        dir = dir.replace("Android/data/com.ralraro/files", "")
        val chooserConfig = DirectoryChooserConfig.builder()
                .newDirectoryName("DirChooser")
                .allowReadOnlyDirectory(true)
                .initialDirectory(dir)
                .allowNewDirectoryNameModification(true)
                .build()

        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, chooserConfig)

        startActivityForResult(intent, REQUEST_DIRECTORY)
    }

    /**
     * Playback ends with the view, so the next screen can play again.
     */
    override fun onDestroyView() {
        closePlayer()
        super.onDestroyView()
    }

    /**
     * Leaves selection mode the same way as the second tap of a bulk action, but applies nothing
     * before reloading.
     */
    fun revertUi() {
        callTypesLayout.visibility = View.GONE
        recordsTabs.visibility = View.VISIBLE
        isCreateSetClicked = false
        requireUpdate()
    }

    // Updates the seek bar and elapsed time once per second until stopped
    internal class ProgressRunnable(val player: MediaPlayer, val seekBar: SeekBar, val startTimeTextView: TextView, val playImageView: ImageView) : Runnable {

        /**
         * Bound to the main looper, so the repeated ticks update the views on the UI thread.
         */
        private var handler: Handler = Handler(Looper.getMainLooper())
        /**
         * Never cleared once set, so each instance runs only until stopped, and a new instance is
         * needed for the next player.
         */
        private var stopRunnable = false

        /**
         * Progress is a percentage of the total length. For example, position 30000 of 120000 ms
         * gives 25. A duration of 0 makes the float division produce NaN or Infinity, which toInt
         * turns into 0 or Int.MAX_VALUE. The loop keeps posting after 100 until it is stopped.
         */
        override fun run() {
            if (stopRunnable)
                return
            startTimeTextView.text = DateUtil.getDurationTime(player.currentPosition)
            val progress = (player.currentPosition.toFloat() / player.duration * 100).toInt()
            seekBar.progress = progress
            if (progress == 100) {
                playImageView.setImageResource(R.drawable.play)
            }
            handler.postDelayed(this, 1000)
        }

        /**
         * Only sets the flag and does not remove the pending post; that post runs once more and
         * returns at the check.
         */
        fun removeCallbacks() {
            stopRunnable = true
        }
    }

    /**
     * Static flags shared by all instances; onStart and closePlayer reset them.
     */
    companion object {
        @JvmStatic
        var isPlaying = false
        @JvmStatic
        var isCreateSetClicked = false
        @JvmStatic
        var isPaused = false
        /**
         * Matched in onActivityResult to tell the directory chooser's result apart from others.
         */
        const val REQUEST_DIRECTORY = 111

        const val IMPORTANT = "important"

        /**
         * Package of the Google Drive app; used to limit share intents to it for both bulk and
         * single uploads.
         */
        const val GOOGLE_DRIVE_PACKAGE = "com.google.android.apps.docs"


        /**
         * Passes an empty arguments Bundle, so arguments is never null for instances made here.
         */
        @JvmStatic
        fun newInstance(): RecorderFragment {
            val fragment = RecorderFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
