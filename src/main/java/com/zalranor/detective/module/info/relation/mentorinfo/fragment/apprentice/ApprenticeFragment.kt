/*
 * Shows one side of a mentor–apprentice relationship: the partner's card, a task list, a paged
 * activity-log feed, a gift-bag reward, daily and weekly activity bars with reward boxes, and a
 * slice of the mentor tree. The fragment is the view half of ApprenticeContract. loadData asks the
 * presenter for status and diagram, showStatus then requests tasks, bag reward, detail and the
 * first log page by mentorRelationId, and each show/on callback writes its result into the
 * synthetic views. isSelf decides whether the card shows the mentor and loads the activity
 * section, or shows the apprentice. Fields such as mentorRelationId, friendUid, friendName,
 * pageIndex and isLoadingMore carry state between callbacks and click handlers, so a handler that
 * runs before its data arrives sees their defaults.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.apprentice

import android.app.Dialog
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.ForceReleaseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ApprenticeBagRewardBean
import com.zalranor.detective.model.source.bean.ForceReleaseMentorBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.model.CommonSelectEntity
import com.zalranor.detective.model.source.response.ActiveWeeklyActiveReward
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorBehaviorLogRequest
import com.zalranor.detective.model.source.response.MentorDetailResponse
import com.zalranor.detective.model.source.response.MentorDiagramFloor
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.MentorTasksResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse
import com.zalranor.detective.module.info.relation.mentorgraph.RelationalGraphActivity
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.adapter.MentorDynamicAdapter
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.adapter.TaskAdapter
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.ActiveRewardPpw
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.ActivevValueBoxAdapter
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.PromoteRewardDetailsAdapter
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.RebellionAdapter
import com.zalranor.detective.module.info.relation.mentorlist.MentorActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.fragment_apprentice_info.*

/**
 * 徒弟信息
 */
class ApprenticeFragment : BaseKtFragment(), ApprenticeContract.ApprenticeView {

    // Set only through setPresenter; every use goes through ?., so requests made while it is null
    // are skipped without notice.
    private var presenter: ApprenticeContract.ApprenticePresenter? = null

    // Feed of relationship log entries; showBehaviorLog replaces its content with the first page
    // and showBehaviorLogDetail appends later pages.
    var dynamicAdapter: MentorDynamicAdapter? = null

    // Reward boxes under the daily bar; its click handler passes false as the weekly flag, and
    // onActiveRewardClaimed addresses it with type 1.
    private var dailyValueBoxAdapter: ActivevValueBoxAdapter? = null
    // Reward boxes under the weekly bar; clicked items travel with the weekly flag true and are
    // claimed with type 2.
    private var weeklyValueBoxAdapter: ActivevValueBoxAdapter? = null

    // User whose relationship is shown, read from the arguments in loadData; it keys the status,
    // diagram and active requests and is compared with tree entries to find that user's position.
    var uid = ""
    // True shows the mentor on the card and loads the activity section; loadData overwrites this
    // default with the argument, which falls back to false when absent.
    private var isSelf = true

    // Page number sent with the next log request: 0 for the first load, set to 1 once that page
    // arrives, then raised by one per appended page.
    var pageIndex = 0
    // Entries requested per page; a response shorter than this turns load-more off.
    val pageSize = 5

    // Set when the scroll listener sends a page request and cleared in showBehaviorLogDetail or
    // onError2, so only one page request is in flight at a time.
    private var isLoadingMore = false

    // Adapters for the two tree rows; showDiagram builds both anew on every call, with a layout
    // matched to each row's size.
    var firstRebellionAdapter: RebellionAdapter? = null
    var secondRebellionAdapter: RebellionAdapter? = null

    // Created once by setupTaskList on the first status that has a mentor; while it is null, that
    // setup has not run.
    var taskAdapter: TaskAdapter? = null

    // Stays 0 until showStatus reports a mentor; the task, bag, detail, log, claim and
    // force-release requests all send this id.
    var mentorRelationId = 0

    // Empty until showDetail fills it with the partner's id; while it is empty, the release button
    // only shows a loading toast.
    private var friendUid = ""
    // Inserted into the negotiate-release message; keeps this default until showDetail supplies
    // the partner's nickname.
    private var friendName = "Ta"

    // Latest bag reward, kept so that a tap on ivReward can open its detail dialog.
    var bagRewardResponse: MentorBagRewardResponse? = null

    // Running shake animation of the reward icon, held so that stopRewardAnim can end it.
    private var rewardAnim: ObjectAnimator? = null

    // Entry drawn at the head of the tree; a tap on ivRebellionImage opens this user's profile.
    var mentorFloor: MentorDiagramFloor? = null

    companion object {
        /**
         * The keys written here are the ones loadData reads back; passing them through arguments
         * lets them survive fragment re-creation.
         */
        fun newInstance(uid: String, isSelf: Boolean): ApprenticeFragment {
            val args = Bundle()
            args.putString("uid", uid)
            args.putBoolean("isSelf", isSelf)
            val fragment = ApprenticeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_apprentice_info

    override fun getPresenter(): VoidCallback? = presenter

    // Creates the presenter with this view, reads the arguments, then asks for status and diagram.
    // Everything else is requested later from showStatus and showDetail, so uid must be read
    // before these two calls.
    override fun loadData() {
        ApprenticePresenterImpl(this)

        arguments?.let {
            uid = it.getString("uid", "")
            isSelf = it.getBoolean("isSelf", false)
        }
        presenter?.loadStatus(uid)
        presenter?.loadDiagram(uid)
    }

    // Wires click handlers, the paged log feed and the two reward-box lists; all lists start empty
    // and are filled by showBehaviorLog and showActive.
    override fun initView() {
        ivActiveExplain.setOnClickListener(clickListener)
        ivReward.setOnClickListener(clickListener)
        rlSignIn.setOnClickListener(clickListener)
        ivRelation.setOnClickListener(clickListener)
        ivRebellionImage.setOnClickListener(clickListener)
        includeApprentice.setOnClickListener(clickListener)
        tvFindMentor.apply {
            background = DrawableUtils.getDrawable(myContext, R.drawable.bg_radius_23_solid_yellow)
        }
        tvFindMentor.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // activity!! assumes the fragment is still attached when the button is tapped.
                startActivity(MentorActivity.MentorLauncher.createIntent(activity!!, false))
            }
        })

