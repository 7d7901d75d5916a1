/*
 * Contracts for a wedding room that extend the living-voice contracts: the presenter starts each
 * load or action, and the view gets each result through a matching callback, for example
 * endWedding leading to onWeddingEnded and sendBless to onBlessSent.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding

import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WeddingInfoRes
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceContract

interface WeddingContract {


    interface WeddingPresenter : LivingVoiceContract.LivingVoicePresenter {

        fun loadWeddingInfo(roomId: String)

        fun sendBless(proposeId: String, roomId: String, content: String)

        fun loadBlessInfo()

        fun endWedding(roomId: String)
    }

    interface WeddingView : LivingVoiceContract.LivingVoiceView<WeddingPresenter> {

        fun showWeddingInfo(weddingInfoRes: WeddingInfoRes)

        fun onWeddingEnded()

        fun showBlessInfo(weddingInfoRes: WedBlessInfoRes)

        fun onBlessSent()
    }

}
