/*
 * Confirm maps to sure() and the optional neutral button to tryIt(). cancelable decides whether
 * back or an outside tap can dismiss the gate.
 */
package com.cytaria.camera.coldplay.dialogutils

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * The gate before an effect not unlocked today: 解锁 unlocks all effects for the day, 试用 (when
 * canTry) uses this one once.
 */
class KwUseSpecialEffectDialog(
    activity: Activity,
    position: Int,
    private val canTry: Boolean,
    private val cancelable: Boolean
) : KwTipDialog<KwUseSpecialEffectDialog.OnSelectQuitListener>(
    activity, "「${EFFECTS[position]}」今日尚未解锁", "解锁"
) {

    interface OnSelectQuitListener {
        fun tryIt()
        fun sure()
    }

    override fun sure(listener: OnSelectQuitListener) = listener.sure()

    override fun addButtons(builder: AlertDialog.Builder) {
        if (canTry) {
            // Added only when canTry is set, so a gate without a try offers just unlock and
            // cancel.
            builder.setNeutralButton("试用") { _, _ -> listener?.tryIt() }
        }
        builder.setCancelable(cancelable)
    }

    companion object {
        /**
         * Indexed by position, so 2 gives 人像动漫; a position past 5 throws while the message is
         * built during construction.
         */
        private val EFFECTS = arrayOf("", "风格转换", "人像动漫", "黑白上色", "图像去雾", "对比度增强")
    }
}
