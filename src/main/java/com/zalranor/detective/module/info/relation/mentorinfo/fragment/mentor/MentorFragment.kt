/*
 * Builds a mentor page for the user whose id arrives in the "uid" argument: status header, sect
 * scale, daily and weekly activity bars with reward boxes, up to three apprentices, and a two-row
 * relation diagram. loadData creates the presenter, which is stored through setPresenter, and then
 * requests status and diagram; the presenter answers through the show* callbacks, and
 * showMentorStatus starts the scale request and, for users with apprentices, the list, bag-reward
 * and activity requests. Reward clicks go to loadPropPreview, then showPropPreview, a claim
 * dialog, submitActiveReward and onActiveRewardSubmitted. uid, mentorStatus and masterFloor carry
 * state between callbacks and click handlers, and a ForceReleaseEvent repeats the status and
 * diagram loads.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.ForceReleaseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.MentorBagRewardBean
import com.zalranor.detective.model.source.response.ActiveWeeklyActiveReward
import com.zalranor.detective.model.source.response.ApprenticeItemResponse
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.CosplayPreviewResponse
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorDiagramFloor
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorItemResponse
import com.zalranor.detective.model.source.response.MentorScaleResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.module.game.ranklist.RankListActivity
import com.zalranor.detective.module.info.relation.apprenticelist.ApprenticeListActivity
import com.zalranor.detective.module.info.relation.mentorgraph.RelationalGraphActivity
import com.zalranor.detective.module.info.relation.mentorinfo.MentorInfoActivity
import com.zalranor.detective.module.info.relation.mentorlist.MentorActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_mentor_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MentorFragment : BaseKtFragment(), MentorContract.MentorContractView {
    /**
     * Shows at most three apprentices, because showApprenticeList trims longer lists.
     */
    var apprenticeAdapter: ApprenticeAdapter? = null
    /**
     * The daily and weekly boxes use the same adapter type; the two click handlers differ only in
     * the isWeekly flag they pass on.
     */
    private var dailyRewardAdapter: ActivevValueBoxAdapter? = null
    private var weeklyRewardAdapter: ActivevValueBoxAdapter? = null
    /**
     * Both diagram adapters are replaced with new instances on every showMentorDiagram call, so
     * the listeners set there belong to the latest adapters only; this one holds the first row and
     * rebellionTuAdapter holds the second row.
     */
    var rebellionAdapter: RebellionAdapter? = null
    var rebellionTuAdapter: RebellionAdapter? = null
    /**
     * Last status received, read by showMentorScale to choose its texts; while it is null,
     * showMentorScale takes the generation text and the rank branch.
     */
    private var mentorStatus: MentorStatusResponse? = null
    /**
     * Top node of the diagram, chosen in showMentorDiagram; the avatar click opens its profile and
     * does nothing while it is null.
     */
    var masterFloor: MentorDiagramFloor? = null
    private var presenter: MentorContract.MentorContractPresenter? = null

    companion object {
        /**
         * The uid is stored under the "uid" key that loadData reads back; a fragment built without
         * this factory ends up with an empty uid.
         */
        fun newInstance(uid: String): MentorFragment {
            val args = Bundle()
            args.putString("uid", uid)
            val fragment = MentorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Wires static click handlers and binds the reward and apprentice adapters; loadData attaches
     * listeners to apprenticeAdapter only through safe calls, so those listeners take effect only
     * if this adapter already exists.
     */
    override fun initView() {
        ivActiveExplain.setOnClickListener(clickListener)
        ivApprenticeList.setOnClickListener(clickListener)
        ivRelation.setOnClickListener(clickListener)
        rlSignIn.setOnClickListener(clickListener)
        ivRebellionImage.setOnClickListener(clickListener)
        cludeGraph.setOnClickListener(clickListener)
        apprenticeAdapter = ApprenticeAdapter(myContext, mutableListOf<ApprenticeItemResponse>(), true, R.layout.item_mentor_apprentice)
        apprenticeAdapter!!.bindToRecyclerView(rvApprentices)
        dailyRewardAdapter = ActivevValueBoxAdapter(myContext, mutableListOf<ActiveWeeklyActiveReward>())
        weeklyRewardAdapter = ActivevValueBoxAdapter(myContext, mutableListOf<ActiveWeeklyActiveReward>())
        dailyRewardAdapter!!.bindToRecyclerView(rvpackage)
        weeklyRewardAdapter!!.bindToRecyclerView(rvpackage1)

        // is_receive decides the action: 0 previews the prize in a popup (isReceived false), 1
        // opens the claim dialog (isReceived true), and any other value, such as the 2 set by
        // onActiveRewardSubmitted, only shows a toast.
        dailyRewardAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                (adapter.getItem(position) as? ActiveWeeklyActiveReward)?.let {
                    if (it.is_receive == 0) {
                        presenter?.loadPropPreview(it.prop_id.toString(), "prop", view, false, position, it.id, it.number, false)
                    } else if (it.is_receive == 1) {
                        presenter?.loadPropPreview(it.prop_id.toString(), "prop", view, true, position, it.id, it.number, false)
                    } else {
                        com.blankj.utilcode.util.ToastUtils.showShort("您已领取过了")
                    }
                }
            }
        })
        // Same rules as the daily boxes, but isWeekly is true, so a claim made from here is
        // submitted with type 2.
        weeklyRewardAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                (adapter.getItem(position) as? ActiveWeeklyActiveReward)?.let {
                    if (it.is_receive == 0) {
                        presenter?.loadPropPreview(it.prop_id.toString(), "prop", view, false, position, it.id, it.number, true)
                    } else if (it.is_receive == 1) {
                        presenter?.loadPropPreview(it.prop_id.toString(), "prop", view, true, position, it.id, it.number, true)
                    } else {
                        com.blankj.utilcode.util.ToastUtils.showShort("您已领取过了")
                    }
                }
            }
        })
        tvFindApprentices?.background = com.velvivik.base.view.drawable.DrawableUtils.getDrawable(myContext, R.drawable.bg_radius_16_solid_yellow)
        // The isAdded check comes before activity!!, which would throw once the fragment is
        // detached.
        tvFindApprentices?.setOnClickListener(
            object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    if (isAdded) {
                        startActivity(MentorActivity.MentorLauncher.createIntent(activity!!, true))
                    }
                }
            }
        )
        // Opens the rank list on its mentor tab; showMentorScale turns clickability off while the
        // user is unranked.
        tvTeacherList.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isAdded) {
                    startActivity(RankListActivity.createIntent(myContext, RankListActivity.getTabPosition("mentor")))
                }
            }
        })
    }

    /**
     * One shared listener dispatches on view id; the relation icon and the included graph both
     * open the relation graph for the same uid.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.ivActiveExplain -> {
                    startActivity(CommonWebViewActivity.createIntent(myContext, ApiUrls.getWebUrl("/rules/master_and_appr_reward/master")))
                }
                R.id.ivApprenticeList -> {
                    startActivity(ApprenticeListActivity.createIntent(myContext))
                }
                R.id.ivRelation -> {
                    startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                }
                R.id.rlSignIn -> {
                    // Sign-in request; showMentorActive makes this row non-clickable once is_sign
                    // is "1".
                    presenter?.loadActiveReward()
                }
                R.id.ivRebellionImage -> {
                    masterFloor?.let {
                        startActivity(UserProfileActivity.createIntent(myContext, it.id.toString()))
                    }
                }
                R.id.cludeGraph -> {
                    startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                }
            }
        }
    }
    /**
     * Empty until loadData reads the argument; click handlers and the diagram's id comparisons use
     * whatever value it holds when they run.
     */
    var uid = ""

    /**
     * Order matters: the presenter must exist before any load call, which otherwise does nothing
     * through the safe call, and uid must be read before the two initial loads use it.
     */
    override fun loadData() {
        // the presenter hands itself back through setPresenter
        MentorPresenter(this)
        EventBusUtils.register(this)
        arguments?.let {
            // The "" default means a missing argument yields an empty uid instead of null.
            uid = it.getString("uid", "")
        }
        // Only status and diagram are requested here; the scale, apprentice, bag-reward and
        // activity loads are started from showMentorStatus.
        presenter?.loadMentorStatus(uid)
        presenter?.loadMentorDiagram(uid)
        apprenticeAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // getItem returns null for a position outside the current data, so such clicks are
                // ignored.
                val bean = apprenticeAdapter?.getItem(position)
                if (bean != null) {
                    when (view.id) {
                        R.id.chvApprenticeAvatar -> {
                            startActivity(UserProfileActivity.createIntent(activity!!, bean.user.id))
                        }
                    }
                }

            }
        })


        apprenticeAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bean = apprenticeAdapter?.getItem(position)
                if (bean != null) {
                    // A non-empty graduated_at sends the click through loadBagRewardByLevel, so
                    // showBagRewardForLevel can block the info page when the pack state is 2;
                    // apprentices still in training open the info page directly.
                    if (!TextUtils.isEmpty(bean.graduated_at)) {
                        presenter?.loadBagRewardByLevel(bean.mentor_relation_id, bean.user.id)
                    } else {
                        startActivity(MentorInfoActivity.launcher.createIntent(bean.user.id, 1, myContext))
                    }
                }
            }
        })
    }

    /**
     * Asks for the scale before storing the response, then fills the header; a null mentor object
     * leaves the level blank and shows "/ null" as the limit.
     */
    override fun showMentorStatus(response: MentorStatusResponse) {
        presenter?.loadMentorScale(uid)
        mentorStatus = response
        ImageLoader.loadUrl(ivMentorStatus, ImageUrlUtils.withHeight(response.mentor?.icon_big, 700))
        tvMentorLevel?.let {
            it.text = response.mentor?.title
        }
        tvMentorCurExp?.let {
            it.text = response.mentor?.prestige.toString()
        }
        tvMentorExp?.let {
            it.text = "/ " + (response.mentor?.prestige_limit?.toString() ?: "null")
        }
        tvApprenticeSize?.let {
            // The format gets the active count and the active plus graduated count, so 2 active
            // and 3 graduated apprentices give the values 2 and 5.
            it.text = String.format(StringHelper.getResourceString(R.string.menxia_dizi), response.active_apprentice_count, response.graduated_apprentice_count + response.active_apprentice_count)
        }
        // With apprentices, the recruit button is styled by capacity: for example, with
        // max_apprentice_cnt 3 and 3 active it turns white-bordered and non-clickable, and with 2
        // active it stays yellow and clickable.
        if (response.has_apprentice == 1) {
            if (response.mentor != null && response.active_apprentice_count >= response.mentor!!.max_apprentice_cnt) {
                requireView().findViewById<TextView>(R.id.tvFindApprentices).text = StringHelper.getResourceString(R.string.wo_want_recruit)
                requireView().findViewById<TextView>(R.id.tvFindApprentices).isClickable = false
                requireView().findViewById<TextView>(R.id.tvFindApprentices).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvFindApprentices).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.tvFindApprentices).setBackgroundResource(R.drawable.bg_radius_16_border_10_white)
            } else {
                requireView().findViewById<TextView>(R.id.tvFindApprentices).isClickable = true
                requireView().findViewById<TextView>(R.id.tvFindApprentices).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvFindApprentices).setTextColor(myContext.resources.getColor(R.color.yellow_v4))
                requireView().findViewById<TextView>(R.id.tvFindApprentices).setBackgroundResource(R.drawable.ic_get_apprentice_bg)
                requireView().findViewById<TextView>(R.id.tvFindApprentices).text = StringHelper.getResourceString(R.string.wo_want_recruit)
            }
            // These three loads happen only when has_apprentice is 1, so without apprentices the
            // activity bars, reward boxes and apprentice list are never filled.
            presenter?.loadApprenticeList()
            presenter?.loadMentorBagReward()
            presenter?.loadMentorActive(uid)
        } else {
            // Without apprentices, the activity and apprentice panels are hidden and the button
            // keeps its recruit styling.
            requireView().findViewById<ConstraintLayout>(R.id.conlayoutActiveWai).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.conlayoutApprentice).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvFindApprentices).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFindApprentices).setTextColor(myContext.resources.getColor(R.color.yellow_v4))
            requireView().findViewById<TextView>(R.id.tvFindApprentices).setBackgroundResource(R.drawable.ic_get_apprentice_bg)
            requireView().findViewById<TextView>(R.id.tvFindApprentices).text = StringHelper.getResourceString(R.string.wo_want_recruit)
        }

        // 需要招徒是否展示
        if (response.can_be_mentor == 0) {
            // This block runs after the has_apprentice branch and overrides it: the button gets
            // other text, white colour and a disabled state, the experience text turns gray, and
            // both panels are hidden even when apprentices exist.
            requireView().findViewById<TextView>(R.id.tvFindApprentices)?.text = StringHelper.getResourceString(R.string.thirty_recruit)

            requireView().findViewById<TextView>(R.id.tvFindApprentices)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.tvMentorExp).setTextColor(myContext.resources.getColor(R.color.gray_v4))
            requireView().findViewById<TextView>(R.id.tvMentorCurExp).setTextColor(myContext.resources.getColor(R.color.gray_v4))
            requireView().findViewById<TextView>(R.id.tvFindApprentices).setTextColor(myContext.resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.tvFindApprentices)?.setBackgroundResource(R.drawable.ic_noapprentice_bg)
            requireView().findViewById<ConstraintLayout>(R.id.conlayoutActiveWai).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.conlayoutApprentice).visibility = View.GONE
            // The empty view replaces the graph only when the user has neither a mentor nor an
            // apprentice; otherwise the graph and relation icon are shown.
            if (response.has_mentor == 0 && response.has_apprentice == 0) {
                requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.cludeGraph).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivRelation).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
                requireView().findViewById<View>(R.id.cludeGraph).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivRelation).visibility = View.VISIBLE

            }
        } else {
            // isEnabled is set here while the capacity branch above sets isClickable, so the
            // button accepts clicks only when both allow it.
            requireView().findViewById<TextView>(R.id.tvFindApprentices)?.isEnabled = true
        }
    }

    override fun showMentorBagReward(response: MentorBagRewardResponse) {
        // Only state 1 opens the reward dialog; other states show nothing.
        if (response.getState() == 1) {
            showRewardDialog(response)
        }
    }

    override fun showApprenticeList(response: ApprenticeListResponse) {
        // The emptyViewCount check installs the empty view only once across repeated loads.
        if (response.items.isEmpty()) {
            if (apprenticeAdapter?.emptyViewCount == 0) {
                apprenticeAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
            }
        }
        // Only the first three items are shown: with five apprentices, indices 0 to 2 are passed
        // as a subList view of the response list.
        if (response.items.size > 3) {
            apprenticeAdapter?.setNewData(response.items.subList(0, 3))
        } else {
            apprenticeAdapter?.setNewData(response.items)
        }

    }

    override fun onBagRewardSubmitted() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.gift_bag_get_success))
        // Reloading the bag reward after a claim lets showMentorBagReward open the dialog again if
        // the next response is in state 1.
        presenter?.loadMentorBagReward()
    }

    /**
     * Each info line gets three colours by fixed character offsets: index 0 (the bullet) is white,
     * indices 1 to 6 (the space and the four-character label with its colon) are gray, and index 7
     * onward (the space and the value) is near-white.
     */
    override fun showMentorScale(response: MentorScaleResponse) {
        val scaleText = ("· 师门规模: " + response.scale + "人")
        // The founder text is used only when the stored status says the user cannot be a mentor
        // and has neither apprentice nor mentor; any other case, including a null status, shows
        // the inherit generation.
        val inheritText = if (mentorStatus != null && mentorStatus!!.can_be_mentor == 0 && mentorStatus!!.has_apprentice == 0 && mentorStatus!!.has_mentor == 0) {
            "· 师门传承: 师门创始人"
        } else {
            "· 师门传承: 传至第" + response.inherit + "代"
        }
        requireView().findViewById<TextView>(R.id.tvScale).text = SpannableStringBuilder(scaleText).apply {
            setSpan(ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#C8C8C8")), 1, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#EDFFFFFF")), 7, scaleText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        requireView().findViewById<TextView>(R.id.tvSmriti).text = SpannableStringBuilder(inheritText).apply {
            setSpan(ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#C8C8C8")), 1, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(Color.parseColor("#EDFFFFFF")), 7, inheritText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Users who cannot be mentors see their fellow-disciple count in place of the rank row;
        // everyone else sees the rank.
        if (mentorStatus != null && mentorStatus!!.can_be_mentor == 0) {
            val stretd = "· 我的同门: " + response.martial_brother + "人"
            requireView().findViewById<TextView>(R.id.tvMatchgate).text = SpannableStringBuilder(stretd).apply {
                setSpan(ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#C8C8C8")), 1, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#EDFFFFFF")), 7, stretd.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            requireView().findViewById<TextView>(R.id.tvMatchgate).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTeacherListTip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTeacherList).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iventer).visibility = View.GONE
        } else {
            // A rank of 0 means unranked, with a non-clickable fixed label; for example, rank 12
            // shows "No.12" in yellow and stays clickable.
            if (response.rank == 0) {
                requireView().findViewById<TextView>(R.id.tvTeacherList).text = "未上榜"
                requireView().findViewById<TextView>(R.id.tvTeacherList).isClickable = false
                requireView().findViewById<TextView>(R.id.tvTeacherList).setTextColor(Color.parseColor("#EDFFFFFF"))
            } else {
                requireView().findViewById<TextView>(R.id.tvTeacherList).text = "No.${response.rank}"
                requireView().findViewById<TextView>(R.id.tvTeacherList).isClickable = true
                requireView().findViewById<TextView>(R.id.tvTeacherList).setTextColor(myContext.resources.getColor(R.color.yellow_v4))
            }

            requireView().findViewById<TextView>(R.id.tvMatchgate).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTeacherListTip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTeacherList).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iventer).visibility = View.VISIBLE
        }

    }

    /**
     * Lays out the weekly and daily activity bars and refreshes both reward box lists.
     */
    override fun showMentorActive(response: MentorActiveResponse) {
        //签到状态
        if (response.is_sign == "1") {
            // Once signed in, the row is no longer clickable and is restyled; otherwise only
            // clickability is restored, and the styling is left as it was.
            requireView().findViewById<RelativeLayout>(R.id.rlSignIn).isClickable = false
            requireView().findViewById<RelativeLayout>(R.id.rlSignIn).setBackgroundResource(R.drawable.bg_radius_12_solid_1affffff)
            requireView().findViewById<ImageView>(R.id.ivsignin).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSignIn).text = "已签到"
            requireView().findViewById<TextView>(R.id.tvSignIn).setTextColor(Color.parseColor("#80ffffff"))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlSignIn).isClickable = true
        }
        // The bar width grows with the number of weekly boxes, (n * 74 + 43) dp, so six boxes give
        // 487 dp; max is set to the same pixel width so progress can be written directly in
        // pixels.
        val weekDay = response.weekly_active_reward.size
        val dp2px: Int = DisplayUtils.dp2px(myContext, ((weekDay * 74) + 43).toFloat())
        val progressParams = requireView().findViewById<ProgressBar>(R.id.pbCurrentState).layoutParams
        progressParams.width = dp2px
        requireView().findViewById<ProgressBar>(R.id.pbCurrentState).setLayoutParams(progressParams)
        requireView().findViewById<ProgressBar>(R.id.pbCurrentState).max = dp2px
        val activeself = response.weekly_total
        // Index 0 is read eagerly, so the weekly list must contain at least one entry for this
        // method to run.
        val oneValue = response.weekly_active_reward[0].active
        // later thresholds are read only when the branch reaches them
        val twoValue by lazy { response.weekly_active_reward[1].active }
        val threeValue by lazy { response.weekly_active_reward[2].active }
        val fourValue by lazy { response.weekly_active_reward[3].active }
        val fiveValue by lazy { response.weekly_active_reward[4].active }
        val sixValue by lazy { response.weekly_active_reward[5].active }

        // Weekly progress is piecewise: the first 41 dp cover 0 up to the first threshold, and
        // each later gap between thresholds takes 75 dp, so segment starts sit at 41, 116, 191,
        // 266, 341 and 416 dp.
        if (activeself <= oneValue) {
            val pb = DisplayUtils.dp2px(myContext, (activeself * 41 / oneValue).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb
        } else if (activeself <= twoValue) {
            // Example: with thresholds 100 and 200 and a total of 160, the 60 points past the
            // first threshold give 60 * 75 / 100 = 45 dp, so progress is 41 + 45 = 86 dp.
            val spaceP3 = activeself - oneValue
            val pb = DisplayUtils.dp2px(myContext, 41f)
            val space = DisplayUtils.dp2px(myContext, (spaceP3 * 75 / (twoValue - oneValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb + space
        } else if (activeself <= threeValue) {
            val spaceP3 = activeself - twoValue
            val pb = DisplayUtils.dp2px(myContext, 116f)
            val space = DisplayUtils.dp2px(myContext, (spaceP3 * 75 / (threeValue - twoValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb + space
        } else if (activeself <= fourValue) {
            val spaceP3 = activeself - threeValue
            val pb = DisplayUtils.dp2px(myContext, 191f)
            val space = DisplayUtils.dp2px(myContext, (spaceP3 * 75 / (fourValue - threeValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb + space
        } else if (activeself <= fiveValue) {
            val spaceP3 = activeself - fourValue
            val pb = DisplayUtils.dp2px(myContext, 266f)
            val space = DisplayUtils.dp2px(myContext, (spaceP3 * 75 / (fiveValue - fourValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb + space
        } else if (activeself <= sixValue) {
            val spaceP3 = activeself - fiveValue
            val pb = DisplayUtils.dp2px(myContext, 341f)
            val space = DisplayUtils.dp2px(myContext, (spaceP3 * 75 / (sixValue - fiveValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb + space
        } else {
            // Past the sixth threshold, the last 75 dp segment is scaled against
            // weekly_upper_limit instead of a seventh threshold.
            val spaceP3 = activeself - sixValue
            val pb = DisplayUtils.dp2px(myContext, 416f)
            val space = DisplayUtils.dp2px(myContext, (spaceP3 * 75 / (response.weekly_upper_limit - sixValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbCurrentState).progress = pb + space
        }

        requireView().findViewById<TextView>(R.id.tvDayActiveTopValue).text = response.daily_upper_limit.toString()
        requireView().findViewById<TextView>(R.id.tvDaySelf).text = response.daily_self.toString()
        // The inherited bonus gets a leading "+" and is shown only when it is positive; the weekly
        // bonus below follows the same rule.
        if (response.daily_inherit > 0) {
            requireView().findViewById<TextView>(R.id.tvDayinHerit).text = "+" + response.daily_inherit
            requireView().findViewById<TextView>(R.id.tvDayinHerit).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvDayinHerit).visibility = View.GONE
        }
        if (response.daily_total == response.daily_upper_limit) {
            requireView().findViewById<TextView>(R.id.tvDayTotal).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvDayTotal).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvDayTotal).text = "每日上限" + response.daily_upper_limit
        requireView().findViewById<TextView>(R.id.tvActiveTopValue).text = response.weekly_upper_limit.toString()
        requireView().findViewById<TextView>(R.id.tvWeekSelf).text = response.weekly_self.toString()

        if (response.weekly_inherit > 0) {
            requireView().findViewById<TextView>(R.id.tvWeekinHerit).text = "+" + response.weekly_inherit
            requireView().findViewById<TextView>(R.id.tvWeekinHerit).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvWeekinHerit).visibility = View.GONE
        }
        if (response.weekly_total == response.weekly_upper_limit) {
            requireView().findViewById<TextView>(R.id.tvWeekTotal).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvWeekTotal).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvWeekTotal).text = "每周上限" + response.weekly_upper_limit
        // The daily bar has a fixed 300 dp maximum: 156 dp cover 0 up to the first daily
        // threshold, and the remaining 144 dp span the rest up to daily_upper_limit.
        val dayMax = DisplayUtils.dp2px(myContext, 300f)
        requireView().findViewById<ProgressBar>(R.id.pbDayCurrentState).max = dayMax
        val dayselfactive = response.daily_total
        val dayoneValue = response.dail_active_reward[0].active
        if (dayselfactive <= dayoneValue) {
            val daypb = DisplayUtils.dp2px(myContext, (dayselfactive * 156 / dayoneValue).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbDayCurrentState).progress = daypb
        } else {
            // Example: threshold 50, limit 150 and total 100 give 156 + 50 * 144 / 100 = 156 + 72
            // = 228 dp.
            val dayspaceP3 = dayselfactive - dayoneValue
            val daypb = DisplayUtils.dp2px(myContext, 156f)
            val daySpace = DisplayUtils.dp2px(myContext, (dayspaceP3 * 144 / (response.daily_upper_limit - dayoneValue)).toFloat())
            requireView().findViewById<ProgressBar>(R.id.pbDayCurrentState).progress = daypb + daySpace
        }
        // The box click handlers read is_receive from these same item objects, so later edits to
        // them by onActiveRewardSubmitted show up on the next click.
        weeklyRewardAdapter?.setNewData(response.weekly_active_reward)
        dailyRewardAdapter?.setNewData(response.dail_active_reward)

    }

    /**
     * Picks the top node and splits the lower floors into two rows: with no first floor and
     * exactly one second-floor node, that node is the top and the third floor is row one; with a
     * first floor, it is the top, the second floor is row one and the third floor is row two.
     */
    override fun showMentorDiagram(response: MentorDiagramResponse) {
        var havalue = true
        if (response.first_floor == null && response.second_floor.size == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rlFirst).visibility = View.VISIBLE
            // havalue records whether a top node exists and is passed to the first-row adapter.
            havalue = true
            masterFloor = response.second_floor.get(0)
        } else if (response.first_floor != null) {
            masterFloor = response.first_floor
            havalue = true
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlFirst).visibility = View.GONE
            havalue = false
        }
        // A null masterFloor loads the default oval avatar and a null name.
        ImageLoader.loadCircleUrlWithPlaceholder(requireView().findViewById<ImageView>(R.id.ivRebellionImage), masterFloor?.avatar, R.drawable.ic_default_oval_avatar)
        requireView().findViewById<TextView>(R.id.tvMasterName).text = masterFloor?.nickname

        // Relation codes map to labels and colours: 1 and 2 share one style, 3 another, and 4 and
        // 5 a third; other codes leave the label's previous text and style.
        if (masterFloor != null && masterFloor!!.ralation == 1) {
            requireView().findViewById<TextView>(R.id.tvPost).text = "师父"
            requireView().findViewById<TextView>(R.id.tvPost).setTextColor(Color.parseColor("#794B7E"))
            requireView().findViewById<TextView>(R.id.tvPost).setBackgroundResource(R.drawable.bg_radiu_7_solid_f2e8f3)
        } else if (masterFloor != null && masterFloor!!.ralation == 2) {
            requireView().findViewById<TextView>(R.id.tvPost).text = "师父"
            requireView().findViewById<TextView>(R.id.tvPost).setTextColor(Color.parseColor("#794B7E"))
            requireView().findViewById<TextView>(R.id.tvPost).setBackgroundResource(R.drawable.bg_radiu_7_solid_f2e8f3)
        } else if (masterFloor != null && masterFloor!!.ralation == 3) {
            requireView().findViewById<TextView>(R.id.tvPost).text = "同门"
            requireView().findViewById<TextView>(R.id.tvPost).setTextColor(Color.parseColor("#4B507E"))
            requireView().findViewById<TextView>(R.id.tvPost).setBackgroundResource(R.drawable.bg_radiu_7_solid_e8e9f3)
        } else if (masterFloor != null && masterFloor!!.ralation == 4) {
            requireView().findViewById<TextView>(R.id.tvPost).text = "徒弟"
            requireView().findViewById<TextView>(R.id.tvPost).setTextColor(Color.parseColor("#4B7E79"))
            requireView().findViewById<TextView>(R.id.tvPost).setBackgroundResource(R.drawable.bg_radiu_7_solid_e8f3ec)
        } else if (masterFloor != null && masterFloor!!.ralation == 5) {
            requireView().findViewById<TextView>(R.id.tvPost).text = "徒弟"
            requireView().findViewById<TextView>(R.id.tvPost).setTextColor(Color.parseColor("#4B7E79"))
            requireView().findViewById<TextView>(R.id.tvPost).setBackgroundResource(R.drawable.bg_radiu_7_solid_e8f3ec)
        }
        // When the top node is the viewed user and that user is also the logged-in user, the label
        // switches to the self style; when it is the viewed user but someone else is logged in,
        // the label becomes INVISIBLE so its space is kept.
        if ((uid == masterFloor?.id.toString()) && uid == UserPreferences.getInstance().userId) {
            requireView().findViewById<TextView>(R.id.tvPost).text = "自己"

            requireView().findViewById<TextView>(R.id.tvPost).setTextColor(Color.parseColor("#765506"))
            requireView().findViewById<TextView>(R.id.tvPost).setBackgroundResource(R.drawable.bg_radiu_7_solid_f7e5ad)
            requireView().findViewById<ImageView>(R.id.tvHeadBg).setBackgroundResource(R.drawable.ic_master_isme_head_bg)
            requireView().findViewById<TextView>(R.id.tvMasterName).setTextColor(Color.parseColor("#FFEBBB"))
        } else if (uid == masterFloor?.id.toString() && uid != UserPreferences.getInstance().userId) {
            requireView().findViewById<TextView>(R.id.tvPost).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.tvHeadBg).setBackgroundResource(R.drawable.ic_master_head_bg)
            requireView().findViewById<TextView>(R.id.tvMasterName).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            requireView().findViewById<TextView>(R.id.tvPost).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tvHeadBg).setBackgroundResource(R.drawable.ic_master_head_bg)
            requireView().findViewById<TextView>(R.id.tvMasterName).setTextColor(Color.parseColor("#FFFFFF"))
        }


        // The first third-floor entry's mentor_uid marks which first-row node gets a bottom line;
        // -1 means no entry is marked.
        var hasValue = false
        var valueUid = -1
        if (response.third_floor != null && response.third_floor!!.size > 0) {
            valueUid = response.third_floor!!.get(0).mentor_uid
            hasValue = true
        } else {
            valueUid = -1
            hasValue = false
        }
        val first: ArrayList<MentorDiagramFloor> = arrayListOf()
        val second: ArrayList<MentorDiagramFloor> = arrayListOf()

        // In both layouts, the first branch and the else-if branch each read third_floor, and a
        // null third_floor adds no entries there.
        if (response.first_floor == null && response.second_floor.size == 1) {
            first.addAll(response.third_floor.orEmpty())
        } else if (response.first_floor != null) {
            first.addAll(response.second_floor)
            second.addAll(response.third_floor.orEmpty())
        }
        // With every floor empty, the empty view replaces the graph, the same switch
        // showMentorStatus makes when the user can't be a mentor and has no relations.
        if (response.first_floor == null && response.second_floor.size == 0 && response.third_floor.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.cludeGraph).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivRelation).visibility = View.GONE
        }
        // Row one's item layout depends on its size: four or more entries use the four-slot
        // layout, three and two use their own layouts, and zero or one use the single layout; only
        // the two-slot layout also gets 20 dp side margins.
        if (first.size >= 4) {
            rebellionAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_four, 2, false, uid, havalue, hasValue)
        } else if (first.size == 3) {
            rebellionAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_three, 2, false, uid, havalue, hasValue)
        } else if (first.size == 2) {
            rebellionAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_two, 2, false, uid, havalue, hasValue)
            setRecyclerMargin(requireView().findViewById<RecyclerView>(R.id.rlRevellion), 20, 20)
        } else if (first.size >= 0) {
            rebellionAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_one, 2, false, uid, havalue, hasValue)
        }
        // Row two follows the same scheme with a five-slot layout at five or more; the three-slot
        // and two-slot layouts get the margins here.
        if (second.size >= 5) {
            rebellionTuAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_five, 1, false, uid)
        } else if (second.size >= 4) {
            rebellionTuAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_four, 1, false, uid)
        } else if (second.size == 3) {
            rebellionTuAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_three, 1, false, uid)
            setRecyclerMargin(requireView().findViewById<RecyclerView>(R.id.rlRevellionTu), 20, 20)
        } else if (second.size == 2) {
            rebellionTuAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_two, 1, false, uid)
            setRecyclerMargin(requireView().findViewById<RecyclerView>(R.id.rlRevellionTu), 20, 20)
        } else if (second.size >= 0) {
            rebellionTuAdapter = RebellionAdapter(myContext, mutableListOf<MentorDiagramFloor>(), R.layout.item_rebellion_list_one, 1, false, uid)
        }

        // The new adapters are bound before any listeners are attached, so the listeners set below
        // belong to these instances.
        rebellionAdapter!!.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlRevellion))
        rebellionTuAdapter!!.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rlRevellionTu))
        rebellionTuAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
            }
        })
        rebellionTuAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = rebellionTuAdapter?.getItem(position)
                if (item != null) {
                    when (view.id) {
                        R.id.ivRebellionImage -> {
                            // isShowMore marks the edge slots of a trimmed window; tapping one
                            // opens the full graph instead of that person's profile.
                            if (item.isShowMore) {
                                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                            } else {
                                startActivity(UserProfileActivity.createIntent(myContext, item.id.toString()))
                            }
                        }
                    }
                }
            }
        })
        rebellionAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
            }
        })

        rebellionAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = rebellionAdapter?.getItem(position)
                if (item != null) {
                    when (view.id) {
                        R.id.ivRebellionImage -> {
                            if (item.isShowMore) {
                                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                            } else {
                                startActivity(UserProfileActivity.createIntent(myContext, item.id.toString()))
                            }
                        }
                    }
                }
            }
        })

        // Row one holds four slots. The loop finds the viewed uid's index, but an entry matching
        // the marked mentor_uid overrides it, because it is checked after the uid test and sets
        // the bottom line in the same pass.
        if (first.size > 4) {
            var postions = -1
            val firstTuData = arrayListOf<MentorDiagramFloor>()
            first.forEachIndexed { index, mentorDiagramFloor ->
                if (uid == mentorDiagramFloor.id.toString()) {
                    postions = index
                }
                if (valueUid == mentorDiagramFloor.id) {
                    mentorDiagramFloor.isShowBottomLine = true
                    postions = index
                } else {
                    mentorDiagramFloor.isShowBottomLine = false
                }
            }


            // Windowing example with 10 entries: index 5 shows 4 to 7 with both ends flagged,
            // index 8 falls in the last three and shows the last four 6 to 9 with the first
            // flagged, and index 2 or no match shows 0 to 3 with the last flagged.
            if (postions != -1 && postions > 2) {
                if (postions >= first.size - 3 && postions <= first.size - 1) {
                    firstTuData.addAll(first.subList(first.size - 4, first.size))
                    firstTuData.get(0).isShowMore = true
                } else {
                    firstTuData.add(first[postions - 1])
                    firstTuData.add(first[postions])
                    firstTuData.add(first[postions + 1])
                    firstTuData.add(first[postions + 2])
                    firstTuData.get(0).isShowMore = true
                    firstTuData.get(3).isShowMore = true
                }

            } else {
                firstTuData.addAll(first.subList(0, 4))
                firstTuData.get(3).isShowMore = true
            }

            rebellionAdapter!!.setNewData(firstTuData)
        } else {
            // Short rows are shown in full; only the bottom-line flags are refreshed here.
            first.forEachIndexed { index, mentorDiagramFloor ->
                if (valueUid == mentorDiagramFloor.id) {
                    mentorDiagramFloor.isShowBottomLine = true
                } else {
                    mentorDiagramFloor.isShowBottomLine = false
                }
            }
            rebellionAdapter!!.setNewData(first)
        }
        // Row two holds five slots and centres on the viewed uid only. With 12 entries, index 6
        // shows 4 to 8, index 9 shows the last five 7 to 11, and index 3 or below shows 0 to 4.
        if (second.size > 5) {
            var postions = -1
            val secondTuData = arrayListOf<MentorDiagramFloor>()
            second.forEachIndexed { index, mentorDiagramFloor ->
                if (uid == mentorDiagramFloor.id.toString()) {
                    postions = index
                }
            }
            if (postions != -1 && postions > 3) {
                if (postions >= second.size - 4 && postions <= second.size - 1) {
                    secondTuData.addAll(second.subList(second.size - 5, second.size))
                    secondTuData.get(0).isShowMore = true
                } else {
                    secondTuData.add(second[postions - 2])
                    secondTuData.add(second[postions - 1])
                    secondTuData.add(second[postions])
                    secondTuData.add(second[postions + 1])
                    secondTuData.add(second[postions + 2])
                    secondTuData.get(0).isShowMore = true
                    secondTuData.get(4).isShowMore = true
                }
            } else {
                secondTuData.addAll(second.subList(0, 5))
                secondTuData.get(4).isShowMore = true
            }
            rebellionTuAdapter!!.setNewData(secondTuData)
        } else {
            rebellionTuAdapter!!.setNewData(second)
        }

    }

    /**
     * Cast assumes the RecyclerView's parent supplies margin layout params; margins are given in
     * dp and converted to pixels, and width and height are reset to match-parent and wrap-content.
     */
    fun setRecyclerMargin(recycler: RecyclerView, start: Int, end: Int) {
        val layoutParams =
            recycler.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        layoutParams.leftMargin = DisplayUtils.dp2px(myContext, start.toFloat())
        layoutParams.rightMargin = DisplayUtils.dp2px(myContext, end.toFloat())
        recycler.layoutParams = layoutParams
    }

    /**
     * isReceived true opens the claim dialog with type 2 for weekly and 1 for daily boxes; false
     * shows a preview popup anchored to the tapped box, which needs a non-null cosplay in the
     * preview.
     */
    override fun showPropPreview(preview: PropPreviewResponse, type: String, viewitem: View, isReceived: Boolean, position: Int, rewardId: Int, number: Int, isWeekly: Boolean) {
        if (isReceived) {
            if (isWeekly) {
                showActiveRewardDialog(preview, position, rewardId, 2, number)
            } else {
                showActiveRewardDialog(preview, position, rewardId, 1, number)
            }
        } else {
            val ppw = ActiveRewardPpw(myContext)
            ppw.setBackgroundColor(0)
            val cosplay: CosplayPreviewResponse = preview.cosplay!!
            ppw.showRewardList(cosplay, number, object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, itemPosition: Int) {
                    // items in the preview popup are not clickable
                }
            })
            ppw.setPopupGravity(Gravity.TOP)
            // The popup sits on the TOP gravity side of the box, shifted 8 dp left and 8 dp down.
            ppw.setOffsetX(-DisplayUtils.dp2px(myContext, 8f))
            ppw.setOffsetY(DisplayUtils.dp2px(myContext, 8f))
            ppw.showPopupWindow(viewitem)
        }
    }

    /**
     * Restyles the sign-in row right away, then reloads the activity data, whose is_sign value
     * makes the row non-clickable in showMentorActive.
     */
    override fun onActiveRewardClaimed() {
        requireView().findViewById<RelativeLayout>(R.id.rlSignIn).setBackgroundResource(R.drawable.bg_radius_12_solid_1affffff)
        requireView().findViewById<ImageView>(R.id.ivsignin).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvSignIn).text = "已签到"
        requireView().findViewById<TextView>(R.id.tvSignIn).setTextColor(Color.parseColor("#80ffffff"))
        presenter?.loadMentorActive(uid)
    }

    /**
     * Type 1 targets the daily adapter and any other value targets the weekly one; setting
     * is_receive to 2 makes the next tap on that box show the already-claimed toast.
     */
    override fun onActiveRewardSubmitted(position: Int, type: Int) {
        if (type == 1) {
            dailyRewardAdapter?.let {
                val item = it.getItem(position)
                item?.is_receive = 2
                it.notifyItemChanged(position)
            }

        } else {
            weeklyRewardAdapter?.let {
                val item = it.getItem(position)
                item?.is_receive = 2
                it.notifyItemChanged(position)
            }
        }

    }

    /**
     * The uid parameter shadows the field, so the info page opens for the apprentice id passed
     * back, not for the viewed user; state 2 keeps the user on this page.
     */
    override fun showBagRewardForLevel(mentorBagRewardResponse: MentorBagRewardResponse, uid: String) {
        if (mentorBagRewardResponse.getState() != 2) {
            startActivity(MentorInfoActivity.launcher.createIntent(uid, 1, myContext))
        }
    }


    /**
     * 进阶礼包奖励框
     */
    fun showRewardDialog(response: MentorBagRewardResponse) {
        // The box dialog can't be dismissed by back or outside taps, so tapping the box is the
        // only way forward.
        val dialog = DialogUtils2.createDialog(R.layout.dialog_promote_reward, myContext)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val ivBox = dialog.findViewById<ImageView>(R.id.ivBox)
        ImageLoader.loadUrl(ivBox, ImageUrlUtils.withHeight(response.icon, 200))
        val layout = dialog.findViewById<RelativeLayout>(R.id.rlOpenBox)
        // Each pass rocks the box 0, -4, 0, 4, 0 degrees in 200 ms; five repeats make six passes,
        // about 1200 ms, before onAnimationEnd starts it again.
        val animator = ObjectAnimator.ofFloat(ivBox, "rotation", 0f, -4f, 0f, 4f, 0f)
        animator.duration = 200
        animator.repeatCount = 5
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // keep the box shaking
                animator.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
        layout.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                showRewardDetailDialog(response)
                // Listeners are removed before cancel because cancel also ends the animation and
                // triggers onAnimationEnd, which would otherwise restart the shaking.
                animator.removeAllListeners()
                animator.cancel()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 进阶礼包奖励详情框
     */
    fun showRewardDetailDialog(response: MentorBagRewardResponse) {
        // Shows the pack's previous and new apprentice cap and experience bonus with its item
        // list; like the box dialog, it can't be cancelled.
        val dialog = DialogUtils2.createDialog(R.layout.dialog_promote_reward_detail, myContext)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val rvReward = dialog.findViewById<RecyclerView>(R.id.rvReward)
        val tvGet = dialog.findViewById<TextView>(R.id.tvGet)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvRecruitCur = dialog.findViewById<TextView>(R.id.tvRecruitCur)
        val tvRecruitNext = dialog.findViewById<TextView>(R.id.tvRecruitNext)
        val tvExpCur = dialog.findViewById<TextView>(R.id.tvExpCur)
        val tvExpNext = dialog.findViewById<TextView>(R.id.tvExpNext)
        tvTitle.text = response.name
        tvRecruitCur.text = "· 收徒上限：" + response.max_apprentice_cnt_last
        tvRecruitNext.text = response.max_apprentice_cnt.toString()
        tvExpCur.text = "· 经验加成：" + response.exp_buff_percent_last
        tvExpNext.text = response.exp_buff_percent

        val adapter = PromoteRewardDetailsAdapter(myContext, mutableListOf<MentorItemResponse>())
        adapter.bindToRecyclerView(rvReward)
        adapter.setNewData(response.items)
        tvGet.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The claim sends only pack_id, and the dialog closes at once, whether or not the
                // request later succeeds.
                presenter?.submitBagReward(MentorBagRewardBean(response.pack_id))
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 活跃奖励领取框
     */
    fun showActiveRewardDialog(response: PropPreviewResponse, position: Int, rewardId: Int, type: Int, number: Int) {
        // Shows a single prize with its count; a null cosplay gives a null image and "null" in the
        // name text.
        val dialog = DialogUtils2.createDialog(R.layout.dialog_active_reward_detail, myContext)
        val tvGet = dialog.findViewById<TextView>(R.id.tvGet)
        val ivPrize = dialog.findViewById<ImageView>(R.id.ivPrize)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvPrizeName = dialog.findViewById<TextView>(R.id.tvPrizeName)
        val tvNumber = dialog.findViewById<TextView>(R.id.tvNumber)
        tvNumber.text = "x$number"
        tvTitle.text = "活跃奖励"
        tvPrizeName.text = response.cosplay?.name + "  " + "x$number"
        ImageLoader.loadUrlWithRadius(ivPrize, response.cosplay?.image, 0)

        tvGet.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // position and type are passed on so the submit result can mark the right box in
                // the daily or weekly adapter.
                presenter?.submitActiveReward(position, rewardId, type)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Delivered on the main thread; the isAdded check skips reloads for a fragment that is no
     * longer attached, and the two loads rebuild the page as loadData does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ForceReleaseEvent) {
        if (isAdded) {
            presenter?.loadMentorStatus(uid)
            presenter?.loadMentorDiagram(uid)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mentor_info
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: MentorContract.MentorContractPresenter) {
        this.presenter = presenter
    }

    /**
     * A null error shows a toast with a null message.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in loadData, so events stop once the view is gone.
        EventBusUtils.unregister(this)
    }
}
