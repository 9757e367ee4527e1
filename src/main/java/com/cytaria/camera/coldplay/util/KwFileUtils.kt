/*
 * Helpers that carry a picture between a path, bytes, a Bitmap and a saved JPEG. Failures come
 * back as null, except in saveBitmap.
 */
package com.cytaria.camera.coldplay.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object KwFileUtils {

    /**
     * A null, empty or whitespace-only path gives null; any other string gives a File, whether or
     * not it exists.
     */
    fun getFileByPath(path: String?): File? = if (path.isNullOrBlank()) null else File(path)

    /**
     * The file's bytes, or null when it can't be read.
     */
    fun readFileByBytes(path: String?): ByteArray? = try {
        // A null path throws here and is caught, so it returns null just as an unreadable file
        // does.
        File(path!!).readBytes()
    } catch (e: Exception) {
        null
    }

    fun bytes2Bitmap(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

    /**
     * Saves the bitmap as a JPEG in the app's pictures folder and returns the file's path.
     */
    fun saveBitmap(bitmap: Bitmap?, context: Context): String {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kw_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }
}
