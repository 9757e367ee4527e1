/*
 * Reads and writes a single boolean agreement flag in the app_config key-value store.
 */
package camera.app.core.data.config

import com.cytaria.camera.coldplay.util.KwSPUtils

object AgreementConfig {

    fun getAgreementStatus(): Boolean {
        // Returns false until setAgreementStatus has stored a value.
        return KwSPUtils.getInstance("app_config")
            .getBoolean("agreement_status", false)
    }

    fun setAgreementStatus(agreed: Boolean) {
        KwSPUtils.getInstance("app_config")
            .put("agreement_status", agreed)
    }
}
