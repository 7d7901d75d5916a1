/*
 * Exposes a Ref.ObjectRef player list as a WolfPlayerProvider, reading element on every getPlayers
 * call so a reassigned list is picked up.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPlayerProvider
import kotlin.jvm.internal.Ref

class UserListSource(val players: Ref.ObjectRef<ArrayList<IdxUserBean>>) : WolfPlayerProvider {
    override fun getPlayers(): List<IdxUserBean> {
        return players.element
    }
}
