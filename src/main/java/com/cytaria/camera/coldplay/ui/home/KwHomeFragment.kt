/*
 * Home screen with five effect buttons; each logs an analytics event, stores its position 1 to 5
 * in pos and calls showPopup. When the stored unlock time falls on today, showPopup goes straight
 * to the permission request. Otherwise it shows an effect dialog whose buttons either count a try
 * or store the current time as the unlock time. Both paths end in checkAndRequestPermission, which
 * requests storage and camera access as one combined request. A grant opens the camera screen with
 * the position; a denial shows a tip dialog that either asks again or opens system settings.
 */
package com.cytaria.camera.coldplay.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.dialogutils.KwPermissionsTipDialog
import com.cytaria.camera.coldplay.dialogutils.KwUseSpecialEffectDialog
import com.cytaria.camera.coldplay.ui.base.KwBaseFragment
import com.cytaria.camera.coldplay.ui.camera.KwTakeCamActivity
import com.cytaria.camera.coldplay.ui.mine.KwSettingActivity
import com.cytaria.camera.coldplay.util.KwDateUtil
import com.cytaria.camera.coldplay.util.KwMmkvUtil
import com.cytaria.camera.coldplay.util.KwPermissionUtil
import com.cytaria.camera.coldplay.util.KwRxUtils
import com.cytaria.camera.coldplay.util.KwSharedPreUtils
import com.cytaria.camera.coldplay.util.KwStatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import java.util.Date

class KwHomeFragment : KwBaseFragment() {
    var isOnclick = false
     var wmPermissionsDialog: KwPermissionsTipDialog? = null
    /**
     * Last chosen effect, set by each button and again when a permission result arrives.
     */
    var pos = 1
    /**
     * Mirrors the hidden flag from onHiddenChanged and is true before the first change.
     */
    var fragmentHidden = true
    var kwUseSpecialEffectDialog: KwUseSpecialEffectDialog? = null
    /**
     * Requested together; the subscriber gets one combined result.
     */
    val permissions = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(position: Int, isShowVideo: Boolean) {
        isOnclick = true
        // requestEachCombined emits once for all three, so one request starts the camera at most once.
        RxPermissions(this@KwHomeFragment).requestEachCombined(*permissions).subscribe {
            pos = position
            if (it.granted) {
                startActivity(
                    Intent(
                        activity,
                        KwTakeCamActivity::class.java
                    ).apply {
                        // The camera screen receives the effect position 1 to 5 as "type", with
                        // "isTake" set to true.
                        putExtra("type", position)
                        putExtra("isTake", true)
                    })
            } else if (it.shouldShowRequestPermissionRationale) {
                showPermissionDialog(1, position, isShowVideo)
            } else {
                // Denied with no rationale to show, so mode 2 sends the user to system settings
                // instead.
                showPermissionDialog(2, position, isShowVideo)
            }
        }
    }

    private fun showPermissionDialog(mode: Int, position: Int, isShowVideo: Boolean) {
        // One tip dialog is reused per fragment; its listener is replaced on each call, so sure()
        // acts on the latest mode and position.
        wmPermissionsDialog = wmPermissionsDialog ?: KwPermissionsTipDialog(requireContext())
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            KwPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {

                // Mode 1 starts the combined request again, which can come back here if access is
                // denied again.
                if (mode == 1) {
                    checkAndRequestPermission(position, isShowVideo)
                } else {
                    KwPermissionUtil.GoToSetting(activity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    override fun initFData() {
        KwRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_home_more),
            object : KwRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(activity, "setting")
                    startActivity(Intent(context, KwSettingActivity::class.java))
                }

            })
        requireView().findViewById<ImageView>(R.id.iv_fgzh).setOnClickListener {
            MobclickAgent.onEvent(activity, "fgzh")
            pos = 1
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_rxmh).setOnClickListener {
            MobclickAgent.onEvent(activity, "rwmh")
            pos = 2
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.hbtx).setOnClickListener {
            MobclickAgent.onEvent(activity, "hbss")
            pos = 3
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_txqw).setOnClickListener {
            MobclickAgent.onEvent(activity, "txqw")
            pos = 4
            showPopup(pos)
        }
        requireView().findViewById<ImageView>(R.id.iv_txzq).setOnClickListener {
            MobclickAgent.onEvent(activity, "txzq")
            pos = 5
            showPopup(pos)
        }
    }

    override fun initFView() {
        // Pads the top layout for the status bar; activity!! needs the fragment to be attached.
        KwStatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById<RelativeLayout>(R.id.rl))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        fragmentHidden = hidden
    }

    override fun setLayoutResId(): Int {
        return 2131427402
    }

    fun showPopup(position: Int) {
        // The unlock lasts for the calendar day of the stored time; a time saved this morning
        // makes every button skip the dialog until the date changes.
        if (KwDateUtil.isToday(Date(KwMmkvUtil.getLong("home_func_unlock_time")))) {
            checkAndRequestPermission(position, false)
        } else {
            // Read once when the popup opens; tryIt increments this local copy, so stored 2
            // becomes 3 on the first try and 4 on a second try from the same dialog.
            var tryCount = KwSharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            // When the fragment is detached, no dialog is shown and nothing happens.
            if (activity != null) {
                kwUseSpecialEffectDialog = KwUseSpecialEffectDialog(activity!!, position, true, false)
                kwUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                    KwUseSpecialEffectDialog.OnSelectQuitListener {

                    override fun tryIt() {
                        tryCount++
                        KwSharedPreUtils.getInstance().setParam("tryCount", tryCount)
                        // A try stores no unlock time, so the next tap on any button shows the
                        // dialog again.
                        checkAndRequestPermission(position, false)
                    }

                    override fun sure() {
                        // Saving the current time makes showPopup skip the dialog for the rest of
                        // today.
                        KwMmkvUtil.set("home_func_unlock_time", System.currentTimeMillis())
                        checkAndRequestPermission(position, true)
                    }

                })
                kwUseSpecialEffectDialog!!.show()
            }
        }
    }

}
