/*
 * Binds each board seat row from a BoardPlayerBean. An empty seat shows the placeholder drawable
 * and its seat number counted from 1, and an occupied seat shows avatar, name, score, answer and a
 * countdown. Changing the placeholder or the score-shown seat rebinds rows through notify calls,
 * and score changes use the SCORE payload. Countdowns are keyed by the seat's mIndex in one
 * CountdownManager, so each bind of an occupied seat either starts or cancels the countdown for
 * its seat.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.view.View
import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.WaveView
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.BoardPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardItemRefresher
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.CountdownManager
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer
import com.zalranor.detective.utils.image.ImageLoader

/**
 * The draw-and-guess room's seats: avatar, name, score and the last answer of each player.
 */
class BoardAdapter(data: MutableList<BoardPlayerBean>, rxManage: DisposableHolder) :
    BaseQuickAdapter<BoardPlayerBean, BaseViewHolder>(R.layout.item_live_board_player, data), BoardItemRefresher {

    @DrawableRes
    private var emptyDrawableRes = R.drawable.ic_larp_add
    /**
     * Adapter position whose score is forced visible; -1 means none.
     */
    private var scoreShownIndex = -1
    private val emotionPlayer = SvgaEmotionPlayer()
    private val countdownManager = CountdownManager(rxManage)

    fun setEmptyDrawableRes(@DrawableRes res: Int) {
        if (emptyDrawableRes != res) {
            emptyDrawableRes = res
            notifyDataSetChanged()
        }
    }

    /** Shows the score of the seat at the position. */
    fun setScoreShown(position: Int) {
        val old = scoreShownIndex
        scoreShownIndex = position
        // The previous seat is rebound so it loses its forced score, and out-of-range indexes are
        // skipped, so passing -1 only clears the old seat.
        if (old in 0 until itemCount) notifyItemChanged(old, BoardPlayerBean.SCORE)
        if (position in 0 until itemCount) notifyItemChanged(position, BoardPlayerBean.SCORE)
    }

    fun playEmotion(signalEmotionBean: SignalEmotionBean, animPath: String, idx: Int) {
        // getViewByPosition gives null when that row is not laid out, so no emotion plays then.
        val svgaView = getViewByPosition(idx, R.id.svgaBoardEmotion) as? SVGAImageView ?: return
        emotionPlayer.play(signalEmotionBean, svgaView, animPath, idx)
    }

    /** Starts the speaking wave on the seat at the position, if its row is shown. */
    fun startVoiceWave(position: Int) {
        (getViewByPosition(position, R.id.wv_voice) as? WaveView)?.setWaveCount(1)
    }

    override fun convert(helper: BaseViewHolder, item: BoardPlayerBean) {
        val player = item.player
        if (player == null) {
            helper.setImageResource(R.id.ivBoardAvatar, emptyDrawableRes)
            helper.setText(R.id.tvBoardName, (item.mIndex + 1).toString())
            helper.setGone(R.id.tvBoardScore, false)
            helper.setGone(R.id.tvBoardAnswer, false)
            // A recycled row may still hold a running countdown from an occupied seat, so it is
            // cancelled before hiding.
            countdownManager.cancelCountdown(item.mIndex)
            helper.getView<View>(R.id.tvBoardCountdown).visibility = View.GONE
            return
        }
        ImageLoader.loadCircleUrl(helper.getView(R.id.ivBoardAvatar), player.user?.avatar)
        helper.setText(R.id.tvBoardName, player.user?.nickname)
        helper.setText(R.id.tvBoardScore, item.score.toString())
        // The score is visible on the selected row or whenever the score is above 0.
        helper.setGone(R.id.tvBoardScore, helper.adapterPosition == scoreShownIndex || item.score > 0)
        helper.setText(R.id.tvBoardAnswer, item.answerWord)
        // The answer is shown only for a non-zero answerState.
        helper.setGone(R.id.tvBoardAnswer, item.answerState != 0)
        // countdown_until is compared in epoch seconds; for example, 1000 against a current 990
        // gives 10 seconds, and 0 or less hides the countdown.
        val seconds = (player.countdown_until - System.currentTimeMillis() / 1000)
        if (seconds > 0) {
            helper.setGone(R.id.tvBoardCountdown, true)
            countdownManager.startCountdown(item.mIndex, helper.getView(R.id.tvBoardCountdown), seconds)
        } else {
            countdownManager.cancelCountdown(item.mIndex)
            helper.getView<View>(R.id.tvBoardCountdown).visibility = View.GONE
        }
    }

    override fun refreshPlayer(i: Int) {
        notifyItemChanged(i)
    }
}
