package com.ralraro.screens.main.recorder

import android.os.Bundle
import android.view.View
import android.support.v4.content.ContextCompat
import java.io.File

internal class SaveImageClickListener(private val fragment: RecorderFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        var dir: File?
        val dirs = ContextCompat.getExternalFilesDirs(fragment.activity!!.applicationContext, null)
        // With a single storage directory the chooser opens at once; with more, the user picks a
        // directory first.
        if (dirs.size < 2) {
            dir = dirs[0]
            fragment.showDirChooser(dir!!)
        } else {
            val dirDialog = DirDialog()
            val args = Bundle()
            // The whole File array is passed under "dirs" as a Serializable argument.
            args.putSerializable("dirs", dirs)
            val fragmentManager = fragment.activity!!.supportFragmentManager
            dirDialog.setOnItemClickListener(object : DirDialog.OnItemClickListener {
                override fun onItemClick(aDir: File) {
                    dir = aDir
                    fragment.showDirChooser(dir!!)
                }
            })
            dirDialog.arguments = args
            dirDialog.show(fragmentManager, "dir_dialog")
        }

    }
}
