/*
 * Converts dp to whole pixels at the system density, rounding to the nearest. At density 2.75, 10
 * dp gives 27.5 + 0.5, so 28 px.
 */
package com.cytaria.camera.coldplay.util

import android.content.res.Resources

object KwSizeUtils {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
