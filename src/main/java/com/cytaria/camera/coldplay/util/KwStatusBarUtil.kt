/*
 * Status-bar helpers. One looks up the platform's status_bar_height dimension, and the other
 * toggles the light-bar flag on the decor view.
 */
package com.cytaria.camera.coldplay.util

import android.app.Activity
import android.content.Context
import android.view.View

object KwStatusBarUtil {

    /**
     * Adds the status bar's height to the view's top padding, so its content starts below the bar.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource gives id 0, so the padding stays as it was.
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        // Adds to the current padding, so a second call on the same view adds the height again.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * dark: dark status bar icons, for a light bar.
     */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Only the light-status-bar bit changes; all other visibility flags are kept.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
