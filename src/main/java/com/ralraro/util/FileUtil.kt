/*
 * Copies a file into a directory, writes and reads PNG bitmaps in an app-private directory, copies
 * a video picked through a content Uri into a folder on external storage, and deletes files by
 * path. Most errors are caught and printed. saveFileToExternalStorage and
 * saveImageToInternalStorage return the target path whether or not the write succeeded.
 * getSavedVideoFile rebuilds the same folder and ".mp4" name that saveVideoToInternalStorage
 * writes to, so the two must stay in step.
 */
package com.ralraro.util

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.apache.commons.io.FileUtils

class FileUtil private constructor() {

    init {
        throw AssertionError()
    }

    companion object {

    /**
     * format is appended as given: fileName "a" with format ".png" gives "a.png". The result of
     * mkdirs is ignored, so a missing directory only shows up as the copy's IOException, which is
     * printed.
     */
    fun saveFileToExternalStorage(pathToSave : String,fileName:String,filePath:String,format: String):String {
        val file = File(filePath)
        val directory = File(pathToSave)
        directory.mkdirs()
        val targetFile = File(directory, fileName + format)
        try {
            FileUtils.copyFile(file, targetFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return targetFile.path
    }

    fun saveImageToInternalStorage(bitmapImage:Bitmap,dir:String, path:String,context: Context):String{
        // path to /data/data/yourapp/app_data/path
        val cw =  ContextWrapper(context)
        // getDir creates the directory under the app's data folder if it is missing, and the
        // platform adds an "app_" prefix to its name.
        val directory =cw.getDir(dir, Context.MODE_PRIVATE)
        // Create imageDir
        val imageFile= File(directory,path)

        var fos: FileOutputStream? = null
        // Any exception from opening the file or compressing is printed, and finally closes the
        // stream if it was opened. PNG is lossless, so the quality value of 100 has no effect.
        try {
            fos  = FileOutputStream(imageFile)
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e1:Exception){

            e1.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return imageFile.absolutePath
    }

    fun loadImageFromInternalStorage(file: String): Bitmap? {
        try {
            val file = File(file)
            // use closes the stream after decoding. decodeStream gives null for data that is not
            // an image. Only FileNotFoundException is caught, so other IOExceptions reach the
            // caller.
            return FileInputStream(file).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()

        }
        return null

    }

    fun saveVideoToInternalStorage(context: Context, data: Intent, fileName: String): File? {
        try {
            val selectedVideo: Uri? = data.data
            val afd: AssetFileDescriptor? = if (selectedVideo != null) context.contentResolver.openAssetFileDescriptor(
                selectedVideo, "r"
            ) else null
            // A null Uri in the Intent or a null descriptor skips the copy and the method returns
            // null.
            if (afd != null) {
                val stream = afd.createInputStream()

                //Save to SD Card
                val root = Environment.getExternalStorageDirectory()
                val rootPath = root.absolutePath + "/ralraro_video_notes/"
                val myDir = File(rootPath)
                if (!myDir.exists()) {
                    myDir.mkdirs()
                }
                val fileNameFormatted = "$fileName.mp4"
                val file = File(myDir, fileNameFormatted)
                // An existing file with the same name is deleted first, so the copy replaces it.
                if (file.exists()) file.delete()
                val fos = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var len: Int = 0
                // Copies in 1 KB chunks until read returns -1 at end of stream; both streams are
                // closed on an error too.
                stream.use { fos.use {
                    while (stream.read(buffer).also { len = it } > 0) {
                        fos.write(buffer, 0, len)
                    }
                } }
                return file
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Builds the path only and does not check whether the file exists.
     */
    fun getSavedVideoFile(context: Context,fileName : String): File {
        val root =  Environment.getExternalStorageDirectory()
        val rootPath = root.absolutePath + "/ralraro_video_notes/"
        val myDir = File(rootPath)
        val fileNameFormatted = "$fileName.mp4"
        return File(myDir,fileNameFormatted)
    }
    /**
     * Both delete methods take a full path and return false when nothing was removed. File.delete
     * also removes an empty directory.
     */
    fun deleteInternalStorageFile(fileName :String) = File(fileName).delete()

    fun deleteExternalStorageFile(fileName :String) :Boolean{
        val file = File(fileName)
        return file.delete()
    }
    }
}
