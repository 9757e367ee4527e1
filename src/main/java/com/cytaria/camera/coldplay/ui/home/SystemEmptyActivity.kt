/*
 * Opens the system settings screen and then finishes at once, so this activity does not stay
 * behind the settings screen.
 */
package com.cytaria.camera.coldplay.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

class SystemEmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 进入系统设置界面
        val intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)

        finish()
    }


}
