/*
 * Shows a dialog listing directories passed in through its arguments and hands the tapped
 * directory to a listener before dismissing itself. The File array is read in onCreate and turned
 * into path strings in onViewCreated. The listener is a lateinit field, so setOnItemClickListener
 * must be called before the user can tap a row. Closing looks the dialog up by TAG, so it has to
 * be shown under that tag.
 */
package com.ralraro.screens.main.recorder

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.ralraro.R

import java.io.File

class DirDialog : DialogFragment() {
    private lateinit var dirs: Array<File>
    private lateinit var onItemClickListener: OnItemClickListener

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Callers must put a File array under DIRS, because onViewCreated reads dirs without
            // checking.
            dirs = arguments!!.getSerializable(DIRS) as Array<File>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_dirs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dirsListView = view.findViewById<ListView>(R.id.dirsListView)
        val dirsString = ArrayList<String>()
        for (dir in dirs) {
            dirsString.add(dir.path)
        }
        dirsListView.adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_1, dirsString)
        // Position i indexes dirs directly, which holds because dirsString was filled in the same
        // order.
        dirsListView.setOnItemClickListener({ _, _, i, _ ->
            onItemClickListener.onItemClick(dirs[i])
            close()
        })
    }

    interface OnItemClickListener {
        fun onItemClick(dir: File)
    }

    /**
     * Finds the fragment by TAG rather than dismissing this instance, so nothing closes if the
     * dialog was shown under another tag.
     */
    private fun close() {
        val fm = fragmentManager
        val fragment = fm!!.findFragmentByTag(TAG)
        if (fragment != null) {
            (fragment as DialogFragment).dismiss()
        }
    }

    companion object {
        /**
         * Fragment tag that close() searches for.
         */
        const val TAG = "dir_dialog"
        /**
         * Arguments key for the File array.
         */
        const val DIRS = "dirs"
    }

}
