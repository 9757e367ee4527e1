/*
 * Builds a Gson-converting Retrofit per instance and makes its KwApiService proxy once.
 * getService() returns that proxy, while the reified getService makes a new proxy of any interface
 * on each call.
 */
package com.cytaria.camera.coldplay.net

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Type 2 reaches the app's server, type 3 the AI image service.
 */
class KwRetrofitClient(type: Int) {

    /**
     * Type 3 picks the AI URL; every other value, not just 2, picks the app URL.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(if (type == 3) aiUrl() else appUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @JvmField
    val service: KwApiService = retrofit.create(KwApiService::class.java)

    fun getService(): KwApiService = service

    // For callers that name the service type; the empty vararg keeps it apart from the form above.
    inline fun <reified T> getService(vararg unused: Unit): T = retrofit.create(T::class.java)

    companion object {
        /**
         * The one setting for both servers: the system property "kw.server", else this machine.
         */
        fun server(): String = System.getProperty("kw.server", "http://127.0.0.1:18080/")

        // server() must end in a slash, since app/ and ai/ are appended straight onto it.
        fun appUrl() = server() + "app/"

        fun aiUrl() = server() + "ai/"
    }
}
