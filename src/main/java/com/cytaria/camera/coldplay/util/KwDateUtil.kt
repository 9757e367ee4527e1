/*
 * Calendar date comparisons in the device's default time zone.
 */
package com.cytaria.camera.coldplay.util

import java.util.Calendar
import java.util.Date

object KwDateUtil {

    /**
     * True when date falls on the current calendar day, in this device's time zone.
     */
    fun isToday(date: Date): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        // Year and day of year must both match, so 23:59 yesterday gives false, and so does the
        // same date a year ago.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
