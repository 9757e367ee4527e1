/*
 * A singleton over the "share_data" preferences. Plain values pass through KwSPUtils, and lists
 * are stored as Gson JSON text under their tag.
 */
package com.cytaria.camera.coldplay.util

import com.google.gson.Gson

/**
 * Settings and lists of the app's own, such as the saved pictures under "templates".
 */
class KwSharedPreUtils private constructor() {

    private fun store() = KwSPUtils.getInstance("share_data")

    fun getParam(key: String, defValue: Any): Any = store().get(key, defValue)

    fun setParam(key: String, value: Any) = store().put(key, value)

    /**
     * The list stored under tag, in its stored order; empty when none is stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getDataList(tag: String): MutableList<T> {
        val json = store().get(tag, "") as String
        if (json.isEmpty()) return ArrayList()
        // Gson fills a raw ArrayList, so T is never checked: strings come back as String, but
        // numbers come back as Double. Each call returns a new list, and changes persist only
        // through setDataList.
        return Gson().fromJson(json, ArrayList::class.java) as MutableList<T>
    }

    fun <T> setDataList(tag: String, list: List<T>) = store().put(tag, Gson().toJson(list))

    companion object {
        private val instance = KwSharedPreUtils()

        fun getInstance() = instance
    }
}
