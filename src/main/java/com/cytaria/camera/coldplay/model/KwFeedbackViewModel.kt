/*
 * Submits a feedback object through the repository on the IO dispatcher and publishes the returned
 * string to observers only when the call succeeds.
 */
package com.cytaria.camera.coldplay.model

import com.cytaria.camera.coldplay.bean.KwCommonResultData
import com.cytaria.camera.coldplay.bean.KwFeedback
import com.cytaria.camera.coldplay.model.base.KwBaseViewModel
import camera.app.core.data.model.repository.KwFeedbackRepository as FeedbackRepository
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KwFeedbackViewModel(private val kwFeedbackRepository: FeedbackRepository) : KwBaseViewModel() {

    val feedbackResult = MutableLiveData<String>()


    fun getFeedback(beanWm: KwFeedback) = launch {
        val result = withContext(Dispatchers.IO){
            kwFeedbackRepository.feedback(beanWm)
        }
        // Any non-success result is dropped silently, so observers see no change and
        // feedbackResult keeps its previous value.
        if (result is KwCommonResultData.Success) {
            feedbackResult.value = result.data
        }
    }

}
