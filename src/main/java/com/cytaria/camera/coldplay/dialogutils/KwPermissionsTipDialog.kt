/*
 * A tip dialog about camera and storage permissions whose confirm button calls the listener's
 * sure().
 */
package com.cytaria.camera.coldplay.dialogutils

import android.content.Context

class KwPermissionsTipDialog(context: Context) :
    KwTipDialog<KwPermissionsTipDialog.OnSelectQuitListener>(context, "拍照需要相机和存储权限，请允许后再试") {

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun sure(listener: OnSelectQuitListener) = listener.sure()
}
