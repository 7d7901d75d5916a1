/*
 * Pairs the gift dialog view with its presenter: the presenter loads the gift list and sends one
 * gift, and the view receives the list and the send confirmation.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempprotect

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.GiftItemBean

interface TempChatContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showGifts(gifts: List<GiftItemBean>)
        fun onPresentSuccess()
    }

    interface Presenter : VoidCallback {
        fun loadGifts(uid: String)
        fun presentGift(uid: String, propId: String)
    }
}
