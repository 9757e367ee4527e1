package camera.app.core.data.model.repository

import com.cytaria.camera.coldplay.bean.KwCommonResultData
import com.cytaria.camera.coldplay.bean.KwWmUpdateBean
import com.cytaria.camera.coldplay.bean.KwWmUpdateRequest
import datasource.KwDataSource

class KwMaRepository(val mainDatasource: KwDataSource) {
    /**
     * Passes the request straight to getUpdateStatus and returns its result unchanged, with no
     * caching or retry here.
     */
    suspend fun getUpdate(request: KwWmUpdateRequest): KwCommonResultData<KwWmUpdateBean> =
        mainDatasource.getUpdateStatus(request)
}
