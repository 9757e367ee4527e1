/*
 * Turns two server requests, feedback submission and the update status query, into
 * KwCommonResultData values, each using a new KwRetrofitClient(2) service per call. The request
 * methods turn the response into Success or Error, and feedback and getUpdateStatus run those
 * methods inside safeApiCall.
 */
package datasource

import com.cytaria.camera.coldplay.bean.KwCommonResultData
import com.cytaria.camera.coldplay.bean.KwFeedback
import com.cytaria.camera.coldplay.bean.KwWmUpdateBean
import com.cytaria.camera.coldplay.bean.KwWmUpdateRequest
import com.cytaria.camera.coldplay.net.KwRetrofitClient
import com.cytaria.camera.coldplay.util.safeApiCall
import java.io.IOException

class KwDataSource {

    //反馈
    suspend fun requestFeedback(feedback: KwFeedback): KwCommonResultData<String> {
        val response = KwRetrofitClient(2).service.getFeedResult(feedback)
        // Only code 200 counts as success; any other code, such as 500, gives an Error whose text
        // is the prefix with response.message appended directly, without a separator.
        return if (response.code == 200) {
            KwCommonResultData.Success(response.data)
        } else {
            KwCommonResultData.Error(
                IOException("Failed to get feedback"
                        + response.message)
            )
        }
    }

    suspend fun feedback(
        feedback: KwFeedback
    ): KwCommonResultData<String> = safeApiCall { requestFeedback(feedback) }



    //广告全开关
    suspend fun updateStatus(request: KwWmUpdateRequest): KwCommonResultData<KwWmUpdateBean> {
        val response = KwRetrofitClient(2).service.getUpdate(request)
        // Uses the same 200-only rule as requestFeedback.
        return if (response.code == 200) {
            KwCommonResultData.Success(response.data)
        } else {
            KwCommonResultData.Error(
                IOException("Failed to ad"
                        + response.message)
            )
        }
    }

    /**
     * Wraps updateStatus with safeApiCall, just as feedback wraps requestFeedback.
     */
    suspend fun getUpdateStatus(
        request: KwWmUpdateRequest
    ): KwCommonResultData<KwWmUpdateBean> = safeApiCall { updateStatus(request) }




}
