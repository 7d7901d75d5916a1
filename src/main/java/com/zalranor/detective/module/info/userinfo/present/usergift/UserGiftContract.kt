package com.zalranor.detective.module.info.userinfo.present.usergift

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.GiftWallResponse

/**
 * Contract for the user gift module
 *
 */
interface UserGiftContract {
    /**
     * Presenter for the gift wall; loadGifts takes the uid of the wall owner.
     */
    interface Presenter : VoidCallback {
        fun loadGifts(uid: String)
    }

    /**
     * View side; the presenter is injected through onSuccess2.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun showGifts(t: GiftWallResponse)

    }
}
