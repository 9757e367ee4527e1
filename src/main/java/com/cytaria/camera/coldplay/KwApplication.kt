/*
 * Publishes the application as a static context on creation, for toasts and preference stores.
 */
package com.cytaria.camera.coldplay

import android.app.Application
import android.content.Context

/**
 * Gives the utilities the application's context.
 */
class KwApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        /**
         * Read before onCreate, it throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }
}
