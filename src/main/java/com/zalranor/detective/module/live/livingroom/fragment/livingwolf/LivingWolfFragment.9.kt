package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.purcahserole.PurchaseRoleFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.roleinfo.RoleInfoFragment
import com.zalranor.detective.module.live.livingroom.fragment.userinfo.LiveUserDialog
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2,
        WolfGameEventListener {

    companion object {

        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            fragment.arguments = Bundle().apply {
                putString("roomId", roomId)
            }
            return fragment
        }
    }

    /**
     * -1 means no state received yet.
     */
    private var currentStatus = -1
    private var lastAliveCount = 0
    private var isGameStarted = false
    private var gameStarted = false
    private var currentSeat = 0
    private var darkNightShown = false
    /**
     * Starts at 6, the same id showSkillView sends to the witch panel.
     */
    private var roleType = 6
    private var deadUserAdapter: DeadUserAdapter? = null
    private var presenter2: WolfVotePresenter? = null
    //角色信息弹窗是否展示
    private var nightVoiceShown = false
    //限时购买弹窗
    private var isFlagK = false
    //记录选中的玩家
    private var selectedIdx = -1
    private var skillState = 0// 对应玩家操作0：狼刀 3：女巫救 4:女巫毒
    private var wolfRoles: ArrayList<WolfRoleResponse>? = null
    private var wolfStatus: WolfStatusResponse? = null
    private var roomId: String = ""

    override fun getUserIndex(uid: String): Int {
        return presenter2?.getSeatIndex(uid) ?: -1
    }

    override fun showSeerResult(response: LiveWolfSeerResultResponse) {
        if (isAdded) {
            //diff 角色结果弹窗
            val resultRole = if (response.seer_result == 0) {//好人
                WolfRoleResponse(loadString(R.string.good_role), 11, 1, "", "")
            } else {//狼人
                WolfRoleResponse(loadString(R.string.wolf_role), 3, 1, "", "")
            }
            // The tag differs from the one toggleRoleInfo hides, so hiding the role card leaves
            // this result open.
            RoleInfoFragment.newInstance(resultRole, 1)
                    .show(childFragmentManager, "RoleInfoFragment_dismiss")
        }
    }

    override fun refreshGameState() {
        llSkill.visibility = View.INVISIBLE
    }

    override fun setCountdown(progress: Long) {
        // Zero or negative clears the label instead of showing 0s or a negative count.
        if (progress <= 0) tvCountDowns.text = ""
        else tvCountDowns.text = "${progress}s"

    }

    fun skillState(): Int {
        return skillState
    }

    fun setSkillState(skillUsable: Boolean) {
        darkNightShown = skillUsable
    }

    private fun playTurnAnimation() {
        // The start angle alternates with each call: for lastAliveCount 0 it turns 0 to -180, for
        // 1 it turns 180 to 0, so each flip starts where the last one ended.
        val rotationStart = lastAliveCount % 2 * 180f
        val rotationEnd = lastAliveCount % 2 * 180f - 180f
        // Bumped after both angles are read so the next call starts from the other face.
        lastAliveCount += 1
        //初始化动画组件
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.interpolator = LinearInterpolator()

        val scaleXAnim = ObjectAnimator.ofFloat(llTurnTips, "scaleX", 1f, 0.65f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(llTurnTips, "scaleY", 1f, 0.65f, 1f)
        val alphaAnim = ObjectAnimator.ofFloat(llTurnTips, "alpha", 1f, 0.25f, 1f)
        // The card and both text views rotate by the same angles so the text stays aligned with
        // the card during the flip.
        val rotateYAnim = ObjectAnimator.ofFloat(llTurnTips, "rotationY", rotationStart, rotationEnd)
        val rotateYAnimTitle = ObjectAnimator.ofFloat(tvTurnTitle, "rotationY", rotationStart, rotationEnd)
        val rotateYAnimIndex = ObjectAnimator.ofFloat(tvTurnIndex, "rotationY", rotationStart, rotationEnd)
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim, rotateYAnim, rotateYAnimTitle, rotateYAnimIndex)
        animatorSet.start()
    }

    private fun updateBackgroundDrawable() {
        // Treated as day when wolfStatus is null.
        if (wolfStatus?.is_night() == true) {
            ImageLoader.loadResource(ivRoomBg, R.drawable.img_wolf_night_time_bg)
        } else {
            ImageLoader.loadResource(ivRoomBg, R.drawable.img_wolf_day_time_bg)
        }
    }

    /**
     * 天赋角色购买
     */
    fun togglePurchaseRole(show: Boolean, leftCountdown: Long) {
        if (show) {
            if (mActivity != null && !mActivity!!.isFinishing) {
                // isFlagK stops a second purchase sheet while one is already showing; the sheet's
                // callback passes false to setPurchaseRoleState when it ends.
                if (!isFlagK) {
                    isFlagK = true
                    // wolfRoles must have been set before show is requested, or this throws.
                    val purchaseRoleFragment = PurchaseRoleFragment.newInstance(roomId, leftCountdown, roleType, wolfRoles!!)
                    purchaseRoleFragment.callback = object : EmptyCallback {
                        override fun onTrigger() {
                            setPurchaseRoleState(false)
                        }
                    }
                    mActivity.showGiftFragmentTag(purchaseRoleFragment, "purchase_role")
                }
            }
        } else {
            // Removal runs only if this fragment opened the sheet, so a hide request without a
            // show does nothing.
            if (isFlagK && mActivity != null && !mActivity.isFinishing) {
                isFlagK = false
                mActivity.removeFragmentByTag("purchase_role")
            }
        }
    }

    fun toggleRoleInfo(show: Boolean) {
        if (show) {
            // presenter2 must be set before the role card is requested, or this throws.
            val currentRole = presenter2!!.getCurrentRole()
            // nightVoiceShown keeps one role card at a time; it is cleared only through the hide
            // branch.
            if (isAdded && currentRole != null && !nightVoiceShown) {
                nightVoiceShown = true
                val roleInfoFragment = RoleInfoFragment.newInstance(currentRole, 0)
                roleInfoFragment.show(childFragmentManager, "RoleInfoFragment")
            }
        } else {
            if (nightVoiceShown && isAdded) {
                nightVoiceShown = false
                // The dialog is looked up by the same tag it was shown with, so the two tags must
                // stay equal.
                FragmentUtils.findFragment(childFragmentManager, "RoleInfoFragment")?.let { FragmentUtils.remove(it) }

            }
        }
    }


    private fun refreshRoleState() {
        // The use button appears only after a seat is selected; selectedIdx of -1 means none.
        if (selectedIdx >= 0) {
            tvUseSkill.text = loadString(R.string.use)
            tvUseSkill.visibility = View.VISIBLE
        } else {
            tvUseSkill.visibility = View.GONE
        }
    }

    /**
     *点击角色弹起角色信息弹窗
     */
    private fun applyUserState(userName: String, seatNum: Int) {
        // The dialog is shown only while the fragment is added and the activity is alive, so it is
        // not committed against a finishing or destroyed activity.
        if (isAdded && mActivity != null && !mActivity.isFinishing && !mActivity.isDestroyed) {
            val liveUserDialog = LiveUserDialog.newInstance(userName, roomId, getCurrentMode(), seatNum)
            // The cast assumes wdgameListener is a PlayerListView; any other type throws here.
            liveUserDialog.setWolfPresenter(wdgameListener as PlayerListView)
            liveUserDialog.show(childFragmentManager, "LiveUserDialog")
        }
    }

    /**
     * 按角色展示行为操作区域,无对应角色时返回false
     */
    private fun showSkillView(response: WolfStatusResponse, roleId: Int?, userWolfPosition: Int, showSkill: Boolean): Boolean {
        // Role ids map to panels; any other id sets skillState 10 and returns false, so the caller
        // can tell no panel applies.
        return when (roleId) {
            4 -> showGuardView(response, showSkill)
            5 -> showShooterView(response, userWolfPosition, showSkill)
            2 -> showSeerView(response, showSkill)
            3 -> showWolfView(response, showSkill)
            6 -> showNormalView(response, userWolfPosition, showSkill)
            else -> {
                // 10 is the value every hidden or disabled panel uses for skillState.
                skillState = 10
                false
            }
        }
    }

    /**
     * 女巫行为区域展示
     */
    private fun showNormalView(response: WolfStatusResponse, userWolfPosition: Int, showSkill: Boolean): Boolean {
        var isSkillVisible = false
        // The heal prompt shows only while the witch has not healed and a kill target is pending
        // (pending_idx >= 0); when the witch is that target, it shows only on day 0, so later
        // nights skip straight to the poison prompt.
        if (!isGameStarted && !response.skills.witch.healed && response.skills.witch.pending_idx >= 0 && (response.days == 0 || response.skills.witch.pending_idx != userWolfPosition)) {
            ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_witch_skill)
            tvRoleSkill.text = loadString(R.string.witch_skill)
            if (response.skills.witch.pending_idx == userWolfPosition) {
                tvSkillDes.text = loadString(R.string.you_have_been_kill)
            } else {
                tvSkillDes.text = String.format(loadString(R.string.do_you_save_player), response.skills.witch.pending_idx + 1)
            }
            if (showSkill) {
                skillState = 3
                tvUseSkill.text = loadString(R.string.use)
                tvUseSkill.visibility = View.VISIBLE
                tvGiveUp.text = loadString(R.string.giveup)
                tvGiveUp.visibility = View.VISIBLE
            } else {
                skillState = 10
                tvUseSkill.visibility = View.GONE
                tvGiveUp.visibility = View.GONE
            }
            // The pending seat is marked with skillState, which is 10 when the panel is hidden,
            // and becomes the selection, so "use" acts on that seat without a tap.
            presenter2?.updateItem(response.skills.witch.pending_idx, skillState)
            selectedIdx = response.skills.witch.pending_idx
            isSkillVisible = true
        }

        var isPoisonVisible = false
        // Poison is offered only when unused and when the heal prompt did not claim the panel this
        // call, so one refresh never shows both.
        if (!response.skills.witch.poisoned && !isSkillVisible) {
            if (response.skills.witch.healed) {
                tvSkillDes.text = loadString(R.string.click_to_poison)
            } else {
                // pending_idx of -1 means no kill is pending; own-seat and other-seat targets each
                // get their own hint, split again by day 0.
                if (response.skills.witch.pending_idx == -1) {
                    tvSkillDes.text = loadString(R.string.click_to_poison2)
                } else if (response.skills.witch.pending_idx == userWolfPosition) {
                    if (response.days == 0) {
                        tvSkillDes.text = loadString(R.string.click_to_poison3)
                    } else {
                        tvSkillDes.text = loadString(R.string.click_to_poison4)
                    }
                } else {
                    tvSkillDes.text = loadString(R.string.click_to_poison)
                }
            }
            ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_witch_skill)
            tvRoleSkill.text = loadString(R.string.witch_skill)
            if (showSkill) {
                skillState = 4
                tvGiveUp.text = loadString(R.string.giveup)
                tvGiveUp.visibility = View.VISIBLE
                refreshRoleState()

            } else {
                skillState = 10
                tvGiveUp.visibility = View.GONE
                tvUseSkill.visibility = View.GONE
            }
            isPoisonVisible = true
        }
        // True when either witch prompt filled the panel; false means the witch has nothing left
        // this phase.
        return isSkillVisible || isPoisonVisible
    }

    /**
     * 狼人行为区域展示
     */
    private fun showWolfView(response: WolfStatusResponse, showSkill: Boolean): Boolean {
        ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_skill)
        tvRoleSkill.text = loadString(R.string.wolf_skill)
        tvSkillDes.text = loadString(R.string.please_click_avatar)
        tvSkillDes.append("\n")
        // The highlight color follows response.mute.room, teal for allow_chat and red for
        // not_allow_chat.
        if (response.mute.room) {
            tvSkillDes.append(StringHelper.applySpan(loadString(R.string.allow_chat), ForegroundColorSpan(Color.parseColor("#00EFD1"))))
        } else {
            tvSkillDes.append(StringHelper.applySpan(loadString(R.string.not_allow_chat), ForegroundColorSpan(Color.parseColor("#EF3966"))))
        }
        tvGiveUp.visibility = View.GONE
        if (showSkill) {
            skillState = 0
            refreshRoleState()
        } else {
            skillState = 10
            // Only INVISIBLE here, while the other roles use GONE, so the wolf panel keeps its
            // layout size.
            tvUseSkill.visibility = View.INVISIBLE
        }
        return true
    }

    /**
     * 预言家行为区域展示
     */
    private fun showSeerView(response: WolfStatusResponse, showSkill: Boolean): Boolean {
        //更换预言家人物和文字
        ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_seer_skill)
        tvRoleSkill.text = loadString(R.string.seer_skill)
        tvSkillDes.text = loadString(R.string.pick_one_verify)
        tvGiveUp.visibility = View.GONE
        // The seer panel always counts as shown; only the buttons depend on showSkill.
        val isSkillVisible = true
        if (showSkill) {
            skillState = 2 // 预言家
            refreshRoleState()
        } else {
            skillState = 10
            tvUseSkill.visibility = View.GONE
        }
        return isSkillVisible
    }

    /**
     * 猎人行为区域展示
     */
    private fun showShooterView(response: WolfStatusResponse, i: Int, showSkillPanel: Boolean): Boolean {
        ImageLoader.loadResource(ivSkillPic, R.drawable.iimg_living_hunter_skill)
        tvRoleSkill.text = loadString(R.string.hunter_skill)
        // A poisoned hunter still gets the panel with an explanation but no buttons, and true is
        // still returned.
        return if (response.skills.hunter.is_poisoned()) {
            tvSkillDes.text = loadString(R.string.poison_and_skill_unable)
            skillState = 10
            tvGiveUp.visibility = View.GONE
            tvUseSkill.visibility = View.GONE
            true
        } else {
            tvSkillDes.text = loadString(R.string.pick_one_shot)
            if (showSkillPanel) {
                skillState = 5 // 猎人
                tvGiveUp.text = loadString(R.string.giveup)
                tvGiveUp.visibility = View.VISIBLE
                refreshRoleState()
            } else {
                skillState = 10
                tvGiveUp.visibility = View.GONE
                tvUseSkill.visibility = View.GONE
            }
            true
        }
    }

    /**
     * 守护者行为区域展示
     */
    private fun showGuardView(response: WolfStatusResponse, showSkillPanel: Boolean): Boolean {
        ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_guard_skill)
        tvRoleSkill.text = loadString(R.string.guard_skill)
        tvSkillDes.text = loadString(R.string.guard_tips)
        if (showSkillPanel) {
            skillState = 1 // 守卫
            tvGiveUp.text = loadString(R.string.giveup)
            tvGiveUp.visibility = View.VISIBLE
            refreshRoleState()
        } else {
            skillState = 10
            tvGiveUp.visibility = View.GONE
            tvUseSkill.visibility = View.GONE
        }
        return true
    }

    private fun showConfirmApplyMic(position: Int) {
        DialogUtils2.showListenerDialog(activity, loadString(R.string.confirm_apply_mic), object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                // Returning false from either button leaves closing the dialog to DialogUtils2.
                mPresenter?.moveSeat(getRoomId(), position)
                return false
            }

            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                return false
            }
        })
    }

}
