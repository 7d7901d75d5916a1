/*
 * Keeps the seat list (playerList, built from WolfPlayerBean seats bound to broadcasters) and the
 * current broadcaster, and feeds the WolfAdapter from them. The init block installs a callback
 * that the adapter can query for vote, pk, role and avatar details. updateState pushes the game
 * state, campaign marks, warrant and voicing indexes and per-seat statuses into the adapter, then
 * notifies rows with payloads 11 and 12. The two build methods turn seat vote data into groups
 * sorted by vote count, with leftover seats placed in groups of type 1 or 2 at the end.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter

import com.zalranor.detective.model.source.bean.WolfPlayerBean
import com.zalranor.detective.model.source.bean.WolfRoleUser
import com.zalranor.detective.model.source.bean.WolfVoteUser
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.WolfCampaignBean
import com.zalranor.detective.model.source.response.WolfPlayerStatus
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BasePlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfSeatListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapterCallback

class WolfVotePresenter(myAccount: String, private val mAdapter: WolfAdapter) :
    BasePlayerManager<WolfPlayerBean, BroadcastersResponse>(myAccount, mAdapter) {

    /**
     * 是否投票结束
     */
    private var voteDone: Boolean = false

    init {
        // The callback reads currentPlayer and playerList on each call, so its answers follow
        // later onPlayerUpdate and status changes without being installed again.
        mAdapter.setVoteState(object : WolfAdapterCallback {
            override fun isVoteOpen(): Boolean {
                return currentPlayer != null
            }

            override fun getPlayerCount(): Int {
                // Returns indexOfUid(myAccount) from the base class, not the size of playerList.
                return indexOfUid(myAccount)
            }

            override fun isVoteRevealed(): Boolean {
                // Returns true when there is no current seat, otherwise that seat's is_vote_done.
                getCurrentPlayer2()?.apply {
                    return is_vote_done
                }
                return true
            }

            override fun isPkPhase(): Boolean {
                // Returns false when there is no current seat, otherwise that seat's can_vote.
                getCurrentPlayer2()?.apply {
                    return can_vote
                }
                return false
            }

            override fun getBroadcasterIndex(): Int {
                // Returns 10 when there is no current player, which is the same value getRoleAt
                // gives for an index at or past getIndex().
                return currentPlayer?.run {
                    getRoleAt(idx)
                } ?: 10
            }

            override fun getAvatarUrl(idx: Int): String {
                // Returns an empty string when idx is past the end, when the seat has no players,
                // or when the avatar is null.
                return if (idx < playerList.size && playerList[idx].hasPlayers()) {
                    playerList[idx].player!!.user.avatar ?: ""
                } else {
                    ""
                }
            }

        })
    }

    /**
     * 这里用户是否闭麦需要考虑下
     */
    override fun onPlayerUpdate(broadcaster: BroadcastersResponse?, iVoiceCallback: LivingControlListener) {
        // currentPlayer is set first, so callback queries made during setLoading already see the
        // new broadcaster; loading stays on when there is no broadcaster or the broadcaster is
        // muted.
        currentPlayer = broadcaster
        if (broadcaster == null) {
            iVoiceCallback.setLoading(true)
        } else {
            iVoiceCallback.setLoading(broadcaster.isIs_muted)
        }
    }

    override fun bindPlayer(seat: WolfPlayerBean, broadcaster: BroadcastersResponse?) {
        seat.player = broadcaster
    }

    override fun createPlayer(index: Int, status: Int): WolfPlayerBean {
        // The second value is 0 for seats below half of getIndex() and 1 for the rest. The
        // division is done in float, so with getIndex() 9 the half is 4.5: seats 0–4 get 0 and
        // seats 5–8 get 1.
        return WolfPlayerBean(index, if (index < getIndex() / 2f) 0 else 1)
    }


    fun isMicEnabled(): Boolean {
        // Returns false when there is no current player.
        return getCurrentPlayer()?.run {
            !isIs_muted
        } ?: false
    }

    //获取位置总数
    fun getRoleCount(): Int {
        return mAdapter.getSkillPosition()
    }

    fun setAllowSpeak(allow: Boolean) {
        // The adapter's own current game state and pk flag are passed back to it right away, so
        // the allow flag is the only value that changes.
        mAdapter.setCanAddPlayer(allow)
        mAdapter.apply {
            setGameState(getGameState(), isPkEnabled())
        }
    }

    /**
     * 根据拉票信息更新列表
     */
    fun buildCampaignVoteUsers(list: List<WolfCampaignBean>): List<WolfVoteUser> {
        // Each campaign bean produces one group, headed by the candidate seat, whose list holds
        // that candidate's voters; voteIdx collects every seat already placed in a group.
        val voteData = ArrayList<WolfVoteUser>()
        val voteIdx = mutableListOf<Int>()
        list.forEach { bean ->
            voteIdx.add(bean.campaign_sheriff_idx)
            // When the candidate seat is empty, its whole group is skipped, including its voters,
            // so they are not added to voteIdx and can still appear in the leftover groups.
            val campaignUser = getUserAt(bean.campaign_sheriff_idx)
            campaignUser?.apply {
                val subVote = arrayListOf<IdxUserBean>()
                voteData.add(WolfVoteUser(IdxUserBean(bean.campaign_sheriff_idx, this), subVote))

                bean.campaign_vote_idxs?.forEach {
                    voteIdx.add(it)
                    val subUser = getUserAt(it)
                    subUser?.apply {
                        // Inside this apply, this refers to the voter's user, not the candidate's.
                        subVote.add(IdxUserBean(it, this))
                    }
                }
            }
        }

        val count = playerList.size
        val canVoteUsers = ArrayList<IdxUserBean>()//可投票用户
        val canVoteUser = WolfVoteUser(null, canVoteUsers, 1)
        val canNotVoteUsers = ArrayList<IdxUserBean>()//不可投票用户
        val canNotVoteUser = WolfVoteUser(null, canNotVoteUsers, 2)

        // Seats in no group are split: seats that can vote go to type 1, other occupied seats go
        // to type 2, and empty seats are dropped.
        for (i in 0 until count) {
            if (!voteIdx.contains(i)) {
                val user = playerList[i]
                if (user.can_vote && user.player != null) {
                    canVoteUsers.add(IdxUserBean(i, user.player!!.user))
                } else if (user.player != null) {
                    canNotVoteUsers.add(IdxUserBean(i, user.player!!.user))
                }
            }
        }

        if (voteData.size > 1) {
            // The sort is descending by voter count and stable, so groups of sizes 1, 3, 2 end up
            // as 3, 2, 1 and tied groups keep their input order.
            voteData.sortWith(kotlin.Comparator { o1, o2 -> o2.voteList.size.compareTo(o1.voteList.size) })
        }
        // The leftover groups are appended after sorting, so they always come last.
        if (canVoteUsers.isNotEmpty()) {
            voteData.add(canVoteUser)
        }
        if (canNotVoteUsers.isNotEmpty()) {
            voteData.add(canNotVoteUser)
        }
        return voteData
    }

    /**
     * 根据投票信息更新列表
     */
    fun buildVoteUsers(): List<WolfVoteUser> {
        // Each occupied seat with a non-empty vote_idxes list becomes a group headed by that seat,
        // listing the users at those indexes; voteIdx collects only the listed indexes, not the
        // head seats.
        val voteIdx = mutableListOf<Int>()
        val count = playerList.size
        val voteData = ArrayList<WolfVoteUser>()

        for (voteIndex: Int in 0 until count) {
            //投票给别人的
            val voteIdxes = playerList[voteIndex].vote_idxes
            val voteUser = getUserAt(voteIndex)
            if (voteIdxes?.isNotEmpty() == true && voteUser != null) {
                val subVote = arrayListOf<IdxUserBean>()
                voteData.add(WolfVoteUser(IdxUserBean(voteIndex, voteUser), subVote))
                for (votedIdx: Int in voteIdxes) {
                    // Every listed index is recorded, even those whose seat is empty and so
                    // produce no sub-entry.
                    votedIdx.let { voteIdx.add(votedIdx) }
                    val user = getUserAt(votedIdx)
                    user?.apply {
                        subVote.add(IdxUserBean(votedIdx, this))
                    }

                }
            }
        }
        //剩余可投票玩家
        val canVoteUsers: ArrayList<IdxUserBean> = ArrayList()
        val canVoteUser = WolfVoteUser(null, canVoteUsers, 1)
        // Only seats that can vote are kept as leftovers, as type 1; unlike the campaign build, no
        // type 2 group is made here.
        for (i in 0 until count) {
            if (!voteIdx.contains(i)) {
                val user = playerList[i]
                if (user.can_vote && user.player != null) {
                    canVoteUsers.add(IdxUserBean(i, user.player!!.user))
                }
            }
        }
        if (voteData.size > 1) {
            voteData.sortWith(kotlin.Comparator { o1, o2 -> o2.voteList.size.compareTo(o1.voteList.size) })
        }

        if (canVoteUsers.isNotEmpty()) {
            voteData.add(canVoteUser)
        }
        return voteData
    }


    fun getUserAt(idx: Int): LiveUserResponse? {
        // Returns null for an index past the end or for an empty seat.
        return if (idx < playerList.size) {
            playerList[idx].player?.user
        } else {
            null
        }
    }

    fun getRoleViewType(idx: Int): Int {
        // Role 3 maps to view type 3, and every other role maps to 11.
        return if (getRoleAt(idx) == 3) {
            3
        } else {
            11
        }
    }

    fun getRoleAt(idx: Int): Int {
        // The bound is getIndex(), not playerList.size; indexes at or past it give 10.
        return if (idx < getIndex()) {
            playerList[idx].role
        } else {
            10
        }
    }

    fun getPlayerAt(idx: Int): WolfPlayerBean? {
        // Both ends of the range are checked, and an index outside gives null.
        return if (idx in 0 until playerList.size) {
            playerList[idx]
        } else {
            null
        }
    }

    //重置位置状态
    fun resetItemStates() {
        // This loops over the adapter's item count, which can differ from the size of playerList.
        for (i in 0 until mAdapter.itemCount) {
            // 10 is the same value getRoleAt gives for a seat with no role.
            mAdapter.setPositionRole(i, 10)
        }
    }

    fun setItemState(position: Int, role: Int?) {
        // A null role is passed to the adapter unchanged.
        mAdapter.setPositionRole(position, role)
    }

    //狼人显示
    fun markWolves() {
        // Only role-3 seats are set, using each seat's mIndex as the adapter position; other
        // positions are left as they are.
        for (bean in playerList) {
            if (bean.role == 3) {
                setItemState(bean.mIndex, bean.role)
            }
        }
    }

    //当前玩家
    fun getCurrentPlayer2(): WolfPlayerBean? {
        // Maps the broadcaster's idx into playerList; returns null when there is no broadcaster or
        // idx is past the end.
        if (currentPlayer != null && currentPlayer!!.idx < playerList.size) {
            return playerList[currentPlayer!!.idx]
        }
        return null
    }

    //半数
    fun getMajorityCount(): Int {
        // Rounds half of getIndex() up: 9 gives 5, and 10 gives 5.
        return Math.ceil(getIndex() / 2.0).toInt()
    }

    private var roleList: List<WolfRoleResponse>? = null

    /**
     * 设置游戏中的所有角色
     */
    fun setRoleList(list: List<WolfRoleResponse>?) {
        this.roleList = list
    }

    fun getCurrentRole(): WolfRoleResponse? {
        // Returns the first roleList entry matching the current seat's role; null if the list is
        // unset, there is no current player, idx is at or past getIndex(), or nothing matches.
        if (roleList != null && currentPlayer != null && currentPlayer!!.idx < getIndex()) {
            val role = playerList[currentPlayer!!.idx].role
            roleList?.forEach {
                if (it.role == role) {
                    return it
                }
            }
        }
        return null
    }

    fun canUseSkill(): Boolean {
        // Returns false when there is no current seat.
        return getCurrentPlayer2()?.can_use_skill ?: false
    }

    fun canTargetPlayer(role: Int?): Boolean {
        // This local currentPlayer is the seat from playerList and hides the broadcaster property
        // of the same name.
        val currentPlayer = getCurrentPlayer2()
        return currentPlayer?.run {
            // Role 5 is allowed whatever the alive status; other roles need alive_status 0; with
            // no current seat, the result is false.
            if (role == 5) {//角色5不受存活状态限制
                true
            } else {
                alive_status == 0
            }
        } ?: false
    }

    fun setSkillTargetCallback(skillTargetCallback: WolfSeatListener) {
        mAdapter.setSkillListener(skillTargetCallback)
    }

    fun updateItem(skillIndex: Int, targetIndex: Int) {
        mAdapter.setSkillSelection(skillIndex, targetIndex)
    }

    fun getRoleUsers(findWolf: Boolean): List<WolfRoleUser> {
        // findWolf true collects seats whose role is not 3, and false collects role-3 seats; empty
        // seats are skipped in both cases.
        val newRoleUsers: MutableList<WolfRoleUser> = ArrayList()
        for (player in playerList) {
            player.player?.let { wpb ->
                if (wpb != null) {
                    if (player.role == 3 && !findWolf) {
                        newRoleUsers.add(WolfRoleUser(player.mIndex, player.alive_status, player.role, wpb.user))
                    } else if (player.role != 3 && findWolf) {
                        newRoleUsers.add(WolfRoleUser(player.mIndex, player.alive_status, player.role, wpb.user))
                    }
                }
            }
        }
        return newRoleUsers
    }


    //更新游戏状态、竞选标记、发言位置及玩家状态
    fun updateState(state: Int, warrantIndex: Int?, voicingIdx: Int, pkEnabled: Boolean, statuses: List<WolfPlayerStatus>?, campaigns: List<WolfCampaignBean>?) {
        //先更新状态，再更新用户
        if (mAdapter.getGameState() != state) {
            // The state is applied before the marks and statuses, and only when it differs from
            // the adapter's current state.
            mAdapter.setGameState(state, pkEnabled)
        }
        //投票阶段显示竞选标记
        if (state == 2011 || state == 2012 || state == 2013) {
            // Campaign marks are shown only in states 2011–2013, and only when campaigns is
            // non-null and pk is off; in every other case they are cleared.
            if (campaigns != null && !pkEnabled) {
                mAdapter.setCampaignIndexes(ArrayList<Int>().apply {
                    campaigns.forEach {
                        add(it.campaign_sheriff_idx)
                    }
                })
            } else {
                mAdapter.setCampaignIndexes(null)
            }
        } else {
            mAdapter.setCampaignIndexes(null)
        }
        mAdapter.setWarrantIndex(warrantIndex)
        // The voicing index is kept only in states 2002, 2003 and 2013; otherwise -1 is passed.
        if (state == 2002 || state == 2003 || state == 2013) {
            mAdapter.setVoicingIndex(voicingIdx)
        } else {
            mAdapter.setVoicingIndex(-1)
        }
        if (statuses != null) {
            var needUpdateAll = false
            for (status in statuses) {
                // Statuses whose broadcaster_idx is at or past itemCount are ignored.
                if (status.broadcaster_idx < mAdapter.itemCount) {
                    val item = mAdapter.getItem(status.broadcaster_idx)
                    // voteDone is compared only for the row whose uid matches the current
                    // broadcaster's user id.
                    if (item != null && item.uid == currentPlayer?.user?.id && voteDone != status.is_vote_done) {
                        voteDone = status.is_vote_done
                        needUpdateAll = true
                    }
                    item?.updateStatus(status)
                    // Payload 11 is sent for each status in range, even when getItem returned
                    // null.
                    mAdapter.notifyItemChanged(status.broadcaster_idx, 11)
                }
            }
            if (needUpdateAll) {
                // When the current player's vote-done flag flips, every row gets payload 12 after
                // the per-seat updates.
                for (a in 0 until mAdapter.itemCount) {
                    mAdapter.notifyItemChanged(a, 12)
                }
            }
        }
    }
}
