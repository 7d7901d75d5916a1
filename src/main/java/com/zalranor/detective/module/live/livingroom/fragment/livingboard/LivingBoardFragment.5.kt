package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.herewhite.sdk.Room
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.SDKError
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.BoardPlayerBean
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawAnswerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult.DrawResultFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.utils.image.ImageLoader
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fragment_living_board.*

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.View {

    private var boardManager: BoardPlayerManager? = null
    private var boardLoaded = false
    private var boardReady = false
    private var whiteRoom: Room? = null
    private var boardStatus = BOARD_STATUS_IDLE
    private lateinit var boardListener: BoardEventListener

    companion object {

        private const val BOARD_STATUS_IDLE = 0
        private const val BOARD_STATUS_SELECTING = 1

        fun newInstance(roomId: String): LivingBoardFragment {
            val boardLivingRoomFragment = LivingBoardFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            boardLivingRoomFragment.arguments = bundle
            return boardLivingRoomFragment
        }
    }


    private fun showDrawResult(liveDrawRoomEnd: LiveDrawStatusResponse, bitmap: Bitmap?) {
        val host = mActivity
        // The capture callback can arrive after the host is finishing or destroyed; bail out then
        // so no dialog is shown on a dead activity.
        if (host == null || host.isFinishing || host.isDestroyed) return
        // Promise callbacks may run off the main thread, so the fragment transaction is posted to
        // the UI thread.
        host.runOnUiThread {
            if (isAdded) {
                // turn_idx indexes the broadcaster list; an index outside 0 until the player count
                // would throw, so such results are dropped.
                if (liveDrawRoomEnd.turn_idx >= 0 && liveDrawRoomEnd.turn_idx < boardManager!!.getPlayerCount()) {
                    if (liveDrawRoomEnd.result != null) {
                        val playerBean = boardManager!!.getBroadcasterList()[liveDrawRoomEnd.turn_idx]
                        // An empty seat has no player; an empty avatar and uid are passed so the
                        // result dialog can still open.
                        val avatar = if (playerBean.player == null) "" else playerBean.player!!.user.avatar
                        val uid = if (playerBean.player == null) "" else playerBean.player!!.user.id
                        val drawResultFragment = DrawResultFragment.newInstance(liveDrawRoomEnd.result!!, liveDrawRoomEnd.turn_idx, uid, roomId, bitmap, avatar)
                        drawResultFragment.setDrawPicListener(getBoardHelper())
                        drawResultFragment.show(childFragmentManager, "DrawResultFragment")
                    }
                }
            }
        }
    }

    private fun captureBoard(boardAction: Int, liveDrawRoomEnd: LiveDrawStatusResponse? = null) {
        when (boardAction) {
            0 -> {
                //预截图
                try {
                    if (wvBoard.visibility == View.VISIBLE && whiteRoom != null) {
                        // Pre-capture for the current scene path; success hands the bitmap to the
                        // board helper, failure is reported and shown as status text.
                        whiteRoom!!.getSceneSnapshotImage(whiteRoom!!.sceneState.scenePath, object : Promise<Bitmap> {
                            override fun catchEx(e: SDKError?) {
                                if (e != null) {
                                    CrashReport.postCatchedException(Throwable(e.jsStack))
                                }
                                showStatusText(StringHelper.getResourceString(R.string.capture_failed))
                            }

                            override fun then(bitmap: Bitmap?) {
                                onCaptured(bitmap)
                            }

                            fun onCaptured(bitmap: Bitmap?) {
                                // Only a non-null bitmap is used, and only while the fragment is
                                // still added, since the callback can outlive it.
                                if (bitmap != null && this@LivingBoardFragment.isAdded) {
                                    getBoardHelper().onPicCaptured(bitmap)
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.capture_failed))
                }
            }
            1 -> {
                //回合结束截图
                try {
                    // The round-end capture also needs the end status and a visible fragment;
                    // without them nothing is captured and no result dialog opens.
                    if (wvBoard.visibility == View.VISIBLE && whiteRoom != null && liveDrawRoomEnd != null && isVisible) {
                        whiteRoom!!.getSceneSnapshotImage(whiteRoom!!.sceneState.scenePath, object : Promise<Bitmap> {
                            override fun catchEx(e: SDKError?) {
                                if (e != null) {
                                    CrashReport.postCatchedException(Throwable(e.jsStack))
                                }
                                showStatusText(StringHelper.getResourceString(R.string.capture_failed))
                            }

                            override fun then(bitmap: Bitmap?) {
                                onCaptured(bitmap)
                            }

                            fun onCaptured(bitmap: Bitmap?) {
                                // Any result dialog already shown is removed first, so only one
                                // "DrawResultFragment" tag is live at a time.
                                if (bitmap != null && this@LivingBoardFragment.isAdded) {
                                    dismissDrawResult()
                                    showDrawResult(liveDrawRoomEnd, bitmap)
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.capture_failed))
                }
            }
        }
    }

    private fun dismissDrawResult() {
        val drawResultFragment: Fragment? = FragmentUtils.findFragment(childFragmentManager, "DrawResultFragment")
        if (drawResultFragment != null) FragmentUtils.c(drawResultFragment)
    }

    // Despite its name, this sets the boardReady flag.
    private fun setDrawResultShown(ready: Boolean) {
        this.boardReady = ready
    }

    /**
     * 信号收到点赞推送
     * */
    override fun onDrawLike(likeInfo: SignalDrawLikeResponse) {
        super.onDrawLike(likeInfo)
        val fragment: Fragment? = FragmentUtils.findFragment(childFragmentManager, "DrawResultFragment")
        // The like push is dropped unless the result dialog exists and is showing; the animation
        // needs a visible fragment.
        if (fragment != null && fragment is DrawResultFragment) {
            val drawResultFragment = fragment as DrawResultFragment?

            if (drawResultFragment!!.isAdded && drawResultFragment.isVisible) {
                drawResultFragment.showLikeAnimation(likeInfo)
            }
        }
    }

    // Builds the result list from seats that have a player; empty seats are skipped, so the list
    // can be shorter than the broadcaster list.
    private fun buildDrawResultPlayers(): java.util.ArrayList<DrawResultPlayerBean> {
        val players = java.util.ArrayList<DrawResultPlayerBean>()
        boardManager?.apply {
            this.getBroadcasterList().forEach {
                if (it.player != null) {
                    val playerBean = DrawResultPlayerBean()
                    playerBean.name = it.player!!.user.nickname
                    playerBean.gender = it.player!!.user.gender
                    playerBean.avatar = it.player!!.user.avatar
                    playerBean.id = it.player!!.user.id
                    playerBean.score = it.score
                    players.add(playerBean)
                }
            }
        }
        if (players.size > 1) {
            // Highest score first; equal scores compare as 0, so the stable sort keeps their seat
            // order, e.g. scores 3,5,3 become 5,3,3.
            players.sortWith(Comparator { first, second ->
                when {
                    first.score > second.score -> -1
                    first.score < second.score -> 1
                    else -> 0
                }
            })
        }
        return players
    }

    // The paint tools show only for the controlling player, and the BGM control shows only for the
    // broadcaster, which defaults to false.
    private fun setBoardLockedFlag(selfController: Boolean, broadcaster: Boolean = false) {
        dlController.setPaintToolsVisible(selfController)
        dlController.setBgmVisible(broadcaster)
    }

    /**
     * 求题放答案
     */
    override fun onDrawAnswer(answerBean: SignalDrawAnswerBean) {
        // A right answer shows a tick with its score, e.g. "✓+3", with style 2; a wrong answer
        // shows the guessed text with style 1.
        boardManager?.setAnswer(answerBean.broadcaster_idx, if (answerBean.is_right()) "✓+${answerBean.right_score}" else answerBean.wrong_answer, if (answerBean.is_right()) 2 else 1)
    }

    /**
     * 绘答状态
     */
    private fun updateBoardStatus(selectingPlayerBean: BoardPlayerBean? = null) {
        when (boardStatus) {
            BOARD_STATUS_IDLE -> {
                llBoardStatus.visibility = View.VISIBLE
                llBoardStatus.setBackgroundResource(R.drawable.bg_radiu_19_solid_ddd)
                // Idle uses a 38dp bar without an avatar; selecting uses a 60dp bar with the
                // avatar.
                llBoardStatus.layoutParams.height = DisplayUtils.dp2px(mActivity, 38f)
                ivBoardAvatar.visibility = View.GONE
                tvBoardStatus.text = StringHelper.getResourceString(R.string.wait_for_host_start)
            }
            BOARD_STATUS_SELECTING -> {
                llBoardStatus.visibility = View.VISIBLE
                llBoardStatus.setBackgroundResource(R.drawable.bg_radius_30_solid_yellow)
                llBoardStatus.layoutParams.height = DisplayUtils.dp2px(mActivity, 60f)
                ivBoardAvatar.visibility = View.VISIBLE
                if (selectingPlayerBean?.player != null) {
                    ImageLoader.loadUrl(ivBoardAvatar, selectingPlayerBean.player!!.user.avatar)
                    var userName = selectingPlayerBean.player!!.user.nickname
                    // Names longer than 6 characters keep their first 5 plus "...", e.g.
                    // "abcdefgh" becomes "abcde...".
                    if (userName.length > 6) {
                        userName = userName.substring(0, 5) + "..."
                    }
                    tvBoardStatus.text = String.format(StringHelper.getResourceString(R.string.selecting_word), userName)
                } else {
                    ivBoardAvatar.setImageResource(R.drawable.ic_default_oval_avatar)
                    tvBoardStatus.text = String.format(StringHelper.getResourceString(R.string.mic_selecting_word), selectingPlayerBean?.index ?: 0)
                }
            }
            else -> {
                llBoardStatus.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 更新绘画回合计时器时间
     */
    override fun updateCountdown(sec: Long) {
        // Zero or negative counts show "0s" briefly, then hide the timer after 500 ms.
        if (sec > 0) {
            if (tvLeftSec.visibility != View.VISIBLE) tvLeftSec.visibility = View.VISIBLE
            tvLeftSec.text = sec.toString() + "s"
        } else {
            tvLeftSec.text = "0s"
            // The safe call guards against the view being gone by the time the delayed hide runs.
            tvLeftSec.postDelayed({ tvLeftSec?.visibility = View.INVISIBLE }, 500)
        }
    }
}
