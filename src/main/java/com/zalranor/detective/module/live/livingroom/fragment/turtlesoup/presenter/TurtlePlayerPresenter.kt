/*
 * Adapts the shared player manager to turtle soup seats. createPlayer makes one bean per seat
 * index, and bindPlayer attaches a broadcaster response to that bean, or null to leave the seat
 * empty for the adapter. onPlayerUpdate keeps the local user's broadcaster entry and sets the
 * voice callback's loading flag from its mute state.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.presenter

import com.zalranor.detective.model.source.bean.TurtlePlayerBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BasePlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.adapter.TurtlePlayerAdapter

class TurtlePlayerPresenter(private val myAccount: String, private val adapter: TurtlePlayerAdapter) : BasePlayerManager<TurtlePlayerBean, BroadcastersResponse>(myAccount, adapter) {

    override fun onPlayerUpdate(player: BroadcastersResponse?, iVoiceCallback: LivingControlListener) {
        // Stored before the callback runs, so currentPlayer is already current when the callback
        // reads state.
        currentPlayer = player
        // an empty seat is shown as muted
        if (player == null) {
            iVoiceCallback.setLoading(true)
        } else {
            iVoiceCallback.setLoading(player.isIs_muted)
        }
    }

    override fun bindPlayer(t: TurtlePlayerBean, playerResponse: BroadcastersResponse?) {
        // Passing null clears the seat, and the adapter then renders it with the empty-seat
        // layout.
        t.player = playerResponse
    }

    /**
     * Only the seat index is used; status is ignored for this seat type.
     */
    override fun createPlayer(index: Int, status: Int): TurtlePlayerBean {
        return (TurtlePlayerBean(index))
    }

}
