/*
 * Lets a gift list report the time left on a countdown and pass a tapped gift together with the
 * grid adapter that shows it.
 */
package com.zalranor.detective.module.game.gaming.giftfragment.giftlist

import com.zalranor.detective.model.source.bean.GiftItemBean
import com.zalranor.detective.module.game.gaming.giftfragment.GiftGridViewAdapter

interface GiftItemCallback {
    fun onGiftTimeout(timeLeft: Long)
    fun onGiftItemClick(item: GiftItemBean, adapter: GiftGridViewAdapter)

}
