package com.zalranor.detective.module.game.waitroom

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.h
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.model.handler.DefaultMessageHandler
import com.zalranor.detective.model.source.bean.AnimCacheBean
import com.zalranor.detective.model.source.bean.ClubShareBean
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.model.source.response.GiftData
import com.zalranor.detective.module.game.gaming.GamingActivity
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment
import com.zalranor.detective.module.game.gaming.giftfragment.GiftStreamListener
import com.zalranor.detective.module.game.gaming.giftfragment.Releasable
import com.zalranor.detective.module.game.roompreparation.invite.InviteGameFragment
import com.zalranor.detective.module.game.roompreparation.invite.ShareInviter
import com.zalranor.detective.utils.ShareUtils
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.extract.range.RangeStore
import com.zalranor.detective.view.animplayer.AnimCallback
import com.zalranor.detective.view.animplayer.AnimPlayer
import com.zalranor.detective.view.giftview.LivingGiftItemView
import com.zalranor.detective.base.BaseGamingActivity
import kotlinx.android.synthetic.main.activity_wait_room.*
import java.util.ArrayList
import java.util.Stack

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomPresenterView {

    companion object {
        fun createIntent(context: Context, roomId: String) = Intent(context, WaitRoomActivity::class.java).apply {
            putExtra("roomId", roomId)
        }
    }

    private val addedGiftViews = Stack<LivingGiftItemView>()

    /**动画播放 */
    private var animPlayer: AnimPlayer? = null

    private var giftList: List<GiftData>? = null

    private var animLevel: Int = 0 //当前播放中动画等级

    private var dataRepository: DefaultMessageHandler? = null

    private var presenter: WaitRoomContract.Presenter? = null

    private var roomInfo: DetectiveMessages.RoomInfo? = null

    private var roomId: String? = ""

    private var gameToken: String? = null

    private var isEnteringPrepare: Boolean = false

    private var isFragmentReady: Boolean = false

    private var hasJoinedRoom: Boolean = false

    private var isPrepared: Boolean = false

    private var waitCount: Int = 0

    private var playerCount: Int = 0

    private var countDownTime: Long = 0

    private var serviceConnection: ServiceConnection? = null

    // Checked before animCache when an animation slot frees up
    private var selfAnimCache: AnimCacheBean? = null

    private var animCache: AnimCacheBean? = null

    /**
     * Frees the next queued animation after the current one completes or fails. selfAnimCache is
     * checked first, so the user's own gift plays before any other cached animation. Each cache is
     * cleared once it plays, so no animation runs twice.
     */
    private fun playCachedAnim() {
        if (selfAnimCache != null) {
            playAnim(selfAnimCache!!.animPath, selfAnimCache!!.level)
            selfAnimCache = null
        } else if (animCache != null) {
            playAnim(animCache!!.animPath, animCache!!.level)
            animCache = null
        }
    }

    private fun playAnim(path: String, level: Int) {
        // Until the fragment is ready, the request is dropped and not cached, so anything asked
        // for before then is lost.
        if (!isFragmentReady) {
            return
        }
        initLivingGiftView()

        // animLevel is set before play starts, so a gift sent while this one runs sees the slot as
        // taken.
        animLevel = level
        this.animPlayer?.play(path)
    }

    private val choosePlaybookListener = WaitRoomGameListener()

    private fun initLivingGiftView() {
        // The ViewStub id is only found before inflation, so the player is built and its callback
        // set once. Later calls skip this and reuse animPlayer.
        if (findViewById<View>(R.id.vs_living_gift) != null) {
            val viewStub = findViewById<View>(R.id.vs_living_gift) as ViewStub
            viewStub.inflate()
            animPlayer = findViewById(R.id.animPlayer)
            animPlayer!!.setAnimCallback(object : AnimCallback {
                override fun onFailed(errorMsg: String) {
                    // animLevel goes back to 0 on failure too, so a broken animation still frees
                    // the slot and the queue keeps moving.
                    animLevel = 0
                    playCachedAnim()
                    ToastUtils.showToast(errorMsg)
                }

                override fun onComplete() {
                    animLevel = 0
                    playCachedAnim()
                }

            })
        }
    }

    override fun initView() {
        ivMuteAll.setOnClickListener(choosePlaybookListener)
        tvWaitCount.setOnClickListener(choosePlaybookListener)
        ivBack.setOnClickListener(choosePlaybookListener)
        ivMuteSelf.setOnClickListener(choosePlaybookListener)
        tvPrepare.setOnClickListener(choosePlaybookListener)
        tvSendMsg.setOnClickListener(choosePlaybookListener)
        ivRoomSetting.setOnClickListener(choosePlaybookListener)
        tvChangePlaybook.setOnClickListener(choosePlaybookListener)
        ivRoomGift.setOnClickListener(choosePlaybookListener)
        ivPlaybook.setOnClickListener(choosePlaybookListener)
        tvPlaybookName.setOnClickListener(choosePlaybookListener)
        tvPlaybookDes.setOnClickListener(choosePlaybookListener)

        rvPlayers.layoutManager = LinearLayoutManager(this)
        rvPlayers.setHasFixedSize(true)


        tvInvateFriend.setOnClickListener(choosePlaybookListener)
        flMsg.setOnClickListener(choosePlaybookListener)
        ivUpgradePlaybook.setOnClickListener(choosePlaybookListener)
        h.a(ivMuteAll, tvInvateFriend, flMsg, ivPlaybook)

        setupGiftTransition()

    }


    private fun showInviteDialog(pos: Int, platformName: String) {
        val inviteFragment =
                InviteGameFragment.newInstance(roomId!!, PlayBookManager.getInstance().playbookId)

        inviteFragment.setPresenter(object : ShareInviter {
            override fun getSelectedUids(): MutableList<String> {
                val uids = ArrayList<String>()
                for (item in roomPlayerList) {
                    item.playerInfo?.let { uids.add(it.uid) }
                }
                return uids
            }

            override fun share(platform: Int, url: String?) {

                val shareBean = ShareBean()
                // pos 0 uses the normal invite text. pos 1 puts platformName into the book invite
                // text. Any other pos leaves the text fields unset.
                when (pos) {
                    0 -> {
                        // With no playbook detail, the stored user id is used as the image URL.
                        shareBean.imageUrl = if (playbookDetail == null)
                            UserPreferences.getInstance().storedUserId
                        else playbookDetail!!.image
                        shareBean.siteUrl = ApiUrls.getWebUrl("/d")
                        shareBean.text = getString(R.string.normal_invite_text)
                        shareBean.title = String.format(getString(R.string.normal_invite_content), roomNumber)
                    }
                    1 -> {
                        shareBean.imageUrl = if (playbookDetail == null)
                            UserPreferences.getInstance().storedUserId
                        else playbookDetail!!.image
                        shareBean.siteUrl = ApiUrls.getWebUrl("/d")
                        shareBean.text = String.format(getString(R.string.book_invite_text), platformName)
                        shareBean.title = String.format(getString(R.string.normal_invite_content), roomNumber)
                    }
                }
                // For platforms 1 and 2, the siteUrl set above is replaced by the url passed in,
                // or an empty string if it is null. Platforms 5 and 7 pass roomNumber to the
                // presenter instead, and other values do nothing.
                when (platform) {
                    1 -> {
                        shareBean.platform = "Wechat"
                        shareBean.siteUrl = url ?: ""
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.wecaht_friend))
                        ShareUtils.showShareDialog(this@WaitRoomActivity, shareBean)
                    }
                    2 -> {
                        shareBean.platform = "QQ"
                        shareBean.siteUrl = url ?: ""
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.qq_friend))
                        ShareUtils.showShareDialog(this@WaitRoomActivity, shareBean)
                    }
                    5 -> {
                        val clubShareBean = ClubShareBean()
                        clubShareBean.room_id = roomNumber
                        clubShareBean.room_type = 0
                        presenter?.showClubShare(clubShareBean)
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.club))
                    }
                    7 -> {
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.group_team))
                        presenter?.showTeamShareRoom(TeamShareRoomBean(0, roomNumber, url ?: ""))
                    }
                }

            }


        })

        inviteFragment.show(supportFragmentManager, "InviteGameFragment")


    }


    override fun onShareSuccess() {
        ToastUtils.showToastResId(R.string.share_success)
    }

    private fun exitAfterShare() {
        // If room info is missing or the activity is already closing, this shows a load error and
        // stops. finish is only called when the activity is not already finishing.
        if (roomInfo == null || isFinishing) {
            ToastUtils.showToastResId(R.string.load_failed)
            if (!isFinishing) {
                finish()
            }
            return
        }
        // Turning off window animations on P and above keeps the closing screen from animating
        // after the 3000 ms delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
            window.setWindowAnimations(0)
        }

        RangeStore.clearStore(PlayBookManager.getInstance().playbookId)

        // Set before the delayed finish, so teardown code can tell this exit leads into the next
        // screen.
        isEnteringPrepare = true

        tvRoomName!!.postDelayed({
            finish()
            overridePendingTransition(0, 0)
        }, 3000)
    }

    private fun startGamingAndExit() {
        if (roomInfo == null || isFinishing) {
            ToastUtils.showToastResId(R.string.load_failed)
            if (!isFinishing) {
                finish()
            }
            return
        }

        // Audio is unmuted before leaving, so the gaming screen does not start muted.
        if (isVoiceConnected) {
            setMuted(false)
        }

        if (isPlayerSpeaking) {
            dismissLoading(false)
        }

        exitChatRoom2()
        // The gaming screen starts before this one finishes, so the room is never left without a
        // screen in front.
        startActivity(GamingActivity.newIntent(this, roomId, gameToken))

        RangeStore.clearStore(PlayBookManager.getInstance().playbookId)
        isEnteringPrepare = true
        // Above Q, this screen finishes at once with static transitions. On Q and below, window
        // animations are turned off and finish waits 3000 ms, which keeps this screen behind the
        // new one while it starts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            overridePendingTransition(R.anim.anim_static_in, R.anim.anim_static_out)
            finish()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
                window.setWindowAnimations(0)
            }
            tvRoomName!!.postDelayed({
                finish()
            }, 3000)
        }

    }

    private fun collectGiftUsers(): ArrayList<GiftUserBean> {
        val list = ArrayList<GiftUserBean>()
        // Seated players with no playerInfo are skipped, because they are empty seats. Waiting
        // users are always added.
        playerAdapter.data.forEach { player ->
            if (null != player.playerInfo) {
                val user = GiftUserBean()
                user.avatar = player.playerInfo!!.avatar
                user.nickName = player.playerInfo!!.nickname
                user.uid = player.playerInfo!!.uid
                list.add(user)
            }
        }
        waitAdapter.data.forEach { player ->
            val user = GiftUserBean()
            user.avatar = player.avatar
            user.nickName = player.nickname
            user.uid = player.uid
            list.add(user)
        }
        return list
    }


    private var giftFragment: CommonGiftFragment? = null

    fun getGiftFragment(): CommonGiftFragment? {
        return giftFragment
    }

    fun showGiftPanel(masterUid: String?, roomId: String?) {
        if (null == giftFragment) {
            giftFragment = CommonGiftFragment.newInstance(this.roomId, CommonGiftFragment.TYPE_PERSONAL, "normal")
        }

        // If the panel is already showing, it is not added a second time and its users and
        // listeners are not reset.
        if (giftFragment!!.isAdded) {
            return
        }

        // The recipient list is rebuilt each time the panel opens, so it shows who is in the room
        // now.
        giftFragment!!.setGiftUsers(collectGiftUsers(), masterUid, roomId)
        giftFragment!!.setSendListener(object : GiftStreamListener {
            override fun onStreamMessage(svgaPath: String) {
                val fullPath = svgaPath
                val animLevelNow = animLevel
                // Int.MAX_VALUE marks an animation from the user's own gift. If one is already
                // playing, the new one is held in selfAnimCache and is not played over it. Only
                // one is held, so a later own gift replaces the one waiting.
                if (animLevelNow != Int.MAX_VALUE) {
                    playAnim(fullPath, Int.MAX_VALUE)
                } else {
                    selfAnimCache = AnimCacheBean(fullPath, Int.MAX_VALUE)
                }
            }

            override fun onCountDown(time: Long) {
            }
        })

        giftFragment!!.setCallback(object : Releasable {
            override fun release() {
                FragmentUtils.c(getGiftFragment()!!)
            }
        })

        FragmentUtils.add(supportFragmentManager, giftFragment!!, R.id.flGift, R.anim.anim_slide_up_with_alpha, R.anim.anim_slide_down_with_alpha)
        // Runs the add transaction at once, so the fragment is attached before this method
        // returns.
        supportFragmentManager.executePendingTransactions()
    }
}
