/*
 * Shows short toasts through the application context, so callers need no context of their own.
 */
package com.cytaria.camera.coldplay.util

import android.widget.Toast
import com.cytaria.camera.coldplay.KwApplication

object KwToastUtils {

    fun showShort(message: String) {
        Toast.makeText(KwApplication.context, message, Toast.LENGTH_SHORT).show()
    }
}
