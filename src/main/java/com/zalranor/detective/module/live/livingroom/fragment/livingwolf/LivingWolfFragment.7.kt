package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.source.bean.WolfVoteUser
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPhaseListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users.CampaignUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.darknight.DarkNightFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult.WolfVoteResultFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.StrokeTextView

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2, WolfGameEventListener {

    companion object {
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val args = Bundle()
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }

    private var presenter6: LivingWolfContract.Presenter? = null

    private var wolfStatus: WolfStatusResponse? = null
    private var days = -1
    private var roomId: String = ""

    private var wolfRoles: ArrayList<WolfRoleResponse>? = null

    private var roleType = 6

    private var currentStatus = -1
    private var currentStatus2 = -1

    private var isGameStarted = false

    private var selectedUid = ""

    private var darkNightFragment: DarkNightFragment? = null
    private var darkNightShown = false

    private var skillState = 0
    private var stateCode = 0
    private var roleDispatchShown = false

    private var campaignUsersFragment: CampaignUsersFragment? = null

    private var presenter2: WolfVotePresenter? = null
    private var deadUserAdapter: DeadUserAdapter? = null

    private var drumRollShown: Boolean = false

    private var extraFlag: Boolean = false

    private var lastAliveCount: Int = 0
    private var extraCount: Int = 0

    private var nightVoiceShown: Boolean = false

    private var mode: Boolean = false
    private var gameResultShown: Boolean = false

    // Applies a wolf game status update to the screen.
    override fun showWolfStatus(response: WolfStatusResponse) {
        if (presenter2 == null) {
            return
        }
        // Returns without touching any view once the layout is gone, because every later step
        // calls requireView(), which would throw after the view is destroyed.
        if (view?.findViewById<ImageView>(R.id.ivGameEnd) == null) {
            return
        }
        // Status 2010 is always rewritten to 2011 before anything else reads it, so every later
        // check, including statusChanged and the 2011 branch, treats both codes the same.
        if (response.status == 2010) {
            response.status = 2011
        }
        // A different response id resets every player item and drops a WolfGameResultFragment
        // still on screen, so state from the previous id never carries into the new one.
        if (selectedUid != response.id) {
            presenter2!!.resetItemStates()
            selectedUid = response.id
            if (gameResultShown) {
                gameResultShown = false
                val wolfGameResultFragment: Fragment? =
                    FragmentUtils.findFragment(childFragmentManager, "WolfGameResultFragment")
                wolfGameResultFragment?.let {
                    FragmentUtils.c(it)
                }
            }
        }
        // This is read before wolfStatus is overwritten, so it is true only for the first status
        // seen by this fragment; the night and day sounds use it to stay silent on that first
        // sync.
        val firstSync = wolfStatus == null
        wolfStatus = response
        // statusChanged and turnChanged are computed once here and gate one-time work further
        // down, such as sounds, the animation, the vote result popup and the title text; later
        // steps must not compare the fields again after this point.
        val statusChanged = currentStatus2 != response.status
        if (statusChanged) {
            currentStatus2 = response.status
        }
        days = response.days
        // The campaign users panel belongs only to status 2012, so it is closed and released as
        // soon as the status moves to anything else.
        if (statusChanged && (currentStatus2 != 2012)) {
            campaignUsersFragment?.let {
                it.dismiss()
                campaignUsersFragment = null
            }
        }
        // currentStatus holds the last turn_idx, not a status code, despite its name.
        val turnChanged = response.turn_idx != currentStatus
        if (turnChanged) {
            currentStatus = response.turn_idx
        }
        // The role and seat index are looked up only when hasUserBanned(myAccount) holds;
        // otherwise userRole stays null and mine stays -1, so every later seat comparison against
        // mine is false.
        val ban = hasUserBanned(myAccount)
        val uid = myAccount
        val isMine = isUserMuted(uid)
        var mine = -1
        val userRole: Int? = if (ban) {
            val currentRole = presenter2!!.currentRole
            val role = currentRole?.role
            mine = presenter2!!.indexOfUser(uid)
            presenter2!!.setItemState(mine, role)
            role
        } else {
            null
        }
        // The llWolfExplose bar is shown only when userRole is 3, roleType is 10, currentPlayer2
        // has alive_status 0 and the status is 2003 or 2013. Every other path hides it, so a stale
        // bar cannot survive a status change.
        if (userRole == 3 && roleType == 10) {
            val currentPlayer2 = if (presenter2 != null) presenter2!!.currentPlayer2 else null
            if (currentPlayer2 != null && currentPlayer2.alive_status == 0 && (currentStatus2 == 2003 || currentStatus2 == 2013)) {
                requireView().findViewById<LinearLayout>(R.id.llWolfExplose).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llWolfExplose).visibility = View.INVISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llWolfExplose).visibility = View.INVISIBLE
        }

        // The sheriff index is passed on only when roleType is 10; for other room types the
        // presenter gets null for it.
        presenter2?.run {
            updateState(
                currentStatus2,
                if (roleType == 10) response.sheriff_idx else null,
                response.turn_idx,
                response.is_pk,
                response.players,
                response.campaign_sheriff
            )
        }
        updateBackground()

        // The role info panel opens once on entering 1002 for a player with a seat, and is hidden
        // in any other status while nightVoiceShown is set.
        when (currentStatus2) {
            1002 -> {
                if (ban && statusChanged) {
                    toggleRoleInfo(true)
                }
            }

            else -> {
                if (nightVoiceShown) {
                    toggleRoleInfo(false)
                }
            }
        }

        // When userRole is 2, each index in seerSeen gets its view type from the presenter, so
        // players already checked keep their mark after each refresh.
        if (userRole == 2) {
            response.seerSeen.forEach {
                presenter2!!.setItemState(it, presenter2!!.getRoleViewType(it))
            }
        }

        // Wolves are marked once per status change when userRole is 3, not on every update.
        if (statusChanged && userRole == 3) {
            presenter2!!.markWolves()
        }

        // The dark night overlay lives only during status 3000; it is removed when any other
        // status arrives, and the activity is checked first because removal needs a running
        // activity.
        if ((currentStatus2 != 3000) && darkNightShown && mActivity != null && !mActivity.isFinishing) {
            mActivity.removeFragmentByTag("dark_night")
            darkNightFragment = null
            darkNightShown = false
        }
        if (isMine && (currentStatus2 != 0)) {
            requireView().findViewById<ImageView>(R.id.ivGameEnd).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivGameEnd).visibility = View.GONE
        }

        // Only 2005 and 2015 keep the "wolf_vote" popup; in any other status, with mode set, it is
        // removed and mode is cleared so the next vote can show it again.
        if ((currentStatus2 != 2005) && (currentStatus2 != 2015) && mode) {
            mActivity.removeFragmentByTag("wolf_vote")
            mode = false
        }
        // A new status refreshes player info and resets round state before applyWolfStatus and the
        // skill checks run, so those read a clean round.
        if (statusChanged) {
            refreshPlayerInfo()
            resetRoundState()
            isGameStarted = false
        }
        applyWolfStatus(response, mine)
        val canTargetSelf = presenter2!!.canUseSkill()
        // A skill is usable only when the response allows it for this role and
        // presenter2.canUseSkill() also agrees; showDarkNight starts out true only when the skill
        // is displayed and a target exists.
        val skillEnabled = response.getCanUse(userRole) && canTargetSelf
        var showDarkNight =
            response.getSkillDisplay(userRole) && presenter2!!.canTargetPlayer(userRole)
        updateMuteState(response.mute, response.skills.werewolf.display, mine, userRole, response.turn_idx)

        // The campaign panel is shown in 2011 for anyone with a seat. In 2016 and 2017 it is shown
        // only to the player whose seat matches sheriff_idx, and never when sheriff_idx is null.
        val showCampaignPanel = if (ban) {
            when (currentStatus2) {
                2011 -> true
                else -> if (response.sheriff_idx == null) {
                    false
                } else if (mine == response.sheriff_idx) when (currentStatus2) {
                    2016, 2017 -> true
                    else -> false
                } else {
                    false
                }
            }
        } else {
            false
        }
        // maxSecond uses the role's own time left while a skill is shown, and otherwise the
        // general time left. If updateSkillView rejects the skill, the code falls back to the
        // general time and clears showDarkNight, so the 3000 branch below treats this player as
        // having no skill.
        var maxSecond = 0L
        if (showDarkNight) {
            maxSecond = response.getLeftSec(userRole)
            requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.VISIBLE
            val showSkill = updateSkillView(response, userRole, mine, skillEnabled)
            if (!showSkill) {
                requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.INVISIBLE
                maxSecond = response.getLeftSec(null)
                showDarkNight = false
            }
        } else if (showCampaignPanel) {
            requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.VISIBLE
            maxSecond = response.getLeftSec(null)
        } else {
            maxSecond = response.getLeftSec(null)
            requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.INVISIBLE
            // Setting skillState to 10 marks that no skill panel is active in this update.
            skillState = 10
        }
        when (currentStatus2) {
            0 -> {
                presenter2!!.resetItemStates()
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                )
                if (isMine) {
                    requireView().findViewById<StrokeTextView>(R.id.tvStart).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.please_start_game)
                    }
                } else {
                    requireView().findViewById<StrokeTextView>(R.id.tvStart).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.wolf_tips)
                    }
                }
            }
            3000 -> {
                if (statusChanged && !firstSync) {
                    if (response.mute.room) {
                        // Sound 5 plays when the room is muted at nightfall and sound 4 otherwise.
                        // Either plays only on a real change into 3000, never on the first sync.
                        presenter6?.playAudio(5)
                    } else {
                        presenter6?.playAudio(4)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvRoomStatus).text = ""
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                // One DarkNightFragment is created lazily and reused for the whole night phase;
                // maxSecond is passed in only when it is built.
                if (darkNightFragment == null) {
                    darkNightFragment = DarkNightFragment.newInstance(roomId, roleType, maxSecond)
                    darkNightFragment!!.setTriggerCallback(object : EmptyCallback {
                        override fun onTrigger() {
                            setSkillUsable(false)
                        }
                    })
                    darkNightFragment!!.setWolfPhaseListener(object : WolfPhaseListener {
                        override fun onPhaseEnd() {
                            AnalyticsTracker.trackInteractiveRoomQuit(getCurrentRoomId())
                            mActivity?.onBackPressed()
                        }

                        // This getter returns the current role value, or 10 when there is no
                        // presenter or no role.
                        override val remainingSeconds: Int
                            get() = if (presenter2 != null && presenter2!!.currentRole != null) {
                                presenter2!!.currentRole!!.role
                            } else 10
                    })
                }
                // A player who is using a skill does not get the overlay. If it is already
                // showing, its timer is set to 0. Otherwise the overlay is shown once, and only
                // while the activity is alive, and each update pushes the latest maxSecond.
                if (showDarkNight) {
                    darkNightFragment?.let {
                        if (darkNightShown) {
                            it.setRemainingTime(0)
                        }
                    }
                } else {
                    if (!darkNightShown) {
                        darkNightShown = true
                        if (mActivity != null && !mActivity.isFinishing && darkNightFragment != null) mActivity.showGiftFragmentTag(
                            darkNightFragment!!,
                            "dark_night"
                        )
                    }
                    darkNightFragment?.updateCountdown(maxSecond)
                }
            }
            4001 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
            }
            9000 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                skillState = 10
            }
            1001 -> {
                if (statusChanged) presenter6?.playAudio(6)
                presenter2!!.resetItemStates()
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = loadString(R.string.dispatch_role)
                }
                // This return leaves before the role purchase toggle and the countdown below, so
                // neither is updated in 1001 while wolfRoles is still null.
                if (wolfRoles == null) {
                    ToastUtils.showToastResId(R.string.is_loading)
                    return
                }
            }
            1002 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = loadString(R.string.find_your_role)
                }
            }
            2000 -> {
                if (statusChanged && !firstSync) presenter6?.playAudio(0)
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = ""
                }
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llDayTips).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llDayTips).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivSageNight).visibility = View.INVISIBLE
                    ImageLoader.loadResource(
                        requireView().findViewById<ImageView>(R.id.ivDayTips),
                        R.drawable.img_wolf_day_time_tip
                    )
                }
                // The day tip has no countdown, so maxSecond is zeroed, and the end of this method
                // stops the timer.
                maxSecond = 0L
            }
            2001 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<StrokeTextView>(R.id.tvStart),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = ""
                }
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llDayTips).visibility = View.INVISIBLE
                } else {
                    maxSecond = 0L
                }
            }
            2002, 2003, 2018 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<StrokeTextView>(R.id.tvStart),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo)
                )
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn).visibility = View.INVISIBLE
                } else {
                    // The speaking seat gets the last-words text for 2002 and 2018, or the
                    // your-turn text for 2003, plus the finish button. Undo is removed with GONE,
                    // not INVISIBLE.
                    if (mine == response.turn_idx) {
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                            text = when (currentStatus2) {
                                2002, 2018 -> {
                                    loadString(R.string.publish_last_word)
                                }
                                else -> {
                                    loadString(R.string.your_turn_voice)
                                }
                            }
                        }
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.ivMyMicState).visibility = View.VISIBLE
                        requireView().findViewById<StrokeTextView>(R.id.tvFinishTurn).visibility = View.VISIBLE
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn).visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.VISIBLE

                        // The turn banner, animation and titles are rebuilt only when the status
                        // or the turn changes, so repeated updates for the same turn do not replay
                        // the animation.
                        if (statusChanged || turnChanged) {
                            requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                                text = when (currentStatus2) {
                                    2002, 2018 -> {
                                        loadString(R.string.publish_last_word)
                                    }
                                    else -> {
                                        // Seats are shown 1-based: turn_idx 0 appears as speaker
                                        // 1, and a next_turn_idx of 4 is shown as seat 5.
                                        String.format(
                                            loadString(R.string.wold_turn_tips),
                                            response.days,
                                            response.turn_idx + 1
                                        )
                                    }
                                }
                            }
                            if (requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility == View.VISIBLE) {
                                playTurnAnimation()
                            }
                            when (currentStatus2) {
                                2002, 2018 -> {
                                    requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                        text = loadString(R.string.publish_last_word2)
                                    }
                                    requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                                        text = String.format(
                                            loadString(R.string.last_word_turn),
                                            response.turn_idx + 1
                                        )
                                    }
                                }
                                else -> {
                                    if (response.is_pk) {
                                        requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                            text = loadString(R.string.pk_voice)
                                        }
                                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                                            text = String.format(
                                                loadString(R.string.dynamic_voice),
                                                response.turn_idx + 1
                                            )
                                        }
                                    } else {
                                        requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                            text = String.format(loadString(R.string.day_dynamic), response.days)
                                        }
                                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                                            text = String.format(
                                                loadString(R.string.dynamic_voice),
                                                response.turn_idx + 1
                                            )
                                        }
                                    }
                                }
                            }
                            // A next speaker line is added only for a non-negative next_turn_idx,
                            // with white text at 0.7 size. It is appended, so it relies on
                            // tvTurnIndex having just been set, or it would add up.
                            val nextIdx = wolfStatus?.next_turn_idx ?: -1
                            if (nextIdx >= 0) {
                                val spannable =
                                    SpannableString("\n请${wolfStatus!!.next_turn_idx!! + 1}号准备发言")
                                spannable.setSpan(
                                    ForegroundColorSpan(Color.WHITE),
                                    0,
                                    spannable.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                spannable.setSpan(
                                    RelativeSizeSpan(0.7f),
                                    0,
                                    spannable.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                requireView().findViewById<TextView>(R.id.tvTurnIndex).append(spannable)
                            }
                        }
                    }

                }
            }
            2004 -> {
                if (statusChanged) presenter6?.playAudio(7)
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = loadString(R.string.is_voting)
                }
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.VISIBLE
                    if (statusChanged) {
                        if (response.is_pk) {
                            requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                text = loadString(R.string.pk_voting)
                            }
                        } else {
                            requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                text = String.format(loadString(R.string.dynamic_day_end), response.days)
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                            text = loadString(R.string.vote_start)
                        }
                    }
                }
            }
            2005 -> {
                requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                    text = loadString(R.string.vote_end)
                }
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                // mode guards the vote result popup so it is shown once per vote phase, and is
                // cleared above when the status leaves 2005 or 2015. The list is built on demand
                // and is empty once the fragment is detached.
                if (!mode) {
                    mode = true
                    val voteResultFragment = WolfVoteResultFragment.newInstance()
                    voteResultFragment.setVoteData(object : WolfVoteResultFragment.VoteResultData {
                        override val warrantIdx: Int
                            get() = wolfStatus?.sheriff_idx ?: -1

                        override fun getDay(): Int {
                            return response.days
                        }

                        override fun getVoteList(): List<WolfVoteUser>? {
                            return if (presenter2 != null && this@LivingWolfFragment.isAdded) {
                                presenter2!!
                                    .buildVoteUsers()
                            } else ArrayList()
                        }
                    })
                    mActivity.showGiftFragmentTag(voteResultFragment, "wolf_vote")
                }
            }
            2011 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = ""
                    }
                    presenter6?.playAudio(8)
                    if (ban) {
                        updateSkillPanel(2011)
                    }
                }
            }
            2012 -> {
                if (statusChanged) {
                    wolfStatus?.campaign_sheriff?.let {
                        sheriffCandidates(it)
                    }
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llSkill)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = ""
                    }
                }
            }
            2013 -> {
                if (mine == response.turn_idx) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips)
                    )
                    setViewsVisibility(
                        View.VISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<StrokeTextView>(R.id.tvFinishTurn),
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.your_turn_voice)
                    }
                    requireView().findViewById<ImageView>(R.id.ivMyMicState).visibility = View.VISIBLE
                } else {
                    // Undo is shown only to a listener whose seat matches a campaign_sheriff_idx;
                    // other listeners get it INVISIBLE.
                    val sheriffs = response.campaign_sheriff
                    var myCampaignIdx = false
                    sheriffs?.let {
                        it.forEach { camp ->
                            if (camp.campaign_sheriff_idx == mine) myCampaignIdx = true
                        }
                    }
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo),
                        requireView().findViewById<StrokeTextView>(R.id.tvFinishTurn),
                        requireView().findViewById<ImageView>(R.id.ivMyMicState)
                    )
                    setViewsVisibility(
                        View.VISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn)
                    )
                    if (myCampaignIdx) {
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo).visibility = View.INVISIBLE
                    }
                    if (statusChanged || turnChanged) {
                        requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                            text = loadString(R.string.campaign_police)
                        }
                        if (requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility == View.VISIBLE) {
                            playTurnAnimation()
                        }
                        requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                            text = loadString(R.string.campaign_police)
                        }
                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                            text = String.format(loadString(R.string.dynamic_voice), response.turn_idx + 1)
                        }
                        val nextIdx = wolfStatus?.next_turn_idx ?: -1
                        if (nextIdx >= 0) {
                            val spannable =
                                SpannableString("\n请${wolfStatus!!.next_turn_idx!! + 1}号准备发言")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.WHITE),
                                0,
                                spannable.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannable.setSpan(
                                RelativeSizeSpan(0.7f),
                                0,
                                spannable.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            requireView().findViewById<TextView>(R.id.tvTurnIndex).append(spannable)
                        }
                    }
                }
            }
            2014 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.is_voting)
                    }
                }
            }
            2015 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.vote_end)
                    }

                    if (!mode) {
                        mode = true
                        val voteResultFragment = WolfVoteResultFragment.newInstance()
                        voteResultFragment.setVoteData(object : WolfVoteResultFragment.VoteResultData {
                            override val warrantIdx: Int
                                get() = wolfStatus?.sheriff_idx ?: -1

                            override fun getVoteList(): List<WolfVoteUser>? {
                                return if (presenter2 != null && this@LivingWolfFragment.isAdded) {
                                    presenter2!!
                                        .buildCampaignVoteUsers(
                                            response.campaign_sheriff
                                                ?: ArrayList()
                                        )
                                } else emptyList()
                            }

                            // A sheriff campaign vote has no day number, so -1 is returned.
                            override fun getDay(): Int {
                                return -1
                            }
                        })
                        mActivity.showGiftFragmentTag(voteResultFragment, "wolf_vote")
                    }
                }
            }
            2016 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.police_set_voice_order)
                    }
                    // The sheriff's speaking-order panel opens only for the player seated at
                    // sheriff_idx with a seat of their own. In 2017, everyone else gets the panel
                    // with false.
                    if (response.sheriff_idx != null && mine == response.sheriff_idx!! && ban) {
                        updateSkillPanel(currentStatus2)
                    }
                }
            }
            2017 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.police_transfer_warrant)
                    }
                    if (response.sheriff_idx == null || mine != response.sheriff_idx) {
                        updateSkillPanel(currentStatus2, false)
                    } else {
                        updateSkillPanel(currentStatus2)
                    }
                }
            }
        }
        // The role purchase panel opens once on entering 1001 for a player with a seat, and is
        // closed in any other status while it is still showing.
        if (currentStatus2 == 1001) {
            if (ban && statusChanged) {
                togglePurchaseRole(true, maxSecond)
            }
        } else {
            if (roleDispatchShown) togglePurchaseRole(false, maxSecond)
        }

        // A positive maxSecond starts the shared countdown. Zero or a negative value stops it and
        // sets the shown time to 0, so a timer from an earlier phase never keeps running.
        if (maxSecond > 0) {
            presenter6?.startCountdown(maxSecond)
        } else {
            presenter6?.startCountdown(0L)
            setCountdown(0L)
        }
    }

}
