/*
 * Starts KwWebviewActivity with the url, title and type extras that the activity reads back
 * through these same key constants.
 */
package com.cytaria.camera.coldplay.ui.webview

import android.content.Context
import android.content.Intent

object KwWebConfig {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"
    fun showWeb(context: Context?, url: String?, title: String?, type:Int = 0) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        // The context is required here: a null context throws before anything starts.
        intent.setClass(context!!, KwWebviewActivity::class.java)
        context.startActivity(intent)
    }
}
