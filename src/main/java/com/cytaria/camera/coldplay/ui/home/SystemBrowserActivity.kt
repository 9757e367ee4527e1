package com.cytaria.camera.coldplay.ui.home

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class SystemBrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when this package is not installed; then nothing is started.
        val intent =
            packageManager.getLaunchIntentForPackage("com.heytap.browser")
        if (intent != null) startActivity(intent)

        // Finishes right after launching, so this activity leaves no screen of its own behind.
        finish()
    }


}
