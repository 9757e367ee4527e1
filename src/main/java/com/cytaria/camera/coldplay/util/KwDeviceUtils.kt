/*
 * Reports the device's model name from Build.MODEL.
 */
package com.cytaria.camera.coldplay.util

import android.os.Build

object KwDeviceUtils {

    fun getModel(): String = Build.MODEL
}
