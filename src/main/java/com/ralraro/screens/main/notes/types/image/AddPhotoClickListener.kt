/*
 * Shows a popup menu anchored on the tapped view and, depending on the chosen item, asks the
 * owning ImageNoteFragment to start the camera or open an image picker. The fragment's own result
 * handling then receives the picture.
 */
package com.ralraro.screens.main.notes.types.image

import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View
import com.ralraro.R

internal class AddPhotoClickListener(private val fragment: ImageNoteFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        if (v != null) {

            val popup = PopupMenu(v.context, v)
            popup.inflate(R.menu.photo_popup_menu)
            popup.setOnMenuItemClickListener(MenuItemClickListener())
            popup.show()

        }

    }

    private inner class MenuItemClickListener : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem?): Boolean {

            if (item != null) {

                when (item.itemId) {

                    R.id.takePhoto -> fragment.dispatchTakePictureIntent()

                    R.id.loadPhoto -> fragment.requestPhotoFromGallery()

                }

            }

            // Returning false reports the item click as not consumed; the fragment call has
            // already been made by then.
            return false

        }

    }

}
