/*
 * Per-view click throttling based on elapsedRealtime, which ignores changes to the wall clock.
 */
package com.cytaria.camera.coldplay.util

import android.os.SystemClock
import android.view.View

object KwRxUtils {
    private const val INTERVAL_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Lets one click through per INTERVAL_MS; the taps in between are dropped.
     */
    fun doubleClick(view: View, event: OnEvent) {
        // Starts one interval back so the first click always passes. Dropped taps don't move last:
        // with clicks at 5000, 5600 and 6000 ms, the first and third pass and the second is
        // dropped.
        var last = -INTERVAL_MS
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL_MS) {
                last = now
                event.onEventClick()
            }
        }
    }
}
