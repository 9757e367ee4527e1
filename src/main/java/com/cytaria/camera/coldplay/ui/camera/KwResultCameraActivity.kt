/*
 * Shows a captured picture whose path arrives in the "savePath" extra and lets the user copy it
 * into the shared image collection. After a successful copy, the path is put first in the
 * "templates" list kept by KwSharedPreUtils. A task posted 2000 ms later dismisses the progress
 * dialog, shows a toast and relabels the button, so the next click on that button finishes the
 * activity. The close button asks for confirmation through KwQuitTipDialog before finishing.
 */
package com.cytaria.camera.coldplay.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.dialogutils.KwQuitTipDialog
import com.cytaria.camera.coldplay.ui.base.KwBaseActivity
import com.cytaria.camera.coldplay.util.KwRxUtils
import com.cytaria.camera.coldplay.util.KwSharedPreUtils
import com.cytaria.camera.coldplay.util.KwStatusBarUtil

import java.io.File
import java.util.ArrayList

open class KwResultCameraActivity : KwBaseActivity() {
    var mImageUri: String? = null
    /**
     * Set at the start of savePicture, so further clicks cannot start another save while the label
     * still reads "保存".
     */
    var isSavePic:Boolean = false
    private var wmQuitTipDialog:KwQuitTipDialog?=null

    override fun setLayoutId(): Int {
        return 2131427357
    }
    override fun initD() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog==null){
                wmQuitTipDialog= KwQuitTipDialog(this)
            }
            // The listener is set again on each click, on the same reused dialog instance.
            wmQuitTipDialog!!.setOnSelectButtonListener(object : KwQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        //保存
        KwRxUtils.doubleClick(findViewById<TextView>(R.id.tv_complte),object : KwRxUtils.OnEvent{
            override fun onEventClick() {
                // The label chooses the action: "保存" triggers a save if a path exists and none has
                // started; any other label, such as "完成" set by mGoUnlockTask, finishes.
                if (findViewById<TextView>(R.id.tv_complte).text=="保存"){
                    if (mImageUri!=null && !isSavePic){
                        savePicture()
                    }
                }else{
                    finish()
                }

            }
        } )
    }

    override fun initV(savedInstanceState: Bundle?) {
        var rl_title:RelativeLayout=findViewById(R.id.rl_title)
        KwStatusBarUtil.setPaddingSmart(this,rl_title)
        // Null when the extra is absent; the save path then does nothing.
        mImageUri=intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri).into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    //保存图片
    private fun savePicture() {
        isSavePic=true
        if (mImageUri != null) {
            showProgressDialog(2131689592)
            try {
                val picture = File(mImageUri!!)
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.name)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // The non-null assertion turns a failed insert into an exception, which the catch
                // below handles.
                val uri = this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                // Both streams are closed by use, even if the copy throws.
                contentResolver.openOutputStream(uri)!!.use { picture.inputStream().use { input -> input.copyTo(it) } }
                sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://$mImageUri")))
            } catch (e: Exception) {
                e.printStackTrace()
                // After a failure the dialog is dismissed at once, and nothing is recorded as saved.
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }

            // The newest path goes to index 0, so [a, b] becomes [p, a, b]; an empty list is
            // replaced by a new one holding only p.
            var templateLists: MutableList<String> = KwSharedPreUtils.getInstance().getDataList<String>("templates")
            if (templateLists != null && templateLists.size > 0) {
                templateLists.add(0, mImageUri!!)
            } else {
                templateLists = ArrayList()
                templateLists.add(mImageUri!!)
            }
            KwSharedPreUtils.getInstance().setDataList("templates", templateLists)
            // Removing any pending task before posting keeps at most one queued.
            mHandler.removeCallbacks(mGoUnlockTask)
            // The progress dialog stays up for 2000 ms after the copy and list update finish.
            mHandler.postDelayed(mGoUnlockTask, 2000L)
        }
    }

    private val mHandler = Handler()
    private val mGoUnlockTask = object : Runnable {
        override fun run() {
            dismissProgressDialog()
            findViewById<TextView>(R.id.tv_complte).text="完成"
            Toast.makeText(this@KwResultCameraActivity, "保存成功",Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending mGoUnlockTask so it cannot touch views or show a toast after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
    }
}
