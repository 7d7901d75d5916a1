/*
 * Renders the seats of a turtle soup room, one row per seat, with position 0 as the host seat. An
 * empty seat gets a placeholder name and a status icon; an occupied seat gets its avatar,
 * nickname, gender, mute icon, countdown and wave colour. Every bind first cancels the countdown
 * keyed by position + 1, so a recycled row never keeps a timer from its last occupant. The public
 * methods setStatusIcon, startWave and playEmotionAnim reach rows already on screen by position
 * and do nothing for rows with no bound view. recycleHolder undoes the animation and wave state
 * when a row leaves the screen.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.WaveView
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.TurtlePlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.CommonHeaderView
import com.opensource.svgaplayer.SVGAImageView

/**
 * currentAccount is compared with each occupant's user id to choose the wave colour, and rxManage
 * is handed to the countdown manager that drives the seat timers.
 */
class TurtlePlayerAdapter(private val currentAccount: String, rxManage: DisposableHolder) : BaseQuickAdapter<TurtlePlayerBean, BaseViewHolder>(R.layout.item_living_turtle_broadcaster) {

    private val defaultNameColor = Color.WHITE
    /**
     * Resolved once from the application context when the adapter is built, not on each bind.
     */
    private val vipColor = App.getAppContext().resources.getColor(R.color.vip_color)
    private val countdownHelper = CountdownManager(rxManage)
    /**
     * The icon for empty non-host seats; it starts as the add icon, is changed through
     * setStatusIcon and is read on every bind of an empty seat.
     */
    private var statusIconRes = R.drawable.ic_larp_add
    private val svgaAnimator = SvgaEmotionPlayer()

    override fun convert(holder: BaseViewHolder, item: TurtlePlayerBean) {
        convertPlayer(holder, item)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        recycleHolder(holder)
    }

    protected fun convertPlayer(helper: BaseViewHolder, item: TurtlePlayerBean) {
        updateBroadcasterView(helper, item)
    }

    private fun updateBroadcasterView(holder: BaseViewHolder, bean: TurtlePlayerBean) {
        // the first seat belongs to the host
        val isHolderOwner = holder.adapterPosition == 0
        val broadcaster = bean.player
        // Uses the same key as startCountdown below (position + 1, so the host seat is key 1),
        // which clears any timer left on this row before it is refilled.
        countdownHelper.cancelCountdown(holder.adapterPosition + 1)
        with(holder.getView<CommonHeaderView>(R.id.chv_broadcaster_avatar)) {
            setPlaceholder(R.drawable.bg_oval_solid_30ffffff)
        }
        // The name colour is set before the null check, so an empty seat (null broadcaster) always
        // gets the default white.
        holder.setTextColor(R.id.tv_broadcaster_name, if (broadcaster?.user?.big_vip != null) vipColor else defaultNameColor)
        if (broadcaster == null) {
            if (isHolderOwner) {
                holder.setText(R.id.tv_broadcaster_name, StringHelper.getResourceString(R.string.host))
                holder.setImageResource(R.id.iv_broadcaster_status, R.drawable.ic_live_lock)
            } else {
                // The seat label is 1-based: mIndex 2 passes 3 into the dynamic_mic format string.
                holder.setText(R.id.tv_broadcaster_name, String.format(StringHelper.getResourceString(R.string.dynamic_mic), bean.mIndex + 1))
                holder.setImageResource(R.id.iv_broadcaster_status, statusIconRes)
            }
            holder.setVisible(R.id.iv_broadcaster_status, true)
            // The empty branch also stops the wave and hides gender, countdown and mute views, so
            // nothing shown for a previous occupant stays visible.
            holder.getView<CommonHeaderView>(R.id.chv_broadcaster_avatar).setAvatar("", "")
            holder.getView<WaveView>(R.id.wv_voice).stopWaving()
            holder.setGone(R.id.iv_broadcaster_gender, false)
            holder.setVisible(R.id.tv_count_down, false)
            holder.setVisible(R.id.iv_mic_state, false)
        } else {
            val user = broadcaster.user
            // Asks for a 350×350 version of the avatar image.
            val avatarUrl = ImageUrlUtils.withSize(user.avatar, 350, 350)
            holder.getView<CommonHeaderView>(R.id.chv_broadcaster_avatar).setAvatar(avatarUrl, user.avatar_mask)
            holder.setText(R.id.tv_broadcaster_name, user.nickname)
            holder.setVisible(R.id.iv_broadcaster_status, false)
            holder.setGone(R.id.iv_broadcaster_gender, true)
            // Gender 1 gets the male icon; any other value gets the female icon.
            holder.setImageResource(R.id.iv_broadcaster_gender, if (user.gender == 1) R.drawable.ic_male else R.drawable.ic_female)
            if (broadcaster.isIs_muted) {
                holder.setVisible(R.id.iv_mic_state, true)
            } else {
                holder.setVisible(R.id.iv_mic_state, false)
            }
            val countdownTv = holder.getView<TextView>(R.id.tv_count_down)
            // A non-positive countdown_until means no timer, and the view turns INVISIBLE so it
            // still keeps its space in the layout.
            if (broadcaster.countdown_until > 0) {
                holder.setVisible(R.id.tv_count_down, true)
                countdownHelper.startCountdown(holder.adapterPosition + 1, countdownTv, broadcaster.countdown_until)
            } else {
                countdownTv.visibility = View.INVISIBLE
            }
            // The local user's wave is drawn in its own colour; every other occupant's wave is
            // white.
            if (user.id == currentAccount) {
                holder.getView<WaveView>(R.id.wv_voice).setColor(Color.parseColor("#FFFFCD34"))
            } else {
                holder.getView<WaveView>(R.id.wv_voice).setColor(Color.WHITE)
            }
        }
    }

    /**
     * Returns early when the icon is unchanged. A position with no bound view is skipped and picks
     * up the icon when it is next bound.
     */
    fun setStatusIcon(iconRes: Int) {
        if (iconRes == statusIconRes)
            return
        statusIconRes = iconRes
        // Starts at 1 because position 0 is the host seat, whose empty-state icon stays the lock.
        for (i in 1 until itemCount) {
            (getViewByPosition(i, R.id.iv_broadcaster_status) as ImageView?)?.setImageResource(statusIconRes)
        }
    }

    /**
     * Sets a wave count of 1 on the seat's wave view; if the seat has no bound view, nothing
     * happens.
     */
    fun startWave(position: Int) {
        (getViewByPosition(position, R.id.wv_voice) as WaveView?)?.setWaveCount(1)
    }

    /**
     * seatIndex serves both as the adapter position used to find the view and as the seat passed
     * to the player; the animation plays only if that view is an SVGAImageView.
     */
    fun playEmotionAnim(signalEmotionBean: SignalEmotionBean, animPath: String, seatIndex: Int) {
        getViewByPosition(seatIndex, R.id.svga_anim)?.let {
            if (it is SVGAImageView) {
                svgaAnimator.play(signalEmotionBean, it, animPath, seatIndex)
            }
        }
    }

    /**
     * Resets the SVGA view and stops the wave after the base recycling, so an animation or wave
     * does not carry over to the next seat bound to this holder.
     */
    fun recycleHolder(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        svgaAnimator.resetView(holder.getView(R.id.svga_anim))
        holder.getView<WaveView?>(R.id.wv_voice)?.stopWaving()
    }
}
