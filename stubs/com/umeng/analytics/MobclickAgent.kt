// Stand-in for the analytics SDK, which no registry serves: each event is written to the log under
// the tag "MobclickAgent" instead of being sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {

    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        // The context is never read here, whereas the SDK uses it.
        Log.i("MobclickAgent", eventId)
    }
}
