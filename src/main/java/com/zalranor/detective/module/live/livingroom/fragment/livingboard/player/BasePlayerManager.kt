/*
 * Keeps an ordered list of mic slots that backs a list adapter, binds incoming player identities
 * onto those slots, and tracks the identity that belongs to the local account. resetPlayers must
 * run first: it builds the slots and hands them to the adapter, and syncPlayers, updatePlayers,
 * bindPlayerAt and the lookups all index into them. Subclasses supply how a slot is created, how
 * an identity is bound into it and how to react when the local account's own slot changes. After
 * bulk binding, the adapter is notified once. An optional uid list and a single target uid are
 * separate side state that is not tied to the slots.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.player

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.SignalRelationBean
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.RelationTree
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.RelationTreeNode

/**
 * 麦位玩家管理器基类
 */
abstract class BasePlayerManager<T : PlayerSlot, J : PlayerIdentity>(
    private val myAccount: String,
    adapter: BaseQuickAdapter<T, BaseViewHolder>
) {

    @JvmField
    var currentPlayer: J? = null
    /**
     * Stays null until resetUidList runs. While it is null, the uid helpers report false and
     * getUidListSize reports -1 instead of a size.
     */
    private var uidList: ArrayList<String>? = null // 临时用于查询是否已经上麦列表
    /**
     * resetPlayers sets it to num + 1; otherwise it changes only through setIndex.
     */
    private var index: Int = 0
    private var targetUid: String? = null
    /**
     * resetPlayers creates slot i at list position i, and syncPlayers and updatePlayers use slot
     * and player indexes directly as list positions.
     */
    protected val playerList: ArrayList<T> = ArrayList()
    private val adapter: BaseQuickAdapter<T, BaseViewHolder> = adapter

    /**
     * Called by syncPlayers and updatePlayers only when the local account is involved. In
     * syncPlayers the identity is null when the local account's slot has no incoming player.
     */
    abstract fun onPlayerUpdate(identity: J?, listener: LivingControlListener)

    /**
     * Stores the identity into the slot; null clears it, as clearPlayerAt and syncPlayers do.
     */
    abstract fun bindPlayer(slot: T, identity: J?)

    /**
     * resetPlayers calls this once for each index from 0 to num.
     */
    abstract fun createPlayer(index: Int, status: Int): T

    /**
     * 查找空麦位
     */
    fun findEmptyIndex(): Int {
        // Slot 0 is never returned, even when it is empty; the first empty slot in list order
        // wins.
        for (slot in playerList) {
            if (!slot.hasPlayers() && slot.index != 0) {
                return slot.index
            }
        }
        // -1 when every slot after index 0 is occupied or the list is empty.
        return -1
    }

    /**
     * 找到对应uid对应得麦位
     */
    fun indexOfUid(uid: String): Int {
        for (slot in playerList) {
            // The first matching slot wins; a slot with a null uid never matches, because uid is
            // non-null.
            if (uid == slot.uid) {
                return slot.index
            }
        }
        return -1
    }

    /**
     * 获取麦位数量
     */
    fun getPlayerCount() = playerList.size

    private fun buildRelations(
        leftPos: Int,
        rightPos: Int,
        relations: List<SignalRelationBean>
    ): RelationTree {
        val relationTree = RelationTree()
        // getPlayer2 returns null for -1 or any position outside the list, so that side's uid is
        // null.
        val leftUid = this.getPlayer2(leftPos)?.uid
        val rightUid = this.getPlayer2(rightPos)?.uid
        relations.forEach {
            // The left side is checked first, so if both neighbours share a uid only the left node
            // is set. A later relation for the same uid replaces an earlier node.
            if (it.uid == leftUid) {
                relationTree.leftPos = RelationTreeNode(leftPos, it.uid, it.anime)
            } else if (it.uid == rightUid) {
                relationTree.rightPos =
                    RelationTreeNode(rightPos, it.uid, it.anime)
            }
        }
        return relationTree
    }

    /**
     * Chooses neighbours by the step and by the position within a row of four (currentPos % 4).
     * Example: step 3 at pos 5 gives 5 % 4 = 1, so both 4 and 6 are used, while pos 4 gives 0 and
     * only 5 is used.
     */
    open fun buildVoiceRelations(
        currentStep: Int,
        currentPos: Int,
        relations: List<SignalRelationBean>
    ): RelationTree {
        // 取当前麦位左右相邻麦位的关系，-1 表示该侧不取
        if (currentStep == 3 || currentStep == 9) {
            when (currentPos % 4) {
                0 -> {
                    return buildRelations(-1, currentPos + 1, relations)
                }
                3 -> {
                    return buildRelations(currentPos - 1, -1, relations)
                }
                else -> {
                    return buildRelations(currentPos - 1, currentPos + 1, relations)
                }
            }
        } else if (currentStep == 0 || currentStep == 2) {
            // Steps 0 and 2 treat the row edges the other way round: remainder 0 keeps only the
            // left neighbour and remainder 1 keeps only the right. For example, pos 8 uses only 7.
            when (currentPos % 4) {
                0 -> return buildRelations(currentPos - 1, -1, relations)
                1 -> return buildRelations(-1, currentPos + 1, relations)
                else ->
                    return buildRelations(currentPos - 1, currentPos + 1, relations)
            }
        }
        // Any other step yields a tree with both sides null.
        return RelationTree(null, null)
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun getIndex() = index

    fun resetPlayers(num: Int, status: Int) {
        playerList.clear()
        // index ends one past the last slot: num = 8 gives slots 0..8 and index 9. A negative num
        // leaves the list empty but still sets index to num + 1.
        index = num + 1
        if (num >= 0) {
            for (index in 0..num) {
                playerList.add(createPlayer(index, status))
            }
        }
        // Runs even when num is negative, so the adapter is reset to an empty list.
        adapter.setNewData(playerList)
    }

    /**
     * 初始化麦位玩家
     */
    fun syncPlayers(players: List<J>, callBacks: LivingControlListener) {
        val playerCount = getPlayerCount()
        playerList.forEach { slot ->
            val player = findPlayerByIndex(slot.index, players)
            // slot.uid is read before the slot is rebound, so the callback also fires when the
            // local account held this slot and the new list leaves it empty (player is null).
            if (myAccount == slot.uid || myAccount == player?.uid) {
                onPlayerUpdate(player, callBacks)
            }
            if (slot.index >= playerCount || slot.index < 0) {
                callBacks.onError(StringHelper.getResourceString(R.string.error_state))
                // This return leaves syncPlayers itself, not just the lambda, so the remaining
                // slots stay unbound and notifyDataSetChanged is skipped.
                return
            }
            bindPlayer(playerList[slot.index], player)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新玩家麦位
     */
    fun updatePlayers(players: List<J>, callBacks: LivingControlListener) {
        val playerCount = getPlayerCount()
        // Only slots named in players are rebound; every other slot keeps its current identity.
        players.forEach { player ->
            if (myAccount == player.uid) {
                onPlayerUpdate(player, callBacks)
            }
            if (player.index >= playerCount || player.index < 0) {
                callBacks.onError(StringHelper.getResourceString(R.string.error_state))
                // As in syncPlayers, an out-of-range index stops the whole update: players bound
                // earlier stay bound, but the adapter is not notified.
                return
            }
            bindPlayer(playerList[player.index], player)
        }
        adapter.notifyDataSetChanged()
    }

    private fun findPlayerByIndex(index: Int, players: List<J>): J? {
        players.forEach { player ->
            if (player.index == index) {
                return player
            }
        }
        return null
    }

    /**
     * index must be a valid list position, or playerList[index] throws.
     */
    fun bindPlayerAt(index: Int, identity: J) {
        val t = playerList[index]
        bindPlayer(t, identity)
        // adapter is a val, so this smart cast lets an adapter that implements BoardItemRefresher
        // handle the refresh itself instead of a plain item change.
        if (adapter is BoardItemRefresher) {
            adapter.refreshPlayer(index)
        } else {
            adapter.notifyItemChanged(index)
        }
    }

    fun clearPlayerAt(index: Int, anime: String) {
        val player = playerList[index]
        bindPlayer(player, null)
        adapter.notifyItemChanged(index)
    }

    /**
     * Returns false both when the uid was absent and when no list exists yet.
     */
    fun removeUid(uid: String): Boolean {
        uidList?.let {
            return it.remove(uid)
        }
        return false
    }

    /**
     * Duplicates are allowed, and ArrayList.add returns true whenever the list exists.
     */
    fun addUid(uid: String): Boolean {
        uidList?.let {
            return it.add(uid)
        }
        return false
    }

    /**
     * Returns to the untracked state, so later calls behave as they did before resetUidList.
     */
    fun clearUidList() {
        uidList?.let {
            it.clear()
            uidList = null
        }
    }

    /**
     * -1 means no list exists; 0 means an empty list.
     */
    fun getUidListSize(): Int {
        uidList?.let {
            return it.size
        }
        return -1
    }

    fun containsUid(uid: String): Boolean {
        uidList?.let {
            return it.contains(uid)
        }
        return false
    }

    fun getPlayers() = playerList

    fun getPlayerByUid(uid: String): T? {
        val index = indexOfUid(uid)
        if (index >= 0 && getPlayerCount() > index) {
            return playerList[index]
        }
        return null
    }

    fun getCurrentPlayer() = currentPlayer

    /**
     * Falls back to -10, which differs from the -1 that the lookups return for not found.
     */
    fun getCurrentIndex(): Int = currentPlayer?.index ?: -10

    /**
     * False for a null response, a null or empty managers list, or when no manager's user id
     * equals the local account.
     */
    fun isManager(detailResponse: LiveRoomDetailResponse?): Boolean {
        detailResponse?.let {
            if (!it.managers.isNullOrEmpty()) {
                for (manager in detailResponse.managers) {
                    if (manager.user != null && myAccount == manager.user?.id) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 是否为第一个玩家
     */
    fun isFirstPlayer(uid: String) = if (playerList.size > 0) {
        uid == playerList[0].uid
    } else false

    fun getFirstUid(): String {
        return if (playerList.size > 0) {
            // Empty string both for an empty list and for a slot 0 with no uid.
            playerList[0].uid ?: ""
        } else ""
    }

    fun setTargetUid(uid: String) {
        this.targetUid = uid
    }

    fun isTargetUid(uid: String): Boolean {
        return uid == targetUid
    }

    /**
     * The uid set through setTargetUid (the room owner), or null before it is set.
     */
    fun getHostUid(): String? = targetUid

    /**
     * Bounds-checked access that returns null for negative or too-large positions; buildRelations
     * relies on this for -1.
     */
    fun getPlayer2(position: Int): T? {
        return if (position < getPlayerCount() && position >= 0) {
            playerList[position]
        } else null
    }

    /**
     * Must run before addUid, removeUid and containsUid have any effect; it replaces any earlier
     * list.
     */
    fun resetUidList() {
        uidList = ArrayList()
    }
}
