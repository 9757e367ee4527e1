// Stand-in for the AdvancedLuban image compressor, which no registry serves: compress(context, file)
// takes the picture, putGear(gear) sets how small it gets, and launch(listener) compresses it off the
// main thread into a JPEG in the cache folder, calling back on the main thread.
package me.shaohui.advancedluban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

class Luban private constructor(private val context: Context, private val file: File?) {
    private var gear = 1

    fun putGear(gear: Int): Luban {
        this.gear = gear
        return this
    }

    fun launch(listener: OnCompressListener) {
        val main = Handler(Looper.getMainLooper())
        listener.onStart()
        Thread {
            try {
                val out = compress()
                main.post { listener.onSuccess(out) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }.start()
    }

    // The longest side is kept under 4096 / gear pixels, so gear 4 gives at most 1024.
    private fun compress(): File {
        val maxSide = 4096 / gear
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file!!.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not a picture: $file")
        val out = File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }

    companion object {
        fun compress(context: Context, file: File?) = Luban(context, file)
    }
}
