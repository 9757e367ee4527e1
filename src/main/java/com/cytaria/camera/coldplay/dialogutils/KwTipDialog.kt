/*
 * Subclasses supply the message and map the confirm button onto their listener's method.
 * addButtons lets them add buttons before the dialog is built.
 */
package com.cytaria.camera.coldplay.dialogutils

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The app's tip dialogs: a message, a confirm button and 取消. One dialog is built and shown again
 * on each show(); the listener set last is the one told.
 */
abstract class KwTipDialog<L>(context: Context, message: String, sureText: String = "确定") {
    protected var listener: L? = null

    /**
     * Lazy, so the first show() builds the dialog after subclass constructors have finished.
     * addButtons can therefore read subclass properties, which building it in this constructor
     * would see uninitialized.
     */
    private val dialog: AlertDialog by lazy {
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(sureText) { _, _ -> listener?.let { sure(it) } }
            .setNegativeButton("取消", null)
        addButtons(builder)
        builder.create()
    }

    fun setOnSelectButtonListener(listener: L) {
        this.listener = listener
    }

    fun show() {
        dialog.show()
    }

    protected abstract fun sure(listener: L)

    protected open fun addButtons(builder: AlertDialog.Builder) {
    }
}
