/*
 * An eagerly made singleton list of activities. addActivity allows duplicates, and finishActivity
 * removes one entry and finishes the activity even if it was never added.
 */
package com.cytaria.camera.coldplay.util

import android.app.Activity

/**
 * Keeps the app's live activities.
 */
class ActivityUtil private constructor() {

    /**
     * A plain list with no locking.
     */
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /**
     * Forgets the activity and finishes it unless it is finishing already.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    companion object {
        private val instance = ActivityUtil()

        fun getInstance() = instance
    }
}
