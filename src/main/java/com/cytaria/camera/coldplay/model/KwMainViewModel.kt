/*
 * Checks for a home-page update off the main thread, publishing a successful result through
 * updateResult and otherwise showing a short toast.
 */
package com.cytaria.camera.coldplay.model

import com.cytaria.camera.coldplay.bean.KwCommonResultData
import com.cytaria.camera.coldplay.bean.KwWmUpdateBean
import com.cytaria.camera.coldplay.bean.KwWmUpdateRequest
import com.cytaria.camera.coldplay.model.base.KwBaseViewModel
import com.cytaria.camera.coldplay.util.KwToastUtils

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.withContext

import camera.app.core.data.model.repository.KwMaRepository

class KwMainViewModel(private val repository: KwMaRepository) : KwBaseViewModel() {
    /**
     * 首页更新
     */
    fun getMainUpdate(body: KwWmUpdateRequest) = launch {
        // The repository call runs on the IO dispatcher; the coroutine then resumes in launch's
        // context before setting updateResult.
        val data = withContext(Dispatchers.IO) {
            repository.getUpdate(
                body
            )
        }
        // Any non-Success result is treated as "already latest" and leaves updateResult unchanged.
        if (data is KwCommonResultData.Success) {
            updateResult.value = data.data
        } else {
            KwToastUtils.showShort("您已是最新版本")
        }
    }

    val updateResult = MutableLiveData<KwWmUpdateBean>()
}
