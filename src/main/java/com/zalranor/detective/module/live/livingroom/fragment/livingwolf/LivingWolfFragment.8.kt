package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.os.Bundle
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.WolfMuteResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.utils.image.ImageLoader

class LivingWolfFragment : LivingKTFragment(), ProgressCallback,
    LivingWolfContract.View2, WolfGameEventListener {

    companion object {
        @JvmStatic
        fun newInstance(roomId: String) = LivingWolfFragment().apply {
            Bundle().also {
                it.putString("roomId", roomId)
            }.let {
                this.arguments = it
            }
        }
    }

    private var stateFlag = false
    // 是不是可以发言
    private var isRoundOver = false
    private var micOrderState = 0
    private var skillState = 0
    private var roleType = 6
    private var currentStatus2 = -1
    private var muteResponse: WolfMuteResponse? = null
    private var forceSpeak = false
    private var presenter2: WolfVotePresenter? = null
    private var selectedIndex = -1
    private fun updateMuteState(
        newMuteResponse: WolfMuteResponse,
        isAdmin: Boolean,
        playerIdx: Int,
        status: Int?,
        turn: Int
    ) {
        // The first response is only stored with no toast; later ones toast only for the flag that
        // changed, with the room flag taking precedence over the turn flag.
        if (muteResponse == null) {
            muteResponse = newMuteResponse
        } else if (muteResponse != newMuteResponse) {
            if (muteResponse!!.room != newMuteResponse.room) {
                ToastUtils.showCustomToast(if (newMuteResponse.room) loadString(R.string.host_set_voice_order) else loadString(R.string.host_unset_voice_order))
            } else if (muteResponse!!.turn != newMuteResponse.turn) {
                ToastUtils.showCustomToast(
                    if (newMuteResponse.turn) {
                        // The turn index is zero-based, so it is shown plus one; turn 0 appears as
                        // 1.
                        String.format(loadString(R.string.set_voice_order), turn + 1)
                    } else {
                        String.format(loadString(R.string.unset_voice_order), turn + 1)
                    }
                )

            }
            muteResponse = newMuteResponse

        }
        var isDay = false
        // isDay stays false unless status is 3000 and the room flag is set; for an admin in status
        // 3 it is false only when the current player exists and has alive_status 0.
        if (currentStatus2 == 3000 && newMuteResponse.room) {
            isDay = if (isAdmin && status == 3) {
                if (presenter2!!.getCurrentPlayer2() != null) {
                    presenter2!!.getCurrentPlayer2()!!.alive_status != 0
                } else {
                    true
                }
            } else {
                true
            }

        }
        var body = false
        when {
            newMuteResponse.room && isAdmin -> {

                // An admin in status 3 whose current player has alive_status 0 gets mode 0 and is
                // not muted by this branch.
                if (status == 3 && presenter2!!.getCurrentPlayer2()?.alive_status == 0) {
                    speakMode = 0
                } else {
                    speakMode = 1
                    body = true
                }

            }
            // Reached when the room or turn flag is set and the user is not an admin in a
            // room-flagged response.
            newMuteResponse.room || newMuteResponse.turn -> {
                if (currentStatus2 == 0) {
                    speakMode = 0
                    body = !isFullScreen()
                } else {
                    speakMode = 2

                    // In these statuses only the player whose index equals the turn index is left
                    // unmuted; every other status mutes.
                    body = when (currentStatus2) {
                        2002, 2003, 2013, 2018 -> {
                            playerIdx != turn
                        }
                        else -> {
                            true
                        }
                    }
                }

            }
            else -> {
                speakMode = 0
                body = !isFullScreen()
            }
        }
        // Every branch sets speakMode before this call, so it always reflects the latest response.
        setSpeakEnabled(body, isDay)

    }

    /**
     * 设置是否可以发言
     */
    private fun setSpeakEnabled(enabled: Boolean, isDay: Boolean) {
        // Here true means the user is muted; the mic opens only for a non-owner whose presenter
        // reports the mic enabled.
        if (enabled) {
            livingActivity?.setMuted(true)
        } else {
            if (!isRoomOwner && presenter2 != null && presenter2!!.isMicEnabled()) {
                livingActivity?.setMuted(false)
            } else {
                livingActivity?.setMuted(true)
            }

        }
        // isSpeakEnabled returns this day flag rather than the mute result.
        isRoundOver = isDay
        // Loading is dismissed with true whenever forced speaking is on, even at night.
        livingActivity?.dismissLoading(forceSpeak || isDay)

    }


    fun isSpeakEnabled(): Boolean {
        return isRoundOver
    }

    fun getMicOrderState(): Int {
        return micOrderState
    }

    private var speakMode = 0

    private fun updateWolfStatus(wolfStatusResponse: WolfStatusResponse, getTurnIdx: Int) {
        if (presenter2 != null && wolfStatusResponse.mute != null) {
            // Role type 10 never shows the mic-order icon, whatever the mute flags.
            if (roleType == 10) {
                ivMicOrder.visibility = View.GONE
            } else {
                if (presenter2!!.isUserMuted(myAccount)) {
                    ivMicOrder.visibility = View.VISIBLE
                    when {
                        wolfStatusResponse.mute.room -> {
                            // The image is reset only when the state changes, so repeated status
                            // updates with the same flags do not reload the drawable.
                            if (micOrderState != 2) {
                                micOrderState = 2
                                ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_inorder)
                            }
                        }
                        else -> {
                            if (micOrderState != 1) {
                                micOrderState = 1
                                ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_unorder)
                            }
                        }
                    }
                } else {
                    when {
                        // An unmuted user sees the icon only in status 2003 and only when the
                        // response's turn index equals the given index; the icon then follows the
                        // turn flag instead of the room flag.
                        wolfStatusResponse.status == 2003
                                && wolfStatusResponse.turn_idx == getTurnIdx -> {
                            ivMicOrder.visibility = View.VISIBLE
                            when {
                                wolfStatusResponse.mute.turn -> {
                                    if (micOrderState != 2) {
                                        micOrderState = 2
                                        ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_inorder)
                                    }
                                }
                                else -> {
                                    if (micOrderState != 1) {
                                        micOrderState = 1
                                        ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_unorder)
                                    }
                                }
                            }
                        }
                        else -> {
                            // Resetting to 0 makes the next visible state reload its image, since
                            // 0 matches neither 1 nor 2.
                            micOrderState = 0
                            ivMicOrder.visibility = View.GONE
                        }
                    }

                }
            }

        }
    }

    /**
     * skillState records which menu is shown: 7 for campaign, 8 for speaking direction, 6 for
     * badge transfer, 10 for badge transfer without buttons.
     */
    private fun setSkillMenu(skillId: Int, showMenu: Boolean = true) {
        llSkill.visibility = View.VISIBLE

        when (skillId) {
            2011 -> {
                ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_capaign_skill)
                tvRoleSkill.text = loadString(R.string.police_campaign)
                tvSkillDes.text = ""
                tvUseSkill.visibility = View.VISIBLE
                tvGiveUp.visibility = View.VISIBLE
                tvGiveUp.text = loadString(R.string.giveup)
                tvUseSkill.text = loadString(R.string.campaign)
                skillState = 7
            }
            2016 -> {
                // Resource id 0 clears the skill image.
                ivSkillPic.setImageResource(0)
                tvRoleSkill.text = ""
                tvSkillDes.text = ""
                tvGiveUp.text = "逆时针发言"
                tvUseSkill.text = "顺时针号发言"
                skillState = 8
                tvUseSkill.visibility = View.VISIBLE
                tvGiveUp.visibility = View.VISIBLE
            }
            2017 -> {
                // Campaign state is cleared before the badge-transfer menu is drawn, whether or
                // not its buttons are shown.
                clearCampaignState()
                ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_capaign_skill)
                if (showMenu) {
                    tvRoleSkill.text = "移交警徽"
                    tvSkillDes.text = "点击头像移交"
                    tvUseSkill.text = loadString(R.string.confirm)
                    tvGiveUp.text = "撕警徽"
                    tvUseSkill.visibility = View.VISIBLE
                    tvGiveUp.visibility = View.VISIBLE
                    skillState = 6
                } else {
                    // INVISIBLE rather than GONE keeps the buttons' space so the layout does not
                    // shift.
                    tvUseSkill.visibility = View.INVISIBLE
                    tvGiveUp.visibility = View.INVISIBLE
                    tvRoleSkill.text = ""
                    tvSkillDes.text = ""
                    skillState = 10
                }
            }
            else -> {
                // Unknown skill ids hide the panel but leave skillState unchanged.
                llSkill.visibility = View.INVISIBLE
            }
        }
    }

}
