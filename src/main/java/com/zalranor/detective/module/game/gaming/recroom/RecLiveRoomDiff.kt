/*
 * Diff callback for the live-room list. Rooms are matched by id, and a matched room counts as
 * unchanged only if five displayed fields are equal. A changed room yields a list of codes naming
 * the differing fields. MoreRoomAdapter.convertRoomPayloads reads those codes, so both classes
 * rely on the same numbering.
 */
package com.zalranor.detective.module.game.gaming.recroom

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse

class RecLiveRoomDiff(rooms: List<LiveRoomDetailResponse>) : BaseQuickDiffCallback<LiveRoomDetailResponse>(rooms) {

    override fun areContentsTheSame(oldItem: LiveRoomDetailResponse, newItem: LiveRoomDetailResponse): Boolean {
        return isSameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: LiveRoomDetailResponse, newItem: LiveRoomDetailResponse): Boolean {
        return isSameRoom(oldItem, newItem)
    }

    override fun getChangePayload(oldItem: LiveRoomDetailResponse, newItem: LiveRoomDetailResponse): Any? {
        return buildChangePayload(oldItem, newItem)
    }

    /**
     * Identity rests only on id, so a room whose other fields all change is still updated in place
     * rather than removed and reinserted.
     */
    protected fun isSameRoom(oldItem: LiveRoomDetailResponse, newItem: LiveRoomDetailResponse): Boolean {
        return newItem.id == oldItem.id
    }

    protected fun isSameContent(oldItem: LiveRoomDetailResponse, newItem: LiveRoomDetailResponse): Boolean {
        // Checks exactly the fields that buildChangePayload compares. A newly displayed field must
        // be added to both methods, or its changes are never sent to the adapter.
        return (oldItem.name.equals(newItem.name)
                && oldItem.user_count == newItem.user_count
                && oldItem.popularity == newItem.popularity
                && oldItem.tag.equals(newItem.tag)
                && oldItem.cover_img_url.equals(newItem.cover_img_url))
    }

    // 变化类型：1 热度，2 人数，3 名称，4 标签，5 封面
    protected fun buildChangePayload(oldItem: LiveRoomDetailResponse, newItem: LiveRoomDetailResponse): Any? {
        // Codes are appended in field order: name, popularity, count, tag, cover. They are not in
        // numeric order, so a name and popularity change gives [3, 1]. The list is returned even
        // if it ends up empty.
        val payload = ArrayList<Int>()
        if (!oldItem.name.equals(newItem.name)) {
            payload.add(3)
        }
        if (oldItem.popularity != newItem.popularity) {
            payload.add(1)
        }
        if (oldItem.user_count != newItem.user_count) {
            payload.add(2)
        }
        if (!oldItem.tag.equals(newItem.tag)) {
            payload.add(4)
        }
        if (!oldItem.cover_img_url.equals(newItem.cover_img_url)) {
            payload.add(5)
        }
        return payload
    }

}
