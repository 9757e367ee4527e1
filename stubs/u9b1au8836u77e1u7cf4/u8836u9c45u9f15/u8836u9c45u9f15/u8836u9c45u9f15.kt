// Stand-in for an image compressor that no registry serves, under the names its caller uses:
// 鬚鬚鷙貜籲(context, file) takes the picture, 竈爩(gear) sets how small it gets, and 籲蠶鱅矡(listener)
// compresses it off the main thread into a JPEG in the cache folder, calling back on the main thread.
package u9b1au8836u77e1u7cf4.u8836u9c45u9f15.u8836u9c45u9f15

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

interface u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2 {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}

class u8836u9c45u9f15 private constructor(private val context: Context, private val file: File?) {
    private var gear = 1

    fun 竈爩(gear: Int): u8836u9c45u9f15 {
        this.gear = gear
        return this
    }

    fun 籲蠶鱅矡(listener: u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2) {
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
        fun 鬚鬚鷙貜籲(context: Context, file: File?) = u8836u9c45u9f15(context, file)
    }
}
