/*
 * Lets the user choose a secret word by typing it twice. onViewCreated wires the close and submit
 * buttons. Submit first rejects any empty field, then compares the two fields. When they are
 * equal, it hands the word to the set listener, shows a toast and dismisses itself. A mismatch
 * only shows a toast and keeps the dialog open. The set listener is lateinit, so it must be set
 * before a valid submit.
 */
package com.ralraro.screens.pincode.secretword

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ralraro.R

class SetSecretWordDialogFragment : DialogFragment() {

    private lateinit var onPasswordSetListener: OnPasswordSetListener
    private lateinit var onCloseListener: OnCloseListener

    companion object {
        const val TAG = "set_secret_word_dialog_fragment"
    }

    interface OnPasswordSetListener {
        fun onPasswordSet(password: String)
    }

    interface OnCloseListener {
        fun onClose()
    }

    fun setOnPasswordSetListener(onPasswordSetListener: OnPasswordSetListener) {
        this.onPasswordSetListener = onPasswordSetListener
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        this.onCloseListener = onCloseListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_set_secret_word, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setListeners()
    }

    private fun setListeners() {
        view!!.findViewById<ImageView>(R.id.closeImageView).setOnClickListener {
            close()
        }

        view!!.findViewById<TextView>(R.id.submitTextView).setOnClickListener {
            // If either field is empty, the empty-word toast appears before any equality check.
            // This means two empty fields never count as a match.
            if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString().isEmpty() ||
                    view!!.findViewById<EditText>(R.id.enterPasswordAgainEditText).text.toString().isEmpty()) {
                Toast.makeText(activity, getString(R.string.password_cant_be_empty), Toast.LENGTH_SHORT)
                        .show()
            } else {
                // The fields must match exactly, so "cat" and "cat " differ. The trailing space
                // gives the mismatch toast.
                if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString() ==
                        view!!.findViewById<EditText>(R.id.enterPasswordAgainEditText).text.toString()) {

                    // The word is read again from the first field and passed on exactly as typed,
                    // without trimming.
                    onPasswordSetListener.onPasswordSet(view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString())
                    Toast.makeText(activity, getString(R.string.password_set_sucessful), Toast.LENGTH_SHORT)
                            .show()
                    close()
                } else {
                    Toast.makeText(activity, getString(R.string.passwords_missmatch), Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    private fun close() {
        // The dialog is dismissed only if it is found under TAG. Unlike the enter dialog, no close
        // callback runs here.
        val fragmentByTag = fragmentManager!!.findFragmentByTag(TAG)
        if (fragmentByTag != null) {
            (fragmentByTag as DialogFragment).dismiss()
        }
    }
}
