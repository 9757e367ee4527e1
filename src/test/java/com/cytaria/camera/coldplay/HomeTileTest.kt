/*
 * Robolectric tests that drive MainActivity through taps and dialog buttons, then read what it
 * started, requested and logged. Permission grants, the unlock time and the rationale flags are
 * set first, since each test's path depends on them.
 */
package com.cytaria.camera.coldplay

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.provider.Settings
import android.view.View
import com.cytaria.camera.coldplay.ui.camera.KwTakeCamActivity
import com.cytaria.camera.coldplay.ui.home.MainActivity
import com.cytaria.camera.coldplay.util.KwMmkvUtil
import com.cytaria.camera.coldplay.util.KwSharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/**
 * Job 4: the effect tiles' gate, then the permissions, then the camera.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTileTest {
    /**
     * setup() takes the activity through create, start and resume, so its views and click handlers
     * exist before any tap.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val permissions = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA)

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Drains the started-activity queue, so a later call only sees activities started since the
     * last one. Each camera start must carry isTake set to true.
     */
    private fun cameraTypes() = generateSequence { shadowOf(activity).nextStartedActivity }
        .filter { it.component?.className == KwTakeCamActivity::class.java.name }
        .onEach { assertTrue(it.getBooleanExtra("isTake", false)) }
        .map { it.getIntExtra("type", 0) }.toList()

    private fun refuseAll() {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // Answers every permission as denied; IntArray(3) matches the three permissions asserted
        // just above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3) { PERMISSION_DENIED })
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun lockedSinceYesterdayTheGateLetsOneTryThrough() {
        shadowOf(activity.application).grantPermissions(*permissions)
        // 24 * 3600 * 1000 is 86,400,000 ms, one day back, which is small enough for Int
        // arithmetic before it joins the Long.
        KwMmkvUtil.set("home_func_unlock_time", System.currentTimeMillis() - 24 * 3600 * 1000)
        tap(R.id.iv_rxmh)
        clickDialogButton(BUTTON_NEUTRAL)

        assertEquals(1, KwSharedPreUtils.getInstance().getParam("tryCount", 0))
        // Trying opens the camera once, with type 2, and counts one try.
        assertEquals(listOf(2), cameraTypes())
        assertEquals(listOf("rwmh"), ShadowLog.getLogsForTag("MobclickAgent").map { it.msg })
    }

    @Test
    fun unlockingOpensTheCameraAndSkipsTheGateForTheDay() {
        shadowOf(activity.application).grantPermissions(*permissions)
        tap(R.id.iv_fgzh)
        clickDialogButton(BUTTON_POSITIVE)
        assertEquals(listOf(1), cameraTypes())

        val gate = ShadowDialog.getLatestDialog()
        tap(R.id.iv_txzq)
        // No new dialog appears after the second tile, because unlocking covers every tile for the
        // day; the camera then opens with type 5.
        assertSame(gate, ShadowDialog.getLatestDialog())
        assertEquals(listOf(5), cameraTypes())
    }

    @Test
    fun refusedButAskableTheTipAsksAgain() {
        // An unlock time of now keeps the gate away, so the tap goes straight to the permission
        // request.
        KwMmkvUtil.set("home_func_unlock_time", System.currentTimeMillis())
        // With a rationale allowed for each permission, the refusal tip's confirm asks again
        // instead of opening settings.
        permissions.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        tap(R.id.iv_txqw)
        val first = shadowOf(activity).lastRequestedPermission
        refuseAll()

        clickDialogButton(BUTTON_POSITIVE)
        // A new request object shows that the permissions were asked for a second time.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
        refuseAll()
        assertEquals(emptyList<Int>(), cameraTypes())
    }

    @Test
    fun refusedForGoodTheTipOpensTheAppsSettings() {
        KwMmkvUtil.set("home_func_unlock_time", System.currentTimeMillis())
        // No rationale is set, so after the refusal the tip's confirm leads to the app's settings
        // page.
        tap(R.id.hbtx)
        refuseAll()

        clickDialogButton(BUTTON_POSITIVE)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.cytaria.camera.coldplay", settings.dataString)
    }
}
