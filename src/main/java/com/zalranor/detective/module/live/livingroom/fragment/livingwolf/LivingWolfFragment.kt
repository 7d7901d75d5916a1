package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.InputType
import android.widget.ImageView
import android.widget.TextView
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.WolfMuteResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.livingroom.LivingActivity
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionsFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users.CampaignUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.darknight.DarkNightFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgUpdateFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgView
import com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode.VoiceModeFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.PkUserAdapter
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity

// Living-room screen for the wolf game.
class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View, WolfGameEventListener {

    private var gameRunning: Boolean = false
    private var skillState = 0
    private var micOrderState = 0
    private var isRoundOver = false
    private var isGameStarted = false
    private var nightVoiceShown = false
    private var darkNightShown = false
    private var lastAliveCount = 0
    private var roomDetail: LiveRoomDetailResponse? = null
    private var applyListFragment: ApplyListDFragment? = null
    private var presenter6: LivingWolfContract.Presenter? = null
    private var presenter2: WolfVotePresenter? = null
    private var onlineUsersFragment: OnlineUsersFragment? = null
    private var wolfStatus: WolfStatusResponse? = null
    private var animator: ObjectAnimator? = null
    private var lastActionTime: Long = 0
    private var muted = false
    private var forceSpeak = false
    private var lotteryResultFragment: LotteryCallback? = null
    private var darkNightFragment: DarkNightFragment? = null
    private var wolfRoles: ArrayList<WolfRoleResponse>? = null
    private var campaignShown = false
    private var isFreeBroadcast = false
    private var pkShown = false
    private var statusLoaded = false
    private var wolfAdapter: WolfAdapter? = null
    private var roleTitleView: TextView? = null
    private var deadUserAdapter: DeadUserAdapter? = null
    private var muteResponse: WolfMuteResponse? = null
    private var pkUserAdapter: PkUserAdapter? = null
    private var campaignUsersFragment: CampaignUsersFragment? = null
    private var countdown = 0
    private var currentTab: Int = 0
    private val emotionsListener = object : EmotionSelectListener {
        override fun onEmotionSelected(emotion: LiveEmotionItemResponse) {
            // Limits emotions to one every 5 seconds outside debug mode
            if (System.currentTimeMillis() - lastActionTime < 5000 && !AppConstants.httpDebugMode) {
                ToastUtils.showToastResId(R.string.send_emotion_too_much)
                return
            }
            // The timestamp is taken only after the limit check passes, so rejected taps do not
            // push the 5-second window forward.
            lastActionTime = System.currentTimeMillis()
            mActivity?.apply {
                // The emotion is sent only when the host activity exists and is not finishing.
                if (!isFinishing) sendEmotion(emotion)
            }
            // The emotion picker is dismissed only when it is visible.
            emotionsFragment?.apply { if (isVisible) dismiss() }
        }
    }
    private val roomBgListener = object : RoomSettingListener {
        override fun openVoiceModeOn() {
            // The voice-mode dialog is shown only in full-screen mode and while the fragment is
            // attached, since childFragmentManager needs an attached fragment.
            if (isFullScreen() && isAdded) {
                // Argument 1 here and 0 in openVoiceModeOff are the only difference between the
                // two entries; both use the same tag.
                VoiceModeFragment.newInstance(1)
                    .show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun openVoiceModeOff() {
            if (isFullScreen() && isAdded) {
                VoiceModeFragment.newInstance(0)
                    .show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun openRoomInfo() {
            // A detached fragment cannot start activities, so the call is dropped.
            if (!isAdded) return
            switchTab(0)
            // Always switches back to tab 0 before opening room info, and falls back to an empty
            // extra when presenter2 is absent or returns null.
            startActivity(RoomInfoActivity.newIntent(activity, getRoomId(), presenter2?.getRoomExtra().orEmpty()))
        }

        override fun openRoomBgSetting() {
            // Without room details there is no current background URL to pass into the editor.
            if (getRoomDetail() == null) return
            RoomBgUpdateFragment.newInstance(getRoomId(), getRoomDetail()!!.background_img_url).apply {
                setListener(object : RoomBgView {
                    override fun applyRoomBg(previewUrl: String) {
                        // Previewing a background only changes the local ImageView; the stored
                        // room detail keeps its old URL.
                        this@LivingWolfFragment.bindAvatar(
                                this@LivingWolfFragment.view?.findViewById<ImageView>(R.id.ivRoomBg), previewUrl)
                    }

                    override fun showRoomBgs() {
                        // Once the backgrounds are shown, any pending background URL is discarded.
                        this@LivingWolfFragment.pendingBgUrl = null
                    }

                    override fun showRoomBgError() {
                        // On error the pending URL is cleared and the image falls back to the
                        // background URL from the room details, undoing any preview.
                        this@LivingWolfFragment.pendingBgUrl = null
                        if (this@LivingWolfFragment.getRoomDetail() != null) {
                            this@LivingWolfFragment.loadAvatar(
                                    this@LivingWolfFragment.view?.findViewById<ImageView>(R.id.ivRoomBg),
                                    this@LivingWolfFragment.getRoomDetail()!!.background_img_url)
                        }
                    }
                })
            }.show(childFragmentManager, "RoomBgUpdateFragment")
        }

        override fun openSystemMessage() {
            sendSystemMessage(getRoomId())
        }

        override fun setRoomPassword() {
            val config = FloatEditorConfig.Builder()
                    .setTitleRes(R.string.set_pwd)
                    .setHintRes(R.string.please_input_four_num_pwd)
                    .setSubmitTextRes(R.string.affirm)
                    .setMaxLength(4)
                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                    .build()
            FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
                override fun onSubmit(content: String) {
                    // The dialog caps input at 4 digits, so anything shorter is rejected with the
                    // same hint and no update is sent; only a full 4-digit entry reaches the
                    // presenter.
                    if (content.length < 4) {
                        ToastUtils.showToastResId(R.string.please_input_four_num_pwd)
                    } else {
                        val bean = LiveUpdateRoomBean().apply {
                            setPassword(content)
                            // The password change is sent with its modified flag set to true.
                            setPassword_modified(true)
                        }
                        // The room update goes through presenter6, so nothing is sent when it has
                        // not been set.
                        presenter6?.updateRoom(getRoomId(), bean)
                    }
                }
            })
        }

        override fun openVolumePopup() {
            mActivity.showVolumePopup()
        }

    }

    companion object {
        /**
         * The room id goes into the arguments Bundle under "roomId" so it survives fragment
         * re-creation.
         */
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
