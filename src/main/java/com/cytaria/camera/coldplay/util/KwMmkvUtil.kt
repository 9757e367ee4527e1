/*
 * Backed by the "mmkv" SharedPreferences through KwSPUtils. An absent key reads as the default
 * each getter passes, and a key stored as another type throws on read.
 */
package com.cytaria.camera.coldplay.util

/**
 * The app's key-value store for tokens, agreement URLs and unlock times.
 */
object KwMmkvUtil {

    private fun store() = KwSPUtils.getInstance("mmkv")

    fun getString(key: String): String = store().get(key, "") as String

    fun getLong(key: String): Long = store().get(key, 0L) as Long

    fun set(key: String, value: Any?) = store().put(key, value)
}
