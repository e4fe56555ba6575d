/*
 * Opens a dialog for setting a password on one record. When the dialog reports a password, the
 * presenter stores it for that record and the record player layout is hidden.
 */
package com.ralraro.screens.main.recorder

import android.os.Bundle
import android.widget.RelativeLayout
import com.ralraro.R
import com.ralraro.model.Record
import com.ralraro.screens.main.recorder.password.SetPasswordDialogFragment
import android.view.View

internal class SetPasswordClickListener(private val fragment: RecorderFragment, private val record: Record) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the fragment is detached from its activity.
        val fragmentManager = fragment.activity!!.supportFragmentManager
        val args = Bundle()
        // The record goes to the dialog as a Parcelable under the key RECORD.
        args.putParcelable(SetPasswordDialogFragment.RECORD, record)
        val setPasswordDialogFragment = SetPasswordDialogFragment()
        setPasswordDialogFragment.setOnPasswordSetListener(object : SetPasswordDialogFragment.OnPasswordSetListener {
            override fun onPasswordSet(password: String) {
                // The presenter is called before the layout changes; the view lookup throws if the
                // fragment's view is gone by then.
                fragment.presenter.setPassword(record, password)
                val recordPlayerLayout = fragment.view!!.findViewById<RelativeLayout>(R.id.recordPlayerLayout)
                recordPlayerLayout.visibility = View.GONE
            }
        })
        setPasswordDialogFragment.arguments = args
        setPasswordDialogFragment.show(fragmentManager, SetPasswordDialogFragment.TAG)
    }
}
