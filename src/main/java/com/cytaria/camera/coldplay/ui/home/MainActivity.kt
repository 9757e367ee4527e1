/*
 * Hosts a two-tab bottom bar that switches between a home fragment and a "me" fragment in the
 * fl_main container by hiding and showing them rather than replacing them. initV first clears any
 * fragments the manager already holds and adds the home fragment as the selected tab, then wires
 * click listeners on ll_two and ll_three. Each click hides both fragments, resets every tab's
 * style through updateDefault, creates or shows the chosen fragment, marks its tab selected and
 * commits. Each tab's isSelected flag holds the current-tab state and blocks repeat clicks, and
 * the back key needs two presses within 2000 ms to finish.
 */
package com.cytaria.camera.coldplay.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.ui.base.KwBaseActivity
import com.cytaria.camera.coldplay.ui.mine.KwMeFragment

import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页面
 */
class MainActivity : KwBaseActivity() {


    //fragment
    private var homeFragment: KwHomeFragment? = null
    // Created lazily on the first tab-three click; until then it stays null and hideFragment skips
    // it.
    private var meFragment: KwMeFragment? = null

    // Bound to the looper of the thread that constructs the activity; onDestroy removes all of its
    // pending callbacks and messages.
    val handler: Handler = Handler()

    var loadTime: Long = 0

    var isbz: Boolean = false

    override fun initD() {
    }

    @SuppressLint("CommitTransaction")
    override fun initV(savedInstanceState: Bundle?) {
        // Dark status bar icons on a white bar, applied before any tab is clicked.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorWhite)
            .init()

        //记录主界面加载时间
        loadTime = System.currentTimeMillis()
        //添加第一个
        if (homeFragment == null) {
            // Must be non-null before setDefaultFragment, which dereferences it with !!.
            homeFragment = KwHomeFragment()
        }
        setDefaultFragment()
        ll_two.setOnClickListener {
            //防重复点击
            if (ll_two.isSelected) {
                // Returning before a transaction starts means clicking the already selected tab
                // changes nothing.
                return@setOnClickListener
            }
            // Hide, add or show, and the style reset all go into one transaction, so the switch is
            // applied by a single commit.
            val beginTransaction = supportFragmentManager.beginTransaction()
            //隐藏所有页面
            hideFragment(beginTransaction)

            //所有Tab恢复默认状态
            updateDefault()
            ImmersionBar.with(this@MainActivity)
                .statusBarDarkFont(true)
                .init()

            // Adds the fragment only on first use; otherwise it shows the instance that
            // hideFragment just hid.
            if (homeFragment == null) {
                homeFragment = KwHomeFragment()
                beginTransaction.add(R.id.fl_main, homeFragment!!)
            } else {
                beginTransaction.show(homeFragment!!)
            }

            //设置选中tab样式
            tv_two.setTextColor(resources.getColor(R.color.colorD7001D))
            iv_two.setImageResource(R.mipmap.bottom_tabbar_pic_icon_selected)
            // updateDefault cleared both flags, so after this exactly one tab is marked selected.
            ll_two.isSelected = true
            //提交修改
            beginTransaction.commit()
        }
        ll_three.setOnClickListener {
            //防重复点击
            if (ll_three.isSelected) {
                return@setOnClickListener
            }
            val beginTransaction = supportFragmentManager.beginTransaction()
            //隐藏所有页面
            hideFragment(beginTransaction)
            //所有Tab恢复默认状态
            updateDefault()
            ImmersionBar.with(this@MainActivity)
                .statusBarDarkFont(true)
                .init()

            if (meFragment == null) {
                // The first click adds a new instance, and later clicks reuse it and call getData
                // before showing it.
                meFragment = KwMeFragment()
                beginTransaction.add(R.id.fl_main, meFragment!!)
            } else {
                // Only repeat visits call getData; a freshly added fragment is not called here.
                meFragment!!.getData()    //刷新
                beginTransaction.show(meFragment!!)
            }

            //设置选中tab样式
            tv_three.setTextColor(resources.getColor(R.color.colorD7001D))
            iv_three.setImageResource(R.mipmap.bottom_tabbar_my_icon_selected)
            ll_three.isSelected = true
            //提交修改
            beginTransaction.commit()
        }
        //不影响主界面加载
        Thread(MainActivityInitV3).start()
    }

    // Starts at 0, so the first back press always exceeds 2000 ms and only shows the toast.
    private var firstTime: Long = 0

    /**
     * 再按一次退出
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Presses at t and t+1500 give 1500, which is not over 2000, so the activity finishes; a
        // press at t+2500 shows the toast again and restarts the window.
        if (secondTime - firstTime > 2000) {
            //如果两次按键时间间隔大于2000毫秒，则不退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            //更新firstTime
            firstTime = secondTime
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 默认隐藏
     * @param transaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Each fragment is hidden only if it was ever created, which avoids the !! on a tab not
        // yet visited.
        if (meFragment != null) {
            transaction.hide(meFragment!!)
        }

        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }

    }

    /**
     * 设置默认的首页内容
     */
    private fun setDefaultFragment() {
        val fm = supportFragmentManager
        //删除已存在的所有Fragment
        val fragments = fm.fragments
        // Fragments the manager already holds, such as ones it restored, are each removed in their
        // own transaction, so the home fragment is not stacked on top of them.
        if (fragments != null && fragments.size > 0) {
            for (f in fragments) {
                val beginTransaction = fm.beginTransaction()
                beginTransaction.remove(f)
                beginTransaction.commit()
            }
        }

        //(重新)添加fragment
        ImmersionBar.with(this@MainActivity)
            .statusBarDarkFont(true)
            .init()

        val transaction = fm.beginTransaction()
        // Relies on initV having created homeFragment just before this call.
        transaction.add(R.id.fl_main, homeFragment!!)
        transaction.commit()
        //设置选中tab样式
        tv_two.setTextColor(resources.getColor(R.color.colorD7001D))
        iv_two.setImageResource(R.mipmap.bottom_tabbar_pic_icon_selected)
        ll_two.isSelected = true
    }

    /**
     * 默认的按钮状态
     */
    private fun updateDefault() {
        // Clears both flags so that only the tab set after this call counts as selected.
        ll_three.isSelected = false
        ll_two.isSelected = false

        ll_bot.setBackgroundColor(resources.getColor(R.color.colorF2F2F2))
        //所有tab恢复默认样式
        tv_two.setTextColor(resources.getColor(R.color.col_85868A))
        tv_three.setTextColor(resources.getColor(R.color.col_85868A))

        iv_two.setImageResource(R.mipmap.bottom_tabbar_pic_icon)
        iv_three.setImageResource(R.mipmap.bottom_tabbar_my_icon)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops every queued callback and message, so none of them run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}
