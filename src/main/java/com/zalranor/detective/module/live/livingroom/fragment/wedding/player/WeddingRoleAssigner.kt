/*
 * Keeps each wedding seat bean's role in line with a staff list. Beans are created per index and
 * bound to a broadcaster with a role looked up by user id. assignRoles looks up every seat again
 * whenever a new staff list arrives. The role is 100 whenever the id is missing or no staff entry
 * matches.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.player

import com.zalranor.detective.model.source.bean.WeddingBroadcasterBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.WeddingStaff
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BasePlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.wedding.adapter.WeddingAdapter

/**
 * 婚礼角色管理器
 */
class WeddingRoleAssigner(
    private val myAccount: String,
    private val adapter: WeddingAdapter
) : BasePlayerManager<WeddingBroadcasterBean, BroadcastersResponse>(myAccount, adapter) {

    /**
     * Null until assignRoles runs, so every role looked up before then comes out as 100.
     */
    private var staffList: List<WeddingStaff>? = null

    override fun createPlayer(index: Int, status: Int): WeddingBroadcasterBean =
        WeddingBroadcasterBean(index)

    override fun bindPlayer(bean: WeddingBroadcasterBean, broadcaster: BroadcastersResponse?) {
        bean.broadcaster = broadcaster
        // A seat without a broadcaster or user gets role 100.
        bean.role = if (broadcaster?.user != null) {
            getRoleOf(broadcaster.user!!.id)
        } else {
            100
        }
    }

    // ----------------- 持语音 -----------------

    /** 从播报事件中更新语音状态 */
    override fun onPlayerUpdate(broadcaster: BroadcastersResponse?, callback: LivingControlListener) {
        // Stores the broadcaster as currentPlayer; a null broadcaster sets loading to true, and
        // otherwise loading follows the mute flag.
        currentPlayer = broadcaster
        return if (broadcaster == null) {
            callback.setLoading(true)
        } else {
            callback.setLoading(broadcaster.isIs_muted)
        }
    }

    // ----------------- 分配角色 -----------------

    /** 批量分配角色 */
    fun assignRoles(staffList: List<WeddingStaff>) {
        this.staffList = staffList
        for (i in playerList.indices) {
            val item = playerList[i]
            val role = getRoleOf(item.broadcaster?.user?.id ?: "")
            if (role != item.role) {
                item.role = role
                // Only seats past index 2 are notified, with payload 100 so that the adapter
                // rebinds just the role tag; the first three seats take their tags from position.
                if (i > 2) adapter.notifyItemChanged(i, 100)
            }
        }
    }

    /** 查某用户角色 */
    fun getRoleOf(id: String?): Int {
        if (id.isNullOrEmpty()) return 100
        // Matches when the id equals the uid as text; the first hit in list order wins.
        return staffList?.find { id == it.uid.toString() }?.role
            ?: 100
    }

}
