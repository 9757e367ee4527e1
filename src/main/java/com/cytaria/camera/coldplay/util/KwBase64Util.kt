/*
 * Base64 for Android: encode writes no line breaks and passes null through, while decode throws
 * IllegalArgumentException on malformed text.
 */
package com.cytaria.camera.coldplay.util

import android.util.Base64

object KwBase64Util {

    fun encode(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(text: String?): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
