/*
 * Base activity that runs one creation sequence for every subclass. It sets the theme, inflates
 * the layout id the subclass returns, tries to lock portrait orientation, registers with
 * ActivityUtil, applies the immersion bar and then calls initV followed by initD. onDestroy undoes
 * the ActivityUtil registration. A single DiaFragment serves as the progress dialog: showing
 * reuses the held instance, and dismissing clears it so the next show creates a new one.
 */
package com.cytaria.camera.coldplay.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cytaria.camera.coldplay.ui.home.DiaFragment
import com.cytaria.camera.coldplay.util.ActivityUtil

import com.gyf.immersionbar.ImmersionBar

abstract class KwBaseActivity : AppCompatActivity() {

    private var diaFragment: DiaFragment?=null

    fun dismissProgressDialog() {
        diaFragment?.let {
            it.dismiss()
            diaFragment=null
        }
    }


    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    open fun initActivity(savedInstanceState: Bundle?) {
        // Views are set up before data, so initD can rely on anything initV prepared.
        initV(savedInstanceState)
        initD()
    }

    open fun initImmersionBar() {
        //设置共同沉浸式样式
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.statusBarColor(2131034158)
        bar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from the orientation request is swallowed so creation continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        // Runs after setContentView, so findViewById calls inside initV and initD can find the
        // layout's views.
        initActivity(savedInstanceState)
    }


    abstract fun setLayoutId(): Int

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
    }
    fun getAppTheme(): Int {
        return 2131755016
    }

    /**
     * A held instance is shown again; only when none is held is a new one created.
     */
    fun showProgressDialog(id: Int) {
        if (diaFragment!=null){
            diaFragment?.show(supportFragmentManager,id,false)
        }else{
            diaFragment= DiaFragment.newInstance()
            diaFragment?.show(supportFragmentManager,id,false)
        }
    }

}
