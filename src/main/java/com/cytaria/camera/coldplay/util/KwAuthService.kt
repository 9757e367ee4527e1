/*
 * Posts the client-credentials form to the oauth/token path under the AI base URL. It reads
 * access_token from the JSON reply and saves it through KwMmkvUtil before returning it.
 */
package com.cytaria.camera.coldplay.util

import com.cytaria.camera.coldplay.net.KwRetrofitClient
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Gets the AI image service's token for the app's client credentials.
 */
object KwAuthService {
    private const val API_KEY = "coldplay-camera"
    private const val SECRET_KEY = "coldplay-camera-secret"

    /**
     * Blocks, so runs off the main thread. Stores the token as "access_token" and returns it, or
     * null when none was had.
     */
    fun getAuth(): String? {
        val body = FormBody.Builder()
            .add("grant_type", "client_credentials")
            .add("client_id", API_KEY)
            .add("client_secret", SECRET_KEY)
            .build()
        val request = Request.Builder().url(KwRetrofitClient.aiUrl() + "oauth/token").post(body).build()
        return try {
            // A fresh OkHttpClient serves each call, and use closes the response. Any exception,
            // whether from the network, a missing body or JSON without the key, lands in the
            // catch, so nothing is stored and null is returned.
            OkHttpClient().newCall(request).execute().use { response ->
                val token = JSONObject(response.body()!!.string()).getString("access_token")
                KwMmkvUtil.set("access_token", token)
                token
            }
        } catch (e: Exception) {
            null
        }
    }
}
