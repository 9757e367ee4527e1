/*
 * Wraps one SharedPreferences file taken from the application context on each getInstance call. In
 * get, the default's type picks the getter: 0 reads an Int and 0L a Long, and any other type reads
 * a string, with the default turned to text. A stored value of a different type throws
 * ClassCastException.
 */
package com.cytaria.camera.coldplay.util

import android.content.Context
import android.content.SharedPreferences
import com.cytaria.camera.coldplay.KwApplication

/**
 * One named SharedPreferences file; values are read back as the type they were stored with.
 */
class KwSPUtils private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    /**
     * Reads the value stored under key as the type of defValue.
     */
    fun get(key: String, defValue: Any): Any = when (defValue) {
        is Boolean -> sp.getBoolean(key, defValue)
        is Int -> sp.getInt(key, defValue)
        is Long -> sp.getLong(key, defValue)
        is Float -> sp.getFloat(key, defValue)
        else -> sp.getString(key, defValue.toString())!!
    }

    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        // Anything but the four primitive types is stored as its toString text. A null value goes
        // in as a null string, which SharedPreferences treats as removing the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply()
    }

    companion object {
        fun getInstance(name: String) =
            KwSPUtils(KwApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE))
    }
}
