/*
 * Builds ACTION_SEND or ACTION_SEND_MULTIPLE intents for text, image, audio and video and shows
 * them through a system chooser. A non-null appPackage limits the intent to that app, but the
 * chooser is still shown. The image path first copies the bitmap to a PNG in the public Pictures
 * directory and shares that copy's file URI. The audio and video paths share the given paths
 * directly as file URIs with a read-grant flag. The private constructor throws, so only the
 * companion is used.
 */
package com.ralraro.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.ralraro.R
import java.io.File
import java.io.FileOutputStream

class ShareFileUtil private constructor() {
    init {
        throw AssertionError()
    }

    companion object {
        fun shareTextFile(context: Context, subject: String, text: String, appPackage: String?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // Setting the package limits the chooser's targets to that one app.
            appPackage?.let { intent.`package` = it }
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_text)))
        }

        fun shareImageFile(context: Context, title: String, filePath: String, appPackage: String?) {
            // If loading returns null, the !! below throws inside the try. It is printed, and
            // nothing is shared.
            val bitmap = FileUtil.loadImageFromInternalStorage(filePath)
            // This local shadows the filePath parameter. The fixed name means each share
            // overwrites the previous Share.png.
            val filePath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString() + "/Share.png"
            val file = File(filePath)
            try {
                // use closes the stream even when compress or the !! throws.
                FileOutputStream(file).use { fileOutputStream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any write failure, no intent is sent.
                return
            }

            val path = file.path
            val shareImageUri = Uri.parse("file://$path")
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)
            intent.putExtra(Intent.EXTRA_TEXT, title)
            appPackage?.let { intent.`package` = it }
            // The intent type may be set after the extras; only the final intent matters.
            intent.type = "image/*"

            context.startActivity(Intent.createChooser(
                intent,
                context.resources.getString(R.string.share_image)))
        }

        fun shareAudioFile(context: Context, filePath: String, appPackage: String?) {
            val audioFile = File(filePath)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "audio/*"
            intent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.fromFile(audioFile)
            )
            // The flag asks the system to let the receiving app read the shared URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            appPackage?.let { intent.`package` = it }
            context.startActivity(Intent.createChooser(
                intent,
                context.getString(R.string.share_audio_file)))
        }

        /**
         * Every path becomes a file URI in input order. An empty list still opens the chooser,
         * with an empty stream list.
         */
        fun shareMultipleAudioFile(context: Context, filePathList: List<String>, appPackage: String?) {
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            intent.type = "audio/*"
            val fileList = ArrayList<Uri>()
            for (filePath in filePathList) {
                fileList.add(Uri.fromFile(File(filePath)))
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList)
            appPackage?.let { intent.`package` = it }
            context.startActivity(Intent.createChooser(
                intent,
                context.getString(R.string.share_audio_file)))
        }

        /**
         * This works the same way as shareAudioFile, with a video MIME type and chooser title.
         */
        fun shareVideoFile(context: Context, filePath: String, appPackage: String?) {
            val videoFile = File(filePath)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            intent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.fromFile(videoFile)
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            appPackage?.let { intent.`package` = it }
            context.startActivity(Intent.createChooser(
                intent,
                context.getString(R.string.share_video)))
        }
    }

}
