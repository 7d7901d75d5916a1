/*
 * Binds wedding seat rows in a RecyclerView. The first three positions are fixed seats tagged MC,
 * wed_groom and wed_bridge, and later positions are numbered mic seats whose tag follows the
 * bean's role. A full bind fills the avatar, name, mute icon, wave colour and a per-seat
 * countdown, and a payload of 100 rebinds only the role tag. Countdowns are keyed by position plus
 * one and are cancelled on every rebind and on recycle, along with the SVGA animation and the
 * wave.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.WaveView
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.WeddingBroadcasterBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardItemRefresher
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer
import com.zalranor.detective.view.CommonHeaderView
import com.opensource.svgaplayer.SVGAImageView

/**
 *  婚礼座位adapter
 */
class WeddingAdapter(
        private val context: Context,
        private val myAccount: String,
        beans: MutableList<WeddingBroadcasterBean>,
        private val rxManager: DisposableHolder
) : BaseMultiItemQuickAdapter<WeddingBroadcasterBean, BaseViewHolder>(beans), BoardItemRefresher {

    /**
     * Image shown in empty seats; it changes only through setEmptyDrawable.
     */
    private var emptyDrawableRes: Int = R.drawable.ic_larp_add
    /**
     * Runs per-seat countdowns tied to rxManager, keyed by seat number (adapter position + 1).
     */
    private val voiceHelper = CountdownManager(rxManager)
    private val svgaHelper: SvgaEmotionPlayer = SvgaEmotionPlayer()
    /**
     * Wave colour for the seat whose user id equals myAccount; other seats use white.
     */
    private val color = Color.parseColor("#FFCD34")
    private val mcRoleColor = Color.parseColor("#795718")
    /**
     * Name colour for broadcasters whose user has a non-null big_vip.
     */
    private val vipColor = App.getAppContext().resources.getColor(R.color.vip_color)

    override fun convert(helper: BaseViewHolder, bean: WeddingBroadcasterBean?) {
        bindItem(helper, bean!!)
    }

    override fun convertPayloads(helper: BaseViewHolder?, item: WeddingBroadcasterBean?, payloads: MutableList<Any>) {
        helper!!
        bindPayloads(helper, item!!, payloads)
    }

    init {
        // Item type 0 maps to the default layout, 2 to the MC layout and 1 to the marrier layout;
        // each bean's item type selects its layout.
        addItemType(0, R.layout.item_live_wedding_default)
        addItemType(2, R.layout.item_live_wedding_mc)
        addItemType(1, R.layout.item_live_wedding_marrier)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        recycleHolder(holder)
    }

    fun setEmptyDrawable(drawable: Int) {
        if (drawable == emptyDrawableRes)
            return
        emptyDrawableRes = drawable
        val count = itemCount
        // Skips positions with no bound view.
        for (i in 0 until count) {
            (getViewByPosition(i, R.id.ivEmptyDrawable) as ImageView?)
                    ?.run { setImageResource(emptyDrawableRes) }
        }
    }

    open protected fun bindPayloads(helper: BaseViewHolder, item: WeddingBroadcasterBean, payloads: MutableList<Any>) {
        // The base binding runs first, and the role tag is rebound only when the payloads contain
        // 100, which is the value assignRoles sends.
        super.convertPayloads(helper, item, payloads)
        if (payloads.contains(100)) {
            bindRoleTag(helper, item)
        }
    }

    protected open fun bindItem(helper: BaseViewHolder, item: WeddingBroadcasterBean) {
        bindItemView(helper, item)
    }

    private fun bindRoleTag(helper: BaseViewHolder, item: WeddingBroadcasterBean) {
        // For the first three seats the tag depends on adapter position, not on item.role: 0 gets
        // the MC tag, 1 gets wed_groom and 2 gets wed_bridge, each with its own background and
        // text colour.
        when (helper.adapterPosition) {
            0 -> {
                helper.setVisible(R.id.tvRole, true)
                helper.setBackgroundRes(R.id.tvRole, R.drawable.bg_wedding_role_mc)
                helper.setText(R.id.tvRole, StringHelper.getResourceString(R.string.wed_mc))
                helper.setTextColor(R.id.tvRole, mcRoleColor)
            }
            1 -> {
                helper.setVisible(R.id.tvRole, true)
                helper.setBackgroundRes(R.id.tvRole, R.drawable.bg_wedding_role_marrier)
                helper.setText(R.id.tvRole, StringHelper.getResourceString(R.string.wed_groom))
                helper.setTextColor(R.id.tvRole, Color.WHITE)
            }
            2 -> {
                helper.setVisible(R.id.tvRole, true)
                helper.setBackgroundRes(R.id.tvRole, R.drawable.bg_wedding_role_marrier)
                helper.setText(R.id.tvRole, StringHelper.getResourceString(R.string.wed_bridge))
                helper.setTextColor(R.id.tvRole, Color.WHITE)
            }
            else -> {
                // From position 3 on, the tag follows item.role: 3 shows wed_maid and 4 shows
                // wed_bestman, both on the maid background; any other role, including 100, hides
                // the tag.
                when {
                    item.role == 3 -> {
                        helper.setVisible(R.id.tvRole, true)
                        helper.setBackgroundRes(R.id.tvRole, R.drawable.bg_wedding_role_maid)
                        helper.setText(R.id.tvRole, StringHelper.getResourceString(R.string.wed_maid))
                        helper.setTextColor(R.id.tvRole, Color.WHITE)

                    }
                    item.role == 4 -> {
                        helper.setVisible(R.id.tvRole, true)
                        helper.setBackgroundRes(R.id.tvRole, R.drawable.bg_wedding_role_maid)
                        helper.setText(R.id.tvRole, StringHelper.getResourceString(R.string.wed_bestman))
                        helper.setTextColor(R.id.tvRole, Color.WHITE)
                    }
                    else -> {
                        helper.setVisible(R.id.tvRole, false)
                    }
                }

            }
        }
    }

    override fun refreshPlayer(position: Int) {
        // Only a holder currently attached at that position is rebound; off-screen positions wait
        // for their next normal bind.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
        val item = getItem(position)
        if (viewHolder is BaseViewHolder) {
            bindItemView(viewHolder, item!!)
        }
    }

    fun playEmotion(gift: SignalEmotionBean, path: String, position: Int) {
        // Plays only when a view is bound at that position and it is an SVGAImageView; otherwise
        // nothing happens.
        getViewByPosition(position, R.id.svgaAnim)
                ?.takeIf { it is SVGAImageView }
                ?.run { svgaHelper.play(gift, this as SVGAImageView, path, position) }
    }

    fun startVoiceWave(position: Int) {
        getViewByPosition(position, R.id.wvVoice)?.run {
            (this as WaveView).setWaveCount(1)
        }
    }

    fun recycleHolder(helper: BaseViewHolder) {
        // After the base recycle, resets the SVGA view, stops the wave and cancels the countdown
        // keyed by layoutPosition + 1, so a reused holder stops animating and counting for its old
        // seat.
        super.onViewRecycled(helper)
        val imageView = helper.getView<SVGAImageView>(R.id.svgaAnim)
        svgaHelper.resetView(imageView)
        val waveView = helper.getView<WaveView>(R.id.wvVoice)
        waveView?.stopWaving()
        voiceHelper.cancelCountdown(helper.layoutPosition + 1)

    }

    private fun bindItemView(helper: BaseViewHolder, item: WeddingBroadcasterBean) {
        val avatarView = helper.getView<CommonHeaderView>(R.id.chvPlayerAvatar)
        avatarView.setPlaceholder(R.drawable.bg_oval_solid_30ffffff)
        val position = helper.adapterPosition
        // Any countdown already running for this seat is cancelled before a new one may
        // start.
        voiceHelper.cancelCountdown(position + 1)
        // Countdown key for this seat; for example, position 4 is keyed as 5.
        val numPosition = position + 1
        item.broadcaster.run {
            // Empty seat: clears the avatar, stops the wave, hides the countdown and mute icon,
            // and shows a placeholder name.
            if (null == this) {
                avatarView.setImages("", "")
                helper.getView<WaveView>(R.id.wvVoice).stopWaving()
                helper.setVisible(R.id.tvCountDown, false)
                helper.setVisible(R.id.ivMicState, false)
                val playerName = when (position) {
                    0 -> {
                        StringHelper.getResourceString(R.string.wed_mc)
                    }
                    1 -> {
                        StringHelper.getResourceString(R.string.wed_groom)
                    }
                    2 -> {
                        StringHelper.getResourceString(R.string.wed_bridge)
                    }
                    else -> {
                        // Numbered mic seats start after the three fixed seats, so position 3 is
                        // formatted with 1 and position 4 with 2.
                        String.format(StringHelper.getResourceString(R.string.dynamic_mic), position - 2)
                    }
                }
                helper.setText(R.id.tvPlayerName, playerName)
            } else {
                user.run {
                    avatarView.setImages(avatar, avatar_mask)
                    helper.setText(R.id.tvPlayerName, nickname)
                    if (isIs_muted) {
                        helper.setVisible(R.id.ivMicState, true)
                    } else
                        helper.setVisible(R.id.ivMicState, false)
                    if (myAccount == id)
                        helper.getView<WaveView>(R.id.wvVoice).setColor(color)
                    else
                        helper.getView<WaveView>(R.id.wvVoice).setColor(Color.WHITE)
                    // 设置倒计时
                    if (item.broadcaster?.countdown_until!! > 0) {
                        // Reached only when countdown_until is positive, and starts the countdown
                        // for numPosition; zero or less hides the countdown text.
                        helper.setVisible(R.id.tvCountDown, true)
                        val textView = helper.getView<TextView>(R.id.tvCountDown)
                        voiceHelper.startCountdown(numPosition, textView, item.broadcaster?.countdown_until!!)
                    } else {
                        helper.setVisible(R.id.tvCountDown, false)
                    }
                }
            }
            // Runs for both empty and filled seats: the name is drawn in vipColor when big_vip is
            // non-null and in white otherwise, and the role tag is rebound each time.
            val playerName = if (item.broadcaster?.user?.big_vip != null) vipColor else Color.WHITE
            helper.setTextColor(R.id.tvPlayerName, playerName)
            bindRoleTag(helper, item)
        }
    }
}
