/*
 * Retrofit endpoints shared by both servers' clients. The first three unwrap into KwBaseResponse,
 * while the image calls unwrap into KwComicBean with no wrapper.
 */
package com.cytaria.camera.coldplay.net

import com.cytaria.camera.coldplay.bean.KwAgreementBean
import com.cytaria.camera.coldplay.bean.KwBaseResponse
import com.cytaria.camera.coldplay.bean.KwComicBean
import com.cytaria.camera.coldplay.bean.KwFeedback
import com.cytaria.camera.coldplay.bean.KwWmUpdateBean
import com.cytaria.camera.coldplay.bean.KwWmUpdateRequest
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface KwApiService {

    /**
     * Paths have no leading slash, so with a base ending in app/ this posts to app/feedback. A
     * leading slash would drop the app/ part.
     */
    @POST("feedback")
    suspend fun getFeedResult(@Body feedback: KwFeedback): KwBaseResponse<String>

    @POST("update")
    suspend fun getUpdate(@Body request: KwWmUpdateRequest): KwBaseResponse<KwWmUpdateBean>

    @GET("agreements")
    suspend fun getAgreementConfig(): KwBaseResponse<List<KwAgreementBean>>

    /**
     * Form-encoded: each map entry becomes a field. Retrofit refuses a map holding a null value,
     * and a non-2xx reply throws HttpException from the suspend call.
     */
    @FormUrlEncoded
    @POST("image/style_trans")
    suspend fun getStyleTrans(@FieldMap map: MutableMap<String, Any>): KwComicBean

    @FormUrlEncoded
    @POST("image/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap map: MutableMap<String, Any>): KwComicBean

    @FormUrlEncoded
    @POST("image/colourize")
    suspend fun getColourize(@FieldMap map: MutableMap<String, Any>): KwComicBean

    @FormUrlEncoded
    @POST("image/dehaze")
    suspend fun getDehaze(@FieldMap map: MutableMap<String, Any>): KwComicBean

    @FormUrlEncoded
    @POST("image/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap map: MutableMap<String, Any>): KwComicBean
}
