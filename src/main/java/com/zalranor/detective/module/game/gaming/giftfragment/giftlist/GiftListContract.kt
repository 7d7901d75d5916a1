/*
 * Defines the two sides of the gift list. The presenter loads a list for a type or shows given
 * gifts after a delay. The view receives the presenter through ResultCallback2 and renders the
 * results.
 */
package com.zalranor.detective.module.game.gaming.giftfragment.giftlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.GiftItemBean
import com.zalranor.detective.model.source.response.GiftListResponse

interface GiftListContract {
    interface Presenter : VoidCallback {
        fun loadGiftList(from: String, type: Int)
        fun delayShowGifts(delay: Long, giftList: ArrayList<GiftItemBean>,type: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showGiftList(response: GiftListResponse,type: Int)
        fun showGifts(giftList: ArrayList<GiftItemBean>, fromPackage: Boolean)
    }

}
