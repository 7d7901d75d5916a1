package com.zalranor.detective.module.live.createpk

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface CreatePKContract {

    /**
     * dispose, inherited from VoidCallback, serves as the release hook for the presenter.
     */
    interface CreatePKContractPresenter : VoidCallback {
        fun createPK(roomId: String, pkRule: Int, pkTime: Int, user1Id: String, user2Id: String)
    }

    /**
     * onSuccess2 hands the view its presenter, and onError2 reports failed requests.
     */
    interface CreatePKContractView : ResultCallback2<CreatePKContractPresenter> {
        fun onCreateSuccess()
    }
}
