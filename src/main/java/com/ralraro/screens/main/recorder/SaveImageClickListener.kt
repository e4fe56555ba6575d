/*
 * Lets the user pick an app-specific external storage directory before the fragment's directory
 * chooser opens.
 */
package com.ralraro.screens.main.recorder

import android.os.Bundle
import android.view.View
import android.support.v4.content.ContextCompat
import java.io.File

internal class SaveImageClickListener(private val fragment: RecorderFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Holds one entry per storage volume, with the primary volume first.
        val dirs = ContextCompat.getExternalFilesDirs(fragment.activity!!.applicationContext, null)
        // With a single volume the first entry is used directly. With two or more, DirDialog lists
        // them and its item callback passes the chosen File to showDirChooser.
        if (dirs.size < 2) {
            fragment.showDirChooser(dirs[0])
        } else {
            val dirDialog = DirDialog()
            val args = Bundle()
            // The whole File array is passed under DIRS as a Serializable argument.
            args.putSerializable(DirDialog.DIRS, dirs)
            val fragmentManager = fragment.activity!!.supportFragmentManager
            dirDialog.setOnItemClickListener(object : DirDialog.OnItemClickListener {
                override fun onItemClick(aDir: File) {
                    fragment.showDirChooser(aDir)
                }
            })
            dirDialog.arguments = args
            dirDialog.show(fragmentManager, DirDialog.TAG)
        }

    }
}
