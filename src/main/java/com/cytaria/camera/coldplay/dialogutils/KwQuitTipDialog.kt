/*
 * A tip dialog warning of an unsaved picture; confirm calls the listener's sure().
 */
package com.cytaria.camera.coldplay.dialogutils

import android.content.Context

class KwQuitTipDialog(context: Context) :
    KwTipDialog<KwQuitTipDialog.OnSelectQuitListener>(context, "图片还未保存，确定退出吗？") {

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun sure(listener: OnSelectQuitListener) = listener.sure()
}
