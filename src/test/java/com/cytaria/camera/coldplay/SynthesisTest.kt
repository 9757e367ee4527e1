/*
 * Follows a photo through the synthesis flow. The camera screen asks for the system camera, and
 * the test writes a red JPEG where it was asked and returns RESULT_OK. The synthesis screen sends
 * the photo to the server and saves the picture it gets back, and unlocking then opens the result
 * or enhance screen depending on the type. The result screen saves to the gallery and puts the
 * path in front of the "templates" list that the me tab shows. The remaining tests cover failures:
 * a file that cannot be saved, a server that answers log_id 18, and a host that does not resolve.
 */
package com.cytaria.camera.coldplay

import android.app.Activity
import android.content.ContentUris
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cytaria.camera.coldplay.ui.camera.KwImgEnhanceActivity
import com.cytaria.camera.coldplay.ui.camera.KwPictureHcActivity
import com.cytaria.camera.coldplay.ui.camera.KwResultCameraActivity
import com.cytaria.camera.coldplay.ui.camera.KwTakeCamActivity
import com.cytaria.camera.coldplay.ui.home.MainActivity
import com.cytaria.camera.coldplay.util.KwAuthService
import com.cytaria.camera.coldplay.util.KwSharedPreUtils
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 9 to 12, and the saved picture in the me tab (job 13).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SynthesisTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun setting() {
        System.clearProperty("kw.server")
    }

    private fun writePhoto(uri: Uri) {
        // The photo is a solid red 64x48 picture, so its red channel later tells the returned
        // picture apart from the input.
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(200, 40, 40))
        app.contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    // The camera's way runs once per JVM: FileProvider keeps the first test's folders for good.
    private fun photoOf(type: Int): KwPictureHcActivity {
        // Skips the camera screen: writes the photo into the cache folder and opens the synthesis
        // screen directly with the type and imageUri extras that takePhoto checks the camera
        // screen sends.
        val photo = File(app.cacheDir, "photo.jpg")
        writePhoto(Uri.fromFile(photo))
        return open(Intent(app, KwPictureHcActivity::class.java).putExtra("type", type).putExtra("imageUri", photo.path))
    }

    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun takePhoto(type: Int): KwPictureHcActivity {
        val camera = open<KwTakeCamActivity>(Intent(app, KwTakeCamActivity::class.java).putExtra("type", type))
        // The camera screen starts the capture intent for a result, and the rest of this method
        // plays the part of the camera app.
        val request = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        @Suppress("DEPRECATION")
        writePhoto(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(camera.isFinishing)
        val synthesis = shadowOf(camera).nextStartedActivity
        assertEquals(type, synthesis.getIntExtra("type", 0))
        // imageUri holds a plain file path, and that file must already contain the photo.
        assertTrue(File(synthesis.getStringExtra("imageUri")!!).length() > 0)
        return open(synthesis)
    }

    private fun unlock(synthesis: KwPictureHcActivity): Intent {
        // Unlock finishes the synthesis screen and starts the next one; its intent is returned so
        // the caller can check it or open it.
        synthesis.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        assertTrue(synthesis.isFinishing)
        return shadowOf(synthesis).nextStartedActivity
    }

    private fun synthesize(synthesis: KwPictureHcActivity, type: Int): KwPictureHcActivity {
        // savePath is set only once the returned picture has been written; until then waitFor
        // keeps running the looper.
        waitFor("the picture of type $type") { synthesis.savePath != null }
        assertEquals(View.GONE, synthesis.findViewById<View>(R.id.iv_composition).visibility)
        assertEquals(View.VISIBLE, synthesis.findViewById<View>(R.id.ly_title_top).visibility)
        // The stand-in inverts the picture, so the red photo comes back dark red.
        assertTrue(Color.red(BitmapFactory.decodeFile(synthesis.savePath).getPixel(10, 10)) < 100)
        return synthesis
    }

    @Test
    fun photoGoesThroughSynthesisToTheResultAndTheMeTab() {
        startServer()
        // The auth call is made directly here because no main screen starts in this test.
        KwAuthService.getAuth()
        // An older entry is stored first, so the final check can show that the new picture lands
        // in front of it.
        KwSharedPreUtils.getInstance().setDataList("templates", listOf("/older.jpg"))
        val synthesis = synthesize(takePhoto(1), 1)
        val result = open<KwResultCameraActivity>(unlock(synthesis))
        assertEquals(KwResultCameraActivity::class.java, result.javaClass)

        val button = result.findViewById<TextView>(R.id.tv_complte)
        button.performClick()
        // The save finishes within these two seconds of looper time, and only then do the button
        // text and the toast change.
        shadowOf(result.mainLooper).idleFor(Duration.ofMillis(2000))
        assertEquals("完成", button.text.toString())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        app.contentResolver.query(gallery, arrayOf(MediaStore.Images.Media._ID), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            val saved = app.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, it.getLong(0)))!!.use { s -> s.readBytes() }
            // The first gallery row must hold exactly the bytes of the saved file.
            assertArrayEquals(File(synthesis.savePath!!).readBytes(), saved)
        }
        // Once the picture is saved, the same button closes the screen.
        button.performClick()
        assertTrue(result.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_three).performClick()
        shadowOf(main.mainLooper).idle()
        val pictures = main.findViewById<LinearLayout>(R.id.ll_templates)
        // The me tab of a new main screen lists the saved path first and the older entry after it.
        assertEquals(listOf(synthesis.savePath, "/older.jpg"), (0 until pictures.childCount).map { pictures.getChildAt(it).tag })
    }

    @Test
    fun everyOtherTypeReachesItsResultScreen() {
        startServer()
        KwAuthService.getAuth()
        // Types 2 to 4 unlock into the result screen; type 5 goes to the enhance screen and
        // carries the original photo as firstImage.
        for (type in 2..5) {
            val synthesis = synthesize(photoOf(type), type)
            val next = unlock(synthesis)
            // Every type passes the saved picture on under savePath.
            assertEquals(synthesis.savePath, next.getStringExtra("savePath"))
            if (type == 5) {
                assertEquals(KwImgEnhanceActivity::class.java.name, next.component!!.className)
                assertEquals(synthesis.imageUri, next.getStringExtra("firstImage"))
                val enhance = open<KwImgEnhanceActivity>(next)
                assertEquals(View.VISIBLE, enhance.findViewById<View>(R.id.iv_first_picture).visibility)
                enhance.findViewById<View>(R.id.tv_complte).performClick()
                // Finishing on the enhance screen puts the saved path at the head of "templates".
                assertEquals(synthesis.savePath, KwSharedPreUtils.getInstance().getDataList<String>("templates").first())
            } else {
                assertEquals(KwResultCameraActivity::class.java.name, next.component!!.className)
            }
        }
    }

    @Test
    fun closingTheResultAsksFirst() {
        val result = open<KwResultCameraActivity>(Intent(app, KwResultCameraActivity::class.java).putExtra("savePath", "/p.jpg"))
        // Closing does not finish the screen at once; it opens a dialog, and only its positive
        // button finishes the screen.
        result.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(!result.isFinishing)
        clickDialogButton(BUTTON_POSITIVE)
        assertTrue(result.isFinishing)
    }

    @Test
    fun aPictureThatCannotBeSavedIsNotReportedSaved() {
        // The path does not exist, so the save fails: the toast reports the failure, the button
        // keeps its first text and "templates" stays empty.
        val result = open<KwResultCameraActivity>(Intent(app, KwResultCameraActivity::class.java).putExtra("savePath", "/gone.jpg"))
        val button = result.findViewById<TextView>(R.id.tv_complte)
        button.performClick()
        shadowOf(result.mainLooper).idleFor(Duration.ofMillis(2000))
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        assertEquals("保存", button.text.toString())
        assertEquals(emptyList<String>(), KwSharedPreUtils.getInstance().getDataList<String>("templates"))
    }

    @Test
    fun theProgressDialogShowsAgainWhenAskedTwice() {
        val result = open<KwResultCameraActivity>(Intent(app, KwResultCameraActivity::class.java).putExtra("savePath", "/p.jpg"))
        // The dialog is asked for twice, and it must still be showing afterwards under the tag
        // "progressDialogFragment".
        repeat(2) {
            result.showProgressDialog(R.string.saving_picture)
            shadowOf(result.mainLooper).idle()
        }
        val dialog = result.supportFragmentManager.findFragmentByTag("progressDialogFragment") as DialogFragment?
        assertTrue(dialog!!.dialog!!.isShowing)
    }

    @Test
    fun logId18EndsTheSynthesis() {
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = """{"log_id":18}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            System.setProperty("kw.server", "http://127.0.0.1:${server.address.port}/")
            val synthesis = photoOf(4)
            waitFor("the end of the synthesis") { synthesis.isFinishing }
            // On this answer the synthesis screen finishes without saving, so savePath stays null.
            assertEquals(null, synthesis.savePath)
        } finally {
            // The finally block stops the server even when an assertion fails; stop(0) does not
            // wait for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun noNetworkAsksToCheckItAndEnds() {
        // Names under the .invalid top-level domain never resolve, so the request fails as it
        // would with no network.
        System.setProperty("kw.server", "http://no-such-host.invalid/")
        val synthesis = photoOf(2)
        waitFor("the end of the synthesis") { synthesis.isFinishing }
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast())
    }
}
