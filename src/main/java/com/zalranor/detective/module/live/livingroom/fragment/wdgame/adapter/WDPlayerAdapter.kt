/*
 * Draws the game's seats in two row layouts, each seat showing avatar, name, number, mic,
 * countdown, voice wave, vote, PK, out/offline and status icons. A full bind runs
 * convertPlayerItem, which ends with the same small updaters that partial binds run by payload: 3
 * for alive, vote and PK state, 4 for the status icon, 5 for votes, 6 for the speaking icon. These
 * updaters read the shared fields phase, hostMode, speakingIndex and the vote state provider, so a
 * field change only shows after a matching notify.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.WaveView
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.WDPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardItemRefresher
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.layoutmanager.WDVoteLayoutManager
import com.opensource.svgaplayer.SVGAImageView

/**
 *@description 人员坐标
 */
class WDPlayerAdapter(rxManage: DisposableHolder, private val myAccount: String, private val context: Context, data: MutableList<WDPlayerBean>) :
    BaseMultiItemQuickAdapter<WDPlayerBean, BaseViewHolder>(data), BoardItemRefresher {

    /**
     * Type 0 is the left layout and type 1 the right; setupVoteList treats type 0 as left when
     * ordering voter avatars.
     */
    init {
        this.addItemType(0, R.layout.item_living_wd_left_player)
        this.addItemType(1, R.layout.item_living_wd_right_player)
    }

    private val emotionPlayer: SvgaEmotionPlayer = SvgaEmotionPlayer()
    /**
     * Countdowns are keyed by seat number (position + 1); every full bind cancels the seat's
     * countdown before maybe starting a new one, so a reused row never keeps a stale timer.
     */
    private val voiceCountdownHelper: CountdownManager = CountdownManager(rxManage)// 语音倒计时助手
    private val vipColor = App.getAppContext().resources.getColor(R.color.vip_color)
    private val yellowColor = context.resources.getColor(R.color.yellow_v2)
    /**
     * Phase number read by the updaters: 0 for the empty-seat add icon, 3, 6 and 7 for vote views,
     * 4 for the status image, 5 and 6 for the PK mark. Setting it redraws nothing.
     */
    var phase: Int = 0

    //主持人模式
    private var hostMode: Boolean = false

    /**
     * Only affects empty seats in phase 0; call refreshStatusIcons afterwards to redraw them.
     */
    fun setHostMode(hostMode: Boolean) {
        this.hostMode = hostMode
    }


    // 投票状态提供器
    private var voteStateProvider: VoteStateProvider? = null

    /**
     * With no provider, vote views stay hidden and voter lists map to empty.
     */
    fun setVoteStateProvider(provider: VoteStateProvider?) {
        this.voteStateProvider = provider
    }

    override fun convert(helper: BaseViewHolder?, item: WDPlayerBean?) {
        convertItem(helper!!, item!!)
    }

    override fun convertPayloads(helper: BaseViewHolder?, item: WDPlayerBean?, payloads: MutableList<Any>?) {
        convertItemPayloads(helper!!, item!!, payloads!!)

    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        recycleHolder(holder)
    }

    /**
     * Payload 4 on every row rebinds only the status icons, not whole seats.
     */
    fun refreshStatusIcons() {
        val itemCount = getItemCount()
        for (i in 0 until itemCount) {
            notifyItemChanged(i, 4)
        }
    }

    /**
     * Seat index of the current speaker, -1 for none.
     */
    private var speakingIndex: Int = -1

    /**
     * 设置当前发言玩家，并刷新新旧两个位置
     */
    fun setSpeakingIndex(index: Int) {
        val previousIndex = speakingIndex
        // Only the old and new rows are refreshed, each with payload 6 and only if in range.
        // Example: from 2 to 5 with 8 items notifies rows 2 and 5; going to -1 notifies only the
        // old row.
        if (index != previousIndex) {
            speakingIndex = index
            val lastPosition = itemCount - 1
            if (previousIndex >= 0 && lastPosition >= previousIndex)
                this.notifyItemChanged(previousIndex, 6)
            if (speakingIndex >= 0 && lastPosition >= speakingIndex)
                this.notifyItemChanged(speakingIndex, 6)
        }
    }

    protected fun convertItem(helper: BaseViewHolder, item: WDPlayerBean) {
        convertPlayerItem(helper, item)
    }

    protected fun convertItemPayloads(helper: BaseViewHolder, item: WDPlayerBean, payloads: MutableList<Any>) {
        // Each flag is checked on its own, so merged payloads such as 3 and 6 run both groups; 3
        // and 5 both redraw vote views.
        super.convertPayloads(helper, item, payloads)
        if (payloads.contains(3)) {
            updateAliveStatus(helper, item)
            updateVoteViews(helper, item)
            updatePkState(helper, item)
        }
        if (payloads.contains(4)) {
            updateStatusIcon(helper, item)
        }
        if (payloads.contains(5)) {
            updateVoteViews(helper, item)
        }
        if (payloads.contains(6)) {
            updateVoicingIcon(helper, item)
        }
    }

    /**
     * 更新发言图标
     */
    private fun updateVoicingIcon(holder: BaseViewHolder, bean: WDPlayerBean) {
        // Compares the bean's mIndex with speakingIndex, while setSpeakingIndex notifies by
        // adapter position, so the two numbers must match for the right rows to redraw.
        if (bean.mIndex == speakingIndex) {
            holder.setVisible(R.id.ivIsVoicing, true)
            return
        }
        holder.setVisible(R.id.ivIsVoicing, false)
    }

    private fun updatePkState(holder: BaseViewHolder, bean: WDPlayerBean) {
        // The PK mark shows only in phases 5 and 6, and only on a seated player flagged in the PK.
        if (5 == phase || 6 == phase) {
            holder.setVisible(R.id.ivPkState, (bean.hasPlayers()) && (bean.is_in_pk))
            return
        }
        holder.setVisible(R.id.ivPkState, false)
    }

    private fun updateStatusIcon(holder: BaseViewHolder, bean: WDPlayerBean) {
        // Resource 0 clears the icon for a taken seat.
        if (bean.player != null) {
            holder.setImageResource(R.id.ivStatus, 0)
            return
        }
        // 空麦位：阶段为0且是主持人模式时显示添加图标，否则显示锁
        if (phase == 0 && hostMode) {
            holder.setImageResource(R.id.ivStatus, R.drawable.ic_larp_add)
            return
        }
        holder.setImageResource(R.id.ivStatus, R.drawable.ic_live_lock)
    }


    /**
     * 更新投票相关视图
     */
    private fun updateVoteViews(holder: BaseViewHolder, bean: WDPlayerBean) {
        val rvVotePlayers = holder.getView<RecyclerView>(R.id.rvVotePlayers)

        // 获取投票状态提供器
        val provider = voteStateProvider

        // 只在阶段3、6、7且已设置提供器时显示
        if (!(phase == 3 || phase == 6 || phase == 7) || provider == null) {
            holder.setVisible(R.id.ivVoteHand, false)
            holder.setVisible(R.id.rvVotePlayers, false)
            return
        }

        // 阶段7直接显示投票详情
        if (phase == 7) {
            holder.setVisible(R.id.ivVoteHand, false)
            holder.setVisible(R.id.rvVotePlayers, true)
            setupVoteList(rvVotePlayers, mapVoteIndexesToNames(bean.vote_idxes), bean.itemType == 0)
            return
        }

        // In phases 3 and 6, voter lists show once votes are revealed or in any open vote outside
        // the PK phase. Example: open, unrevealed, PK phase shows only the raised hand, and only
        // on seated players in the vote.
        if (provider.isVoteOpen()) {
            if (provider.isVoteRevealed() || !provider.isPkPhase()) {
                // 显示投票详情
                holder.setVisible(R.id.ivVoteHand, false)
                holder.setVisible(R.id.rvVotePlayers, true)
                setupVoteList(rvVotePlayers, mapVoteIndexesToNames(bean.vote_idxes), bean.itemType == 0)
            } else {
                // 只显示举手状态，不显示投票详情
                if (bean.hasPlayers() && bean.is_in_vote) {
                    holder.setVisible(R.id.ivVoteHand, true)
                    holder.setVisible(R.id.rvVotePlayers, false)
                } else {
                    holder.setVisible(R.id.ivVoteHand, false)
                    holder.setVisible(R.id.rvVotePlayers, false)
                }
            }
        } else {
            // 投票未开始隐藏视图
            holder.setVisible(R.id.ivVoteHand, false)
            holder.setVisible(R.id.rvVotePlayers, false)
        }
    }

    /**
     * 将投票者索引映射为头像URL列表
     */
    fun mapVoteIndexesToNames(voteIdxes: List<Int>?): MutableList<String> {
        // Keeps the order and any repeats of voteIdxes, one URL per index; a null list or missing
        // provider yields an empty list.
        val avatars = mutableListOf<String>()
        if (voteIdxes == null) return avatars

        // 通过接口获取头像URL列表
        val provider = voteStateProvider
        if (provider != null) {
            voteIdxes.forEach { idx ->
                avatars.add(provider.getAvatarUrl(idx))
            }
        }

        return avatars
    }

    /**
     * 设置投票头像列表
     */
    private fun setupVoteList(recyclerView: RecyclerView, avatars: MutableList<String>, isLeft: Boolean) {
        // 设置布局管理器，根据左右决定排列顺序
        if (recyclerView.layoutManager == null) {
            // An existing WDVoteLayoutManager is kept and only its order flipped; a missing or
            // other manager is replaced by one with 5dp spacing, reversed for right-column seats.
            recyclerView.layoutManager = WDVoteLayoutManager(
                DisplayUtils.dp2px(context, 5f),
                !isLeft // 左边显示顺序，右边显示倒序
            )
        } else if (recyclerView.layoutManager is WDVoteLayoutManager) {
            (recyclerView.layoutManager as WDVoteLayoutManager).setReverse(!isLeft)
        } else {
            recyclerView.layoutManager = WDVoteLayoutManager(
                DisplayUtils.dp2px(context, 5f),
                !isLeft // 左边显示顺序，右边显示倒序
            )
        }

        // 设置RecyclerView固定大小
        recyclerView.setHasFixedSize(true)

        // The adapter is reused likewise, with setNewData swapping in the new voter list.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = VoteAvatarAdapter(avatars)
        } else if (recyclerView.adapter is VoteAvatarAdapter) {
            (recyclerView.adapter as VoteAvatarAdapter).setNewData(avatars)
        } else {
            recyclerView.adapter = VoteAvatarAdapter(avatars)
        }
    }

    private fun updateAliveStatus(holder: BaseViewHolder, bean: WDPlayerBean) {
        // Phase 4 always shows the status image, chosen by whether role is nonzero, plus the
        // offline label for offline players.
        if (phase == 4) {
            holder.setVisible(R.id.statusView, true)
            if ((bean.player != null) && (bean.player!!.isIs_offline)) {
                holder.setVisible(R.id.tvStatus, true)
                holder.setText(R.id.tvStatus, "离线")
            } else {
                holder.setVisible(R.id.tvStatus, false)
            }
            val res = if (bean.role != 0) R.drawable.ic_living_wd_text else R.drawable.ic_living_normal_text
            holder.setImageResource(R.id.statusView, res)
            return
        } else if (bean.alive_status == 1) {
            holder.setVisible(R.id.statusView, true)
            holder.setVisible(R.id.tvStatus, true)
            holder.setText(R.id.tvStatus, "出局")
            val res = if (bean.role != 0) R.drawable.ic_living_wd_text else R.drawable.ic_living_normal_text
            holder.setImageResource(R.id.statusView, res)
            return
        } else {
            if ((bean.player != null) && (bean.player!!.isIs_offline)) {
                holder.setVisible(R.id.tvStatus, true)
                holder.setText(R.id.tvStatus, "离线")
            } else {
                holder.setVisible(R.id.tvStatus, false)
            }
        }
        holder.setVisible(R.id.statusView, false)

    }

    override fun refreshPlayer(i: Int) {
        // Rebinds a visible row directly without a notify; an off-screen row has no holder, so
        // nothing happens until it is bound on scrolling in.
        val holder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(i)
        val item = getItem(i)
        if (holder != null && holder is BaseViewHolder) {
            convertPlayerItem(holder, item!!)
        }
    }

    fun convertPlayerItem(helper: BaseViewHolder, item: WDPlayerBean) {
        val chvPlayer = helper.getView<CommonHeaderView>(R.id.chvPlayer)
        chvPlayer.setPlaceholder(R.drawable.bg_oval_solid_30ffffff)
        // The seat number comes from the adapter position, not the bean, for filled and empty
        // seats alike.
        helper.setText(R.id.tvIdx, "${helper.adapterPosition + 1}")
        helper.addOnClickListener(R.id.chvPlayer)
        helper.addOnClickListener(R.id.ivVoteHand)
        val tvName = helper.getView<TextView>(R.id.tvName)
        voiceCountdownHelper.cancelCountdown(helper.adapterPosition + 1)
        if (item.player != null) {
            val player = item.player!!
            if (player.isIs_muted) {
                helper.setVisible(R.id.ivMicState, true)
            } else {
                helper.setVisible(R.id.ivMicState, false)
            }
            chvPlayer.setAvatar(player.user.avatar, player.user.avatar_mask)
            // The local user's seat gets a yellow number background, yellow wave and yellow name;
            // a set big_vip gives any player the VIP name color instead.
            if (player.user.id == myAccount) {
                helper.setBackgroundRes(R.id.tvIdx, R.drawable.bg_oval_solid_yellow)
                tvName.setTextColor(if (player.user.big_vip != null) vipColor else yellowColor)
                helper.getView<WaveView>(R.id.wvVoice).setColor(yellowColor)
            } else {
                tvName.setTextColor(if (player.user.big_vip != null) vipColor else Color.WHITE)
                helper.getView<WaveView>(R.id.wvVoice).setColor(Color.WHITE)
                helper.setBackgroundRes(R.id.tvIdx, R.drawable.bg_oval_solid_f3f8ff)
            }
            // countdown_until above 0 starts this seat's countdown in tvCountDown; otherwise the
            // label is hidden.
            if (player.countdown_until > 0) {
                helper.setVisible(R.id.tvCountDown, true)
                voiceCountdownHelper.startCountdown(helper.adapterPosition + 1, helper.getView<TextView>(R.id.tvCountDown), player.countdown_until)
            } else {
                helper.setVisible(R.id.tvCountDown, false)
            }
            tvName.text = player.user.nickname
        } else {//空麦位
            // An empty seat clears avatar, mic and countdown and stops its wave; its name is the
            // seat number plus a seat label, e.g. position 2 gives 3号麦位.
            helper.setVisible(R.id.ivMicState, false)
            helper.setVisible(R.id.tvCountDown, false)
            helper.getView<WaveView>(R.id.wvVoice).stopWaving()
            chvPlayer.setAvatar("", "")
            helper.setBackgroundRes(R.id.tvIdx, R.drawable.bg_oval_solid_f3f8ff)
            tvName.text = "${helper.adapterPosition + 1}号麦位"
            tvName.setTextColor(Color.WHITE)
        }
        updateAliveStatus(helper, item)
        updateVoteViews(helper, item)
        updatePkState(helper, item)
        updateStatusIcon(helper, item)
        updateVoicingIcon(helper,item)
    }

    fun refreshVoiceWave(playerIndex: Int) {
        // Only a visible row has this view; otherwise the wave call is skipped.
        val wvVoice = getViewByPosition(playerIndex, R.id.wvVoice)
        if (wvVoice != null) {
            (wvVoice as WaveView).setWaveCount(1)
        }
    }

    /**
     * 在玩家座位上播放表情动画
     */
    fun playEmotionAnim(signalEmotionBean: SignalEmotionBean, animPath: String, playerIndex: Int) {
        val ivFullScreenEmotion = getViewByPosition(playerIndex, R.id.svgaAnim)
        // Does nothing if the row is off-screen or the view is not an SVGA view.
        if (ivFullScreenEmotion == null || ivFullScreenEmotion !is SVGAImageView) return
        emotionPlayer.play(signalEmotionBean, ivFullScreenEmotion, animPath, playerIndex)
    }

    fun recycleHolder(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Resetting the emotion and stopping the wave makes a reused row start still.
        val svgaAnimView = holder.getView<SVGAImageView>(R.id.svgaAnim)
        emotionPlayer.resetView(svgaAnimView)
        val wvVoice = holder.getView<WaveView>(R.id.wvVoice)
        wvVoice?.stopWaving()
    }

}
