package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.CommonProto.GeneralResponse
import com.zalranor.detective.DetectiveMessages.Config2
import com.zalranor.detective.DetectiveProto.GetRtcConfigRequest
import com.zalranor.detective.DetectiveProto.LeaveRoomRequest
import com.zalranor.detective.DetectiveProto.QuitRoomRequest
import com.zalranor.detective.DetectiveProto.RoomInfo
import com.zalranor.detective.DetectiveProto.RtcConfigResponse
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.PurchaseCallback
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.DialogUtils
import com.netease.nim.uikit.common.util.sys.ReflectionUtil
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.activity_wait_room.*
import java.text.SimpleDateFormat

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomView {
    companion object {
        fun createIntent(context: Context, roomId: String): Intent {
            return Intent(context, WaitRoomActivity::class.java).apply {
                putExtra("roomId", roomId)
            }
        }
    }

    private var presenter: WaitRoomContract.WaitRoomPresenter? = null

    private var selfUid = ""
    private var playBookDetail: PlayBookDetailResponse? = null
    private var roomInfo: RoomInfo? = null
    private var isVip = false
    private val readyTag: String = ""

    private var characterCount: Int = 0

    private val roomPlayers = ArrayList<RoomPlayerBean>()
    private lateinit var choosePlaybookListener: WaitRoomGameListener
    private lateinit var helper: RtcListener
    private var startTime: Long = 0

    private var dialog: Dialog? = null

    private var playerInfo: UserSettingResponse.PlayerInfo? = null
    private var initialized = false
    private var initPlayerList = false
    private var isEnteringPrepare = false
    private var gameToken: String? = null
    private lateinit var playbookChecker: WaitRoomViewListener

    private var roomId: String = ""

    private var gameStreamService: GameStreamService? = null

    private fun requestRoomRtc() {
        gameStreamService!!.getRtcConfig(GetRtcConfigRequest.newBuilder().setRoomId(roomId).build(),
            object : PurchaseCallback {
                override fun onResult(res: RtcConfigResponse) {
                    // Once the player is moving into the prepare phase, a late RTC reply is
                    // ignored so no voice channel is joined behind the next screen.
                    if (isEnteringPrepare) return
                    if (roomInfo?.rtcMode != null) {
                        val mode = roomInfo!!.rtcMode!!
                        // rtcMode 2 reads the zego block and rtcMode 0 reads the agora block of
                        // the same response; any other mode, or a missing rtcMode, only shows the
                        // failure toast.
                        when (mode.number) {
                            2 -> {
                                joinVoiceChannel(
                                    res.zego.appId.toString(),
                                    res.zego.server,
                                    2,
                                    res.zego.token,
                                    res.zego.user,
                                    res.zego.room,
                                    0,
                                    false
                                )
                            }
                            0 -> {
                                joinVoiceChannel(
                                    res.agora.channelName,
                                    "",
                                    0,
                                    res.agora.extra,
                                    res.agora.token,
                                    res.agora.uid.toString(),
                                    0,
                                    false
                                )
                            }
                            else -> {
                                toast(getString(R.string.rtc_config_failed))
                            }
                        }
                    } else {
                        toast(getString(R.string.rtc_config_failed))
                    }
                }

                override fun onComplete() {
                    toast("")
                }

            }
        )
    }

    private fun refreshPrepareState() {
        if (playerInfo == null) {
            updatePrepareBackground(0)
        } else {
            if (playerInfo!!.isReady) {
                updatePrepareBackground(2)
                tvPrepare.isSelected = true
                // the appointment reminder is shown only while the button still carries the ready tag
                if (startTime > 0 && readyTag == tvPrepare.tag) {
                    tvPrepare.tag = null
                    val tsMsg = (TimeUtil.getSec2Time(
                        startTime,
                        SimpleDateFormat(getString(R.string.wait_date_format))
                    ) + "<<" + gameToken + ">>") + String.format(
                        getString(R.string.room_id),
                        roomId
                    )
                    DialogUtils.showAppointmentDialog(
                        this,
                        tsMsg,
                        object : DialogButtonListener {
                            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                // Pressing the left button replays a tap on the prepare button,
                                // running its normal click handling.
                                tvPrepare.performClick()
                                return false
                            }

                            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                startActivity(
                                    RoomOrAppointmentListActivity.newIntent(
                                        this@WaitRoomActivity,
                                        1
                                    )
                                )
                                // The stream is stopped before finish when the player goes to the
                                // appointment list, so this room stops receiving updates.
                                stopGameStream()
                                finish()
                                return false
                            }
                        })

                }
            } else {
                updatePrepareBackground(1)
                tvPrepare.isSelected = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // VIP status is recomputed on every onStart because bigVipExpired is compared with the
        // current clock, so a membership that lapses while the app is in the background is seen on
        // return.
        isVip = UserPreferences.getInstance().bigVipExpired > System.currentTimeMillis()
    }

    /**
     * prepareState 0 is disabled, 1 is not ready and 2 is ready; a positive startTime marks an
     * appointment room and switches the labels to the booking wording.
     */
    private fun updatePrepareButton(prepareState: Int) {
        when (prepareState) {
            0 -> {
                if (startTime > 0) {
                    tvPrepare.text = getString(R.string.booking_character)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_gray)
                } else {
                    tvPrepare.text = getString(R.string.prepare)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_gray)
                }
            }
            1 -> {
                // The buy/free-play branch applies only when the playbook is not purchased, the
                // room is not locked, and the playbook is not one that VIP covers (pay_type 2
                // while isVip). A cost of 0 on an unlocked playbook is opened straight away
                // instead of showing the buy label.
                if (playBookDetail != null && playBookDetail?.purchase == 0 && roomInfo != null && !roomInfo!!.isLocked && (playBookDetail!!.pay_type != 2 || !isVip)) {
                    if (playBookDetail != null && playBookDetail?.cost == 0 && playBookDetail != null && !(playBookDetail!!.isLocked)) {
                        onPlaybookClicked(playBookDetail!!)
                    } else {
                        tvPrepare.text = getString(R.string.buy)
                    }
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_buy_yellow)
                } else {
                    if (startTime > 0) {
                        tvPrepare.text = getString(R.string.booking_character)
                        ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_yellow)
                    } else {
                        tvPrepare.text = getString(R.string.prepare)
                        ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_yellow)
                    }
                }
            }
            2 -> {
                if (startTime == 0L) {
                    tvPrepare.text = getString(R.string.cancel_prepare)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_cancel_red)
                } else {
                    tvPrepare.text = getString(R.string.cancel_booking)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_cancel_red)
                }
            }
        }
    }

    private fun updatePrepareBackground(prepareState: Int) {
        // The tag on clPrepare caches the last applied state, so repeated calls with the same
        // state skip both the background and the button-text update; the button is only rebuilt
        // when the state actually changes.
        if (clPrepare.tag is Int && prepareState == clPrepare.tag as Int)
            return
        updatePrepareButton(prepareState)
        clPrepare.tag = prepareState
        when (prepareState) {
            0 -> {
                clPrepare.setBackgroundResource(R.drawable.img_wait_room_prepare_disable)
            }
            1 -> {
                clPrepare.setBackgroundResource(R.drawable.img_wait_room_prepare_unprepared)
            }
            2 -> {
                clPrepare.setBackgroundResource(R.drawable.img_wait_room_prepare_prepared)
            }
            else -> {
            }
        }
    }

    private fun updateRoomNumber() {
        tvRoomNum.text = getString(R.string.wait_choose_character)
        tvRoomNum.append("(")
        tvRoomNum.append(
            StringHelper.applySpan(
                "${roomInfo!!.itemCount}".plus(""),
                ForegroundColorSpan(resources.getColor(R.color.yellow_v4))
            )
        )
        // The header reads as itemCount in colour over characterCount, for example "(3/6)".
        tvRoomNum.append("/$characterCount)")
    }

    /**
     * The player list is rebuilt from scratch with one bean per character, so characterCount and
     * the list size always match after this call.
     */
    fun setCharacters(characterInfos: List<Config2>) {
        roomPlayers.clear()
        characterCount = characterInfos.size
        tvRoomNum.text = getString(R.string.wait_choose_character)
        tvRoomNum.append("(")
        tvRoomNum.append(
            StringHelper.applySpan(
                "${roomInfo!!.itemCount}".plus(""),
                ForegroundColorSpan(resources.getColor(R.color.yellow_v2))
            )
        )
        tvRoomNum.append("/$characterCount)")
        // Beans are created in characterInfos order, so list position equals character index.
        repeat(characterCount) {
            RoomPlayerBean().apply {
                characterInfo = characterInfos[it]
                roomPlayers.add(this)
            }
        }
        playerAdapter.notifyDataSetChanged()
    }

    override fun showReadyState(generalResponse: GeneralResponse) {
        val status = generalResponse.status
        LogHelper.logInfo("chooseCharacterResult" + status.code)
        // The room state is pushed to the stream service only after the player list has been
        // initialised.
        if (initPlayerList) {
            gameStreamService?.updateRoomState(
                100,
                true,
                roomId,
                PlayBookManager.getInstance().userTitle
            )
        }
    }

    override fun onBackPressed() {
        if (isEnteringPrepare) return
        // A ready player in an appointment room gets two choices: quitRoom cancels the booking,
        // and leaveRoom steps out while keeping it. Everyone else gets a single quit confirmation.
        val dialog = if (startTime > 0 && playerInfo?.isReady == true) {
            DialogUtils.showTwoTextDialog(this,
                getString(R.string.exit_book_tips),
                getString(R.string.cancel_book),
                getString(R.string.temp_leave),
                object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        presenter?.quitRoom(QuitRoomRequest.newBuilder().setRoomId(roomId).build())
                        return false
                    }

                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        presenter?.leaveRoom(LeaveRoomRequest.newBuilder().setRoomId(roomId).build())
                        return false
                    }
                })
        } else
            DialogUtils.showDialogWithRightClick(this,
                getString(R.string.leave_room_tips),
                View.OnClickListener {
                    presenter?.quitRoom(QuitRoomRequest.newBuilder().setRoomId(roomId).build())
                })
        (dialog.findViewById<View>(R.id.btn_dialog_right) as TextView).gravity = Gravity.CENTER
    }

    override fun showJoinResult(response: GeneralResponse) {
        // The game stream is stopped before finishing so no further room updates reach this
        // closing screen; the same order is used for join and leave results.
        stopGameStream()
        // noteStateNotSaved is called through reflection so the fragment manager treats state as
        // unsaved before finish, which lets pending fragment transactions run without a state-loss
        // error.
        ReflectionUtil.invokeMethod(supportFragmentManager, "noteStateNotSaved", null)
        finish()
    }

    override fun showLeaveResult(generalResponse: GeneralResponse) {
        stopGameStream()
        ReflectionUtil.invokeMethod(supportFragmentManager, "noteStateNotSaved", null)
        finish()
    }

    override fun removePlayer(playbookId: String) {
        ToastUtils.showToastResId(R.string.has_choosed_playbook)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 106 only refreshes the room; 103 returns a chosen playbook id, which the
        // owner applies directly and anyone else can only recommend.
        if (requestCode == 106) {
            presenter?.refreshRoom()
        } else if (requestCode == 103) {
            val selectedId = data?.getStringExtra("playbookId")
            // An empty or missing playbookId from the picker is ignored.
            if (!TextUtils.isEmpty(selectedId)) {
                if (playbookChecker.isOwner(selfUid)) {
                    presenter?.choosePlaybook(roomId, selectedId!!)
                } else {
                    presenter?.recommendPlaybook(roomId, selectedId!!)
                }
            }
        }
    }

}
