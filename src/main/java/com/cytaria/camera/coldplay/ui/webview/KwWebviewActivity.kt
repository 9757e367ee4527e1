/*
 * Shows one of four agreement pages, named by the url extra, whose web addresses are cached in
 * KwMmkvUtil under that same key. onCreate reads the extras and sets up the WebView before
 * choosing a source, so the settings and clients are in place before any load. When type is 0, or
 * the cached address is empty, getAgreement fetches the agreement list on an IO coroutine and
 * stores each address under its key. It then calls loadWebView on the main thread, which reads the
 * cache back and loads the address.
 */
package com.cytaria.camera.coldplay.ui.webview

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.net.KwApiService
import com.cytaria.camera.coldplay.net.KwRetrofitClient
import com.cytaria.camera.coldplay.util.ActivityUtil
import com.cytaria.camera.coldplay.util.KwMmkvUtil
import com.cytaria.camera.coldplay.util.KwStatusBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KwWebviewActivity : AppCompatActivity() {
    /**
     * Holds a key name such as "privacy_agreement", not an address; it is "" when the extra is
     * absent, which matches no key.
     */
    private var mUrl: String? = null
    /**
     * When non-null, this replaces every title the page reports; when null, the page's own title
     * is shown.
     */
    private var mInitTitle: String? = null
    /**
     * 0 forces a network refresh before display; any other value uses the cached address first.
     */
    private var mType=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initD, because every later step looks up views in it.
        setContentView(setLayoutId())
        try {
            // Any exception here is ignored, and the activity continues in whatever orientation it
            // has.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        // Paired with finishActivity in onDestroy, so the activity is registered only while it is
        // alive.
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initD()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }

    private fun setLayoutId(): Int {
        return R.layout.kww_activity_webview
    }

    private fun initD() {
        // Without extras, the fields keep their defaults (null url, type 0), so the fetch runs and
        // loadWebView then falls to its error branch.
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViews()
    }

    fun getBundleExtras(extras: Bundle) {
        // The "" default means a missing url reaches the else branch of loadWebView and loads the
        // error address.
        mUrl = extras.getString(KwWebConfig.ARG_URL, "")
        mInitTitle = extras.getString(KwWebConfig.ARG_TITLE)
        mType = extras.getInt(KwWebConfig.ARG_TYPE, 0)
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    /**
     * onReceivedTitle fires each time the page reports a title, so the fixed title is written
     * again on every page load.
     */
    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (mInitTitle != null) {
                findViewById<TextView>(R.id.tv_title)!!.text = mInitTitle
            } else {
                findViewById<TextView>(R.id.tv_title)!!.text = title
            }
        }
    }

    /**
     * Setting any WebViewClient makes the WebView load links itself instead of handing them to
     * another app.
     */
    val webViewClient: WebViewClient = object : WebViewClient() {
    }

    fun initViews() {
        KwStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        //设置状态栏为暗色
        KwStatusBarUtil.darkMode(this, true)
         initWebView()
         // Type 0 always refetches, even if every address is already cached.
         if(mType==0){
             getAgreement()
         }else{
             // With a nonzero type and a url that matches none of these four keys, nothing is
             // loaded and the WebView stays blank.
             when (mUrl) {
                 "user_agreement" -> {
                     // Example: type 1 with url "user_agreement" and a cached address loads that
                     // address at once, with no network request.
                     if (!KwMmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                         findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString("user_agreement"))
                     } else {
                         getAgreement()
                     }
                 }
                 "privacy_agreement" -> {
                     if (!KwMmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                         findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString("privacy_agreement"))
                     } else {
                         getAgreement()
                     }
                 }
                 "sdk_list_agreement" -> {
                     if (!KwMmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                         findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString("sdk_list_agreement"))
                     } else {
                         getAgreement()
                     }
                 }
                 "detailed_list_agreement" -> {
                     if (!KwMmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                         findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString(
                             "detailed_list_agreement"))
                     } else {
                         getAgreement()
                     }
                 }
             }
         }

        initListener()
    }

    /**
     * Must run before any loadUrl, so that the clients and settings apply to the first page.
     */
    private fun initWebView() {
        // 开启javascript
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static switch, so remote debugging is enabled for every WebView in the
            // process.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when no cached copy exists.
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        // 设置此属性，可任意比例缩放
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.webView).settings.displayZoomControls = true
        // 置字体为12号
        findViewById<WebView>(R.id.webView).settings.defaultFontSize = 12
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {  finish()}
    }

    /**
     * Back always closes the activity, even if the WebView has pages in its history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // 恢复WebView的JS
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    /**
     * Only reads the cache, so it gives current results only after getAgreement has stored the
     * fetched addresses.
     */
    private fun loadWebView() {
        when (mUrl) {
            "user_agreement" -> {
                if (!KwMmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString("user_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            "privacy_agreement" -> {
                if (!KwMmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString("privacy_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            "sdk_list_agreement" -> {
                if (!KwMmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString("sdk_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            "detailed_list_agreement" -> {
                if (!KwMmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(KwMmkvUtil.getString(
                        "detailed_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            else -> {
                // Reached for an empty or null url, as well as for any unknown key.
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    /**
     * 更新协议
     */
    private fun getAgreement() {
        // The request runs off the main thread; loadWebView is switched back to Main at the end,
        // because WebView calls must run on the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result =
                    KwRetrofitClient(2).getService<KwApiService>()
                        .getAgreementConfig()
                // For any other response code, the cache is left unchanged.
                if (result.code == 200) {
                    result.data?.forEach {
                        // Only protocol types 1, 2, 7 and 8 are stored; entries of other types and
                        // null entries are skipped.
                        if (it?.protocolType == 1) {
                            KwMmkvUtil.set("privacy_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 2) {
                            KwMmkvUtil.set("user_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 7) {
                            KwMmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 8) {
                            KwMmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // This runs whether or not the fetch succeeded, so a failed request still shows any
            // previously cached address, or the error page.
            withContext(Dispatchers.Main) { loadWebView() }
        }
    }
}
