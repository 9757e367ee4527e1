/*
 * Launches MainActivity as the launcher would, against the local server. It checks that the home
 * tab is shown and selected and that an access token gets stored, then draws the window into a PNG
 * file. NATIVE graphics mode makes drawing produce real pixels, and the qualifiers fix the screen
 * size and density so that the picture is the same on every run.
 */
package com.cytaria.camera.coldplay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.LinearLayout
import com.cytaria.camera.coldplay.ui.home.KwHomeFragment
import com.cytaria.camera.coldplay.ui.home.MainActivity
import com.cytaria.camera.coldplay.util.KwMmkvUtil
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 1, and the README's start command: the launcher opens on the home tab, fetches the AI token,
 * and its first screen is written to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Test
    fun launcherOpensHomeAndStoresToken() {
        startServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val home = activity.supportFragmentManager.findFragmentById(R.id.fl_main)
        assertTrue(home is KwHomeFragment && home.isVisible)
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_two).isSelected)
        // The token is fetched on another thread, so waitFor polls the stored value until it is
        // non-empty.
        waitFor("the AI token") { KwMmkvUtil.getString("access_token").isNotEmpty() }

        val decor = activity.window.decorView
        // setup() has already laid out the window, so the width and height are non-zero;
        // createBitmap would throw on a zero size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative, so the file goes under the JVM's working directory.
        val png = File("target/screens/main.png")
        png.parentFile!!.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen written to ${png.absolutePath}")
    }
}
