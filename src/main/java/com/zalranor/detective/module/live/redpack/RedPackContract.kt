/*
 * Pairs the red pack screen's view and presenter. The view asks for choices, receives prop counts
 * and choice lists, and is told when a send succeeds. The presenter sends gift or diamond red
 * packs, settles a paid product and loads props for a given type.
 */
package com.zalranor.detective.module.live.redpack

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.SendDiamondGiftRedpackBean
import com.zalranor.detective.model.source.bean.SendGiftRedpackBean
import com.zalranor.detective.model.source.response.RedpackPropRes

interface RedPackContract {
    interface View2 : ResultCallback2<Presenter> {
        fun onNeedLoadChoices()
        fun onSendSuccess(type: Int, payload: SendDiamondGiftRedpackBean?)
        fun onPropsLoaded(res: RedpackPropRes)
        fun sendDiamondRedpack(productId: String)
        fun showChoices(list: List<RedpackChoiceBean>, description: String?)
    }

    interface Presenter : VoidCallback {
        fun sendDiamondGiftRedpack(bean: SendDiamondGiftRedpackBean)
        fun sendGiftRedpack(bean: SendGiftRedpackBean)
        fun payRedpack(productId: String)
        fun loadRedpackProps(type: Int)
    }
}
