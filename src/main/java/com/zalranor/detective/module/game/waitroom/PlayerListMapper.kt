/*
 * Maps a user-settings response onto a player list that it shares with the caller. Each fetched
 * PlayerInfo is appended to that list and refreshed from the game Item whose name equals its uid.
 * The class is used as an RxJava map step, and apply simply delegates to mapToPlayers.
 */
package com.zalranor.detective.module.game.waitroom

import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.model.source.response.UserSettingResponse
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class PlayerListMapper(private val results: Ref.ObjectRef<ArrayList<UserSettingResponse.PlayerInfo>>, private val players: List<DetectiveMessages.Item>) : Function<UserSettingResponse, ArrayList<UserSettingResponse.PlayerInfo>> {
    override fun apply(t: UserSettingResponse): ArrayList<UserSettingResponse.PlayerInfo> {
        return mapToPlayers(t)
    }

    fun mapToPlayers(t: UserSettingResponse): ArrayList<UserSettingResponse.PlayerInfo> {
        // results.element must already be set. The returned list is that same object, so entries
        // the caller added earlier come first.
        t.items.forEach { item ->
            results.element!!.add(item)
            for (player in this.players) {
                if (player.name == item.uid) {
                    item.updateGamePlayerInfo(player)
                }
            }
        }
        return results.element!!
    }

}
