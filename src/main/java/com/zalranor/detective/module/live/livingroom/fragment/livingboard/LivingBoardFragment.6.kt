package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.text.TextUtils
import android.view.View
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveRankItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.layout_fragment_live_board.*

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.BoardView {

    private var applyDisabled = false
    private var presenter: LivingBoardContract.Presenter? = null
    private lateinit var boardAdapter: BoardAdapter
    private var boardManager: BoardPlayerManager? = null
    private var roomDetail: LiveRoomDetailResponse? = null
    private var micMode = 0

    var roomId = ""

    // -1代表未曾更新状态
    private var bgmStatus = -1

    // Landscape mode needs a board manager and applies to the first player, the target uid, or a
    // room manager.
    override fun isLandscapeMode() = boardManager != null && (boardManager!!.isFirstPlayer(userId) || boardManager!!.isTargetUid(userId) || boardManager!!.isManager(roomDetail))

    override fun isUserBlocked(uid: String) = if (boardManager != null) boardManager!!.isTargetUid(uid) else false

    override fun onRankLoaded(rewardList: List<LiveRankItemResponse>) {
        if (rewardList.isNotEmpty()) {
            tvEmptyFansTips.visibility = View.GONE
            ivFansMore.visibility = View.VISIBLE
        } else {
            tvEmptyFansTips.visibility = View.VISIBLE
            ivFansMore.visibility = View.GONE
        }
        //取前三名
        when (rewardList.size) {
            0 -> {
                ivFansFirst.visibility = View.GONE
                ivFansSecond.visibility = View.GONE
                ivFansThird.visibility = View.GONE
            }
            1 -> {
                ivFansFirst.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
            }
            2 -> {
                ivFansSecond.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansSecond, rewardList[1].user.avatar)
                ivFansFirst.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
            }
            3 -> {
                ivFansThird.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansThird, rewardList[2].user.avatar)
                ivFansSecond.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansSecond, rewardList[1].user.avatar)
                ivFansFirst.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
            }
            else -> {
                // This is always true here, since sizes 0 to 3 are handled above; lists longer
                // than three show only the first three entries.
                if (rewardList.size > 3) {
                    ivFansThird.visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(ivFansThird, rewardList[2].user.avatar)
                    ivFansSecond.visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(ivFansSecond, rewardList[1].user.avatar)
                    ivFansFirst.visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
                }
            }
        }
    }

    override fun onRoomDetailUpdated(response: LiveRoomDetailResponse) {
        // Room updates that arrive before boardAdapter is set up are dropped entirely, including
        // roomDetail, so the first applied update must be a full detail.
        if (!this::boardAdapter.isInitialized) {
            return
        }
        //如果isLoading发生变化
        if (isLoading != response.isMute_user_chat) {
            if (response.isMute_user_chat) {
                livingActivity?.onPublicChatClosed()
                tv_send_message.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.forbidden_public_msg)
            } else {
                livingActivity?.onPublicChatOpened()
                tv_send_message.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.Say_something)
            }
            isLoading = response.isMute_user_chat
        }

        roomDetail = response
        // bgmStatus starts at -1, so initBgm runs at most once per fragment, on the first detail
        // that carries a non-zero bgm_id; later updates never re-sync playback state.
        if (bgmStatus == -1 && response.bgm_id != 0) {
            presenter?.initBgm(roomId, response.isBgm_is_playing)
            bgmStatus = 0
        }
        if (TextUtils.isEmpty(response.background_img_url)) {
            ivRoomBg.setImageResource(com.zalranor.detective.R.drawable.img_live_room_bg)
        } else {
            ImageLoader.loadUrlWithPlaceholder(ivRoomBg, response.background_img_url, com.zalranor.detective.R.drawable.img_live_room_bg)
        }

        tvRoomOnline.text = String.format(com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.online_user_num), roomDetail?.user_count ?: 0)
        applyRoomDetail(response)
        refreshRoomHeader()
        //当前UI上展示的广播人数和房间广播人数不同的时候，重新设置麦位
        if ((boardManager != null && boardManager!!.getPlayerCount() == 0) || boardManager!!.getPlayerCount() - 1 != roomDetail!!.getBroadcaster_cnt()) {
            boardManager?.resetPlayers(roomDetail!!.getBroadcaster_cnt(), getCurrentMode())
            positionEmotionPanel()
        }
        refreshBoardPlayback()
        updateRoomControls()
    }

    private fun refreshBoardPlayback() {
        if (applyDisabled) {
            boardManager?.clearUidList()
        } else if (boardManager?.getUidListSize() == -1) {
            presenter?.loadPendingApplyList(roomId)
        }
    }

    private fun updateRoomControls() {
        // micMode 0 is the default mode, where the upper-mic button stays visible even after
        // joining.
        val isDefaultMicMode = micMode == 0
        val joined = (boardManager!!.getCurrentPlayer() != null)

        iv_room_setting.visibility = if (joined || isLandscapeMode()) View.VISIBLE else View.GONE
        when {
            // The first player gets the board controller and direct messaging; the apply list
            // shows only while applying is enabled.
            boardManager!!.isFirstPlayer(userId) -> {
                if (applyDisabled) {
                    tv_apply_list.visibility = View.GONE
                } else {
                    tv_apply_list.visibility = View.VISIBLE

                }

                ivBoardController.visibility = View.VISIBLE
                iv_mute_self.visibility = View.VISIBLE
                iv_send_message.visibility = View.VISIBLE
                tv_send_message.visibility = View.GONE
                tv_room_upper_mic.visibility = View.GONE
                iv_room_emoj.visibility = View.VISIBLE

            }
            boardManager!!.isTargetUid(userId) -> {
                ivBoardController.visibility = View.GONE
                tv_apply_list.visibility = View.GONE
                // 上麦之后才能正常发言
                if (joined) {
                    iv_mute_self.visibility = View.VISIBLE
                    iv_send_message.visibility = View.VISIBLE
                    tv_send_message.visibility = View.GONE
                    iv_room_emoj.visibility = View.VISIBLE
                } else {
                    iv_mute_self.visibility = View.GONE
                    iv_send_message.visibility = View.GONE
                    tv_send_message.visibility = View.VISIBLE
                    iv_room_emoj.visibility = View.GONE
                }
                // In a non-default mic mode, a joined user has no upper-mic button; in every other
                // case it stays visible.
                if (!isDefaultMicMode && joined) {
                    tv_room_upper_mic.visibility = View.GONE
                } else {
                    tv_room_upper_mic.visibility = View.VISIBLE
                }

                if (joined) {
                    tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.xiamai)
                    // The tag carries the direction the button acts in: down when already on mic,
                    // up when not yet queued, empty while waiting in the apply list.
                    tv_room_upper_mic.tag = downDirection
                } else {
                    // A user already in the apply list sees the list size in place of the
                    // upper-mic label.
                    if (boardManager!!.containsUid(userId)) {
                        tv_room_upper_mic.text = boardManager!!.getUidListSize().toString()
                        tv_room_upper_mic.tag = ""
                    } else {
                        tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.shangmai)
                        tv_room_upper_mic.tag = upDirection

                    }
                }

            }
            else -> {
                ivBoardController.visibility = View.GONE
                tv_apply_list.visibility = View.GONE

                if (joined) {
                    iv_mute_self.visibility = View.VISIBLE
                    iv_send_message.visibility = View.VISIBLE
                    tv_send_message.visibility = View.GONE
                    iv_room_emoj.visibility = View.VISIBLE
                } else {
                    iv_mute_self.visibility = View.GONE
                    iv_send_message.visibility = View.GONE
                    tv_send_message.visibility = View.VISIBLE
                    iv_room_emoj.visibility = View.GONE
                }
                if (!isDefaultMicMode && joined) {
                    tv_room_upper_mic.visibility = View.GONE
                } else {
                    tv_room_upper_mic.visibility = View.VISIBLE
                }
                if (joined) {
                    tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.xiamai)
                    tv_room_upper_mic.tag = downDirection
                } else {
                    if (boardManager!!.containsUid(userId)) {
                        tv_room_upper_mic.text = boardManager!!.getUidListSize().toString()
                        tv_room_upper_mic.tag = ""
                    } else {
                        tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.shangmai)
                        tv_room_upper_mic.tag = upDirection
                    }
                }
            }
        }
    }

    private fun positionEmotionPanel() {
        // Posted so rvPlayer is laid out before its screen position and measured height are read;
        // both checks cover the view or room manager going away before the post runs.
        rvPlayer.post {
            if (roomManager == null) return@post
            if (rvPlayer == null) return@post
            val point = IntArray(2)
            rvPlayer.getLocationOnScreen(point)
            // The bounds start at the bottom edge of the player grid, for example y 300 plus
            // height 400 gives 700.
            val emotionHeight = point[1] + rvPlayer.measuredHeight
            val toastHeight = DisplayUtils.dp2px(activity, 26f)
            roomManager!!.setLayoutBounds(false, emotionHeight, emotionHeight, toastHeight, DisplayUtils.dp2px(getSafeContext(), 55f))
            roomManager!!.setBadgeIcon(com.zalranor.detective.R.drawable.bg_common_live_msg, 1)
            roomManager!!.setBackgroundDrawable(null)
        }
    }

}
