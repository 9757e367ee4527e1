/*
 * Opens KwWebviewActivity with a key, a title and a type, and reads the URL the WebView last
 * loaded through Robolectric's shadow. A key with no stored URL is looked up through the server,
 * and the URL found is stored under the key. A stored URL loads without a request, and an unknown
 * key loads the error page. The title always comes from the extra, and both the back icon and the
 * back key close the screen.
 */
package com.cytaria.camera.coldplay

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cytaria.camera.coldplay.net.KwRetrofitClient
import com.cytaria.camera.coldplay.ui.webview.KwWebviewActivity
import com.cytaria.camera.coldplay.util.KwMmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 6: the agreement pages.
 */
@RunWith(RobolectricTestRunner::class)
class WebviewTest {

    @After
    fun setting() {
        System.clearProperty("kw.server")
    }

    private fun open(key: String, type: Int): KwWebviewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), KwWebviewActivity::class.java)
            .putExtra("url", key).putExtra("title", "协议").putExtra("type", type)
        return Robolectric.buildActivity(KwWebviewActivity::class.java, intent).setup().get()
    }

    /**
     * lastLoadedUrl stays null until loadUrl is called, which is the signal waitFor watches for.
     */
    private fun loaded(page: KwWebviewActivity) = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun eachKeyLoadsTheUrlFetchedForIt() {
        startServer()
        // Each key maps to a protocol type in the URL; for example, user_agreement loads appUrl()
        // followed by "agreement/2".
        mapOf("privacy_agreement" to 1, "user_agreement" to 2, "sdk_list_agreement" to 7, "detailed_list_agreement" to 8)
            .forEach { (key, protocolType) ->
                val page = open(key, 0)
                waitFor("the $key page") { loaded(page) != null }
                assertEquals(KwRetrofitClient.appUrl() + "agreement/$protocolType", loaded(page))
                // The loaded URL must equal the value stored under the key itself.
                assertEquals(loaded(page), KwMmkvUtil.getString(key))
            }
    }

    @Test
    fun storedUrlLoadsAtOnceAndUnknownKeyShowsTheErrorPage() {
        System.setProperty("kw.server", "http://127.0.0.1:1/")
        KwMmkvUtil.set("user_agreement", "http://stored.page/")
        // The server is unreachable, so this URL can only come from storage, and it is loaded as
        // soon as setup() returns.
        assertEquals("http://stored.page/", loaded(open("user_agreement", 1)))

        val unknown = open("other_agreement", 0)
        waitFor("the error page") { loaded(unknown) != null }
        // The unknown key ends on the error address, with the server still unreachable.
        assertEquals("https://error/", loaded(unknown))
    }

    @Test
    fun titleComesFromTheExtraAndBackCloses() {
        val page = open("user_agreement", 1)
        val webView = page.findViewById<WebView>(R.id.webView)
        // A title reported by the page must not replace the one from the extra.
        page.webChromeClient.onReceivedTitle(webView, "page title")
        assertEquals("协议", page.findViewById<TextView>(R.id.tv_title).text.toString())

        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)
        val other = open("user_agreement", 1)
        // The back key, handled in onKeyDown, closes the screen just as the back icon does.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(other.isFinishing)
    }
}
