/*
 * Builds a package: URI from the activity's package name, the form the app-details settings screen
 * takes; a null activity throws at the !!.
 */
package com.cytaria.camera.coldplay.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object KwPermissionUtil {

    /**
     * Opens this app's page in the system settings, where refused permissions can be granted.
     */
    fun GoToSetting(activity: Activity?) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity!!.packageName, null)
        activity.startActivity(intent)
    }
}
