/*
 * Sends one picture to a remote image service and hands the processed result to a follow-up
 * screen. The launching intent supplies a type and the picture path. initV shows the picture under
 * a Lottie animation, and initD compresses the file, Base64-encodes it and passes it with a stored
 * access token to one of five request methods picked by type. Each request method decodes the
 * returned Base64 image, saves it as a bitmap file into savePath and swaps the animation for the
 * finished view. The unlock button opens the next screen only once savePath is set, and onDestroy
 * cancels the latest request job.
 */
package com.cytaria.camera.coldplay.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.bean.KwComicBean
import com.cytaria.camera.coldplay.net.KwRetrofitClient
import com.cytaria.camera.coldplay.ui.base.KwBaseActivity
import com.cytaria.camera.coldplay.util.KwBase64Util
import com.cytaria.camera.coldplay.util.KwFileUtils
import com.cytaria.camera.coldplay.util.KwMmkvUtil
import com.cytaria.camera.coldplay.util.KwRxUtils
import com.cytaria.camera.coldplay.util.KwStatusBarUtil
import com.cytaria.camera.coldplay.util.KwToastUtils
import java.io.File
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import com.bumptech.glide.Glide

/**
 * 图片合成
 */
class KwPictureHcActivity : KwBaseActivity() {

    /**
     * Picks both the request made in initD and the screen opened by toPictureComposition: 1
     * getStyleTrans, 2 getSelfieAnime, 3 getColourize, 4 getDehaze, 5 getContrastEnhance; 1 is
     * kept when the intent has no type extra.
     */
    var type = 1

    /**
     * Path of the picture as received; initD compresses the file at this path, and for type 5 it
     * is forwarded as firstImage so the next screen gets the unprocessed input.
     */
    var imageUri: String? = null
    /**
     * Latest response body; each request method overwrites it and reads log_id and image back from
     * it straight away.
     */
    var configs: KwComicBean? = null
    var mImageUri:String?= null

    /**
     * Stays null until a request succeeds and saves its bitmap; toPictureComposition treats null
     * as not ready and ignores the tap.
     */
    var savePath: String? = null

    private val mHandler = Handler()

    override fun setLayoutId(): Int {
        return 2131427362
    }

