/*
 * Shows a password prompt, checks the typed text against the password passed in the arguments, and
 * reports the result through OnPasswordEnteredListener; where the platform allows, a fingerprint
 * can stand in for typing. Arguments are read in onCreate. The view is set up in onViewCreated
 * (note title, click listeners, fingerprint UI), and the reader is stopped in onDestroyView. The
 * button handler calls the entered listener directly, so it must be set before the user submits,
 * while the fingerprint path and close() first check whether their listeners are set. Every
 * successful path ends in close().
 */
package com.ralraro.screens.main.recorder.password

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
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
import com.ralraro.pincode.managers.FingerprintUiHelper
import com.github.omadahealth.typefaceview.TypefaceTextView

class EnterPasswordDialogFragment : DialogFragment() {
    private lateinit var onPasswordEnteredListener: OnPasswordEnteredListener
    private lateinit var onCloseListener: OnCloseListener

    /**
     * Only TYPE_NOTE changes the layout; TYPE_RECORD or any other value keeps the layout's own
     * title.
     */
    private lateinit var type : String
    /**
     * The expected password, compared verbatim with the typed text, so case and spaces must match
     * exactly.
     */
    private lateinit var password : String

    private var fingerprintManager: FingerprintManager? = null
    private var fingerprintUiHelper: FingerprintUiHelper? = null

    companion object {
        const val TAG = "enter_password_dialog_fragment"

        const val PASSWORD = "password"
        const val TYPE = "type"

        const val TYPE_RECORD = "type_record"
        const val TYPE_NOTE = "type_note"
    }

    fun setOnPasswordEnteredListener(onPasswordEnteredListener: OnPasswordEnteredListener) {
        this.onPasswordEnteredListener = onPasswordEnteredListener
    }

    fun setOnCloseListener(onCloseListener: OnCloseListener) {
        this.onCloseListener = onCloseListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both keys must be present, because a missing key throws at the !!; with no arguments at
        // all, type stays unset, and onViewCreated reads it.
        if (arguments != null) {
            password = arguments!!.getString(PASSWORD)!!
            type = arguments!!.getString(TYPE)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_enter_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (type == TYPE_NOTE) {
            initNote()
        }
        setListeners()

        // Runs after the other setup steps because it reaches the fingerprint views through
        // view!!, which exists only once the view has been created.
        initLayoutForFingerprint()
    }




    private fun initLayoutForFingerprint() {
        //if on device is available fingerprint reader, so initialize it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = requireContext().getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
            fingerprintUiHelper = FingerprintUiHelper.FingerprintUiHelperBuilder(fingerprintManager!!).
                build(view!!.findViewById<ImageView>(R.id.pinCodeFingerprintImageView),
                    view!!.findViewById<TypefaceTextView>(R.id.pinCodeFingerprintTextView), fingerprintCallback)
            try {
                if (!fingerprintManager!!.isHardwareDetected || !fingerprintUiHelper!!.isFingerprintAuthAvailable) {
                    view!!.findViewById<ImageView>(R.id.pinCodeFingerprintImageView).visibility = View.GONE
                    view!!.findViewById<TypefaceTextView>(R.id.pinCodeFingerprintTextView).visibility = View.GONE
                } else {
                    view!!.findViewById<ImageView>(R.id.pinCodeFingerprintImageView).visibility = View.VISIBLE
                    view!!.findViewById<TypefaceTextView>(R.id.pinCodeFingerprintTextView).visibility = View.VISIBLE
                    fingerprintUiHelper!!.startListening()
                }
            } catch (e: SecurityException) {
                view!!.findViewById<ImageView>(R.id.pinCodeFingerprintImageView).visibility = View.GONE
                view!!.findViewById<TypefaceTextView>(R.id.pinCodeFingerprintTextView).visibility = View.GONE
            }
        } else {
            view!!.findViewById<ImageView>(R.id.pinCodeFingerprintImageView).visibility = View.GONE
            view!!.findViewById<TypefaceTextView>(R.id.pinCodeFingerprintTextView).visibility = View.GONE
        }
    }


    /**
     * The fingerprint reader stops listening when the dialog goes, however it was closed.
     */
    override fun onDestroyView() {
        // Stops the reader before the view is torn down, so a late callback has no views left to
        // update.
        fingerprintUiHelper?.stopListening()
        super.onDestroyView()
    }

    private fun initNote() {
        view!!.findViewById<TextView>(R.id.titleTextView).text = getString(R.string.enter_password_note)
    }

    private fun setListeners() {
        view!!.findViewById<ImageView>(R.id.closeImageView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                close()
            }
        })
        view!!.findViewById<TextView>(R.id.submitTextView).setOnClickListener(onClickListener)
        view!!.findViewById<TextView>(R.id.disableTextView).setOnClickListener(onClickListener)
    }



    private fun close() {
        // Looks itself up by TAG, so the dialog must have been shown under TAG; otherwise nothing
        // is dismissed and onClose is not called.
        val fragment = fragmentManager!!.findFragmentByTag(TAG)
        if (fragment != null) {
            if (this::onCloseListener.isInitialized) {
                onCloseListener.onClose()
            }
            (fragment as DialogFragment).dismiss()
        }
    }



    private val onClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            // Only a zero length counts as empty, so text made only of spaces goes on to the
            // comparison and fails there unless the password is the same.
            if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString().length == 0) {
                Toast.makeText(requireActivity(), getString(R.string.password_cant_be_empty), Toast.LENGTH_SHORT).show()
            } else if (view!!.findViewById<EditText>(R.id.enterPasswordEditText).text.toString() == password) {
                // Both buttons share this handler, and the clicked view's id decides the outcome:
                // disableTextView calls onPasswordDisabled and submitTextView calls
                // onPasswordEntered(true). Either way, a success toast is shown and the dialog
                // closes.
                when (v!!.id) {
                    R.id.disableTextView -> onPasswordEnteredListener.onPasswordDisabled()
                    R.id.submitTextView -> onPasswordEnteredListener.onPasswordEntered(true)
                }
                Toast.makeText(requireActivity(), getString(R.string.password_entered_sucessfull), Toast.LENGTH_SHORT).show()
                close()
            } else {
                Toast.makeText(requireActivity(), getString(R.string.passwords_missmatch), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val fingerprintCallback = object: FingerprintUiHelper.Callback {
        // Errors are ignored, so the dialog stays open and the user can still type the password.
        override fun onError() {

        }

        override fun onAuthenticated() {
            // A fingerprint match closes the dialog only if the entered listener is set; otherwise
            // the dialog stays open.
            if (this@EnterPasswordDialogFragment::onPasswordEnteredListener.isInitialized) {
                onPasswordEnteredListener.onPasswordEntered(true)
                close()
            }
        }
    }





    interface OnCloseListener {
        fun onClose()
    }

    interface OnPasswordEnteredListener {
        /**
         * Within this fragment it is only ever called with true, since a wrong password shows a
         * toast instead of reporting failure.
         */
        fun onPasswordEntered(success: Boolean)

        fun onPasswordDisabled()
    }

}
