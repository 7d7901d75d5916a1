/*
 * Pairs the settings screen with its presenter: the view asks Presenter.saveCheckpoint to save the
 * game, and a successful save comes back through onSaveSuccess.
 */
package com.zalranor.detective.module.single.singlegaming.setting

import com.zalranor.detective.CommonProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface SingleGameSettingContract {

    interface View2 : ResultCallback2<Presenter> {
        //回调结果
        fun onSaveSuccess(generalResponse: CommonProto.GeneralResponse)
    }

    interface Presenter : VoidCallback {
        fun saveCheckpoint(saveReq: DetectiveProtos.SaveCheckpointReq)
    }
}