        dynamicAdapter = MentorDynamicAdapter(myContext, mutableListOf())
        dynamicAdapter!!.bindToRecyclerView(rvMentorApprenticeDynamic)
        // Custom load-more footer; the adapter switches between its loading, failed and end views.
        dynamicAdapter?.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int = R.layout.quick_view_load_more

            override fun getLoadingViewId(): Int = R.id.load_more_loading_view

            override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

            override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
        })
        // loading of the next page is triggered by the scroll listener below
        dynamicAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { }, rvMentorApprenticeDynamic)

        mNestedScrollview.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {

                // This fires only when the scroll offset equals the content height minus the
                // viewport height, meaning the view sits exactly at the bottom. When that offset
                // is reached while load-more is on and no request is pending, another page is
                // requested.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight &&
                    !isLoadingMore && dynamicAdapter?.isLoadMoreEnable == true) {
                    // Raised before the request, so further scroll events at the bottom do not
                    // send the same page twice.
                    isLoadingMore = true
                    dynamicAdapter?.notifyLoadMoreToLoading()
                    // Asks for the page at the current pageIndex; the result arrives in
                    // showBehaviorLogDetail, which advances the index.
                    presenter?.loadBehaviorLogDetail(
                        mentorRelationId.toString(),
                        pageIndex,
                        pageSize
                    )
                }
            }
        })

        // Both box lists start empty and are filled together in showActive.
        dailyValueBoxAdapter = ActivevValueBoxAdapter(myContext, mutableListOf())
        weeklyValueBoxAdapter = ActivevValueBoxAdapter(myContext, mutableListOf())
        dailyValueBoxAdapter!!.bindToRecyclerView(rvpackage)
        weeklyValueBoxAdapter!!.bindToRecyclerView(rvpackage1)
        dailyValueBoxAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Items that are not ActiveWeeklyActiveReward end the handler.
                val activeReward = adapter.getItem(position) as? ActiveWeeklyActiveReward ?: return
                // is_receive 0 opens a preview, 1 opens the claim dialog, and any other value (2
                // after a claim, see onActiveRewardClaimed) only shows the already-claimed toast.
                // The fourth and last arguments line up with showPropPreview's islingqu and isweek
                // parameters.
                if (activeReward.is_receive == 0) {
                    presenter?.previewProp(activeReward.prop_id.toString(), "prop", view, false, position, activeReward.id, activeReward.number, false)
                } else if (activeReward.is_receive == 1) {
                    presenter?.previewProp(activeReward.prop_id.toString(), "prop", view, true, position, activeReward.id, activeReward.number, false)
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort("您已领取过了")
                }
            }
        })
        weeklyValueBoxAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Same rule as the daily list, but the last argument is true, so a claim from here
                // uses type 2.
                val activeReward = adapter.getItem(position) as? ActiveWeeklyActiveReward ?: return
                if (activeReward.is_receive == 0) {
                    presenter?.previewProp(activeReward.prop_id.toString(), "prop", view, false, position, activeReward.id, activeReward.number, true)
                } else if (activeReward.is_receive == 1) {
                    presenter?.previewProp(activeReward.prop_id.toString(), "prop", view, true, position, activeReward.id, activeReward.number, true)
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort("您已领取过了")
                }
            }
        })
    }

    override fun showStatus(mentorStatusResponse: MentorStatusResponse) {
        // Ignores a result that arrives after the fragment is detached, because the synthetic
        // views are then not usable.
        if (!isAdded) return
        if (mentorStatusResponse.has_mentor == 1) {
            svEmpty.visibility = View.INVISIBLE
            llApprenticeTask.visibility = View.VISIBLE
            // Built only on the first mentor status, so a repeated status neither creates a second
            // adapter nor wires the release buttons again.
            if (taskAdapter == null) {
                setupTaskList()
            }
            // Stored before the requests below, because both the log request and loadRelationData
            // read it.
            mentorRelationId = mentorStatusResponse.mentor_relation_id
            // The first page goes out with the current pageIndex, which is 0 on first load;
            // showBehaviorLog then sets it to 1.
            presenter?.loadBehaviorLog(mentorRelationId.toString(), pageIndex, pageSize)
            loadRelationData()
        } else {
            svEmpty.visibility = View.VISIBLE
            llApprenticeTask.visibility = View.GONE
            // The level label is inserted into the string resource as an HTML font tag, and
            // Html.fromHtml renders it, so only that part is coloured.
            val source = String.format(StringHelper.getResourceString(R.string.twenty_five_find_master), "<font color=\"#FFCD34\">LV.25</font>")
            tvEmptyContent2.text = Html.fromHtml(source)
            rvApprenticeTask.visibility = View.GONE
        }
    }

    override fun showDetail(response: MentorDetailResponse) {
        // A null cooldown counts as 0, which shows the normal release button.
        val releaseCd: Long = response.release_cd ?: 0
        if (releaseCd > 0) {
            tvCancelRelease.visibility = View.VISIBLE
            // Clearing background and padding turns the button into plain countdown text.
            tvReleaseRelation.setBackgroundResource(0)
            tvReleaseRelation.setPadding(0, 0, 0, 0)
            // The cooldown is added to the current time in seconds, so TimeUtil.validTime receives
            // an absolute moment. For example, release_cd 3600 gives now plus one hour.
            val text = String.format(StringHelper.getResourceString(R.string.release_relation_cd), TimeUtil.validTime(System.currentTimeMillis() / 1000 + releaseCd))
            tvReleaseRelation.text = text
        } else {
            tvCancelRelease?.visibility = View.GONE
            // One dp in pixels, multiplied by 8 to give the button 8 dp of side padding.
            val strokeWidth = DisplayUtils.dp2px(myContext, 1F)
            tvReleaseRelation?.apply {
                setPadding(strokeWidth * 8, 0, strokeWidth * 8, 0)
                setBackgroundResource(R.drawable.bg_radius_8_solid_33a4a4a4)
                text = StringHelper.getResourceString(R.string.release_relation)
            }
        }

        // The self view shows the mentor; otherwise the apprentice is shown and the activity
        // section is hidden.
        if (isSelf) {
            chvHeader?.setImages(response.mentor.user.avatar, "")
            chvHeader?.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    startActivity(UserProfileActivity.createIntent(activity, response.mentor.user.id))
                }
            })
            tvHeadName?.text = response.mentor.user.nickname
            // friendName and friendUid set here feed the release dialogs and the release requests.
            friendName = response.mentor.user.nickname
            tvHeadLevel?.text = "Lv." + response.mentor.user.level
            tvHeadRelation?.text = StringHelper.getResourceString(R.string.my_master_a)
            friendUid = response.mentor.user.id
            tvHeadActive?.text = if (TextUtils.isEmpty(response.mentor.last_active_at))
                "" else response.mentor.last_active_at
            conLayoutRelation.visibility = View.VISIBLE
            conlayoutActiveWai.visibility = View.VISIBLE
            // The activity section is requested only on the self view; its result arrives in
            // showActive.
            presenter?.loadActive(uid)
        } else {
            conlayoutActiveWai.visibility = View.GONE
            chvHeader?.setImages(response.apprentice.user.avatar, "")
            chvHeader?.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    startActivity(UserProfileActivity.createIntent(activity, response.apprentice.user.id))
                }
            })
            tvHeadName?.text = response.apprentice.user.nickname
            friendName = response.apprentice.user.nickname
            tvHeadLevel?.text = "Lv." + response.apprentice.user.level
            tvHeadRelation?.text = StringHelper.getResourceString(R.string.my_apprentice)
            friendUid = response.apprentice.user.id
            tvHeadActive?.text = if (TextUtils.isEmpty(response.apprentice.last_active_at))
                "" else response.apprentice.last_active_at
            conLayoutRelation.visibility = View.GONE

        }

        tvApprenticeStatus?.text = response.progress.tag
        // Compared against the exact literal. On a match the badge turns grey, tasks are flagged
        // as leaving and the release button stops reacting.
        if (response.progress.tag == "已出师") {
            tvApprenticeStatus.setBackgroundResource(R.drawable.bg_radius_18_border_8b8b8b)
            tvApprenticeStatus.setTextColor(Color.parseColor("#8B8B8B"))
            taskAdapter?.setLeaving(true)
            tvReleaseRelation.isClickable = false
        } else {
            tvApprenticeStatus.setBackgroundResource(R.drawable.bg_radius_18_border_73fee5)
            tvApprenticeStatus.setTextColor(Color.parseColor("#30FFE1"))
            // Set back explicitly, because an earlier detail result may have turned clicks off.
            tvReleaseRelation.isClickable = true
        }

    }

    override fun showBagReward(bagRewardResponse: MentorBagRewardResponse) {
        this.bagRewardResponse = bagRewardResponse
        // Any earlier shake is ended first, so repeated results never leave two animators running
        // on the same icon.
        stopRewardAnim()
        bagRewardResponse?.let {
            // State 1 shows the icon tappable and shaking; state 0 shows it but not tappable; any
            // other state hides it.
            if (it.getState() == 1) {
                ImageLoader.loadUrl(ivReward, ImageUrlUtils.withHeight(bagRewardResponse?.icon, 200))
                ivReward.visibility = View.VISIBLE
                ivReward.isClickable = true
                val rotationAnim = ObjectAnimator.ofFloat(ivReward, "rotation", 0f, -4.0f, 0f, 4.0f, 0f)
                rotationAnim.duration = 200
                // With repeatCount 5, the 200 ms swing plays six times, so one run lasts 1.2 s.
                rotationAnim.repeatCount = 5
                rotationAnim.interpolator = LinearInterpolator()
                rotationAnim.addListener(object : AnimatorListenerAdapter() {
                    // Restarting at each end keeps the shake going until stopRewardAnim removes
                    // this listener.
                    override fun onAnimationEnd(animation: Animator) {
                        // keep shaking the reward icon
                        rotationAnim.start()
                    }
                })
                rewardAnim = rotationAnim
                rotationAnim.start()
                // Returns so that the state-0 and hidden branches below do not run.
                return
            }
            if (it.getState() == 0) {
                ImageLoader.loadUrl(ivReward, ImageUrlUtils.withHeight(bagRewardResponse?.icon, 200))
                ivReward.visibility = View.VISIBLE
                ivReward.isClickable = false
            } else {
                ivReward.visibility = View.GONE
            }
        }
    }

    // Hides the icon once the claim succeeds, so it cannot be opened and claimed again from this
    // screen.
    override fun onBagRewardClaimed() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.gift_bag_get_success))
        ivReward.visibility = View.GONE
    }

    // Handles the first page: toggles the empty view, sets pageIndex to 1 for the next request and
    // replaces the feed content.
    override fun showBehaviorLog(mentorBehaviorLogRequest: MentorBehaviorLogRequest) {
        if (mentorBehaviorLogRequest.items.size == 0) {
            dynamicEmptyView.visibility = View.VISIBLE
            rvMentorApprenticeDynamic.visibility = View.GONE
        } else {
            dynamicEmptyView.visibility = View.GONE
            rvMentorApprenticeDynamic.visibility = View.VISIBLE
        }
        pageIndex = 1
        updateLoadMoreState(mentorBehaviorLogRequest.items.size)
        dynamicAdapter?.setNewData(mentorBehaviorLogRequest.items)
    }

    // A page with fewer than pageSize entries means nothing follows. For example, 3 entries turn
    // load-more off and 5 keep it on; if the next page then returns 0 entries, it turns off.
    fun updateLoadMoreState(size: Int) {
        if (size < pageSize) {
            dynamicAdapter?.setEnableLoadMore(false)
        } else {
            dynamicAdapter?.setEnableLoadMore(true)
        }
    }

    // Clears the in-flight flag and the footer's loading state before advancing the page and
    // appending, so the scroll listener can fire again.
    override fun showBehaviorLogDetail(mentorBehaviorLogRequest: MentorBehaviorLogRequest) {
        isLoadingMore = false
        dynamicAdapter?.loadMoreComplete()
        pageIndex++
        updateLoadMoreState(mentorBehaviorLogRequest.items.size)
        dynamicAdapter?.addData(mentorBehaviorLogRequest.items)
    }

    override fun showDiagram(mentorDiagramResponse: MentorDiagramResponse) {
        // hasForthFloor and hasThirdFloor are handed to the first-row adapter; forthFloorId stays
        // -1 unless a third floor exists.
        var hasForthFloor = false
        var hasThirdFloor = false
        var forthFloorId = -1
        // With no first floor and exactly one second-floor entry, that entry heads the tree; if a
        // first floor exists, it heads the tree instead. In any other case the head row is hidden
        // and mentorFloor keeps whatever it held before.
        if (mentorDiagramResponse.first_floor == null && mentorDiagramResponse.second_floor.size == 1) {
            rlFirst.visibility = View.VISIBLE
            hasForthFloor = true
            mentorFloor = mentorDiagramResponse.second_floor[0]
        } else if (mentorDiagramResponse.first_floor != null) {
            hasForthFloor = true
            mentorFloor = mentorDiagramResponse.first_floor
        } else {
            rlFirst.visibility = View.GONE
        }
        // Falls back to the default oval avatar when no head or avatar is known.
        ImageLoader.loadCircleUrlWithPlaceholder(ivRebellionImage, mentorFloor?.avatar, R.drawable.ic_default_oval_avatar)
        tvMasterName.text = mentorFloor?.nickname
        // ralation 1 and 2 get one label and colour set, 3 gets a second, and 4 and 5 a third; any
        // other value leaves tvPost as it was.
        when (mentorFloor?.ralation) {
            1 -> {
                tvPost.text = "师父"
                tvPost.setTextColor(Color.parseColor("#794B7E"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_f2e8f3)
            }
            2 -> {
                tvPost.text = "师父"
                tvPost.setTextColor(Color.parseColor("#794B7E"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_f2e8f3)
            }
            3 -> {
                tvPost.text = "同门"
                tvPost.setTextColor(Color.parseColor("#4B507E"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8e9f3)
            }
            4 -> {
                tvPost.text = "徒弟"
                tvPost.setTextColor(Color.parseColor("#4B7E79"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8f3ec)
            }
            5 -> {
                tvPost.text = "徒弟"
                tvPost.setTextColor(Color.parseColor("#4B7E79"))
                tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_e8f3ec)
            }
        }
        // When the head is the shown user and that user is the viewer, the tag and name switch to
        // the highlighted style. When the head is the shown user but someone else is viewing, the
        // tag is hidden.
        if (uid == mentorFloor?.id.toString() && uid == UserPreferences.getInstance().getUserId()) {
            tvPost.text = "自己"
            tvPost.setTextColor(Color.parseColor("#765506"))
            tvPost.setBackgroundResource(R.drawable.bg_radiu_7_solid_f7e5ad)
            tvHeadBg.setBackgroundResource(R.drawable.ic_master_isme_head_bg)
            tvMasterName.setTextColor(Color.parseColor("#FFEBBB"))
        } else if (uid == mentorFloor?.id.toString() && uid != UserPreferences.getInstance().getUserId()) {
            tvPost.visibility = View.INVISIBLE
            tvHeadBg.setBackgroundResource(R.drawable.ic_master_head_bg)
            tvMasterName.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            tvPost.visibility = View.VISIBLE
            tvHeadBg.setBackgroundResource(R.drawable.ic_master_head_bg)
            tvMasterName.setTextColor(Color.parseColor("#FFFFFF"))
        }

        // The first third-floor entry's mentor_uid marks which peer in the first row gets the
        // bottom line toward the row below.
        if (!mentorDiagramResponse.third_floor.isNullOrEmpty()) {
            forthFloorId = mentorDiagramResponse.third_floor[0].mentor_uid
            hasThirdFloor = true
        }
        // The first row holds the head's peers and the second row their apprentices. In the
        // single-second-floor case, the third floor becomes the first row and the second row stays
        // empty; with a first floor, the second and third floors fill the two rows.
        val rebellionBeanList = ArrayList<MentorDiagramFloor>()
        val rebellionTuTuBeanList = ArrayList<MentorDiagramFloor>()
        if (mentorDiagramResponse.first_floor == null && mentorDiagramResponse.second_floor.size == 1) {
            rebellionBeanList.addAll(mentorDiagramResponse.third_floor.orEmpty())
        } else if (mentorDiagramResponse.first_floor != null) {
            rebellionBeanList.addAll(mentorDiagramResponse.second_floor)
            rebellionTuTuBeanList.addAll(mentorDiagramResponse.third_floor.orEmpty())
        }

        // Layout follows row size: 4 or more, 3, 2, and otherwise the one-item layout, which also
        // covers an empty row.
        if (rebellionBeanList.size >= 4) {
            firstRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_four,
                2,
                false,
                uid,
                hasForthFloor,
                hasThirdFloor
            )
        } else if (rebellionBeanList.size == 3) {
            firstRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_three,
                2,
                false,
                uid,
                hasForthFloor,
                hasThirdFloor
            )
        } else if (rebellionBeanList.size == 2) {
            firstRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_two,
                2,
                false,
                uid,
                hasForthFloor,
                hasThirdFloor
            )
        } else if (rebellionBeanList.size >= 0) {
            firstRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_one,
                2,
                false,
                uid,
                hasForthFloor,
                hasThirdFloor
            )
        }
        // The second row uses layouts up to a five-item one, with both floor flags off.
        if (rebellionTuTuBeanList.size >= 5) {
            secondRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_five,
                1,
                false,
                uid,
                false,
                false
            )
        } else if (rebellionTuTuBeanList.size >= 4) {
            secondRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_four,
                1,
                false,
                uid,
                false,
                false
            )
        } else if (rebellionTuTuBeanList.size == 3) {
            secondRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_three,
                1,
                false,
                uid,
                false,
                false
            )
        } else if (rebellionTuTuBeanList.size == 2) {
            secondRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_two,
                1,
                false,
                uid,
                false,
                false
            )
        } else if (rebellionTuTuBeanList.size >= 0) {
            secondRebellionAdapter = RebellionAdapter(
                myContext,
                mutableListOf(),
                R.layout.item_rebellion_list_one,
                1,
                false,
                uid,
                false,
                false
            )
        }

        // Both adapters are new objects on every call, so they are bound and given listeners again
        // here.
        firstRebellionAdapter!!.bindToRecyclerView(rlRevellion)
        secondRebellionAdapter!!.bindToRecyclerView(rlRevellionTu)
        // Tapping anywhere on a second-row item opens the relation graph for uid.
        secondRebellionAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
            }
        })
        // A tap on the avatar of an entry marked as more opens the graph; on any other entry it
        // opens that user's profile.
        secondRebellionAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val bean = secondRebellionAdapter?.getItem(position)
                bean?.apply {
                    when (view.id) {
                        R.id.ivRebellionImage -> {
                            if (bean.isShowMore) {
                                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                            } else {
                                startActivity(UserProfileActivity.createIntent(myContext, bean.id.toString()))
                            }
                        }
                    }
                }
            }

        })
        firstRebellionAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
            }
        })
        // Same avatar rule as the second row: a more marker opens the graph, and any other entry
        // opens its profile.
        firstRebellionAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val bean = firstRebellionAdapter?.getItem(position)
                bean?.apply {
                    when (view.id) {
                        R.id.ivRebellionImage -> {
                            if (bean.isShowMore) {
                                startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                            } else {
                                startActivity(UserProfileActivity.createIntent(myContext, bean.id.toString()))
                            }
                        }
                    }
                }
            }
        })
        // More than four peers are cut to a window of four around myPosition.
        if (rebellionBeanList.size > 4) {
            val rebellion = mutableListOf<MentorDiagramFloor>()
            var myPosition = -1
            // myPosition ends as the last index matching either uid or forthFloorId; a
            // forthFloorId match also sets the bottom-line flag, which is cleared on every other
            // peer.
            rebellionBeanList.forEachIndexed { index, bean ->
                if (uid == bean.id.toString()) {
                    myPosition = index
                }
                if (forthFloorId == bean.id) {
                    bean.isShowBottomLine = true
                    myPosition = index
                } else {
                    bean.isShowBottomLine = false
                }
            }
            // With no match, or an index of 2 or less, the first four are kept and the last one is
            // marked as more.
            if (myPosition == -1 || myPosition <= 2) {
                rebellion.addAll(rebellionBeanList.subList(0, 4))
                rebellion[3].isShowMore = true
            } else {
                // An index among the last three keeps the last four, with the first marked.
                // Otherwise the window runs from one before to two after. For example, 8 peers
                // with myPosition 4 give indices 3 to 6, with both ends marked; myPosition 5 falls
                // in 5..7 and gives 4 to 7.
                if (myPosition in (rebellionBeanList.size - 3)..(rebellionBeanList.size - 1)) {
                    rebellion.addAll(rebellionBeanList.subList(rebellionBeanList.size - 4, rebellionBeanList.size))
                    rebellion[0].isShowMore = true
                } else {
                    // Here myPosition is at least 3 and at most size minus 4, so all four indices
                    // exist.
                    rebellion.add(rebellionBeanList[myPosition - 1])
                    rebellion.add(rebellionBeanList[myPosition])
                    rebellion.add(rebellionBeanList[myPosition + 1])
                    rebellion.add(rebellionBeanList[myPosition + 2])
                    rebellion[0].isShowMore = true
                    rebellion[3].isShowMore = true
                }
            }
            firstRebellionAdapter!!.setNewData(rebellion)
        } else {
            // Four or fewer peers are shown in full; only the bottom-line flag is updated.
            rebellionBeanList.forEach { bean ->
                if (forthFloorId == bean.id) {
                    bean.isShowBottomLine = true
                } else {
                    bean.isShowBottomLine = false
                }
            }

            firstRebellionAdapter!!.setNewData(rebellionBeanList)
        }
        // More than five apprentices are cut to a window of five around the entry whose id equals
        // uid.
        if (rebellionTuTuBeanList.size > 5) {
            val rebellion = mutableListOf<MentorDiagramFloor>()
            var myPosition = -1
            rebellionTuTuBeanList.forEachIndexed { index, bean ->
                if (uid == bean.id.toString()) {
                    myPosition = index
                }
            }
            // With no match, or an index of 3 or less, the first five are kept. An index among the
            // last four keeps the last five; otherwise two entries are kept on each side. For
            // example, 10 entries with myPosition 5 give indices 3 to 7.
            if (myPosition == -1 || myPosition <= 3) {
                rebellion.addAll(rebellionTuTuBeanList.subList(0, 5))
                rebellion[4].isShowMore = true
            } else {
                if (myPosition in (rebellionTuTuBeanList.size - 4)..(rebellionTuTuBeanList.size - 1)) {
                    rebellion.addAll(rebellionTuTuBeanList.subList(rebellionTuTuBeanList.size - 5, rebellionTuTuBeanList.size))
                    rebellion[0].isShowMore = true
                } else {
                    // Here myPosition lies between 4 and size minus 5, so indices myPosition-2 to
                    // myPosition+2 all exist.
                    rebellion.add(rebellionTuTuBeanList[myPosition - 2])
                    rebellion.add(rebellionTuTuBeanList[myPosition - 1])
                    rebellion.add(rebellionTuTuBeanList[myPosition])
                    rebellion.add(rebellionTuTuBeanList[myPosition + 1])
                    rebellion.add(rebellionTuTuBeanList[myPosition + 2])
                    rebellion[0].isShowMore = true
                    rebellion[4].isShowMore = true
                }
            }
            secondRebellionAdapter!!.setNewData(rebellion)
        } else {
            secondRebellionAdapter!!.setNewData(rebellionTuTuBeanList)
        }
    }

    override fun showActive(bean: MentorActiveResponse) {
        // A signed day disables the sign row and greys it out; an unsigned day leaves its look
        // unchanged and only re-enables the click.
        if (bean.is_sign == "1") {
            rlSignIn.isClickable = false
            rlSignIn.setBackgroundResource(R.drawable.bg_radius_12_solid_1affffff)
            ivsignin.visibility = View.GONE
            tvSignIn.text = "已签到"
            tvSignIn.setTextColor(Color.parseColor("#80ffffff"))
        } else {
            rlSignIn.isClickable = true
        }
        val weeklyActives = bean.weekly_active_reward
        // Bar width is 74 dp per weekly reward plus 43 dp; for example, 6 rewards give 487 dp. max
        // is set to that pixel width, so progress is expressed in pixels.
        val length = DisplayUtils.dp2px(myContext, (weeklyActives.size * 74 + 43).toFloat())
        val width: ViewGroup.LayoutParams = pbCurrentState.layoutParams
        width.width = length
        pbCurrentState.layoutParams = width
        pbCurrentState.max = length
        // Progress is piecewise: 41 dp up to the first threshold, then 75 dp for each band between
        // consecutive thresholds, each band filled in proportion. For example, thresholds 100 and
        // 200 with weekly_total 160 give 41 + 60*75/100 = 41 + 45 dp.
        if (bean.weekly_total <= weeklyActives.get(0).active) {
            val progress = DisplayUtils.dp2px(myContext, (bean.weekly_total * 41 / weeklyActives.get(0).active).toFloat())
            pbCurrentState.progress = progress
        } else if (bean.weekly_total <= weeklyActives.get(1).active) {
            val currentStage = bean.weekly_total - weeklyActives.get(0).active
            val stage = weeklyActives.get(1).active - weeklyActives.get(0).active
            val progress = DisplayUtils.dp2px(myContext, 41f) +
                    DisplayUtils.dp2px(myContext, (currentStage * 75 / stage).toFloat())
            pbCurrentState.progress = progress
        } else if (bean.weekly_total <= weeklyActives.get(2).active) {
            val currentStage = bean.weekly_total - weeklyActives.get(1).active
            val stage = weeklyActives.get(2).active - weeklyActives.get(1).active
            val progress = DisplayUtils.dp2px(myContext, (41 + 75).toFloat()) +
                    DisplayUtils.dp2px(myContext, (currentStage * 75 / stage).toFloat())
            pbCurrentState.progress = progress
        } else if (bean.weekly_total <= weeklyActives.get(3).active) {
            val currentStage = bean.weekly_total - weeklyActives.get(2).active
            val stage = weeklyActives.get(3).active - weeklyActives.get(2).active
            val progress = DisplayUtils.dp2px(myContext, (41 + 75 + 75).toFloat()) +
                    DisplayUtils.dp2px(myContext, (currentStage * 75 / stage).toFloat())
            pbCurrentState.progress = progress
        } else if (bean.weekly_total <= weeklyActives.get(4).active) {
            val currentStage = bean.weekly_total - weeklyActives.get(3).active
            val stage = weeklyActives.get(4).active - weeklyActives.get(3).active
            val progress = DisplayUtils.dp2px(myContext, (41 + 75 + 75 + 75).toFloat()) +
                    DisplayUtils.dp2px(myContext, (currentStage * 75 / stage).toFloat())
            pbCurrentState.progress = progress
        } else if (bean.weekly_total <= weeklyActives.get(5).active) {
            val currentStage = bean.weekly_total - weeklyActives.get(4).active
            val stage = weeklyActives.get(5).active - weeklyActives.get(4).active
            val progress = DisplayUtils.dp2px(myContext, (41 + 75 + 75 + 75 + 75).toFloat()) +
                    DisplayUtils.dp2px(myContext, (currentStage * 75 / stage).toFloat())
            pbCurrentState.progress = progress
        } else {
            // Past the sixth threshold, the last band runs up to weekly_upper_limit and starts at
            // 41 + 5*75 = 416 dp. Each branch reads thresholds up to its own index, so the list
            // must have that many entries.
            val currentStage = bean.weekly_total - weeklyActives.get(5).active
            val stage = bean.weekly_upper_limit - weeklyActives.get(5).active
            val progress = DisplayUtils.dp2px(myContext, (375 + 41).toFloat()) +
                    DisplayUtils.dp2px(myContext, (currentStage * 75 / stage).toFloat())
            pbCurrentState.progress = progress
        }

        tvDayActiveTopValue.text = bean.daily_upper_limit.toString()
        tvDaySelf.text = bean.daily_self.toString()
        // Inherited activity appears as a +n badge only when it is positive.
        if (bean.daily_inherit > 0) {
            tvDayinHerit.text = "+" + bean.daily_inherit
            tvDayinHerit.visibility = View.VISIBLE
        } else {
            tvDayinHerit.visibility = View.GONE
        }
        if (bean.daily_total == bean.daily_upper_limit) {
            tvDayTotal.visibility = View.GONE
        } else {
            tvDayTotal.visibility = View.GONE
        }
        tvActiveTopValue.text = bean.weekly_upper_limit.toString()
        tvWeekSelf.text = bean.weekly_self.toString()
        if (bean.weekly_inherit > 0) {
            tvWeekinHerit.text = "+" + bean.weekly_inherit
            tvWeekinHerit.visibility = View.VISIBLE
        } else {
            tvWeekinHerit.visibility = View.GONE
        }
        if (bean.weekly_total == bean.weekly_upper_limit) {
            tvWeekTotal.visibility = View.GONE
        } else {
            tvWeekTotal.visibility = View.GONE
        }
        // The daily bar is 300 dp: 156 dp up to the first daily threshold, then 144 dp from there
        // to daily_upper_limit. For example, threshold 20, limit 100 and daily_total 30 give 156 +
        // 10*144/80 = 156 + 18 dp.
        val maxLength = DisplayUtils.dp2px(myContext, 300F)
        pbDayCurrentState.max = maxLength
        if (bean.daily_total <= bean.dail_active_reward.get(0).active) {
            val progress =
                DisplayUtils.dp2px(myContext, (bean.daily_total * 156 / bean.dail_active_reward.get(0).active).toFloat())
            pbDayCurrentState.progress = progress
        } else {
            val currentStage = bean.daily_total - bean.dail_active_reward.get(0).active
            val stage = bean.daily_upper_limit - bean.dail_active_reward.get(0).active
            val progress = DisplayUtils.dp2px(myContext, 156f) +
                    DisplayUtils.dp2px(myContext, (currentStage * 144 / stage).toFloat())
            pbDayCurrentState.progress = progress
        }

        // The box lists are replaced after the bars; their is_receive values drive the click
        // handlers set in initView.
        weeklyValueBoxAdapter?.setNewData(bean.weekly_active_reward)
        dailyValueBoxAdapter?.setNewData(bean.dail_active_reward)

    }

    override fun showPropPreview(
        bean: PropPreviewResponse,
        type: String,
        viewitem: View,
        islingqu: Boolean,
        position: Int,
        actviveid: Int,
        coust: Int,
        isweek: Boolean
    ) {
        // Claimable items open the claim dialog with type 2 for weekly and 1 for daily;
        // onActiveRewardClaimed reads 1 as daily and any other value as weekly.
        if (islingqu) {
            if (isweek) {
                showActiveRewardDialog(bean, position, actviveid, 2, coust)
            } else {
                showActiveRewardDialog(bean, position, actviveid, 1, coust)
            }

        } else {
            // Items that cannot be claimed yet show the reward contents in a popup anchored to the
            // tapped box, shifted 8 dp left and 8 dp down.
            val mActiveRewardPpw = ActiveRewardPpw(myContext)
            mActiveRewardPpw.setBackgroundColor(0)
            // bean.cosplay!! requires the preview response to carry cosplay data.
            mActiveRewardPpw.showRewardList(bean.cosplay!!, coust, object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // items of the preview are not clickable
                }
            })
            mActiveRewardPpw.setPopupGravity(48)
            mActiveRewardPpw.setOffsetX(-DisplayUtils.dp2px(myContext, 8F))
            mActiveRewardPpw.setOffsetY(DisplayUtils.dp2px(myContext, 8F))
            mActiveRewardPpw.showPopupWindow(viewitem)
        }

    }

    // Marks the box as 2 in place, so the next tap only shows the already-claimed toast, then
    // redraws just that item.
    override fun onActiveRewardClaimed(position: Int, iswee: Int) {
        if (iswee == 1) {
            val bean = dailyValueBoxAdapter?.getItem(position)
            bean?.apply {
                is_receive = 2
            }
            dailyValueBoxAdapter?.notifyItemChanged(position)

        } else {
            //0 1 是 2是已领
            val bean = weeklyValueBoxAdapter?.getItem(position)
            bean?.apply {
                is_receive = 2
            }
            weeklyValueBoxAdapter?.notifyItemChanged(position)

        }
    }

    // Switches the sign row to its signed look at once, then reloads activity and tasks so that
    // the bars, boxes and task states reflect the claim.
    override fun onAllRewardsClaimed() {
        rlSignIn.setBackgroundResource(R.drawable.bg_radius_12_solid_1affffff)
        ivsignin.visibility = View.GONE
        tvSignIn.text = "已签到"
        tvSignIn.setTextColor(Color.parseColor("#80ffffff"))
        presenter?.loadActive(uid)
        presenter?.loadTasks(mentorRelationId)
    }

    // Requests tasks, bag reward and detail for mentorRelationId; called from showStatus and after
    // a release that leaves unfinished tasks.
    private fun loadRelationData() {
        presenter?.loadTasks(mentorRelationId)
        presenter?.loadBagReward(mentorRelationId)
        presenter?.loadDetail(mentorRelationId)
    }

    // Besides the task list, this wires the cancel-release and release buttons, so those buttons
    // react only after a mentor status has arrived.
    private fun setupTaskList() {
        taskAdapter = TaskAdapter(myContext, mutableListOf())
        taskAdapter!!.bindToRecyclerView(rvApprenticeTask)

        val deepLinkHandler = DeepLinkHandler()
        taskAdapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val bean = taskAdapter?.getItem(position)
                bean?.apply {
                    // Tasks in state 1 or 2 ignore taps; other tasks follow their uri through
                    // DeepLinkHandler, or toast the task name when there is no uri.
                    when (state) {
                        1 -> ""
                        2 -> ""
                        else -> {
                            if (TextUtils.isEmpty(uri)) {
                                ToastUtils.showToast(name)
                            } else {
                                deepLinkHandler.handleUri(uri, myContext)
                            }
                        }
                    }
                }
            }
        })

        // Confirming sends a release request of type 5 for friendUid.
        tvCancelRelease?.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                DialogUtils2.showListenerDialog(myContext, StringHelper.getResourceString(R.string.confirm_rollback_release_apply),
                    object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                            val bean = ReleaseRelationBean()
                            bean.relation_id = 910
                            bean.friend_uid = friendUid
                            bean.type = 5
                            presenter?.releaseRelation(bean)
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                            return false
                        }
                    })
            }
        })
        // Until showDetail sets friendUid, the button only reports that relationship info is still
        // loading.
        tvReleaseRelation?.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (TextUtils.isEmpty(friendUid)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.loading_shitu_info))
                } else {
                    showRelieveOptions()
                }
            }
        })
    }

    // Two choices whose position fields, 0 and 1, select the negotiated or the forced path.
    private fun showRelieveOptions() {
        DialogUtils2.showSelectDialogNoTitle(myContext,
                listOf(CommonSelectEntity(StringHelper.getResourceString(R.string.negotiate_relieve), 0),
                        CommonSelectEntity(StringHelper.getResourceString(R.string.force_relieve), 1)),
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // The cast assumes the dialog list holds only CommonSelectEntity items.
                        val item = adapter?.getItem(position) as CommonSelectEntity

                        when (item.position) {
                            //协商解除
                            0 -> showNegotiateRelieveDialog()
                            //强制解除
                            1 -> showForceRelieveDialog()
                        }
                    }
                })
    }

    // The message is the confirmation formatted with friendName, followed by the tips text;
    // confirming sends a release of type 2 for friendUid.
    fun showNegotiateRelieveDialog() {
        val sb = SpannableStringBuilder()
        val message = String.format(getString(R.string.confirm_release_mentor_relation), friendName)
        sb.append(message)
        sb.append(getString(R.string.confirm_release_mentor_relation_tips))
        DialogUtils2.showMessageDialog(myContext, StringHelper.getResourceString(R.string.negotiate_relieve_relation), sb,
                StringHelper.getResourceString(R.string.reject), StringHelper.getResourceString(R.string.consent), object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                val bean = ReleaseRelationBean()
                bean.relation_id = 910
                bean.friend_uid = friendUid
                bean.type = 2
                presenter?.releaseRelation(bean)
                return false
            }

            override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                return false
            }
        })
    }

    // The warning text depends on isSelf; confirming sends a force release for mentorRelationId,
    // which onForceReleased answers.
    fun showForceRelieveDialog() {

        DialogUtils2.showMessageDialog(
                myContext, StringHelper.getResourceString(R.string.force_relieve_sihtu_relation),
(if (isSelf){StringHelper.getResourceString(R.string.three_day_bukebaishi1)}else{StringHelper.getResourceString(R.string.deduct_weiwang_value1)}),
                StringHelper.getResourceString(R.string.cancel),
                StringHelper.getResourceString(R.string.relieve),
                object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                        presenter?.forceRelease(ForceReleaseMentorBean(mentorRelationId))
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                        return false
                    }
                })
    }

    // Relation data is reloaded only when the result reports unfinished tasks.
    override fun onReleased(hasUnfinishTask: Boolean) {
        ToastUtils.showToastResId(R.string.success_request)
        if (hasUnfinishTask)
            loadRelationData()
    }

    // Posts ForceReleaseEvent so that subscribers can react, then leaves the screen.
    override fun onForceReleased() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.shitu_relation_relieve))
        EventBusUtils.post(ForceReleaseEvent())
        activity?.onBackPressed()
    }

    // Replaces the task list; no adapter exists before the first mentor status, so tasks that
    // arrive earlier are dropped.
    override fun showTasks(mentorTasksResponse: MentorTasksResponse) {
        taskAdapter?.setNewData(mentorTasksResponse.items)
    }

    // Shared handler for the views wired in initView, dispatched by view id. As a property
    // initialiser it is set when the fragment is constructed, so it already exists when initView
    // runs, even though it is declared below.
    var clickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.ivActiveExplain -> startActivity(CommonWebViewActivity.createIntent(myContext, ApiUrls.getWebUrl("/rules/master_and_appr_reward/apprentice")))
                // Opens the bag dialog only after a bag reward has been received.
                R.id.ivReward -> bagRewardResponse?.let {
                    showBagRewardDialog(it)
                }
                com.netease.nim.uikit.R.id.ivRelation, R.id.includeApprentice -> startActivity(RelationalGraphActivity.launcher.createIntent(myContext, uid))
                R.id.ivRebellionImage -> mentorFloor?.apply {
                    startActivity(UserProfileActivity.createIntent(myContext, this.id.toString()))
                }
                R.id.rlSignIn -> {
                    // Sign-in claims all rewards at once; success arrives in onAllRewardsClaimed.
                    presenter?.claimAllRewards()
                }
            }
        }
    }

    // Shows the bag's name and items with the description row hidden. Get claims the bag with
    // pack_id and mentorRelationId and closes the dialog; the result arrives in
    // onBagRewardClaimed.
    fun showBagRewardDialog(mentorBagRewardResponse: MentorBagRewardResponse) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_promote_reward_detail, myContext)
        val rlReward = dialog.findViewById<RecyclerView>(R.id.rvReward)
        val tvGet = dialog.findViewById<TextView>(R.id.tvGet)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvRecruitCur = dialog.findViewById<TextView>(R.id.tvRecruitCur)
        val tvRecruitNext = dialog.findViewById<TextView>(R.id.tvRecruitNext)
        val tvExpCur = dialog.findViewById<TextView>(R.id.tvExpCur)
        val tvExpNext = dialog.findViewById<TextView>(R.id.tvExpNext)
        val llStudy = dialog.findViewById<RelativeLayout>(R.id.rlDes)
        llStudy.visibility = View.GONE
        tvTitle.text = mentorBagRewardResponse.name
        val itemAdapter = PromoteRewardDetailsAdapter(myContext, mutableListOf())
        itemAdapter.bindToRecyclerView(rlReward)
        itemAdapter.setNewData(mentorBagRewardResponse.items)
        tvGet.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.claimBagReward(ApprenticeBagRewardBean(mentorBagRewardResponse.pack_id, mentorRelationId))
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // Shows the prize image, and its name followed by two spaces and x with the count, for example
    // x3. Get sends position, reward id and type and closes the dialog; onActiveRewardClaimed
    // takes a position and the same 1/2 type to mark the box.
    fun showActiveRewardDialog(bean: PropPreviewResponse, position: Int, actviveid: Int, type: Int, coust: Int) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_active_reward_detail, myContext)
        val tvGet = dialog.findViewById<TextView>(R.id.tvGet)
        val ivPrize = dialog.findViewById<ImageView>(R.id.ivPrize)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvName = dialog.findViewById<TextView>(R.id.tvName)
        tvTitle.text = "活跃奖励"
        tvName.text = bean.cosplay?.name + "  x" + coust
        ImageLoader.loadUrlWithRadius(ivPrize, bean.cosplay?.image, 0)
        tvGet.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.claimActiveReward(position, actviveid, type)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    // Only place the presenter is assigned.
    override fun setPresenter(mPresenter: ApprenticeContract.ApprenticePresenter?) {
        presenter = mPresenter
    }

    // Clearing the flag lets the scroll listener retry a page after a failed request; the error
    // message is shown as a toast.
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        isLoadingMore = false
        ToastUtils.showToast(exception?.message)
    }

    // Listeners are removed first, because cancel fires onAnimationEnd, and the listener there
    // would otherwise start the animation again.
    private fun stopRewardAnim() {
        rewardAnim?.removeAllListeners()
        rewardAnim?.cancel()
        rewardAnim = null
    }

    // Ends the endless shake before the views are torn down.
    override fun onDestroyView() {
        stopRewardAnim()
        super.onDestroyView()
    }

}
