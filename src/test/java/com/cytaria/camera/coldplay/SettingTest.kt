/*
 * Exercises the settings screen against the server from startServer: sending feedback, checking
 * for updates, and the agreement entry that opens the web page screen. Two tests call the view
 * models directly: one points kw.server at a port that refuses connections to show that a failed
 * call leaves the state unset, and one sends the latest version. The kw.server property is cleared
 * after each test.
 */
package com.cytaria.camera.coldplay

import android.view.View
import android.widget.EditText
import camera.app.core.data.model.repository.KwFeedbackRepository
import camera.app.core.data.model.repository.KwMaRepository
import com.cytaria.camera.coldplay.bean.KwFeedback
import com.cytaria.camera.coldplay.bean.KwWmUpdateRequest
import com.cytaria.camera.coldplay.model.KwFeedbackViewModel
import com.cytaria.camera.coldplay.model.KwMainViewModel
import com.cytaria.camera.coldplay.ui.mine.KwSettingActivity
import com.cytaria.camera.coldplay.ui.webview.KwWebviewActivity
import datasource.KwDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.KwStubServer

/**
 * Jobs 7 and 8, and the way from settings to job 6.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    @Before
    fun server() = startServer()

    @After
    fun setting() {
        // System properties are global to the JVM, so a server address set by one test would
        // otherwise reach every later test.
        System.clearProperty("kw.server")
    }

    private val activity by lazy { Robolectric.buildActivity(KwSettingActivity::class.java).setup().get() }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun feedbackIsSentAndTheAnswerShown() {
        activity.findViewById<EditText>(R.id.et_feedback).setText("很好用")
        activity.findViewById<View>(R.id.tv_feedback).performClick()
        // The answer arrives on another thread, so waitFor runs the looper until the toast begins
        // with the expected prefix; the rest of the text comes from the server.
        waitFor("the server's answer") { toast()?.startsWith("感谢您的反馈") == true }
    }

    @Test
    fun failedFeedbackChangesNothing() {
        // Nothing listens on this port, so the request fails without reaching any server.
        System.setProperty("kw.server", "http://127.0.0.1:1/")
        val model = KwFeedbackViewModel(KwFeedbackRepository(KwDataSource()))
        val job = model.getFeedback(KwFeedback("很好用"))
        // getFeedback returns a handle whose isCompleted turns true once the call has ended,
        // failed or not.
        waitFor("the call") { job.isCompleted }
        // A failed call must leave feedbackResult null and show no toast.
        assertNull(model.feedbackResult.value)
        assertNull(toast())
    }

    @Test
    fun updateCheckShowsTheNewerVersion() {
        activity.findViewById<View>(R.id.tv_update).performClick()
        // The server offers LATEST_VERSION, and the toast shows it with ".0" appended.
        waitFor("the update answer") { toast() == "发现新版本 ${KwStubServer.LATEST_VERSION}.0" }
    }

    @Test
    fun updateCheckOnTheLatestVersionSaysSo() {
        val model = KwMainViewModel(KwMaRepository(KwDataSource()))
        // Sending LATEST_VERSION as the app's own version makes the answer say that no newer
        // version exists.
        model.getMainUpdate(KwWmUpdateRequest(KwStubServer.LATEST_VERSION, "com.cytaria.camera.coldplay"))
        waitFor("the update answer") { toast() == "您已是最新版本" }
        // When there is no newer version, only the toast appears and updateResult stays null.
        assertNull(model.updateResult.value)
    }

    @Test
    fun agreementItemOpensItsPage() {
        activity.findViewById<View>(R.id.tv_detailed_list).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(KwWebviewActivity::class.java.name, page.component!!.className)
        // The screen passes a key, not an address; the web page screen turns the key into a URL,
        // as WebviewTest checks.
        assertEquals("detailed_list_agreement", page.getStringExtra("url"))
        assertEquals("个人信息收集清单", page.getStringExtra("title"))
        assertEquals(1, page.getIntExtra("type", 0))
    }
}
