/*
 * Runnable that calls KwAuthService.getAuth; MainActivity runs it on a separate thread.
 */
package com.cytaria.camera.coldplay.ui.home

import com.cytaria.camera.coldplay.util.KwAuthService

//启动初始化
object MainActivityInitV3 : Runnable {

    override fun run() {
        KwAuthService.getAuth()
    }

}
