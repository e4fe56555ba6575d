/*
 * Asks for confirmation before deleting one record; on yes the presenter deletes it and the
 * fragment's player is closed, while no just dismisses the dialog.
 */
package com.ralraro.screens.main.recorder

import android.app.AlertDialog
import android.view.View
import com.ralraro.R
import com.ralraro.model.Record

internal class DeleteRecordClickListener(private val fragment: RecorderFragment, private val record: Record) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlertDialog.Builder(fragment.context, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(fragment.getString(R.string.delete_record))
                .setMessage(fragment.getString(R.string.are_you_sure_to_delete))
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    fragment.presenter.deleteRecord(fragment.requireContext(), record)
                    // Runs after the presenter's delete call, and only on the positive button.
                    fragment.closePlayer()
                }
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }
}
