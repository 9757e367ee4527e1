/*
 * Lends a cache file to the camera app through the FileProvider. On success it starts
 * KwPictureHcActivity with the file's path and the incoming type, default 1, and it finishes
 * either way.
 */
package com.cytaria.camera.coldplay.ui.camera

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File

/**
 * Asks the system's camera for a photo and hands its path to the synthesis screen.
 */
class KwTakeCamActivity : AppCompatActivity() {

    private lateinit var photo: File

    /**
     * Registered at construction, before the activity starts, as the result API requires.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) {
            startActivity(Intent(this, KwPictureHcActivity::class.java).apply {
                putExtra("type", intent.getIntExtra("type", 1))
                putExtra("imageUri", photo.absolutePath)
            })
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photo = File(
            savedInstanceState?.getString(PHOTO)
                ?: File(cacheDir, "photo_${System.currentTimeMillis()}.jpg").path
        )
        // Launched only on a fresh start. After recreation the saved path is reused and the result
        // still arrives.
        if (savedInstanceState == null) {
            takePicture.launch(FileProvider.getUriForFile(this, "$packageName.fileprovider", photo))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this, recreation would name a new file that the camera never wrote.
        outState.putString(PHOTO, photo.path)
    }

    companion object {
        private const val PHOTO = "photo"
    }
}
