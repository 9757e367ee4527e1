/*
 * Replaces the window background with a fully transparent one on every create. Subclasses keep
 * this only if they call super.onCreate.
 */
package com.cytaria.camera.coldplay.ui.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A see-through screen: the window has no background, so what lies below shows through (the
 * manifest gives these screens a translucent theme).
 */
open class TransActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
