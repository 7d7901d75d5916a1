/*
 * Shows one PK between two live users: avatars, names, vote counts, a countdown or final result,
 * and vote and force-finish buttons. All data and side effects go through dataProvider, which must
 * be assigned before loadData runs. loadData creates a PkInfoPresenter, which registers itself
 * through setPresenter, reads roomId from the arguments and renders the provider's PK once.
 * showPkInfo is public, so it can be called again with fresh data. Vote and force-finish requests
 * go through the presenter, and their results return through onVoteSuccess and onVoteEnd, which
 * hand them to the provider.
 */
package com.zalranor.detective.module.live.livingroom.fragment.pkinfo

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PkInfoResponse
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.fragemnt_live_pk_info.*

class PkInfoFragment : BaseKtFragment(), PkInfoContract.View2 {

    companion object {
        /**
         * Stores the room id under the "roomId" key that loadData reads back, falling back to an
         * empty string if absent.
         */
        fun newInstance(roomId: String): PkInfoFragment =
                PkInfoFragment().apply {
                    arguments = Bundle().apply {
                        putString("roomId", roomId)
                    }
                }
    }

    // Vote buttons compare their current label with this string to decide whether a per-user vote
    // may still be sent.
    val voteText = StringHelper.getResourceString(R.string.vote)
    private val votedText = StringHelper.getResourceString(R.string.has_voted)
    private var presenter: PkInfoContract.Presenter? = null

    // Must be set before loadData; without it loadData shows a failure toast instead of rendering,
    // and provider calls elsewhere do nothing.
    var dataProvider: PkInfoProvider? = null
    // Seconds left as of the last render, or 0 once ended; handed to packUp when the panel is
    // collapsed.
    var countdown = 0L
        private set
    var roomId = ""
        private set

    /*投票标记*/
    private var hasSelected = false

    /*当前投票的id*/
    private var selectedId = 0

    // Setting a listener makes the root clickable, so taps on its empty area stop here instead of
    // reaching views behind, and each is reported to analytics.
    override fun initView() {
        flParent.setOnClickListener(ClickTrackerListener)
    }

