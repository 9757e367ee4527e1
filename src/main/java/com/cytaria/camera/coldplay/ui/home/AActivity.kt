/*
 * Shows a full-screen layout that closes itself after five seconds or on the first tap on its root
 * view. On one device model it first raises the click image and the click animation by changing
 * their bottom margins. The main-thread handler holds the pending close, so both the tap and
 * onDestroy can cancel it.
 */
package com.cytaria.camera.coldplay.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.util.KwDeviceUtils
import com.cytaria.camera.coldplay.util.KwSizeUtils

class AActivity : TransActivity() {
    /**
     * Bound to the main looper, so the delayed finish runs on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427498)
        // Only an exact match of the model string changes the margins; every other device keeps
        // the layout's own values.
        if (KwDeviceUtils.getModel() == "DUA-AL00") {
            val flp = findViewById<ImageView>(R.id.iv_click).layoutParams as FrameLayout.LayoutParams
            flp.bottomMargin = KwSizeUtils.dp2px(392f)
            // The edited params are assigned back so the view applies the new margin.
            findViewById<ImageView>(R.id.iv_click).layoutParams = flp

            val flp2 = findViewById<LottieAnimationView>(R.id.lav_click).layoutParams as FrameLayout.LayoutParams
            flp2.bottomMargin = KwSizeUtils.dp2px(140f)
            findViewById<LottieAnimationView>(R.id.lav_click).layoutParams = flp2
        }

        mHandler.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, 5000)

        findViewById<FrameLayout>(R.id.root).setOnClickListener {
            // Cancels the pending timed close before finishing by hand.
            mHandler.removeCallbacksAndMessages(null)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending close, so the handler keeps no runnable for this destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
    }
}
