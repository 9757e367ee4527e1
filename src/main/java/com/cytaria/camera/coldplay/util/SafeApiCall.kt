/*
 * safeApiCall wraps any caught Exception in an IOException whose cause is the original, so callers
 * find the real error through its cause. A thrown Error is not caught and passes through.
 */
package com.cytaria.camera.coldplay.util

import com.cytaria.camera.coldplay.bean.KwCommonResultData
import java.io.IOException

/**
 * Runs a server call; whatever it throws comes back as KwCommonResultData.Error.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> KwCommonResultData<T>): KwCommonResultData<T> =
    try {
        call()
    } catch (e: Exception) {
        KwCommonResultData.Error(IOException("Error occurred during the call", e))
    }