    override fun loadData() {
        // The constructor calls setPresenter on this fragment, so the instance lands in the
        // presenter field even though the result is discarded.
        PkInfoPresenter(this)
        tvPackUp.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                dataProvider?.packUp(countdown)
            }
        })

        arguments?.let {
            roomId = it.getString("roomId", "")
        }

        tvVoteOne.background = DrawableUtils.getDrawable(myContext, R.drawable.bg_radius_15_solid_yellow)
        tvVoteTwo.background = DrawableUtils.getDrawable(myContext, R.drawable.bg_radius_15_solid_yellow)
        if (dataProvider != null) {
            val pkInfoResponse = dataProvider!!.getPkInfo()
            if (pkInfoResponse != null) {
                //需要判断pk是否已经结束
                val finishing = pkInfoResponse.finish_at - System.currentTimeMillis() >= 0L
                // Remaining milliseconds are truncated to seconds, so 90,500 ms gives 90; a past
                // finish time passes -1, which showPkInfo treats as ended, while under one second
                // left gives 0 and still counts as running.
                showPkInfo(pkInfoResponse, if (finishing) (pkInfoResponse.finish_at - System.currentTimeMillis()) / 1000 else -1, false)
            }
        } else {
            ToastUtils.showToastResId(R.string.load_pk_info_failed)
        }

        tvForceFinish.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                DialogUtils2.showListenerDialog(myContext, StringHelper.getResourceString(R.string.confirm_force_end_pk), object : DialogButtonListener {
                    // Confirming reads the PK id from the provider at tap time; a successful
                    // finish comes back through onVoteEnd.
                    override fun onRightClick(dialog: Dialog, v: View?): Boolean {
                        if (dataProvider != null) {
                            val pkInfoResponse = dataProvider!!.getPkInfo()
                            presenter?.forceFinish(roomId, pkInfoResponse.id)
                        } else {
                            ToastUtils.showToastResId(R.string.load_failed)
                        }
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog, v: View?): Boolean {
                        return false
                    }
                })
            }
        })
    }

    // leftTime is in seconds, any negative value meaning ended; animation is used only for the
    // progress bar.
    fun showPkInfo(pkinfo: PkInfoResponse, leftTime: Long, animation: Boolean) {
        // cate 0 means one vote per user; any other value counts gifts, where the buttons open a
        // user card instead of voting.
        val perUser = pkinfo.cate == 0
        // Names, avatars, the tip and fresh listeners are bound unless hasSelected is set for this
        // same PK id; rebinding resets both labels to the vote text.
        if (!hasSelected || selectedId != pkinfo.id) {
            // A user the provider cannot find leaves that side's avatar and name unchanged.
            dataProvider?.getLiveUser(pkinfo.uid1)?.let { user ->
                ImageLoader.loadCircleUrl(ivAvatarOne, user.avatar)
                tvNameOne.setText(user.nickname)
            }
            dataProvider?.getLiveUser(pkinfo.uid2)?.let { user ->
                ImageLoader.loadCircleUrl(ivAvatarTwo, user.avatar)
                tvNameTwo.setText(user.nickname)
            }

            tvPkTips.text = if (pkinfo.cate == 0) StringHelper.getResourceString(R.string.vote_by_per_user)
            else StringHelper.getResourceString(R.string.vote_by_per_gift)
            //投票按钮
            val voteListener = object : OnNoDoubleClickListener2() {
                // One listener serves both buttons, told apart by view id, and it captures this
                // pkinfo, so it acts on the PK it was bound with.
                override fun onNoDoubleClick(v: View?) {
                    when (v?.id) {
                        R.id.tvVoteOne -> {
                            if (perUser) {
                                // A vote is sent only while the label still reads the vote text;
                                // once it shows the voted text, a tap just toasts.
                                if (voteText.equals(tvVoteOne.text)) {
                                    presenter?.vote(pkinfo.id, roomId, pkinfo.id, pkinfo.uid1)
                                } else {
                                    ToastUtils.showToastResId(R.string.you_has_voted)
                                }
                            } else {
                                dataProvider?.showUserCard(pkinfo.uid1)
                            }
                        }
                        R.id.tvVoteTwo -> {
                            if (perUser) {
                                if (voteText.equals(tvVoteOne.text)) {
                                    presenter?.vote(pkinfo.id, roomId, pkinfo.id, pkinfo.uid2)
                                } else {
                                    ToastUtils.showToastResId(R.string.you_has_voted)
                                }
                            } else {
                                dataProvider?.showUserCard(pkinfo.uid2)
                            }
                        }
                    }
                }
            }
            tvVoteOne.text = voteText
            tvVoteTwo.text = voteText
            tvVoteOne.setOnClickListener(voteListener)
            tvVoteTwo.setOnClickListener(voteListener)
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout when force finish is
        // not allowed.
        if (dataProvider?.canForceFinish() == true) {
            tvForceFinish.visibility = View.VISIBLE
        } else {
            tvForceFinish.visibility = View.INVISIBLE
        }

        // Running state: show the countdown, hide result icons and lock buttons by the vote the
        // provider recorded for this PK.
        if (leftTime >= 0L) {
            countdown = leftTime
            tvPkState.text = TimeUtil.secToTime(leftTime.toInt())
            ivPkResultOne.visibility = View.INVISIBLE
            ivPkResultTwo.visibility = View.INVISIBLE
            // null when no vote is recorded, which matches neither uid and enables both buttons.
            val alreadyVotedId = dataProvider?.getVotedUid(pkinfo.id)
            if (perUser) {
                if (pkinfo.uid1.equals(alreadyVotedId)) {
                    // The voted side stays enabled so a tap reaches the listener, which sees the
                    // voted label and toasts; the other side is disabled.
                    tvVoteOne.apply {
                        text = votedText
                        isEnabled = true
                    }
                    tvVoteTwo.isEnabled = false
                } else if (pkinfo.uid2.equals(alreadyVotedId)) {
                    tvVoteTwo.apply {
                        text = votedText
                        isClickable = false
                    }
                    tvVoteOne.isEnabled = false
                } else {
                    tvVoteOne.isEnabled = true
                    tvVoteTwo.isEnabled = true
                }
            } else {
                // In gift mode both stay enabled, since they open user cards rather than vote.
                tvVoteOne.isEnabled = true
                tvVoteTwo.isEnabled = true
            }
        } else {
            // Ended state: countdown resets, buttons are disabled and the higher count gets the
            // victory icon, e.g. 5 to 3 marks side one.
            countdown = 0L
            tvVoteOne.isEnabled = false
            tvVoteTwo.isEnabled = false
            tvPkState.text = StringHelper.getResourceString(R.string.has_ended)
            if (pkinfo.uid1_cnt > pkinfo.uid2_cnt) {
                ivPkResultOne.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_live_pk_result_victory)
                }
                ivPkResultTwo.visibility = View.INVISIBLE
            } else if (pkinfo.uid1_cnt < pkinfo.uid2_cnt) {
                ivPkResultOne.visibility = View.INVISIBLE
                ivPkResultTwo.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_live_pk_result_victory)
                }
            } else {
                // Equal counts, including 0 to 0, show the draw icon on both sides.
                ivPkResultOne.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_live_pk_result_equal)
                }
                ivPkResultTwo.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.ic_live_pk_result_equal)
                }
            }
        }

        tvUserOneVotes.text = "${pkinfo.uid1_cnt}"
        tvUserTwoVotes.text = "${pkinfo.uid2_cnt}"
        // Adding 1 to each count keeps the ratio defined and strictly between 0 and 1: 0 to 0
        // gives 1/2, 3 to 1 gives 4/6, about 0.67 for side one.
        ppbProgress.setProgressAnimated((pkinfo.uid1_cnt + 1f) / (pkinfo.uid1_cnt + 2 + pkinfo.uid2_cnt), animation)
    }

    override fun onVoteSuccess(pkId: Int, uid: String) {
        ToastUtils.showToastResId(R.string.vote_success)
        // The provider records the vote; this method does not change the button labels itself.
        dataProvider?.onVoted(pkId, uid)
    }

    override fun onVoteEnd(pkId: Int) {
        // Also reached after a successful forced finish; the panel is collapsed with no time left.
        ToastUtils.showToastResId(R.string.current_vote_has_end)
        dataProvider?.packUp(0L)
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: PkInfoContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Request failures show the API message as a toast; a null error passes a null message.
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int = R.layout.fragemnt_live_pk_info
}
