package com.zalranor.detective.module.game.product.prop.preview.previews.userboard

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserSettingResponse

interface PiaContentContract {

    /**
     * dispose, inherited from VoidCallback, is used by the implementations to dispose all
     * pending requests.
     */
    interface PiaContentPresenter : VoidCallback {

        fun loadUserSettings()

    }

    /**
     * onSuccess2 hands the view its presenter; onError2 reports request failures.
     */
    interface PiaContentView : ResultCallback2<PiaContentPresenter> {
        fun showUserSettings(userSettingResponse: UserSettingResponse)
    }


}