    override fun initV(savedInstanceState: Bundle?) {
        val llBg:LinearLayout = findViewById(R.id.ll_bg)

        KwStatusBarUtil.setPaddingSmart(this,llBg)

        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        // Preview and animation start only when an image path was passed. Without one, imageUri
        // stays null and initD gets a null path.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }

        val lyViewUnlockVideo:LinearLayout = findViewById(R.id.ly_view_unlock_video)
        // Taps go through KwRxUtils.doubleClick, and the handler has no effect while no result has
        // been saved.
        KwRxUtils.doubleClick(lyViewUnlockVideo, object : KwRxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        var ivClose:ImageView = findViewById(R.id.iv_close)
        ivClose.setOnClickListener(object :View.OnClickListener{override fun onClick(p0: View?) {finish()}})
    }

    /**
     * Needs imageUri from initV. Luban compresses the file asynchronously and reports through the
     * listener; only onSuccess leads to a network request.
     */
    override fun initD() {

        val builder = Luban.compress(this, KwFileUtils.getFileByPath(imageUri))

        builder.putGear(4)
        builder.launch(object : OnCompressListener {

            // A compression failure only dismisses the progress dialog; no request is sent and
            // savePath stays null, so the unlock button keeps doing nothing.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
            }

            // Every branch puts the Base64 text under image and the stored token under
            // access_token; only type 1 adds option=cartoon. For example, type 3 builds {image,
            // access_token} and calls getColourize, while a type outside 1 to 5 builds no map and
            // sends nothing.
            override fun onSuccess(file: File?) {
                val bytes = KwFileUtils.readFileByBytes(file?.absolutePath)
                val encodeToString = KwBase64Util.encode(bytes)
                if (type == 1) {
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["image"] = encodeToString!!
                    map["option"] = "cartoon"
                    val string = KwMmkvUtil.getString("access_token")
                    map["access_token"] = string
                    getStyleTrans(map)
                }
                else if (type == 2) {
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["image"] = encodeToString!!
                    val token = KwMmkvUtil.getString("access_token")
                    map["access_token"] = token
                    getSelfieAnime(map)

                }
                else if (type == 3) {
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["image"] = encodeToString!!
                    val token = KwMmkvUtil.getString("access_token")
                    map["access_token"] = token
                    getColourize(map)

                }
                else if (type == 4) {
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["image"] = encodeToString!!
                    val token = KwMmkvUtil.getString("access_token")
                    map["access_token"] = token
                    getDehaze(map)
                }
                else if (type == 5) {
                    val map: MutableMap<String, Any> = LinkedHashMap()
                    map["image"] = encodeToString!!
                    val token = KwMmkvUtil.getString("access_token")
                    map["access_token"] = token
                    getContrastEnhance(map)
                }

            }

            override fun onStart() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests run in a standalone CoroutineScope that is not bound to the activity, so the
        // job is cancelled here; only the most recently launched job is referenced.
        var ivComposition:LottieAnimationView = findViewById(R.id.iv_composition)
        ivComposition.cancelAnimation()
        requestJob?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Loads the picture with Glide and starts the xjsm.json animation, which runs until updateUi
     * cancels it or the screen is destroyed.
     */
    private fun toCreateComicImage(mImageUri:String) {
        this.mImageUri = mImageUri

        var ivPicture: ImageView  = findViewById(R.id.iv_picture)
        Glide
            .with(this)
            .load(mImageUri)
            .into(
                ivPicture
            )
        var ivComposition:LottieAnimationView = findViewById(R.id.iv_composition)
        ivComposition.setAnimation("xjsm.json")
        ivComposition.playAnimation()

    }

    /**
     * Example: type 5 with savePath set opens KwImgEnhanceActivity with savePath and
     * firstImage=imageUri, so that screen gets both result and input; types 1 to 4 pass only
     * savePath to KwResultCameraActivity.
     */
    private fun toPictureComposition() {
        if (savePath != null) {
            if (type == 1||type == 2||type == 3||type == 4) {
                var intent = Intent(this, KwResultCameraActivity::class.java)
                intent.putExtra("savePath", savePath)
                startActivity(intent)
            } else if (type == 5) {
                val intent = Intent(this, KwImgEnhanceActivity::class.java)
                intent.putExtra("savePath", savePath)
                intent.putExtra("firstImage", imageUri)
                startActivity(intent)
            }
            // Runs whenever savePath is set, so Back from the next screen does not return here.
            finish()
        }
    }

    /**
     * Reassigned by every request method, so a second launch would replace the reference to the
     * first job.
     */
    var requestJob: Job? = null

    /**
     * The five request methods share one pattern and differ only in the service call. They run on
     * the main dispatcher, suspend on the Retrofit call, then decode and save on the main thread
     * before updateUi touches views.
     */
    fun getColourize(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new client is built for each request, always with the argument 3.
                val service = KwRetrofitClient(3).getService()
                this@KwPictureHcActivity.configs = service.getColourize(map)
                val logId = configs!!.log_id
                // A log_id equal to 18 closes the screen without reading the image; a null log_id
                // falls through to decoding.
                if (logId != null && logId == 18L) {
                    finish()
                } else {
                    // The image field holds Base64 text: decode yields bytes, bytes2Bitmap builds
                    // the bitmap, and saveBitmap writes it and returns the path that
                    // toPictureComposition forwards.
                    val image = configs!!.image
                    val result = KwBase64Util.decode(image)
                    //把byte转换成bitmp 格式
                    val bitmap = KwFileUtils.bytes2Bitmap(result)
                    savePath = KwFileUtils.saveBitmap(bitmap, this@KwPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                // UnknownHostException, thrown when the host name cannot be resolved, gets a toast
                // before closing; any other exception, including one from !! on a null response,
                // closes the screen without a message.
                KwToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }

        }

    }

    /**
     * Same flow as getColourize through getContrastEnhance; this type 5 result later goes to
     * KwImgEnhanceActivity together with the input path.
     */
    fun getContrastEnhance(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val service = KwRetrofitClient(3).getService()
                this@KwPictureHcActivity.configs = service.getContrastEnhance(map)
                val logId = configs!!.log_id
                if (logId != null && logId == 18L) {

                    finish()
                } else {
                    val image = configs!!.image
                    val result = KwBase64Util.decode(image)
                    //把byte转换成bitmp 格式
                    val bitmap = KwFileUtils.bytes2Bitmap(result)
                    savePath = KwFileUtils.saveBitmap(bitmap, this@KwPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                KwToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }

        }

    }

    /**
     * Same flow as getColourize through getDehaze, used for type 4.
     */
    fun getDehaze(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val service = KwRetrofitClient(3).getService()
                this@KwPictureHcActivity.configs = service.getDehaze(map)
                val logId = configs!!.log_id
                if (logId != null && logId == 18L) {

                    finish()
                } else {
                    val image = configs!!.image
                    val result = KwBase64Util.decode(image)
                    //把byte转换成bitmp 格式
                    val bitmap = KwFileUtils.bytes2Bitmap(result)
                    savePath = KwFileUtils.saveBitmap(bitmap, this@KwPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                KwToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }

        }

    }

    /**
     * Same flow as getColourize through getSelfieAnime, used for type 2.
     */
    fun getSelfieAnime(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val service = KwRetrofitClient(3).getService()
                this@KwPictureHcActivity.configs = service.getSelfieAnime(map)
                val logId = configs!!.log_id
                if (logId != null && logId == 18L) {

                    finish()
                } else {
                    val image = configs!!.image
                    val result = KwBase64Util.decode(image)
                    //把byte转换成bitmp 格式
                    val bitmap = KwFileUtils.bytes2Bitmap(result)
                    savePath = KwFileUtils.saveBitmap(bitmap, this@KwPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                KwToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }

        }

    }

    /**
     * Same flow as getColourize through getStyleTrans, used for type 1, whose map also carries
     * option=cartoon.
     */
    fun getStyleTrans(map: MutableMap<String, Any>) {
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val service = KwRetrofitClient(3).getService()
                this@KwPictureHcActivity.configs = service.getStyleTrans(map)
                val logId = configs!!.log_id
                if (logId != null && logId == 18L) {
                    finish()
                } else {
                    val image = configs!!.image
                    val result = KwBase64Util.decode(image)
                    //把byte转换成bitmp 格式
                    val bitmap = KwFileUtils.bytes2Bitmap(result)
                    savePath = KwFileUtils.saveBitmap(bitmap, this@KwPictureHcActivity)
                    updateUi()
                }

            } catch (e: UnknownHostException) {
                KwToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                finish()
            }

        }

    }

    /**
     * 输出完后
     */
    fun updateUi() {
        // Called only after savePath has been set: it stops and hides the animation and its tip
        // text, then shows ly_title_top.
        var ivComposition:LottieAnimationView = findViewById(R.id.iv_composition)
        ivComposition.cancelAnimation()
        ivComposition.setVisibility(View.GONE)
        var tvCompositionTip:TextView = findViewById(R.id.tv_composition_tip)
        tvCompositionTip.setVisibility(View.GONE)
        var lyTitleTop:LinearLayout = findViewById(R.id.ly_title_top)
        lyTitleTop.setVisibility(View.VISIBLE)
    }
}
