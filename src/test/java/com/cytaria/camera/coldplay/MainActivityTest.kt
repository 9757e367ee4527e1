/*
 * Drives MainActivity under Robolectric: it clicks the bottom tabs and checks which fragment is
 * visible. It checks that the me tab rebuilds its picture list from the stored "templates" list,
 * that back must be pressed twice to exit, and that a quick double tap on the settings icon starts
 * only one activity. JUnit makes a new instance for each test, so every test gets a fresh activity
 * built through setup().
 */
package com.cytaria.camera.coldplay

import android.view.View
import android.widget.LinearLayout
import com.cytaria.camera.coldplay.ui.home.KwHomeFragment
import com.cytaria.camera.coldplay.ui.home.MainActivity
import com.cytaria.camera.coldplay.ui.mine.KwMeFragment
import com.cytaria.camera.coldplay.ui.mine.KwSettingActivity
import com.cytaria.camera.coldplay.util.KwSharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 2, 3, 5 and 13 from the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling the main looper lets the fragment transaction and any work posted by the click
        // finish before the asserts read the screen.
        ShadowLooper.idleMainLooper()
    }

    /**
     * single throws if no fragment or more than one is visible, so every call also checks that the
     * tabs hide each other.
     */
    private fun shown() = activity.supportFragmentManager.fragments.single { it.isVisible }

    private fun pictures() = activity.findViewById<LinearLayout>(R.id.ll_templates)

    @Test
    fun tabsSwitchAndTheMeTabReloadsItsPictures() {
        click(R.id.ll_three)
        val me = shown() as KwMeFragment
        assertTrue(activity.findViewById<View>(R.id.ll_three).isSelected)
        // A second click on the tab that is already selected must keep the same fragment instance,
        // which assertSame checks.
        click(R.id.ll_three)
        assertSame(me, shown())

        click(R.id.ll_two)
        assertTrue(shown() is KwHomeFragment)
        // Nothing is stored under "templates" yet, so the list has no children.
        assertEquals(0, pictures().childCount)

        KwSharedPreUtils.getInstance().setDataList("templates", listOf("/new.jpg", "/old.jpg"))
        // Coming back to the me tab reloads the list in the stored order, and each child's tag
        // holds its path.
        click(R.id.ll_three)
        assertSame(me, shown())
        assertEquals(listOf("/new.jpg", "/old.jpg"), (0 until pictures().childCount).map { pictures().getChildAt(it).tag })
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        Thread.sleep(2100) // the back key's rule reads the wall clock
        ShadowToast.reset()
        // More than two seconds have passed since the first press, so this press counts as a first
        // press again and only shows the toast.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // This press comes within two seconds of the previous one, so the activity finishes.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsOpensOncePerQuickDoubleTap() {
        click(R.id.iv_home_more)
        click(R.id.iv_home_more)
        assertEquals(KwSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // nextStartedActivity removes each intent as it returns it, so a null here proves the
        // second tap started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
