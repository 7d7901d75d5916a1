package com.zalranor.detective.module.game.waitroom

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.ServiceConnection
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import com.example.clicksoundlib.ClickSoundPlayer
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.StartStopCallback
import com.zalranor.detective.model.handler.DefaultMessageHandler
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule
import com.zalranor.detective.model.source.bean.AnimCacheBean
import com.zalranor.detective.model.source.bean.EnterRoomBean
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.GameTipsRes
import com.zalranor.detective.model.source.response.GiftData
import com.zalranor.detective.model.source.response.GiftDateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.netease.customchatroom.GamingChatRoomMsgFragment
import com.zalranor.detective.view.giftview.LivingGiftItemView
import com.zalranor.detective.view.giftview.bean.GiftInfo
import com.zalranor.detective.view.layoutmanager.BannerLayoutManager
import kotlinx.android.synthetic.main.activity_wait_room.*
import java.util.Stack

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomPresenterView {

    private lateinit var playbookChecker: WaitRoomViewListener

    private var serviceConnection: ServiceConnection? = null

    private lateinit var downloadModule: SingleDownloadModule

    private var dataRepository: DefaultMessageHandler? = null

    private var gameStreamService: GameStreamService? = null

    private var helper: RtcListener? = null

    private var choosePlaybookListener: WaitRoomGameListener? = null

    private var gameSession: StartStopCallback? = null

    private var chatFragment: GamingChatRoomMsgFragment? = null

    private var presenter: WaitRoomContract.WaitRoomView? = null

    private var giftFragment: CommonGiftFragment? = null

    private var playerInfo: UserSettingResponse.PlayerInfo? = null

    private var count: Int = 0

    private val roomPlayers = ArrayList<RoomPlayerBean>()

    private val allPlayerInfos = ArrayList<UserSettingResponse.PlayerInfo>()

    private var dialog: Dialog? = null

    private var dialog2: Dialog? = null

    private var isVip: Boolean = false

    private val checkPlaybookVersion = ArrayList<String>()

    private val playerInfoList = ArrayList<UserSettingResponse.PlayerInfo>()

    private val initChatFragment = ArrayList<String>()

    private lateinit var initEmptyView: String

    private var maxPlayers: Int = 0

    private var chatRoomId: String = ""

    private var downloadPlaybook: Boolean = false

    private var gameToken: String? = null

    private var roomInfo: DetectiveMessages.RoomInfo? = null

    private var giftList: List<GiftData>? = null

    private var playBookDetail: PlayBookDetailResponse? = null

    private var initPlayerList: Boolean = false

    private var initialized: Boolean = false

    private var isFirstEnter: Boolean = false

    private var characterCount: Int = 0

    private var isEnteringPrepare: Boolean = false
    private var active: Boolean = false
    private var currentPlayBookId: String? = null

    // Detached gift views go back to the pool for reuse
    private val giftAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        // Reuse depends on this: a view removed from llGiftViews lands on addedGiftViews and
        // addGiftView pops it next.
        override fun onViewDetachedFromWindow(v: View) {
            if (v is LivingGiftItemView) {
                addedGiftViews.push(v)
            }
        }
    }

    private var chatJoined: Boolean = false

    private val addedGiftViews = Stack<LivingGiftItemView>()

    private var pendingAnimCache: AnimCacheBean? = null

    private var fallbackAnimCache: AnimCacheBean? = null

    private var animLevel: Int = -1

    private var startTime: Long = 0L

    private var lastActionTime: Long = 0

    private var roomId: String = ""

    private var selfUid: String = ""

    private lateinit var readyTag: String

    fun getDataRepository(): DefaultMessageHandler? = dataRepository

    private fun enterPrepareRoom() {
        downloadModule.cancelDownload()
        val enterRoomBean = EnterRoomBean()
        // Marked before the prepare screen starts so other code can tell this exit apart from
        // leaving the room.
        isEnteringPrepare = true
        PlayBookManager.getInstance().let {
            enterRoomBean.playbook_id = it.userTitle
            enterRoomBean.roomId = roomId
            enterRoomBean.password = it.currentKey
            enterRoomBean.watcher = true
            enterRoomBean.playbookImg = it.summary
            enterRoomBean.roomTitle = it.content
        }
        startActivity(PrepareEnterActivity.newIntent(this, enterRoomBean))
    }

    private fun setupGiftTransition() {
        // count holds the 5dp bottom margin read by addGiftView; calling addGiftView before this
        // runs gives rows no margin.
        count = DisplayUtils.dp2px(this, 5f)
        val defaultTransition = LayoutTransition()
        // Rows slide across two thirds of the screen width: on a 1080px screen that is 1080 / 3 *
        // 2 = 720px, entering from -720 and leaving to +720.
        val translateOffset = DisplayUtils.getScreenWidth(this) / 3 * 2f
        defaultTransition.setAnimator(
            LayoutTransition.DISAPPEARING,
            ObjectAnimator.ofFloat(null, "translationX", 0f, translateOffset)
        )
        defaultTransition.setAnimator(
            LayoutTransition.APPEARING,
            ObjectAnimator.ofFloat(null, "translationX", -translateOffset, 0f)
        )
        defaultTransition.setDuration(300)
        defaultTransition.setInterpolator(
            LayoutTransition.DISAPPEARING,
            AccelerateInterpolator()
        )
        defaultTransition.setInterpolator(
            LayoutTransition.APPEARING,
            AccelerateInterpolator()
        )
        llGiftViews.layoutTransition = defaultTransition
    }

    private fun addGiftView(giftInfo: GiftInfo) {
        // The tag joins sender, receiver and gift id with no separator, so it is how a repeat of
        // the same gift finds its existing row.
        val tag = giftInfo.senderId() + giftInfo.receiverId() + giftInfo.giftId()

        val existingView = llGiftViews.findViewWithTag<LivingGiftItemView>(tag)

        // A row for the same sender, receiver and gift only gets its combo raised when isMuted
        // returns true or there is no presenter; a false result falls through and adds a second
        // row with the same tag.
        if (existingView != null) {
            val shouldMute = presenter?.isMuted(tag)

            // Without a presenter the existing view is updated as well
            if (shouldMute != false) {
                presenter?.showUserCard(tag)
                existingView.addCombo(giftInfo.comboCount())
                presenter?.showGiftAnimation(tag, existingView)
                return
            }
        }

        // At three or more visible gift rows the presenter is handed the container, before the new
        // view is added, so it may make room for the fourth.
        if (llGiftViews.childCount >= 3) {
            presenter?.showContainer(llGiftViews)
        }

        val giftView: LivingGiftItemView
        // Reuse a pooled view or create a new one
        if (addedGiftViews.size > 0) {
            giftView = addedGiftViews.pop()
            // A pooled view that still has a parent cannot be added again, so the gift is dropped
            // with a toast instead of throwing on addView.
            if (giftView.parent != null) {
                ToastUtils.showToast(getString(R.string.anim_play_failed))
                return
            }
        } else {
            // Only newly created views get the listener, so the pool only ever holds views built
            // here; each goes back on the stack once when it detaches.
            giftView = LivingGiftItemView(this).apply {
                addOnAttachStateChangeListener(giftAttachListener)
            }
        }

        // Define layout parameters: Wrap content, but with bottom margin Anchoring
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Use the property 'count' which is initialized in setupGiftTransition
            setMargins(0, 0, 0, count)
        }
        // The view is added before setGift and the tag are set, so the appearing transition runs
        // on a view whose contents are filled right after.
        llGiftViews.addView(giftView, params)
        giftView.setGift(giftInfo)
        giftView.tag = tag
        presenter?.showGiftAnimation(tag, giftView)
    }

    override fun renderGiftData(giftDateResponse: GiftDateResponse) {
        giftList = giftDateResponse.items
    }

    private fun showRoomPlayers(roomInfo: DetectiveMessages.RoomInfo) {
        presenter?.updatePlayerList(false, roomInfo.playersList)
    }

    override fun renderPlayerLists(
        showWait: Boolean,
        playerList: List<DetectiveMessages.Item>,
        playerInfos: List<UserSettingResponse.PlayerInfo>
    ) {
        if (showWait) {
            showWaitPlayers(playerInfos)
        } else {
            showPlayers(playerInfos)
        }
    }

    private fun showWaitPlayers(list: List<UserSettingResponse.PlayerInfo>) {
        // The uid list is rebuilt from scratch on each update, so a player missing from the new
        // list is dropped from it.
        checkPlaybookVersion.clear()
        if (list.isEmpty()) {
            llWaitArea.visibility = View.GONE
            tvWaitCount.visibility = View.INVISIBLE
        } else {
            llWaitArea.visibility = View.VISIBLE
            tvWaitCount.visibility = View.VISIBLE
            tvWaitCount.text = String.format(getString(R.string.wiat_game_user_count), list.size)
            list.forEach {

                if (it.uid == selfUid) {
                    //更新下自己的性别
                    playerAdapter.updateSelfGender(it.gender)
                }

                checkPlaybookVersion.add(it.uid)
                // Until the first list has been shown, only this player's own entry is animated,
                // so players already waiting do not all play an enter animation and knock at once;
                // every later list sets chatJoined and animates only newcomers.
                if (chatJoined) {
                    if (presenter?.isPlayerInRoom(it.uid) == false) {
                        queueEnterAnim(it)
                        ClickSoundPlayer.play(this, R.raw.knock)
                    }
                } else if (it.uid == selfUid) {
                    queueEnterAnim(it)
                }
            }
        }
        waitAdapter.updatePlayers(list)
        chatJoined = true
    }

    private fun showPlayers(list: List<UserSettingResponse.PlayerInfo>) {
        // isJoinRoom records whether this player already held a seat before this update;
        // playerInfo is cleared and set again only if a seat still carries this uid.
        val isJoinRoom = playerInfo != null
        playerInfo = null
        initChatFragment.clear()
        list.forEach {
            initChatFragment.add(it.uid)
            // downloadPlaybook works as a first-render flag here, like chatJoined in the waiting
            // list: it becomes true at the end of the first call.
            if (downloadPlaybook) {
                if (presenter?.isPlayerInRoom(it.uid) == false) {
                    queueEnterAnim(it)
                    ClickSoundPlayer.play(this, R.raw.knock)
                }
            } else if (it.uid == selfUid) {
                queueEnterAnim(it)
            }
        }

        playerAdapter.data.forEach { item ->
            var isExist = false
            list.forEach {
                // A seat keeps only the first player whose chosen character matches its title;
                // seats with no match are emptied.
                if (!isExist && item.characterInfo.title == it.selectedCharacterId) {
                    item.playerInfo = it
                    isExist = true
                    if (it.uid == selfUid) {
                        //更新下自己的性别
                        playerAdapter.updateSelfGender(it.gender)
                        playerInfo = it
                    }
                }
            }
            if (!isExist) {
                item.playerInfo = null
            }
        }

        // The request to the stream service is sent only when this player has just taken a seat
        // and the playbook is marked finished.
        if (!isJoinRoom && playerInfo != null) {
            PlayBookManager.getInstance().let {
                if (it.isFinished) {
                    roomId.let { it1 ->
                        gameStreamService!!.sendHaRequest(100, true, it1, it.userTitle)
                    }
                }
            }
        }
        refreshPrepareState()
        playerAdapter.notifyDataSetChanged()
        downloadPlaybook = true
        // The playbook loads only while this player holds a seat, and this happens on every
        // player-list update.
        playerInfo?.let {
            loadPlayBook(initEmptyView)
        }
    }

    override fun renderGameTips(gameTipsRes: GameTipsRes) {
        // The tips list is built once; later tip responses are ignored once an adapter is set.
        if (rvTips.adapter == null) {
            rvTips.layoutManager = BannerLayoutManager(this, rvTips, gameTipsRes.items.size)
            rvTips.adapter = WaitTipsAdapter(this, gameTipsRes.items)
            // Consuming every touch on vTips keeps the user from scrolling the banner by hand.
            vTips.setOnTouchListener { _, _ -> true }
        }

    }


}
