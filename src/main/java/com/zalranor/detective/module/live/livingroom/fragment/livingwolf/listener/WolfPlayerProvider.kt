/*
 * Supplies the current player list as IdxUserBean entries to callers.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener

import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean

interface WolfPlayerProvider {
    fun getPlayers(): List<IdxUserBean>
}
