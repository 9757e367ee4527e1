/*
 * Activity that only supplies its layout through the base class hook; both init hooks do nothing.
 */
package com.cytaria.camera.coldplay.ui.home

import android.os.Bundle
import com.cytaria.camera.coldplay.ui.base.KwBaseActivity

class KwManageSpaceActivity : KwBaseActivity() {
    override fun setLayoutId(): Int {
        return 2131427360
    }

    override fun initV(savedInstanceState: Bundle?) {
    }

    override fun initD() {
    }

}
