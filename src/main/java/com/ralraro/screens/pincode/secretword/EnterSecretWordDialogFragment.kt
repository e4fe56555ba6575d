/*
 * Asks the user for the secret word and compares it with the expected word passed in under
 * PASSWORD. onCreate reads the expected word, and onViewCreated then wires the close and submit
 * buttons. A correct entry calls the entered listener with true and then dismisses the dialog. An
 * empty or wrong entry only shows a toast and leaves the dialog open. The close icon dismisses the
 * dialog without calling the entered listener.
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

class EnterSecretWordDialogFragment : DialogFragment() {

    /**
     * It is lateinit, so it must be set before a correct word is submitted. It is only ever called
     * with true.
     */
    private lateinit var onPasswordEnteredListener: OnPasswordEnteredListener
    /**
     * This listener is optional, and close() calls it only when the dialog is found under TAG.
     */
    private var onCloseListener: OnCloseListener? = null
    private lateinit var password: String

    companion object {
        const val TAG = "enter_secret_word_dialog_fragment"
        const val PASSWORD = "password"
    }

    interface OnPasswordEnteredListener {
        fun onPasswordEntered(success: Boolean)
    }

    interface OnCloseListener {
        fun onClose()
    }

    fun setOnPasswordEnteredListener(onPasswordEnteredListener: OnPasswordEnteredListener) {
        this.onPasswordEnteredListener = onPasswordEnteredListener
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        this.onCloseListener = onCloseListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The as String cast requires a non-null PASSWORD entry in the arguments.
            password = it.getString(PASSWORD) as String
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_enter_secret_word, container, false)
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
            if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString().isEmpty()) {
                Toast.makeText(activity, getString(R.string.password_cant_be_empty), Toast.LENGTH_SHORT)
                        .show()
            } else {
                // This is an exact, case-sensitive match, so "Cat" does not match "cat".
                if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString() == password) {
                    // The listener runs before the toast and close(), so the host acts while the
                    // dialog is still showing.
                    onPasswordEnteredListener.onPasswordEntered(true)
                    Toast.makeText(activity, getString(R.string.password_entered_sucessfull), Toast.LENGTH_SHORT)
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
        // The dialog is looked up by TAG, so if it was shown under another tag, neither onClose
        // nor dismiss happens.
        val fragmentByTag = fragmentManager!!.findFragmentByTag(TAG)
        if (fragmentByTag != null) {
            onCloseListener?.apply {
                onClose()
            }
            (fragmentByTag as DialogFragment).dismiss()
        }
    }
}
