/*
 * Shows a dialog where the user types a new password twice. When both entries are non-empty and
 * equal, it hands the password to the registered OnPasswordSetListener and dismisses itself. The
 * Record or Note in the arguments bundle decides the header: a record fills the call details
 * panel, while a note, or no argument at all, hides that panel and sets a title string instead.
 * onCreate reads the arguments, onViewCreated picks one of three init paths, and every path ends
 * in setListeners, which wires the close and submit buttons.
 */
package com.ralraro.screens.main.recorder.password

import android.os.Bundle
import android.provider.CallLog
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ralraro.R
import com.ralraro.model.Note
import com.ralraro.model.Record
import com.ralraro.util.DateUtil
import java.util.Date

class SetPasswordDialogFragment : DialogFragment() {

    /**
     * Parsed from the RECORD argument in onCreate. When it is non-null it takes precedence over
     * note in onViewCreated.
     */
    private var record: Record? = null
    private var note: Note? = null

    /**
     * Lateinit field: setOnPasswordSetListener must run before the user submits a matching pair,
     * or the submit handler throws UninitializedPropertyAccessException when it reads this field.
     */
    private lateinit var onPasswordSetListener: OnPasswordSetListener

    fun setOnPasswordSetListener(onPasswordSetListener: OnPasswordSetListener) {
        this.onPasswordSetListener = onPasswordSetListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is read on its own, so a missing key leaves only that field null.
        if (arguments != null) {
            record = arguments!!.getParcelable(RECORD)
            note = arguments!!.getParcelable(NOTE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_set_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A record wins over a note. With neither, the generic set-password title is shown and the
        // call panel is hidden.
        if (record != null) {
            initRecordView()
        } else if (note != null) {
            initNoteView()
        } else {
            initView()
        }
    }

    private fun initRecordView() {
        setRecord()
        setListeners()
    }

    private fun setRecord() {
        if (record != null) {
            // An empty name falls back to the number. For example, name "" and number "555" show
            // "555" in both the name and number views.
            view!!.findViewById<TextView>(R.id.namePlayerTextView).text =
                if (record!!.name != "") record!!.name else record!!.number
            view!!.findViewById<TextView>(R.id.numberTextView).text = record!!.number
            view!!.findViewById<TextView>(R.id.dateTextView).text = DateUtil.formatDate(Date(record!!.time))
            view!!.findViewById<TextView>(R.id.durationTextView).text = DateUtil.getDuration(record!!.duration)
            // Any type other than INCOMING_TYPE gets the outgoing icon.
            view!!.findViewById<ImageView>(R.id.callTypeImageView).setImageResource(
                if (record!!.type == CallLog.Calls.INCOMING_TYPE) R.drawable.incoming
                else R.drawable.outgoing
            )
            view!!.findViewById<ImageView>(R.id.lockImageView).visibility =
                if (record!!.locked) VISIBLE else GONE
        }
    }

    private fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.playingRecordLayout).visibility = GONE
        view!!.findViewById<TextView>(R.id.titleTextView).text =
            getString(R.string.set_password_to_listen_to_recorded_calls)

        setListeners()
    }

    /**
     * set default listeners for all views.
     */
    private fun setListeners() {
        view!!.findViewById<ImageView>(R.id.closeImageView).setOnClickListener { close() }
        // Checks run in this order. If either field is empty, the empty-password toast is shown.
        // If the texts are equal, the first field's text goes to the listener, then a success
        // toast is shown and the dialog closes. Any other pair, such as "1234" and "1243", shows
        // the mismatch toast and leaves the dialog open.
        view!!.findViewById<TextView>(R.id.submitTextView).setOnClickListener {
            // if passwords are matching close pin dialog fragment
            if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString().isEmpty() ||
                view!!.findViewById<EditText>(R.id.enterPasswordAgainEditText).text.toString().isEmpty()
            ) {
                Toast.makeText(activity!!, getString(R.string.password_cant_be_empty), Toast.LENGTH_SHORT).show()
            } else if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString() ==
                view!!.findViewById<EditText>(R.id.enterPasswordAgainEditText).text.toString()
            ) {
                onPasswordSetListener.onPasswordSet(
                    view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString()
                )
                Toast.makeText(activity!!, getString(R.string.password_set_sucessful), Toast.LENGTH_SHORT).show()
                close()
            } else {
                Toast.makeText(activity!!, getString(R.string.passwords_missmatch), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initNoteView() {
        setNote()
        setListeners()
    }

    private fun setNote() {
        // Same layout changes as the plain path, with a note-specific title string.
        view!!.findViewById<RelativeLayout>(R.id.playingRecordLayout).visibility = GONE
        view!!.findViewById<TextView>(R.id.titleTextView).text =
            getString(R.string.set_password_note)
    }

    /**
     * Looks the dialog up by TAG in the fragment manager instead of dismissing this instance
     * directly. It therefore closes only a fragment registered under that tag; if none is found,
     * nothing happens.
     */
    private fun close() {
        val prev = fragmentManager!!.findFragmentByTag(TAG)
        if (prev != null) {
            val df = prev as DialogFragment
            df.dismiss()
        }
    }

    /**
     * Receives the confirmed password text once per successful submit, before the dialog closes.
     */
    interface OnPasswordSetListener {
        fun onPasswordSet(password: String)
    }

    companion object {

        /**
         * TAG is the fragment tag that close() searches for. RECORD and NOTE are the argument
         * bundle keys read in onCreate.
         */
        const val TAG = "set_password_dialog_fragment"
        const val RECORD = "record"
        const val NOTE = "note"
    }
}
