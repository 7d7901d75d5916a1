/*
 * Carries a tag's color and label, plus a sortValue that handleSortValue computes from a user's
 * online status. sortValue stays at 0 until that call and is left out of the data class's
 * equality.
 */
package com.zalranor.detective.model.source.response

import com.netease.nim.uikit.api.model.main.OnlineStateBean
import com.netease.nim.uikit.api.model.main.OnlineStateCode

data class RoomInviteUserTag(
        val color: String,
        val label: String
) {
    //排序标记，在线100 准备50 游戏中30 观战20 直播10 其他0
    var sortValue = 0

    /**
     * @param bean 根据用户在线状态计算排序值
     */
    fun handleSortValue(bean: OnlineStateBean) {
        // Each known status maps to a fixed rank, so a ready status gives 50. Any status that
        // matches none of them sets the value back to 0.
        when (bean.onlineStatus) {
            OnlineStateCode.Online.value -> sortValue = 100
            OnlineStateCode.ready.value -> sortValue = 50
            OnlineStateCode.gaming.value -> sortValue = 30
            OnlineStateCode.watch.value -> sortValue = 20
            OnlineStateCode.living.value ->sortValue = 10
            else -> sortValue = 0
        }
    }
}
