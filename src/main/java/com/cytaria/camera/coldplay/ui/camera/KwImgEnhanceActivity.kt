/*
 * Reuses the parent's setup and layout, then loads the firstImage extra into iv_first_picture with
 * Glide.
 */
package com.cytaria.camera.coldplay.ui.camera

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytaria.camera.coldplay.R

/**
 * The contrast-enhance result: the original ("firstImage") above the result, saved and closed as
 * the result screen does.
 */
class KwImgEnhanceActivity : KwResultCameraActivity() {

    override fun initV(savedInstanceState: Bundle?) {
        // Runs first so the parent has set up the screen before this one's own picture view is
        // filled.
        super.initV(savedInstanceState)
        val firstPicture = findViewById<ImageView>(R.id.iv_first_picture)
        firstPicture.visibility = View.VISIBLE
        Glide.with(this).load(intent.getStringExtra("firstImage")).into(firstPicture)
    }
}
