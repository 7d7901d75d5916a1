package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.i
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.herewhite.sdk.CommonCallbacks
import com.herewhite.sdk.Room
import com.herewhite.sdk.WhiteSdk
import com.herewhite.sdk.WhiteSdkConfiguration
import com.herewhite.sdk.domain.AnimationMode
import com.herewhite.sdk.domain.MemberState
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.RectangleConfig
import com.herewhite.sdk.domain.SDKError
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.utils.log.LogHelper
import kotlinx.android.synthetic.main.fragment_living_board.*
import org.json.JSONObject

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.LivingBoardView {

    companion object {
        fun newInstance(roomId: String): LivingBoardFragment {
            val fragment = LivingBoardFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var presenter3: LivingBoardContract.Presenter

    private var retryCount = 0
    fun setRetryCount(retry: Int) {
        retryCount = retry
    }

    override fun onStart() {
        super.onStart()
        // The emotion panel is repositioned on each start while the counter is zero or above; the
        // counter is decremented each time, so setRetryCount(n) allows n + 1 repositions.
        if (retryCount >= 0) {
            retryCount--
            positionEmotionPanel()
        }
        if (UserPreferences.getInstance().isFirstRecharge) {
            iv_room_gift.setImageResource(R.drawable.ic_room_gift)
        } else {
            iv_room_gift.setImageResource(R.drawable.ic_room_gift_recharge)
        }
    }

    private var boardConfig: DrawRoomKey? = null
    private var roomDetail: LiveRoomDetailResponse? = null
    private var boardPlayerManager: BoardPlayerManager? = null

    override fun showStatusText(errorInfo: String) {
        LogHelper.logError("showBoardError" + errorInfo)
        ToastUtils.showToast(errorInfo)
    }

    private var configAdapter: ConfigAdapter? = null

    private var boardAdapter: BoardAdapter? = null

    private fun applySelectedConfigs() {
        configAdapter?.apply {
            getColorItems().apply {
                // Checked positions are bounds-checked because they may point past the end of the
                // item lists.
                if (checkedPosition1 < size) {
                    applyStrokeColor(get(checkedPosition1).color)
                }
            }
            getSizeItemsType2().apply {
                if (checkedPosition2 < size) {
                    applyStrokeWidth(get(checkedPosition2).strokeSize)
                }
            }
        }
    }

    private var whiteSdk: WhiteSdk? = null
    private var whiteRoom: Room? = null

    private fun setScenePathIfChanged(room: Room, scenePath: String, silent: Boolean) {
        // An empty path or the room's current path means no scene change, so no request is sent.
        if (scenePath.isNotEmpty() && scenePath != room.sceneState.scenePath) {
            room.setScenePath(scenePath, object : Promise<Boolean> {
                override fun then(success: Boolean) {
                    LogHelper.logError("setScenePath" + success + " $scenePath")
                }

                override fun catchEx(t: SDKError?) {
                    // When silent, a failed scene switch is not shown to the user.
                    if (!silent) {
                        showStatusText(StringHelper.getResourceString(R.string.eroor_connecting_board))
                    }
                }
            })
        }
    }

    override fun onBoardJoined(room: Room, scenePath: String, silent: Boolean) {
        setScenePathIfChanged(room, scenePath, silent)
        room.apply {
            // whiteRoom must be set before applySelectedConfigs, because the stroke color and
            // width are only applied once a room exists.
            whiteRoom = room
            applySelectedConfigs()
            disableSerialization(false)
            // Fit the camera to the board's fixed content area
            moveCameraToContainer(RectangleConfig(720.0, 596.0, AnimationMode.Immediately))
            // Camera gestures are disabled after the fit so the user cannot pan or zoom away from
            // the fixed area.
            disableCameraTransform(true)
        }
    }

    private fun initWhiteSdk() {
        // Runs at most once, and only while the fragment is attached to a living activity; a later
        // call after success is a no-op.
        if (whiteSdk != null || livingActivity == null || !isAdded()) {
            return
        }
        // Throws if boardConfig or its app id is still null, so the board config must be loaded
        // before this runs.
        val configuration = WhiteSdkConfiguration(boardConfig?.netlessAppId!!, false)
        val callbacks: CommonCallbacks = object : CommonCallbacks {
            override fun throwError(args: Any?) {
            }

            override fun urlInterrupter(sourceUrl: String?): String? = sourceUrl

            override fun onPPTMediaPlay() {
            }

            override fun onPPTMediaPause() {
            }

            override fun onMessage(`object`: JSONObject?) {
            }

            override fun sdkSetupFail(error: SDKError?) {
            }
        }
        whiteSdk = WhiteSdk(wvBoard, getFragmentContext(), configuration, callbacks)
    }

    private var currentColor = ""
    private fun applyStrokeColor(t: String) {
        if (currentColor != t) {
            currentColor = t
            // Color and pencil tool are pushed only while the board view is visible and a room is
            // joined; otherwise currentColor is reset to empty so the next call with the same
            // value is not skipped and gets applied later.
            if (wvBoard.visibility == View.VISIBLE) {
                val room = whiteRoom
                if (room == null) {
                    currentColor = ""
                    return
                }
                val memberState = room.memberState ?: MemberState()

                val colorInt = i.a(t)
                // The board takes the stroke color as an RGB triple, so the alpha channel of the
                // parsed color is dropped.
                val strokeColor = intArrayOf(Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt))
                memberState.currentApplianceName = "pencil"
                memberState.strokeColor = strokeColor

                whiteRoom?.memberState = memberState
            } else {
                currentColor = ""
            }
        }
    }

    private fun applyStrokeWidth(t: Int) {
        // Half the item's stroke size, converted from px to dp, becomes the board width; a result
        // below 1 is raised to 1 so the pencil never draws at zero width.
        var width = DisplayUtils.px2dp(getFragmentContext(), t.toFloat() / 2)
        if (width < 1) {
            width = 1
        }

        val room = whiteRoom ?: return
        val memberState = room.memberState
        // The member state is written back only when the width actually changes, avoiding a
        // redundant update to the room.
        if (memberState.strokeWidth != width.toDouble()) {
            memberState.strokeWidth = width.toDouble()
            whiteRoom!!.memberState = memberState
        }
    }

    private var boardUrl = ""

    fun getBoardUrl() = boardUrl
}
