/*
 * Wires the settings screen. Back finishes the activity, and four rows open agreement pages by
 * key. Two buttons send feedback and the version check through view models, and their results are
 * shown as toasts.
 */
package com.cytaria.camera.coldplay.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import camera.app.core.data.model.repository.KwFeedbackRepository
import camera.app.core.data.model.repository.KwMaRepository
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.bean.KwFeedback
import com.cytaria.camera.coldplay.bean.KwWmUpdateRequest
import com.cytaria.camera.coldplay.model.KwFeedbackViewModel
import com.cytaria.camera.coldplay.model.KwMainViewModel
import com.cytaria.camera.coldplay.ui.base.KwBaseActivity
import com.cytaria.camera.coldplay.ui.webview.KwWebConfig
import com.cytaria.camera.coldplay.util.KwStatusBarUtil
import com.cytaria.camera.coldplay.util.KwToastUtils
import datasource.KwDataSource

/**
 * Agreement pages, feedback and the update check.
 */
class KwSettingActivity : KwBaseActivity() {

    /**
     * One provider with a factory that knows both view-model classes. Each gets its own repository
     * and KwDataSource, and repeated lookups return the same instance for this activity.
     */
    private val viewModels by lazy {
        ViewModelProvider(this, viewModelFactory {
            initializer { KwFeedbackViewModel(KwFeedbackRepository(KwDataSource())) }
            initializer { KwMainViewModel(KwMaRepository(KwDataSource())) }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.kw_activity_setting
    }

    override fun initV(savedInstanceState: Bundle?) {
        KwStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        showAgreementOnClick(R.id.tv_privacy, "privacy_agreement")
        showAgreementOnClick(R.id.tv_user, "user_agreement")
        showAgreementOnClick(R.id.tv_sdk_list, "sdk_list_agreement")
        showAgreementOnClick(R.id.tv_detailed_list, "detailed_list_agreement")
    }

    override fun initD() {
        val feedbackViewModel = viewModels[KwFeedbackViewModel::class.java]
        // Observed with this activity as owner, so the toast shows only while the activity is
        // started, and the observer goes away on destroy.
        feedbackViewModel.feedbackResult.observe(this) { KwToastUtils.showShort(it) }
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            // The text is read at click time and sent as typed.
            feedbackViewModel.getFeedback(KwFeedback(findViewById<EditText>(R.id.et_feedback).text.toString()))
        }

        val mainViewModel = viewModels[KwMainViewModel::class.java]
        mainViewModel.updateResult.observe(this) { KwToastUtils.showShort("发现新版本 ${it.versionName}") }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            // versionCode is the deprecated int form, which is what KwWmUpdateRequest takes.
            @Suppress("DEPRECATION")
            val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
            mainViewModel.getMainUpdate(KwWmUpdateRequest(versionCode, packageName))
        }
    }

    /**
     * Passes the key, the row's text as read at click time, and 1 to KwWebConfig.showWeb.
     */
    private fun showAgreementOnClick(viewId: Int, key: String) {
        val item = findViewById<TextView>(viewId)
        item.setOnClickListener { KwWebConfig.showWeb(this, key, item.text.toString(), 1) }
    }
}
