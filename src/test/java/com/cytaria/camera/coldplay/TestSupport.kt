/*
 * Holds helpers shared by the Robolectric tests: starting the server, polling a condition while
 * running the main looper, and pressing a dialog button.
 */
package com.cytaria.camera.coldplay

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.KwStubServer

/**
 * Starts the server stand-in (once per JVM) for tests that reach the servers.
 */
fun startServer() = KwStubServer.start()

/**
 * Runs the main looper until condition holds, for work that crosses threads or the network.
 */
fun waitFor(what: String, condition: () -> Boolean) {
    // Polls for up to 20 seconds, running the looper and sleeping 20 ms each round so that
    // callbacks posted from other threads get to run.
    val end = System.currentTimeMillis() + 20_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // A last idle and check let a condition that comes true right at the deadline still pass, and
    // give the assert a clear message when it does not.
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("timed out waiting for $what", condition())
}

/**
 * Presses a button of the dialog shown last.
 */
fun clickDialogButton(which: Int) {
    // The cast throws if the latest dialog is not an androidx AlertDialog.
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    assertTrue(dialog.isShowing)
    dialog.getButton(which).performClick()
    // Idling after the click lets the dismissal and anything the button posted run before the
    // caller checks the result.
    shadowOf(Looper.getMainLooper()).idle()
}
