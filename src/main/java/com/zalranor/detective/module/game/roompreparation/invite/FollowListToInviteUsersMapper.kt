/*
 * Turns a follow list into the room-invite response type. For each followed user it looks up an
 * online state and a friend alias, and builds a RoomInviteUser with an empty second argument and
 * the constant 1. It appends one item per user, so the output keeps the input's order and count.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import android.text.TextUtils
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.RoomInviteUser
import com.zalranor.detective.model.source.response.RoomInviteUserItem
import com.zalranor.detective.model.source.response.RoomInviteUserTag
import com.zalranor.detective.model.source.response.RoomInviteUsersRes
import com.zalranor.detective.utils.netease.NimClientUtils
import io.reactivex.functions.Function

/**
 * 好友列表转换为房间邀请列表用户列表
 */
object FollowListToInviteUsersMapper : Function<FollowListRes, RoomInviteUsersRes> {
    override fun apply(followList: FollowListRes): RoomInviteUsersRes {
        val itemList = mutableListOf<RoomInviteUserItem>()
        // The response wraps itemList itself, so items added in the loop appear in the returned
        // object.
        val roomInviteAllUsers = RoomInviteUsersRes(itemList)
        for (item in followList.items) {
            val onlinePair = NimClientUtils.getOnlineState(item.id)
            var clientList: List<RoomInviteUserTag>? = null
            // Users with no online state get a null tag list, not an empty one.
            if (onlinePair != null) {
                val clients = mutableListOf(RoomInviteUserTag("#FFFFFF4D", onlinePair.displayContent).apply { handleSortValue(onlinePair) })
                clientList = clients
            }
            val friendAlias = NimClientUtils.getFriendAlias(item.id)
            // A null avatar becomes an empty string.
            val user = RoomInviteUser(
                    item.avatar ?: "",
                    "",
                    item.gender,
                    item.id,
                    1,
                    if (TextUtils.isEmpty(friendAlias)) {
                        // With an alias the name is shown as, for example, nickname Tom with alias
                        // Tommy giving Tom(Tommy).
                        item.nickname
                    } else {
                        item.nickname + "(" + friendAlias + ")"
                    })
            itemList.add(RoomInviteUserItem(clientList, user))
        }
        return roomInviteAllUsers
    }

}
