/*
 * Checks the smaller screens. The hint screen AActivity closes after five seconds or on a tap, and
 * raises its hints on model DUA-AL00. The manage-space screen is the one the manifest names and it
 * can be shown. The two system screens start their target, or nothing, and then finish. The
 * agreement flag reads false until it is set.
 */
package com.cytaria.camera.coldplay

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import camera.app.core.data.config.AgreementConfig
import com.cytaria.camera.coldplay.ui.home.AActivity
import com.cytaria.camera.coldplay.ui.home.KwManageSpaceActivity
import com.cytaria.camera.coldplay.ui.home.SystemBrowserActivity
import com.cytaria.camera.coldplay.ui.home.SystemEmptyActivity
import com.cytaria.camera.coldplay.util.KwSizeUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * Jobs 14 to 17.
 */
@RunWith(RobolectricTestRunner::class)
class SideScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The cast holds only while these views sit directly in a FrameLayout; any other parent makes
     * it throw.
     */
    private fun bottomMargin(activity: AActivity, id: Int) =
        (activity.findViewById<View>(id).layoutParams as FrameLayout.LayoutParams).bottomMargin

    @Test
    fun hintScreenClosesAfterFiveSecondsOrOnATap() {
        val waiting = Robolectric.buildActivity(AActivity::class.java).setup().get()
        // Robolectric runs delayed work only as this time is advanced: after 4900 ms the
        // five-second close is still pending, and 200 ms more (5100 in all) runs it.
        shadowOf(waiting.mainLooper).idleFor(Duration.ofMillis(4900))
        assertFalse(waiting.isFinishing)
        shadowOf(waiting.mainLooper).idleFor(Duration.ofMillis(200))
        assertTrue(waiting.isFinishing)

        val tapped = Robolectric.buildActivity(AActivity::class.java).setup().get()
        // A tap on the root view finishes the screen at once, without any looper time passing.
        tapped.findViewById<View>(R.id.root).performClick()
        assertTrue(tapped.isFinishing)
    }

    @Test
    fun hintScreenMovesItsHintsUpOnDuaAl00() {
        // Build.MODEL reads "DUA-AL00" for this test only; Robolectric resets it between tests.
        ShadowBuild.setModel("DUA-AL00")
        val activity = Robolectric.buildActivity(AActivity::class.java).setup().get()
        // Both sides go through dp2px, so the check compares pixels and holds at any screen
        // density.
        assertEquals(KwSizeUtils.dp2px(392f), bottomMargin(activity, R.id.iv_click))
        assertEquals(KwSizeUtils.dp2px(140f), bottomMargin(activity, R.id.lav_click))
    }

    @Test
    fun manageSpaceScreenIsTheManifestsAndOpens() {
        // Robolectric loads this from the merged manifest, so the check fails if the manifest
        // names another activity.
        assertEquals(KwManageSpaceActivity::class.java.name, app.applicationInfo.manageSpaceActivityName)
        // visible() attaches and shows the window; the test passes as long as nothing throws.
        Robolectric.buildActivity(KwManageSpaceActivity::class.java).setup().visible()
    }

    @Test
    fun systemScreensOpenTheirTargetAndClose() {
        // No browser package can be resolved yet, so nothing is started, yet the screen still
        // finishes.
        val none = Robolectric.buildActivity(SystemBrowserActivity::class.java).setup().get()
        assertEquals(null, shadowOf(none).nextStartedActivity)
        assertTrue(none.isFinishing)

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.heytap.browser")
        // Registering a launcher activity for that package lets the package manager resolve it, so
        // the second screen can start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.heytap.browser"; name = "com.heytap.browser.Main" }
        })
        val browser = Robolectric.buildActivity(SystemBrowserActivity::class.java).setup().get()
        assertEquals("com.heytap.browser", shadowOf(browser).nextStartedActivity.component!!.packageName)
        assertTrue(browser.isFinishing)

        val empty = Robolectric.buildActivity(SystemEmptyActivity::class.java).setup().get()
        // SystemEmptyActivity needs no setup and starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(empty).nextStartedActivity.action)
        assertTrue(empty.isFinishing)
    }

    @Test
    fun agreementStatusIsFalseUntilStored() {
        // This holds only while nothing earlier in this test has stored the flag.
        assertFalse(AgreementConfig.getAgreementStatus())
        AgreementConfig.setAgreementStatus(true)
        assertTrue(AgreementConfig.getAgreementStatus())
    }
}
