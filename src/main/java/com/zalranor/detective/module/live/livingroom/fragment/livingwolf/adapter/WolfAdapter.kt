/*
 * Binds the seats of a werewolf-style voice room to a multi-type list, where item type 0 or 1
 * picks a left or right seat layout. Outside callers push state through setters such as the game
 * state, sheriff index, campaign indexes, speaking index and marked roles. Each setter stores the
 * value and calls notifyItemChanged with a payload constant, so convertPayloads redraws only the
 * matching views of a seat. A full bind in bindPlayerView sets the avatar, name, colours and
 * countdown, then runs every partial updater, so both paths read the same shared fields. Vote
 * display and avatar URLs come from the WolfAdapterCallback given to setVoteState, while skill
 * selection, voice waves and emotion animations change on-screen views directly.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.WaveView
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.WolfPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardItemRefresher
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfSeatListener
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.VoteAvatarAdapter
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.layoutmanager.WDVoteLayoutManager
import com.opensource.svgaplayer.SVGAImageView

/**
 * myAccount is compared with each player's user id to choose the self styling, and rxManage is
 * handed to the CountdownManager that drives the per-seat countdown text.
 */
class WolfAdapter(
    private val rxManage: DisposableHolder,
    private val myAccount: String,
    private val context: Context,
    list: MutableList<WolfPlayerBean>
) :
    BaseMultiItemQuickAdapter<WolfPlayerBean, BaseViewHolder>(list), BoardItemRefresher {
    //是否处于PK
    private var pkEnabled = false
    /**
     * Only updateStatusIcon reads this. An empty seat shows the add icon when this is true and
     * gameState is 0, and the lock icon otherwise. Setting it does not notify the list, so the
     * icon changes only at the next full bind or PAYLOAD_STATUS refresh.
     */
    private var canAddPlayer = false

    //警长的下标
    private var warrantIndex: Int? = null

    //竞选警长的下标
    private var campaignIndexes: List<Int>? = null

    //投票状态代理
    private var voteState: WolfAdapterCallback? = null
    /**
     * setSkillSelection calls this on every change, before it touches any seat view.
     */
    private var skillListener: WolfSeatListener? = null
    private var voiceHelper = SvgaEmotionPlayer()
    /**
     * Countdowns are keyed by seat number, which is adapter position plus one. bindPlayerView
     * cancels that key before it may start a new countdown, so a recycled holder does not keep
     * another seat's timer.
     */
    private val voiceManager = CountdownManager(rxManage)

    companion object {
        // These are payload tags for notifyItemChanged. convertPayloads tests each tag on its own,
        // so when several tags are queued on one item, all of them run. PAYLOAD_STATE redraws the
        // PK, role and vote views together.
        private const val PAYLOAD_STATE = 11
        private const val PAYLOAD_STATUS = 13
        private const val PAYLOAD_ROLE = 14
        private const val PAYLOAD_VOICEING = 15
        private const val PAYLOAD_VOTE_PLAYER = 12
        private const val PAYLOAD_WARRANT = 16
        private const val PAYLOAD_CAMPAIGN_GROUP = 17
    }

    /**
     * Holds -1 until setGameState is first called. updateStatusIcon hides the role badge for both
     * -1 and 0, and the vote and PK updaters act only on the values they list.
     */
    private var gameState = -1
    /**
     * Maps role codes, as listed at setPositionRole, to badge drawables. Code 10 is the fallback
     * whenever a code has no entry.
     */
    private val roleIcons = SparseArray<Int>()
    /**
     * setSkillSelection reads this by skill index and checks the index against length() first.
     */
    private val skillIcons: TypedArray
    private val vipNameColor: Int
    /**
     * Colours the current user's nickname, unless that user is a big VIP, and always colours the
     * current user's voice wave.
     */
    private var selfNameColor: Int

    init {
        skillIcons =
            context.resources.obtainTypedArray(R.array.ic_living_wolf_skill_small)
        vipNameColor = App.getAppContext().resources.getColor(R.color.vip_color)
        selfNameColor = context.resources.getColor(R.color.yellow_v2)
        // The item type selects the layout, with 0 for a left seat and 1 for a right seat.
        // updateVotePlayers uses the same type to pick the direction of the vote avatar row.
        addItemType(0, R.layout.item_living_wolf_left_player)
        addItemType(1, R.layout.item_living_wolf_right_player)

        //init role icons
        roleIcons.put(6, R.drawable.ic_wolf_role_witch)
        roleIcons.put(1, R.drawable.ic_wolf_role_people)
        roleIcons.put(4, R.drawable.ic_wolf_role_guard)
        roleIcons.put(3, R.drawable.ic_wolf_role_wolf)
        roleIcons.put(5, R.drawable.ic_wolf_role_hunter)
        roleIcons.put(2, R.drawable.ic_wolf_role_seer)
        roleIcons.put(11, R.drawable.ic_wolf_role_good)
        roleIcons.put(10, R.drawable.ic_wolf_role_unknown)
    }

    fun getGameState(): Int {
        return gameState
    }

    fun isPkEnabled(): Boolean {
        return pkEnabled
    }

    /**
     * A full bind goes through bindPlayerView, so refreshPlayer can reuse the same path.
     */
    override fun convert(helper: BaseViewHolder, item: WolfPlayerBean) {
        bindPlayerView(helper, item)
    }

    //保存每个麦位标记的角色
    private var positionRoles = SparseArray<Int?>()

    /**
     * @param roleIndex  10-未知 1-平民 2-预言家 3-狼人 4-守卫 5-猎人 6-女巫 11-好人
     */
    fun setPositionRole(positionIndex: Int, roleIndex: Int?) {
        //角色变化时更新
        if (positionRoles.get(positionIndex, -1) != roleIndex && positionIndex < itemCount) {
            // The role is stored only when it differs from the current value and the position is
            // inside the list. An unset seat reads as -1, so passing -1 for a fresh seat does
            // nothing. A null role is stored and later drawn as the unknown badge.
            positionRoles.put(positionIndex, roleIndex)
            // Only the role badge and the status text of this seat are redrawn.
            notifyItemChanged(positionIndex, PAYLOAD_ROLE)
        }
    }

    fun setCanAddPlayer(canAddPlayer: Boolean) {
        this.canAddPlayer = canAddPlayer
    }

    /**
     * 设置警长下标
     */
    fun setWarrantIndex(index: Int?) {
        // The old and the new sheriff seats are both notified, so the badge moves. For example,
        // moving from 2 to 5 refreshes positions 2 and 5 with PAYLOAD_WARRANT. A negative index is
        // stored but not notified, so no seat then matches in updateWarrantIcon.
        if (index == null && warrantIndex == null) return
        if (warrantIndex != index) {
            val preIndex = warrantIndex
            warrantIndex = index
            if (preIndex != null && preIndex >= 0) {
                notifyItemChanged(preIndex, PAYLOAD_WARRANT)
            }
            warrantIndex?.let {
                if (it >= 0) {
                    notifyItemChanged(it, PAYLOAD_WARRANT)
                }
            }
        }
    }

    /**
     * Every seat gets both PAYLOAD_STATUS and PAYLOAD_STATE, which together redraw the status
     * icon, the role badge visibility, the PK flag, the role text and the vote views. pkEnabled is
     * stored here because updatePkState reads it during those refreshes.
     */
    fun setGameState(state: Int, pkEnabled: Boolean) {
        gameState = state
        this.pkEnabled = pkEnabled
        for (i in 0 until itemCount) {
            notifyItemChanged(i, PAYLOAD_STATUS)
            notifyItemChanged(i, PAYLOAD_STATE)
        }
    }

    /**
     * 设置竞选警长的下标
     */
    fun setCampaignIndexes(indexes: List<Int>?) {
        // The method returns early only when the old and new lists are both null. Any other call
        // refreshes every seat, even with an equal list, because membership can change at any
        // position.
        if (campaignIndexes == null && indexes == null) return
        campaignIndexes = indexes
        for (i in 0 until itemCount) {
            notifyItemChanged(i, PAYLOAD_CAMPAIGN_GROUP)
        }
    }

    private fun updateCampaignGroup(holder: BaseViewHolder, adapterPosition: Int) {
        // A seat shows the campaign marker when its adapter position is in the list. A null list
        // hides the marker on every seat.
        holder.setVisible(R.id.ivCampaignGroup, campaignIndexes?.contains(adapterPosition) ?: false)
    }

    @Suppress("SameParameterValue")
    private fun updateStatusIcon(helper: BaseViewHolder, bean: WolfPlayerBean) {
        // An occupied seat clears the status icon by setting resource 0.
        if (bean.player != null) {
            helper.setImageResource(R.id.ivStatus, 0)
        } else {
            if (gameState == 0 && canAddPlayer) {
                helper.setImageResource(R.id.ivStatus, R.drawable.ic_larp_add)
            } else {
                helper.setImageResource(R.id.ivStatus, R.drawable.ic_live_lock)
            }

        }
        // The role badge is hidden while gameState is 0 or -1 and shown for any other value.
        // updateRoleStatus sets the drawable it holds.
        if (gameState == 0 || gameState == -1) {
            helper.setVisible(R.id.ivRoleStatus, false)
        } else {
            helper.setVisible(R.id.ivRoleStatus, true)
        }
    }

    /**
     * The warrant and campaign updates pass the holder's current adapterPosition, not a field of
     * the item, because those states are stored by position.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: WolfPlayerBean, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        if (payloads.contains(PAYLOAD_STATE)) {
            updatePkState(helper, item)
            updateRoleStatus(helper, item)
            updateVotePlayers(helper, item)
        }
        if (payloads.contains(PAYLOAD_STATUS)) {
            updateStatusIcon(helper, item)
        }
        if (payloads.contains(PAYLOAD_ROLE)) {
            updateRoleStatus(helper, item)
        }
        if (payloads.contains(PAYLOAD_VOICEING)) {
            updateVoicingIcon(helper, item)
        }
        if (payloads.contains(PAYLOAD_VOTE_PLAYER)) {
            updateVotePlayers(helper, item)
        }
        if (payloads.contains(PAYLOAD_WARRANT)) {
            updateWarrantIcon(helper, helper.adapterPosition)
        }
        if (payloads.contains(PAYLOAD_CAMPAIGN_GROUP)) {
            updateCampaignGroup(helper, helper.adapterPosition)
        }
    }

    /**
     * -1 means no seat is speaking. updateVoicingIcon matches this value against each bean's
     * mIndex, while setVoicingIndex uses it as the adapter position to refresh.
     */
    private var voicingIndex = -1
    private fun updateVoicingIcon(helper: BaseViewHolder, bean: WolfPlayerBean) {
        if (bean.mIndex == voicingIndex) {
            helper.setVisible(R.id.ivIsVoicing, true)
        } else {
            helper.setVisible(R.id.ivIsVoicing, false)
        }
    }

    private fun updateWarrantIcon(helper: BaseViewHolder, position: Int) {
        helper.setVisible(R.id.ivWarrant, warrantIndex != null && position == warrantIndex)
    }

    fun setVoteState(callback: WolfAdapterCallback?) {
        this.voteState = callback
    }

    /**
     * With no callback, both the vote hand and the avatar row are hidden, because the phase flags
     * and avatar URLs all come from the callback.
     */
    private fun updateVotePlayers(helper: BaseViewHolder, bean: WolfPlayerBean) {
        val votePlayersList = helper.getView<RecyclerView>(R.id.rvVotePlayers)
        if (voteState == null) {
            helper.setVisible(R.id.ivVoteHand, false).setVisible(R.id.rvVotePlayers, false)
            return
        }
        val stateCallback = voteState as WolfAdapterCallback
        when (gameState) {
            // At 3000, every voter for this seat is shown only when getBroadcasterIndex() returns
            // 3. mapVoteNames turns the voters into avatar URLs, and the row is laid out from the
            // seat's side, with itemType 0 counted as left.
            3000 -> {
                if (stateCallback.getBroadcasterIndex() == 3) {
                    //显示所有投给该玩家的票
                    helper.setVisible(R.id.ivVoteHand, false)
                    helper.setVisible(R.id.rvVotePlayers, true)
                    setupVoteList(
                        votePlayersList,
                        mapVoteNames(bean.vote_idxes),
                        bean.itemType == 0
                    )
                } else {
                    helper.setVisible(R.id.ivVoteHand, false).setVisible(R.id.rvVotePlayers, false)
                }
            }

            // This branch has three cases. If the vote is closed, both views are hidden. If it is
            // open, not revealed and in the PK phase, the hand shows only on occupied seats with
            // is_in_vote. Otherwise a single avatar shows when vote_idxes contains the value of
            // getPlayerCount().
            2004, 2014 -> {
                if (!stateCallback.isVoteOpen()) {
                    helper.setVisible(R.id.ivVoteHand, false).setVisible(R.id.rvVotePlayers, false)
                } else if (!stateCallback.isVoteRevealed() && stateCallback.isPkPhase()) {
                    //可投票时在候选人上显示投票手势
                    if (bean.hasPlayers() && bean.is_in_vote) {
                        helper.setVisible(R.id.ivVoteHand, true)
                        helper.setVisible(R.id.rvVotePlayers, false)
                    } else {
                        helper.setVisible(R.id.ivVoteHand, false)
                        helper.setVisible(R.id.rvVotePlayers, false)
                    }
                } else {
                    helper.setVisible(R.id.ivVoteHand, false)
                    // A null vote_idxes counts as not containing the value, so the row stays
                    // hidden.
                    if (bean.vote_idxes?.contains(stateCallback.getPlayerCount()) == true) {
                        //只显示自己投给该玩家的票
                        helper.setVisible(R.id.rvVotePlayers, true)
                        setupVoteList(votePlayersList, mapVoteNames(listOf(stateCallback.getPlayerCount())), bean.itemType == 0)
                    } else {
                        helper.setVisible(R.id.rvVotePlayers, false)
                    }
                }
            }

            // For 2005 and 2015 the hand is hidden, and the single-avatar rule applies without
            // checking the vote flags.
            2005, 2015 -> {
                helper.setVisible(R.id.ivVoteHand, false)
                if (bean.vote_idxes?.contains(stateCallback.getPlayerCount()) == true) {
                    //只显示自己投给该玩家的票
                    helper.setVisible(R.id.rvVotePlayers, true)
                    setupVoteList(votePlayersList, mapVoteNames(listOf(stateCallback.getPlayerCount())), bean.itemType == 0)
                } else {
                    helper.setVisible(R.id.rvVotePlayers, false)
                }
            }
            else -> helper.setVisible(R.id.ivVoteHand, false).setVisible(R.id.rvVotePlayers, false)
        }
    }

    /**
     * The previous and the new positions are refreshed with PAYLOAD_VOICEING, and any index below
     * 0 or past the last item is skipped. For example, going from 3 to -1 refreshes only position
     * 3, which then hides its icon.
     */
    fun setVoicingIndex(voicingIndex: Int) {
        val preIndex = this.voicingIndex
        if (voicingIndex != preIndex) {
            this.voicingIndex = voicingIndex
            if (preIndex >= 0 && itemCount - 1 >= preIndex) {
                notifyItemChanged(preIndex, PAYLOAD_VOICEING)
            }
            if (this.voicingIndex >= 0 && itemCount - 1 >= this.voicingIndex) {
                notifyItemChanged(this.voicingIndex, PAYLOAD_VOICEING)
            }
        }
    }

    /**
     * An existing WDVoteLayoutManager and VoteAvatarAdapter are reused: the code flips only the
     * reverse flag and replaces the data, so rebinding a recycled seat builds no new objects. Any
     * other manager or adapter is replaced. Reverse is the negation of isFromLeft, so left seats
     * get false, and item spacing is 5dp.
     */
    private fun setupVoteList(voteList: RecyclerView, votes: List<String>, isFromLeft: Boolean) {
        when {
            voteList.layoutManager == null -> voteList.layoutManager =
                WDVoteLayoutManager(DisplayUtils.dp2px(context, 5f), isFromLeft.not())
            voteList.layoutManager is WDVoteLayoutManager -> {
                (voteList.layoutManager as WDVoteLayoutManager).setReverse(isFromLeft.not())
            }
            else -> voteList.layoutManager =
                WDVoteLayoutManager(DisplayUtils.dp2px(context, 5f), isFromLeft.not())
        }

        voteList.setHasFixedSize(true)
        when {
            voteList.adapter == null -> voteList.adapter =
                VoteAvatarAdapter(votes.toMutableList())
            voteList.adapter is VoteAvatarAdapter -> (voteList.adapter as VoteAvatarAdapter).setNewData(
                votes
            )
            else -> voteList.adapter =
                VoteAvatarAdapter(votes.toMutableList())
        }
    }

    /**
     * The result is an empty list when votes or the callback is null. Otherwise it holds one
     * avatar URL per voter index, in input order, and duplicates are kept.
     */
    fun mapVoteNames(votes: List<Int>?): List<String> {
        val names = mutableListOf<String>()
        val callback = voteState
        if (votes != null && callback != null) {
            votes.forEach {
                names.add(callback.getAvatarUrl(it))
            }
        }
        return names
    }

    /**
     * The status text is chosen in this order: alive_status 1 shows the daopai string, 2 shows the
     * out string, then an offline player shows off_line, and otherwise the text is hidden.
     * return@let leaves only the let block, so the hide call after it is skipped for offline
     * players.
     */
    private fun updateRoleStatus(helper: BaseViewHolder, bean: WolfPlayerBean) {
        when {
            bean.hasPlayers() && bean.alive_status == 1 -> {
                helper.setVisible(R.id.tvStatus, true)
                helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.daopai))
            }
            bean.hasPlayers() && bean.alive_status == 2 -> {
                helper.setVisible(R.id.tvStatus, true)
                helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.out))
            }
            else -> {
                bean.player?.let {
                    if (it.isIs_offline) {
                        helper.setVisible(R.id.tvStatus, true)
                        helper.setText(R.id.tvStatus, StringHelper.getResourceString(R.string.off_line))
                        return@let
                    }
                    helper.setVisible(R.id.tvStatus, false)
                } ?: helper.setVisible(R.id.tvStatus, false)

            }
        }
        // At 9000 the badge shows bean.role and falls back to the code 10 icon for codes with no
        // entry.
        if (gameState == 9000) {
            //该状态下显示真实角色
            if (!bean.hasPlayers()) helper.setImageResource(R.id.ivRoleStatus, 0)
            else helper.setImageResource(
                R.id.ivRoleStatus, if (roleIcons.get(bean.role) != null)
                    roleIcons.get(bean.role) else roleIcons.get(10)
            )
        } else {
            // In other states the badge shows the role marked through setPositionRole for this
            // adapter position. An unset seat reads -1, and null, negative or unmapped codes all
            // show the code 10 icon. For example, code 7 has no entry and shows the unknown badge.
            val roleType = positionRoles.get(helper.adapterPosition, -1)
            when {
                !bean.hasPlayers() -> helper.setImageResource(R.id.ivRoleStatus, 0)
                //标记的角色无效时显示未知
                roleType == null || roleType < 0 || roleIcons.get(roleType, -1) == -1 -> helper.setImageResource(
                    R.id.ivRoleStatus,
                    roleIcons.get(10)
                )
                else -> helper.setImageResource(R.id.ivRoleStatus, roleIcons.get(roleType))
            }
        }
    }

    /**
     * 判断是否PK
     */
    private fun updatePkState(helper: BaseViewHolder, bean: WolfPlayerBean) {
        // && binds tighter than ||, so the flag is hidden unless pkEnabled is true and gameState
        // is 2003 or 2004. In those states it shows on occupied seats with is_in_pk.
        if (!pkEnabled || gameState != 2003
            && gameState != 2004
        ) {
            helper.setVisible(R.id.ivPkState, false)
        } else {
            helper.setVisible(R.id.ivPkState, bean.hasPlayers() && bean.is_in_pk)
        }
    }

    private fun bindPlayerView(helper: BaseViewHolder, bean: WolfPlayerBean) {
        val chv = helper.getView<CommonHeaderView>(R.id.chvPlayer)
        //边框设置
        chv.setPlaceholder(R.drawable.bg_oval_solid_30ffffff)
        // The seat number shown is one-based, so position 0 reads 1.
        helper.setText(R.id.tvNumber, (helper.adapterPosition + 1).toString())
        // Clicks on the avatar and the vote hand go to the base adapter's child click listener.
        helper.addOnClickListener(R.id.chvPlayer).addOnClickListener(R.id.ivVoteHand)
        val nickName = helper.getView<TextView>(R.id.tvUserNickname)
        // Any countdown for this seat number is cancelled before the code decides whether to start
        // one, so an empty seat, or one with no countdown, does not keep updating the text.
        voiceManager.cancelCountdown(helper.adapterPosition + 1)
        // An empty seat clears the avatar, hides the mic, countdown and skill views, stops the
        // wave and is labelled by its seat number.
        if (bean.player == null) {
            chv.setAvatar("", "")
            helper.setVisible(R.id.ivMicState, false).setVisible(R.id.tvCountDown, false).setVisible(R.id.ivSkill, false)
                .getView<WaveView>(R.id.wvVoice).stopWaving()
            helper.setBackgroundRes(R.id.tvNumber, R.drawable.bg_oval_solid_f3f8ff)
            nickName.text = "${helper.adapterPosition + 1}号麦位"
            nickName.setTextColor(Color.WHITE)
        } else {
            helper.setVisible(R.id.ivMicState, bean.player!!.isIs_muted)
            val user = bean.player!!.user
            chv.setAvatar(user.avatar, user.avatar_mask)
            // The current user is found by matching user id against myAccount. A non-null big_vip
            // sets the name colour for both self and others, while the wave colour and the number
            // background still follow self or other.
            val isMe = user.id.equals(myAccount)
            val bigVip = bean.player?.user?.big_vip
            if (isMe) {
                helper.setBackgroundRes(R.id.tvNumber, R.drawable.bg_oval_solid_yellow)
                nickName.setTextColor(if (bigVip != null) vipNameColor else selfNameColor)
                helper.getView<WaveView>(R.id.wvVoice).setColor(selfNameColor)
            } else {
                nickName.setTextColor(if (bigVip != null) vipNameColor else Color.WHITE)
                helper.getView<WaveView>(R.id.wvVoice).setColor(Color.WHITE)
                helper.setBackgroundRes(R.id.tvNumber, R.drawable.bg_oval_solid_f3f8ff)
            }
            // A countdown_until above 0 starts a countdown keyed by seat number into tvCountDown.
            // A value of 0 or less hides that view.
            if (bean.player!!.countdown_until > 0) {
                helper.setVisible(R.id.tvCountDown, true)
                voiceManager.startCountdown(
                    helper.adapterPosition + 1,
                    helper.getView(R.id.tvCountDown),
                    bean.player!!.countdown_until
                )
            } else {
                helper.setVisible(R.id.tvCountDown, false)
            }
            nickName.text = user.nickname
        }
        //PK状态
        updatePkState(helper, bean)
        // The partial updaters run after the base fields, so a full bind and a payload refresh
        // leave the views in the same state.
        updateRoleStatus(helper, bean)
        updateVotePlayers(helper, bean)
        updateStatusIcon(helper, bean)
        updateVoicingIcon(helper, bean)
        updateWarrantIcon(helper, helper.adapterPosition)
        updateCampaignGroup(helper, helper.adapterPosition)
    }

    fun setSkillListener(listener: WolfSeatListener?) {
        this.skillListener = listener
    }

    /**
     * -1 means no seat is selected. setSkillSelection compares both position and skill index, so
     * choosing a different skill on the same seat still counts as a change.
     */
    private var skillPosition: Int = -1
    private var skillIndex: Int = -1
    fun getSkillPosition(): Int {
        return skillPosition
    }

    /**
     * Views are changed directly through getViewByPosition, without notifying, so only seats whose
     * views are currently found are updated. The listener is called before any view is touched.
     * The old seat's icon is made INVISIBLE, not GONE, so it keeps its layout space.
     */
    fun setSkillSelection(position: Int, skillIndex: Int) {
        if (skillPosition != position || this.skillIndex != skillIndex) {
            val oldPos = skillPosition
            skillPosition = position
            this.skillIndex = skillIndex
            skillListener?.onSeatSelected(position, skillIndex)
            if (oldPos >= 0 && itemCount > oldPos) {
                getViewByPosition(oldPos, R.id.ivSkill)?.visibility = View.INVISIBLE
            }
            // The range check is made on position, and the icon is set only if
            // skillIndex is within the skill icon array.
            if (this.skillIndex >= 0 && position >= 0 && itemCount > position) {
                val skillView: View? = getViewByPosition(position, R.id.ivSkill)
                if (skillView != null) {
                    skillView.visibility = View.VISIBLE
                }
                if (skillView is ImageView) {
                    if (skillIndex < skillIcons.length()) {
                        skillView.setImageDrawable(skillIcons.getDrawable(skillIndex))
                    }
                }
            }
        }
    }


    /**
     * idx is used as an adapter position. A seat with no view currently found is skipped.
     */
    fun playVoiceWave(idx: Int) {
        val waveView: WaveView? = getViewByPosition(idx, R.id.wvVoice) as WaveView?
        waveView?.setWaveCount(1)
    }

    /**
     * The shared SvgaEmotionPlayer plays only when the seat's svgaAnim view is found and is an
     * SVGAImageView. The as? cast yields null otherwise, and nothing plays.
     */
    fun playEmotionAnim(signalEmotionBean: SignalEmotionBean, animPath: String, idx: Int) {
        val svgaView: SVGAImageView? = getViewByPosition(idx, R.id.svgaAnim) as? SVGAImageView?
        svgaView?.run {
            voiceHelper.play(signalEmotionBean, this, animPath, idx)
        }
    }

    /**
     * On recycle the animation view is reset and the wave is stopped, so a reused holder does not
     * carry another seat's effects.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val svgaView: SVGAImageView? = holder.getView(R.id.svgaAnim)
        voiceHelper.resetView(svgaView)
        val waveView = holder.getView<WaveView>(R.id.wvVoice)
        waveView?.stopWaving()
    }


    /**
     * A single seat is rebound in place through bindPlayerView when its holder is on screen. A
     * missing holder fails the is-check, and nothing happens. getItem is read before that check,
     * and the !! needs a position inside the list.
     */
    override fun refreshPlayer(position: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        val bean = getItem(position)
        when (holder) {
            is BaseViewHolder -> bindPlayerView(holder, bean!!)
        }
    }
}
