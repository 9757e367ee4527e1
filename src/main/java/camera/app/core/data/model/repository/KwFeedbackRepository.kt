/*
 * Forwards a feedback submission to the data source and returns its result unchanged.
 */
package camera.app.core.data.model.repository

import com.cytaria.camera.coldplay.bean.KwCommonResultData
import com.cytaria.camera.coldplay.bean.KwFeedback
import datasource.KwDataSource

class KwFeedbackRepository(val feedbackKwDataSource: KwDataSource) {
    /**
     * Must be called from a coroutine because it suspends.
     */
    suspend fun feedback(feedback: KwFeedback): KwCommonResultData<String> = feedbackKwDataSource.feedback(feedback)
}
