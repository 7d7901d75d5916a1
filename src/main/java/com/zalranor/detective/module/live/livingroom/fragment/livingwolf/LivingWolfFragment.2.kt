package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewDialog
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_living_wolf.*

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2, WolfGameEventListener {
    // Set to false and never read within this file; any logic that depends on it lives outside the
    // click listener.
    private var isInitialized = false
    private var isPlaying = false
    private var isWaiting = false
    private var deadUserAdapter: DeadUserAdapter? = null
    private var lastTime: Long = 0
    // Index of the player picked for the current turn; -1 means nothing is picked, and both the
    // tvVote and tvGiveUp branches treat a negative value as no choice.
    private var selectedIndex = -1
    // Target picked for voting; -1 means no target, and it is reset to -1 when the local player
    // may not target anyone.
    private var targetIndex = -1

    companion object {
        /**
         * The room id travels in the arguments bundle under "roomId", so it survives the fragment
         * being recreated by the system.
         */
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Routes taps on the room controls to the presenter, dialogs and other screens.
    private val clickListener = object : OnNoDoubleClickListener2(20) {


        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvUndo -> {

                    when {
                        // The undo confirmation appears only in game state 2013; in every other
                        // state a tap on tvUndo does nothing.
                        gameState == 2013 -> DialogUtils2.showListenerDialog(getMyContext(),
                                StringHelper.getResourceString(R.string.confirm_undo_campaign),
                                object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                        // tvUndo and tvFinishTurn are handed to the presenter so
                                        // it can update those two views once the undo has been
                                        // processed.
                                        presenter?.undoVote(roomId, tvUndo, tvFinishTurn)
                                        // Returning false from both buttons leaves the dialog's
                                        // default dismissal unchanged; the same pattern repeats in
                                        // every confirmation dialog below.
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                        return false
                                    }

                                })
                    }
                }
                R.id.ivSpeaking -> {
                    // In state 2013 the tap loads the role detail; in any other state it loads the
                    // wolf status.
                    if (gameState == 2013) {
                        presenter?.getRoleDetail(roomId)
                    } else
                        presenter?.loadWolfStatusOf(roomId)
                }
                R.id.clGreyPlayer -> {
                    when {
                        // Only landscape mode resets the timer listener; in portrait the tap on
                        // clGreyPlayer is ignored.
                        isLandscapeMode() -> timerListener.reset()

                    }
                }

                R.id.ivOut -> {
                    DialogUtils2.showListenerDialog(getMyContext(), getStringRes(R.string.confirm_wolf_explose),
                            object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                    presenter?.exposeWolf(roomId)
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                    return false
                                }
                            })
                }

                R.id.tvSound -> {
                    setSpeakerDialogState()
                }


                R.id.ivBack -> {
                    resetEndedGame()
                }
                R.id.tvGift -> {
                    // An empty string means the gift is sent without choosing a recipient.
                    livingActivity?.sendGiftNoUser("")

                }

                R.id.tvTalk, R.id.ivTalk -> {
                    // Public chat is blocked only when the host has forbidden it and hasUserBanned
                    // is false for the local account; the toast explains why and no editor opens.
                    if (isPublicChatForbidden && !hasUserBanned(myAccount)) {
                        ToastUtils.showToastResId(R.string.host_has_forbidden_public_mgs)
                        return
                    }
                    val config = FloatEditorConfig.Builder()
                            .setTitleRes(R.string.send_msg)
                            .setHintRes(R.string.Say_something)
                            .setSubmitTextRes(R.string.send_a)
                            .setKey(roundCount)
                            .setMaxLength(150).build()
                    FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            // Sent with message type 1.
                            presenter?.sendWolfMessage(roomId, 1, content)
                        }
                    })
                }

                R.id.tvStartVote -> {
                    startVoting()
                }

                R.id.tvFinishTurn -> {
                    // The game model has not loaded yet, so a tap only shows the loading toast and
                    // never reaches the force-unwraps below.
                    if (wolfGame == null) {
                        ToastUtils.showToastResId(R.string.is_loading)
                        return
                    }
                    if (isRolesVisible()) {
                        // With no player list the turn ends using -1 as the target; when a list is
                        // present the current selection is submitted instead.
                        if (wolfGame!!.playerList == null)
                            presenter?.finishTurn(roomId, -1)
                        else presenter?.submitSelection(roomId)
                    } else {
                        if (wolfGame!!.playerList == null) {
                            // If no player list exists, voting starts only when the local player
                            // can target someone; otherwise any earlier target is discarded.
                            if (wolfGame!!.canTargetPlayer(myAccount)) {
                                startVoting()

                            } else targetIndex = -1
                        } else presenter?.submitSelection(roomId)
                    }
                }


                R.id.tvEmoji -> {
                    runEmotion(emotionsFragment, hasUserBanned(myAccount))

                }

                R.id.tvCreateGame -> {
                    roomDetail?.let {
                        // The settings listener comes from a cast of timerListener, so
                        // timerListener must also implement RoomSettingListener or this line
                        // throws ClassCastException.
                        dispatchWolfAction(roomId, it.name, it.tag,
                                maxPlayers, it.sessions_limit, timerListener as RoomSettingListener,
                                isRolesVisible(), it.isHas_password)
                    }
                }


                R.id.tvRule -> {
                    DialogUtils2.showSimpleConfirmDialog(activity,
                            StringHelper.getResourceString(R.string.room_announcement),
                            roomDetail?.rule, StringHelper.getResourceString(R.string.affirm))
                }
                R.id.tvVote -> {
                    // skillState decides what the confirm button does, and tvGiveUp below uses the
                    // same codes 0–8 with a declining variant of each action.
                    when (skillState) {
                        0 -> {
                            if (wolfGame != null) {
                                selectedIndex = -1
                                // The current selection is cleared before the turn is skipped with
                                // the game's roleCount.
                                presenter?.skipTurn(roomId, wolfGame!!.roleCount)
                            }
                        }
                        1 -> {
                            wolfGame?.let {
                                presenter?.finishAction(roomId, it.roleCount)

                            }
                        }
                        2 -> {
                            wolfGame?.let {
                                presenter?.loadSeerResult(roomId, it.roleCount)

                            }
                        }
                        3 -> {
                            // Action type 1 with "1" accepts the action; the give-up branch sends
                            // "0" for the same type.
                            presenter?.sendWolfAction(roomId, 1, "1", null, null)
                        }
                        4 -> {
                            wolfGame?.let {
                                // Action type 2 passes roleCount as a string in the last slot; the
                                // declining variant sends null there.
                                presenter?.sendWolfAction(roomId, 2, null, "1", it.roleCount.toString())
                            }
                        }
                        5 -> {
                            wolfGame?.let {
                                presenter?.markRole(roomId, it.roleCount)

                            }
                        }
                        6 -> {
                            // State 6 does nothing until a player has been picked, so -1 is never
                            // sent from this button.
                            if (selectedIndex >= 0) {
                                presenter?.hideViewsForCount(roomId, selectedIndex, tvUseSkill, tvGiveUp)
                            }
                        }
                        7 -> {
                            presenter?.hideViewsForRoom(roomId, tvUseSkill, tvGiveUp)
                        }
                        8 -> {
                            // 0 here confirms the vote target, and tvGiveUp sends 1 for the same
                            // call.
                            presenter?.setVoteTarget(roomId, 0)
                        }
                    }
                }

                R.id.tvGiveUp -> {
                    when (skillState) {
                        0 -> {
                            clearSelection()
                            // In the give-up branches, -1 as the count or index means the skill is
                            // declined.
                            presenter?.skipTurn(roomId, -1)
                        }
                        1 -> {
                            clearSelection()
                            presenter?.finishAction(roomId, -1)
                        }
                        2 -> {
                            clearSelection()
                            presenter?.loadSeerResult(roomId, -1)
                        }
                        3 -> {
                            clearSelection()
                            // The waiting state is entered before the decline is sent, so the UI
                            // shows it is waiting while the request is in flight.
                            setWaitingState(true)
                            presenter?.sendWolfAction(roomId, 1, "0", null, null)
                        }
                        4 -> {
                            clearSelection()
                            presenter?.sendWolfAction(roomId, 2, null, "0", null)
                        }
                        5 -> {
                            clearSelection()
                            presenter?.markRole(roomId, -1)

                        }
                        6 -> {
                            DialogUtils2.showListenerDialog(getMyContext(),
                                    getStringRes(R.string.confirm_destroy_police),
                                    object : DialogButtonListener {
                                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                            presenter?.hideViewsForCount(roomId, -1, tvUseSkill, tvGiveUp)
                                            return false
                                        }

                                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                            return false
                                        }

                                    })
                        }
                        7 -> {
                            clearSelection()
                            DialogUtils2.showListenerDialog(getMyContext(),
                                    StringHelper.getResourceString(R.string.confirm_giveup_campaign),
                                    object : DialogButtonListener {
                                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                            // Declining the campaign only hides the two buttons on
                                            // this screen; nothing is sent to the presenter.
                                            tvGiveUp.visibility = View.INVISIBLE
                                            tvUseSkill.visibility = View.INVISIBLE
                                            return false
                                        }

                                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                            return false
                                        }

                                    })
                        }
                        8 -> {
                            presenter?.setVoteTarget(roomId, 1)
                        }
                    }
                }
                R.id.tvStartGame -> {
                    presenter?.startGame(roomId, v)
                }
                R.id.tvRecommendSong -> {
                    livingActivity?.openRecRoomDrawer()
                }

                R.id.tvSing -> {
                    if (wolfGame != null) {
                        when {
                            // The song list opens only when the local player can self-vote and the
                            // room detail has loaded.
                            wolfGame!!.canSelfVote(myAccount) && roomDetail != null -> startActivity(LivingRoomSongsActivity.createIntent(activity, roomId, roomDetail!!.bgm_mode))
                        }
                    }
                }
                R.id.tvGoLive -> {
                    when {
                        // micOrderState 1 maps to skipVote with 1, and every other state maps to
                        // skipVote with 0.
                        micOrderState == 1 -> {
                            presenter?.skipVote(roomId, 1)
                        }
                        else -> {
                            presenter?.skipVote(roomId, 0)
                        }
                    }
                }

                R.id.tvWolfInit2 -> {
                    setLastTimeAndTurn()
                }


                R.id.ivTitle -> {
                    DialogUtils2.showListenerDialog(activity, StringHelper.getResourceString(R.string.confirm_force_close_draw_game),
                            object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                    presenter?.endGame(roomId)
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                    return false
                                }
                            })
                }
                R.id.ivRule -> {
                    // The rules page address is built from a relative path through
                    // ApiUrls.getWebUrl.
                    val dialog = CommonWebviewDialog.newInstance(ApiUrls.getWebUrl("/rules/twelve_werewolf"))
                    dialog.show(childFragmentManager, "CommonWebviewDialog")
                }
            }
        }

    }

}
