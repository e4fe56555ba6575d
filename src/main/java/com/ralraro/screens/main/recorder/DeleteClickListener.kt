/*
 * Drives a two-click bulk delete on the recorder screen, using the shared static flag
 * RecorderFragment.isCreateSetClicked to tell which click this is. The first click switches the
 * layout to selection mode and asks the presenter to start a selection set for the current call
 * type. The second click either confirms and deletes the selected records or, with none selected,
 * leaves selection mode and refreshes.
 */
package com.ralraro.screens.main.recorder

import android.app.AlertDialog
import android.view.View
import com.ralraro.R

internal class DeleteClickListener(private val fragment: RecorderFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (fragment.popupWindow != null)
            fragment.popupWindow!!.dismiss()
        // A false flag means selection mode is not active; both dialog buttons and the
        // empty-selection case set it back to false.
        if (!RecorderFragment.isCreateSetClicked) {
            fragment.view!!.findViewById<View>(R.id.callTypesLayout).setVisibility(View.VISIBLE)
            fragment.view!!.findViewById<View>(R.id.recordsTabs).setVisibility(View.GONE)
            fragment.presenter.createSetOfRecords(fragment.selectedCallType)
            RecorderFragment.isCreateSetClicked = true
        } else {
            // With zero selected records no dialog is shown: the view returns to the tabs and the
            // fragment is asked to update.
            if (fragment.presenter.getSelectedRecordsForDeleteSize(fragment.selectedCallType) > 0) {
                AlertDialog.Builder(fragment.context, android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle(fragment.getString(R.string.delete_records))
                        .setMessage(fragment.getString(R.string.are_you_sure_to_deletes))
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            fragment.view!!.findViewById<View>(R.id.callTypesLayout).setVisibility(View.GONE)
                            fragment.view!!.findViewById<View>(R.id.recordsTabs).setVisibility(View.VISIBLE)
                            // The flag is cleared before deleting, so the next click starts a new
                            // selection.
                            RecorderFragment.isCreateSetClicked = false
                            fragment.presenter.deleteSelectedRecords(fragment.requireContext(), fragment.selectedCallType)
                        }
                        .setNegativeButton(android.R.string.no) { _, _ ->
                            fragment.view!!.findViewById<View>(R.id.callTypesLayout).setVisibility(View.GONE)
                            fragment.view!!.findViewById<View>(R.id.recordsTabs).setVisibility(View.VISIBLE)
                            RecorderFragment.isCreateSetClicked = false
                        }
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show()
            } else {
                fragment.view!!.findViewById<View>(R.id.callTypesLayout).setVisibility(View.GONE)
                fragment.view!!.findViewById<View>(R.id.recordsTabs).setVisibility(View.VISIBLE)
                RecorderFragment.isCreateSetClicked = false
                fragment.requireUpdate()
            }
        }

    }
}
