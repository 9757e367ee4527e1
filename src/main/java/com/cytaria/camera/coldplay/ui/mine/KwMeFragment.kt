/*
 * Builds one full-width ImageView per path in the stored "templates" list and loads each with
 * Glide. initFData fills the list through getData, which is public so other code can refill it.
 */
package com.cytaria.camera.coldplay.ui.mine

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cytaria.camera.coldplay.R
import com.cytaria.camera.coldplay.ui.base.KwBaseFragment
import com.cytaria.camera.coldplay.util.KwSharedPreUtils
import com.cytaria.camera.coldplay.util.KwStatusBarUtil

/**
 * The saved pictures, newest first.
 */
class KwMeFragment : KwBaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.kw_fragment_me
    }

    override fun initFView() {
        KwStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_me))
    }

    override fun initFData() {
        getData()
    }

    /**
     * Shows the pictures of "templates" in its order, which the result screen keeps newest first.
     */
    fun getData() {
        // Returns when there is no view yet or any longer, so an early or late call does nothing.
        val list = view?.findViewById<LinearLayout>(R.id.ll_templates) ?: return
        // Clears first, so a refill shows each path once rather than appending to the old views.
        list.removeAllViews()
        for (path in KwSharedPreUtils.getInstance().getDataList<String>("templates")) {
            val image = ImageView(context)
            image.tag = path
            // With a WRAP_CONTENT height, this keeps each picture's aspect ratio at full width.
            image.adjustViewBounds = true
            list.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            Glide.with(this).load(path).into(image)
        }
    }
}
