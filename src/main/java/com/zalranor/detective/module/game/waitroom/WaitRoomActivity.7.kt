package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.PlaybookPurchaseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean
import com.zalranor.detective.model.source.bean.PurchaseChoiceBean
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.module.game.waitroom.WaitRoomViewListener
import com.zalranor.detective.module.game.waitroom.waituser.WaitUserDialog
import com.zalranor.detective.module.playbook.playbookdetail.choicefragment.ChoiceFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.audio3.VoiceProviderManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomView {
    private var chatRoomId = ""
    private var roomId = ""
    private var selfUid = ""
    private var roomInfo: DetectiveMessages.RoomInfo? = null
    private var gameStreamService: GameStreamService? = null
    private var dialog: Dialog? = null
    private val roomPlayerList = ArrayList<RoomPlayerBean>()
    private var characterCount = 0
    private var serviceConnection: ServiceConnection? = null
    private var presenter: WaitRoomContract.WaitRoomPresenter? = null
    private var playBookDetail: PlayBookDetailResponse? = null
    private lateinit var playbookChecker: WaitRoomViewListener

    companion object Launcher {
        fun createIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, WaitRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }

        private const val TYPE_BUY = 0
    }

    private fun showWaitUserDialog(uid: String) {
        val dialog = WaitUserDialog.newInstance(uid, roomId)
        dialog.setListener(playbookChecker)
        dialog.show(supportFragmentManager, "WaitUserDialog")
    }

    /**
     * Returns the first matching player's character, or null when the uid is not in the adapter.
     */
    private fun findCharacterByUid(uid: String): DetectiveProto.Config2? {
        for (bean in playerAdapter.data) {
            if (uid == bean.playerInfo?.uid) {
                return bean.characterInfo
            }
        }
        return null
    }

    override fun renderUserAndPlayBook(
        userDetailInfoResponse: UserDetailInfoResponse,
        playbook: PlayBookDetailResponse
    ) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_check_user_diamond, this)
        val cost = playbook.unlock_free_cost
        (dialog.findViewById<View>(R.id.tv_cost) as TextView).text = cost.toString()
        val tvDiamondAccount = dialog.findViewById<View>(R.id.tv_diamond_account) as TextView
        val diamond: Long
        // pay_type 2 charges from the cent balance with the gold icon; any other value charges
        // diamonds.
        if (playbook.pay_type == 2) {
            (dialog.findViewById<View>(R.id.iv_diamond) as ImageView).setImageResource(R.drawable.ic_gold_normal)
            diamond = userDetailInfoResponse.cent
        } else {
            (dialog.findViewById<View>(R.id.iv_diamond) as ImageView).setImageResource(R.drawable.ic_diamond)
            diamond = userDetailInfoResponse.diamond
        }
        tvDiamondAccount.text = String.format(getString(R.string.left_diamond), diamond)
        (dialog.findViewById<View>(R.id.tv_playbook_name) as TextView).text = playbook.name
        (dialog.findViewById<View>(R.id.tv_buy_type) as TextView).text = getString(R.string.unlock)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        // Computed once when the dialog is built; the confirm button keeps using this value even
        // if the balance changes while the dialog is open.
        val notEnough = cost > diamond
        if (notEnough) {
            tvDiamondAccount.append(getString(R.string.not_enoght_to_purchase_playbook))
            tvDiamondAccount.setTextColor(resources.getColor(R.color.red_v2))
            if (playbook.pay_type == 2) {
                tvConfirm.text = getString(R.string.goto_exchage)
            } else {
                tvConfirm.text = getString(R.string.goto_recharge)
            }
        } else {
            tvConfirm.text = getString(R.string.unlock)
        }
        com.blankj.utilcode.util.h.a(tvConfirm)
        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                if (notEnough) {
                    if (playbook.pay_type == 2) {
                        // Not enough gold opens the exchange screen, not enough diamonds opens
                        // recharge; the same source tag is passed either way.
                        startActivity(GoldActivity.createIntent(this@WaitRoomActivity, "等待区_购买剧本"))
                    } else {
                        startActivity(ProductActivity.createIntent(this@WaitRoomActivity, "等待区_购买剧本"))
                    }
                } else {
                    requestPlaybookPurchase(playbook.id, 0,playbook.pay_type)
                }
                // The dialog closes after every confirm click, whether it bought or redirected.
                dialog.dismiss()
            }
        })
    }

    private fun requestPlaybookPurchase(id: String?, orderType: Int, payType: Int) {
        val playBookDiamondPurchaseBean = PlayBookDiamondPurchaseBean()
        playBookDiamondPurchaseBean.id = id
        playBookDiamondPurchaseBean.order_type = orderType
        playBookDiamondPurchaseBean.cate = TYPE_BUY
        playBookDiamondPurchaseBean.pay_type = payType
        presenter?.showDiamondPurchase(playBookDiamondPurchaseBean)
    }


    override fun renderDiamondPurchase(bean: PlayBookDiamondPurchaseBean) {
        if (playBookDetail?.id == bean.id) {

            // Marks the cached detail as purchased so later clicks see purchase == 1.
            playBookDetail?.purchase = 1

            // For a free playbook the success toast shows only if it was locked; a paid playbook
            // always toasts on a matching id.
            if (playBookDetail?.cost == 0) {
                if (playBookDetail?.isLocked == true) {
                    ToastUtils.showToastResId(R.string.playbook_buy_success)
                }
            } else {
                ToastUtils.showToastResId(R.string.playbook_buy_success)
            }
        }
        // The purchase event fires even when the id does not match the current playBookDetail.
        onEvent(PlaybookPurchaseEvent(bean.id, bean.cate))

    }


    private fun onPlaybookClicked(playbook: PlayBookDetailResponse) {

        if (playbook.isLocked) {
            presenter?.showPlayBookDetail(playbook)
        } else {
            // The choice sheet appears only for a paid playbook (cost > 0) whose purchase value is
            // below 2; otherwise a plain purchase with order type 0 goes straight out.
            if (playbook.purchase < 2 && playbook.cost > 0) {
                val purchaseChoiceBean = PurchaseChoiceBean()
                purchaseChoiceBean.image = playbook.image
                purchaseChoiceBean.purchased = playbook.purchase
                purchaseChoiceBean.discount = playbook.discount
                purchaseChoiceBean.playbookId = playbook.id
                purchaseChoiceBean.orderType = TYPE_BUY
                purchaseChoiceBean.normalPrice = playbook.cost.toString()
                purchaseChoiceBean.specialPrice = playbook.share_cost.toString()
                purchaseChoiceBean.specialFullPrice = playbook.share_total_cost.toString()
                purchaseChoiceBean.payType = playbook.pay_type
                // buyType is 2 when this user's uid equals roomInfo.name, otherwise 1; roomInfo
                // being null also yields 1.
                purchaseChoiceBean.buyType = if (selfUid != roomInfo?.name) 1 else 2
                purchaseChoiceBean.supportBuyShare =
                    if (playbook.share == 1 && playbook.purchase == 1) 1 else 0
                val fragment =
                    ChoiceFragment.newInstance(purchaseChoiceBean)
                fragment.setChoiceListener(object : ChoiceFragment.ChoiceListener {
                    override fun onChoiceSelected(choiceType: Int, couponId: String) {
                        requestCouponPlaybookPurchase(
                            playbook.id,
                            choiceType,playbook.pay_type, couponId
                        )
                    }
                })
                fragment.show(supportFragmentManager, "ChoiceFragment")
            } else {
                requestPlaybookPurchase(playbook.id, 0,playbook.pay_type)
            }
        }
    }
    private fun requestCouponPlaybookPurchase(
        id: String?,
        orderType: Int,
        payType: Int,
        couponId: String?
    ) {
        val playBookDiamondPurchaseBean = PlayBookDiamondPurchaseBean()
        playBookDiamondPurchaseBean.id = id
        // Here the chosen option travels in cate while order_type stays 0, the reverse of
        // requestPlaybookPurchase, which puts TYPE_BUY in cate.
        playBookDiamondPurchaseBean.order_type = 0
        playBookDiamondPurchaseBean.cate = orderType
        playBookDiamondPurchaseBean.pay_type = payType
        playBookDiamondPurchaseBean.coupon_id = couponId
        presenter?.showDiamondPurchase(playBookDiamondPurchaseBean)
    }

    /**
     * The character id goes in key and the room id in value.
     */
    private fun sendRoomRequest(id: String) {
        presenter?.chooseCharacter(
            DetectiveMessages.ChooseCharacterRequest.newBuilder()
                .setKey(id)
                .setValue(roomId)
                .build()
        )
    }

    private fun showKickOutOptions(uid: String) {
        val options = ArrayList<SelectItem>()
        // No options are offered for one's own entry, so the dialog never opens for self.
        if (selfUid == uid) {
            return
        }
        // Only the room owner (roomInfo.name equal to selfUid) gets kick options; for others the
        // select dialog opens empty. roomInfo must be set before this runs or it throws.
        if (roomInfo!!.name == selfUid) {
            options.add(SelectItem(getString(R.string.knick_out_temp)))
            options.add(SelectItem(getString(R.string.knick_out_5)))
        }
        DialogUtils2.showSelectDialogNoTitle(
            this, options,
            object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    // Item 0 is the temporary kick and item 1 the permanent one, matching the
                    // order the options were added.
                    when (i) {
                        0 -> {
                            showKickPlayerDialog(uid, false)
                        }
                        1 -> {
                            showKickPlayerDialog(uid, true)
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Screen stays on only while the activity is in the foreground; onPause removes the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registers the chat room as the active session only when an id is known; onPause clears
        // it so messages are not treated as read while in the background.
        if (!TextUtils.isEmpty(chatRoomId)) {
            NIMClient.getService(MsgService::class.java)
                .setChattingAccount(chatRoomId, SessionTypeEnum.ChatRoom)
        }
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }

    private fun showKickPlayerDialog(uid: String, permanent: Boolean) {
        val confirmDialog = DialogUtils2.createDialog(R.layout.dialog_confirm, this)
        val tvTitle = confirmDialog.findViewById<View>(com.velvivik.basemodule.R.id.tv_title) as TextView
        tvTitle.text = getString(R.string.knick_player)
        val tvContent = confirmDialog.findViewById<View>(R.id.tv_content) as TextView
        tvContent.text = if (permanent) getString(R.string.knick_player_tips) else
            getString(R.string.knick_player_temp_tips)

        confirmDialog.findViewById<View>(R.id.btn_confirm).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    presenter?.kickPlayer(
                        DetectiveMessages.KickPlayerRequest.newBuilder()
                            .setSubtitle(roomId)
                            .setTitle(uid)
                            .setCount(if (permanent) 5 * 60 else 0)
                            .build()
                    )
                    confirmDialog.dismiss()
                }
            })
    }

    override fun getPresenter() = presenter as VoidCallback?

    override fun setPresenter(presenter: WaitRoomContract.WaitRoomPresenter) {
        this.presenter = presenter
    }

    override fun onError2(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(throwable.message)
    }

    private fun releaseGameService() {
        // Drops the first pending item and then dispatches the next one; nothing happens when the
        // service is not bound.
        if (gameStreamService != null) {
            gameStreamService!!.removeFirstPending()
            gameStreamService!!.dispatchFirstPending()
        }
    }

    /**
     * Looks up by characterInfo.title and returns an empty string when no player matches or the
     * list is empty.
     */
    private fun getCharacterName(characterId: String?): String {
        var name = ""
        if (roomPlayerList.size > 0) {
            for (roomPlayerBean in roomPlayerList) {
                if (characterId == roomPlayerBean.characterInfo.title) {
                    name = roomPlayerBean.characterInfo.name
                    break
                }
            }
        }
        return name
    }

    private fun showSwapCharacterDialog(request: DetectiveMessages.RoomEventInfo) {
        // Only one swap dialog is kept; a newer request replaces any one still showing.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        dialog = DialogUtils2.showListenerDialog(this, String.format(getString(R.string.swaped_character_tips), getCharacterName(request.fromCharacterId)),
            object : DialogButtonListener {
                override fun onLeftClick(clickedDialog: Dialog, view: View): Boolean {
                    ToastUtils.showToastResId(R.string.has_refused)
                    val response = DetectiveMessages.SwapCharacterResp.createBuilder()
                        .setDone(false)
                        .setSubtitle(request.fromCharacterId)
                        .setTitle(roomId)
                        .setContent(request.value).build()
                    // Both answers echo the request's fromCharacterId and value so the server can
                    // match the reply; gameStreamService must be bound or this throws.
                    gameStreamService!!.sendRequest(response, null)
                    // Returning false from either button leaves dismissal to the dialog helper.
                    return false
                }

                override fun onRightClick(clickedDialog: Dialog, view: View): Boolean {
                    ToastUtils.showToastResId(R.string.has_agreed)
                    val response = DetectiveMessages.SwapCharacterResp.createBuilder()
                        .setDone(true)
                        .setSubtitle(request.fromCharacterId)
                        .setTitle(roomId)
                        .setContent(request.value).build()
                    gameStreamService!!.sendRequest(response, null)
                    return false
                }
            })
        // A countdown runs only for a positive count; zero or negative leaves the dialog open
        // until answered.
        if (request.count > 0) {
            presenter?.startDialogCountdown(dialog, request.count)
        }
        // The dialog cannot be dismissed without choosing, so a reply is always sent unless the
        // countdown ends it.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
    }


    /**
     * Synchronized so overlapping room updates do not request RTC twice at once.
     */
    @Synchronized
    private fun checkVoiceProvider(roomInfo: DetectiveMessages.RoomInfo) {
        // RTC is requested again when no engine exists yet or the room's voice provider differs
        // from voiceVolume.
        if (VoiceProviderManager.getInstance().engine == null || roomInfo.voiceProvider.number != voiceVolume) {
            requestRoomRtc()
        }
    }
}
