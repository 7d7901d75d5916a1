/*
 * Shows one topic's header and a paged, sortable list of its dynamics, and lets the user publish
 * into the topic, follow it, and act on each row. initData reads the topic id, issues the
 * topic-detail and first-page requests through the presenter, and builds the list adapter; the
 * presenter answers through the View2 callbacks, which fill the header or replace or append list
 * rows. The page counter is shared by the sort tabs, pull-to-refresh, load-more and
 * showDynamicList, so every list request goes out with the current page, size and sort. Results
 * from detail, report and publish screens come back through onActivityResult or the event bus and
 * patch or remove single rows in place.
 */
package com.zalranor.detective.module.plaza.topicdetails

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ExceptionReporter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.event.ReloadOrPublishEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.model.CommonSelectEntity
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.module.plaza.dynamicdetail.DynamicDetailsActivity
import com.zalranor.detective.module.plaza.dynamiclist.DynamicAdapter
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListDiff
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener
import com.zalranor.detective.module.plaza.dynamicshield.DynamicShieldFragment
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_topic_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs
import kotlin.math.max

class TopicDetailsActivity : BaseActivity(), TopicDetailsContract.View2 {


    /**
     * Builds the only intent this screen reads: the topic id goes under the "topicId" extra, which
     * initData reads back with a default of 0.
     */
    companion object Launcher {
        fun createIntent(context: Context, topicId: Int): Intent {
            val intent = Intent(context, TopicDetailsActivity::class.java)
            intent.putExtra("topicId", topicId)
            return intent
        }

    }

    /**
     * Zero until initData reads the intent extra; every presenter request for this screen carries
     * it.
     */
    private var topicId = 0
    /**
     * Null until showTopicDetail runs, so publishing and the follow button do nothing before the
     * topic detail has loaded.
     */
    private var topic: DynamicTopicResponse? = null

    var dynamicAdapter: DynamicAdapter? = null
        private set


    /**
     * Stays null until onSuccess2 stores it, and every call goes through ?., so requests made
     * before then are dropped without error.
     */
    private var presenter: TopicDetailsContract.Presenter? = null

    /**
     * The page to request next: set to 1 for a fresh load and advanced by showDynamicList after
     * each result, so load-more asks for the page after the last one shown.
     */
    private var page = 1
    private var requestType = 4
    private var pageSize = 20
    /**
     * 1 is sent when the tvHot tab is chosen and 2 when tvNews is chosen; 1 is the starting value,
     * matching the white starting colour given to tvHot in initView.
     */
    private var sortType = 1

    /**
     * Opens the publish screen with the loaded topic; the third argument is always 1 here.
     */
    fun openPublishPage() {
        topic?.let {
            startActivity(DynamicPublishActivity.createTopicIntent(this, it, 1))
        }
    }

    /**
     * Publishing needs a certified user: a certified user goes straight to the publish page, and
     * anyone else gets the certification dialog first.
     */
    private fun ensureCertifiedThenPublish() {
        if (UserPreferences.getInstance().isCertified) {
            openPublishPage()
            return
        }
        // The tag lookup keeps a second dialog from opening when the button is tapped again while
        // one is already showing.
        if (FragmentUtils.findFragment(supportFragmentManager, "UserCertifiedDialogFragment") == null) {
            UserCertifiedDialogFragment.newInstance(true).apply {
                setCertifiedListener(object : UserCertifiedDialogFragment.CertifiedListener {
                    override fun onSuccess() {
                        // Records the certification locally so the next tap skips the dialog.
                        UserPreferences.getInstance().setCertified(1)
                        openPublishPage()
                    }

                    override fun onCancel() {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.tips_real_name))
                    }
                })
            }.show(supportFragmentManager, "UserCertifiedDialogFragment")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_topic_details

    /**
     * Wires the header buttons through one no-double-click listener, sets up the list dividers and
     * the starting tab colours, and fades the title in as the app bar collapses.
     */
    override fun initView() {
        val onNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                when (view?.id) {
                    // Each sort tab swaps the two tab colours, sets its sort value, resets to page
                    // 1 and reloads; showDynamicList then replaces the list rather than appending
                    // to it.
                    R.id.tvHot -> {
                        tvHot.setTextColor(resources.getColor(R.color.white))
                        tvNews.setTextColor(resources.getColor(R.color.gray_v4))
                        sortType = 1
                        page = 1
                        presenter?.loadDynamicList(requestType, topicId, page, pageSize, sortType)
                    }
                    R.id.tvNews -> {
                        tvNews.setTextColor(resources.getColor(R.color.white))
                        tvHot.setTextColor(resources.getColor(R.color.gray_v4))
                        sortType = 2
                        page = 1
                        presenter?.loadDynamicList(requestType, topicId, page, pageSize, sortType)
                    }
                    R.id.tvPublish -> {
                        ensureCertifiedThenPublish()
                    }
                    R.id.tvAttention -> {
                        topic?.apply {
                            // is_follow 0 means not following; the tap sends a follow or unfollow
                            // request, and onTopicLikeChanged reloads the topic detail so the button
                            // and counts redraw.
                            if (is_follow == 0) {
                                presenter?.likeTopic(id)
                            } else {
                                presenter?.unlikeTopic(id)
                            }
                        }
                    }
                    R.id.ivBack -> {
                        finish()
                    }
                }
            }
        }
        tvHot.setOnClickListener(onNoDoubleClickListener2)
        tvNews.setOnClickListener(onNoDoubleClickListener2)
        tvPublish.setOnClickListener(onNoDoubleClickListener2)
        tvAttention.setOnClickListener(onNoDoubleClickListener2)
        ivBack.setOnClickListener(onNoDoubleClickListener2)
        // The divider line is half of 1dp and is inset by 13dp; at a density of 3, dp2px gives 3
        // px, so the line is 1 px thick (integer division) and the inset is 39 px.
        val dividerHeight = DisplayUtils.dp2px(this, 1f)
        val itemDecoration = DividerItemDecoration(
                this,
                1,
                dividerHeight / 2,
                Color.parseColor("#12FFFFFF")
        )
        itemDecoration.setOffset(dividerHeight * 13)

        recyclerViewDynamic.addItemDecoration(itemDecoration)
        tvHot.setTextColor(resources.getColor(R.color.white))
        tvNews.setTextColor(resources.getColor(R.color.gray_v4))
        // verticalOffset is 0 when the bar is fully open and grows negative as it collapses; its
        // absolute value is used as the title's alpha, so the title is transparent when expanded
        // and becomes opaque near 255 px of scroll.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Offsets beyond 255 px are ignored because alpha cannot exceed 255; the title
                // keeps the last colour it was given.
                if (abs(verticalOffset) <= 255) {
                    tvTitleName.setTextColor(
                            Color.argb(
                                    max(
                                            abs(verticalOffset),
                                            0
                                    ), 255, 255, 255
                            )
                    )
                }
            }
        })
    }

    /**
     * Order matters: the presenter and event-bus registration come first, then the id is read and
     * both requests are sent, and only after that are the layout manager and adapter attached. A
     * fast reply still lands safely because every adapter use goes through ?..
     */
    override fun initData() {
        // The presenter is expected to register itself through onSuccess2 while it is being
        // built; the loads below depend on that.
        TopicDetailsPresenter(this)
        EventBusUtils.register(this)
        topicId = intent.getIntExtra("topicId", 0)
        presenter?.loadTopicDetail(topicId)
        presenter?.loadDynamicList(requestType, topicId, page, pageSize, sortType)
        recyclerViewDynamic.layoutManager = LinearLayoutManager(this)
        val dynamicListItemList = mutableListOf<DynamicTopicResponse.DynamicResponse?>()
        // Starts from an empty list that showDynamicList fills; tapping an author in a row opens
        // that user's profile.
        dynamicAdapter = DynamicAdapter(
                dynamicListItemList,
                0,
                object : DynamicListListener {
                    override fun onSelected(uid: String) {
                        startActivity(UserProfileActivity.createIntent(this@TopicDetailsActivity, uid))
                    }
                }
        )
        // With change animations off, the notifyItemChanged calls after like or follow updates
        // redraw the row without a cross-fade flicker.
        val itemAnimator = recyclerViewDynamic.itemAnimator as DefaultItemAnimator
        itemAnimator.supportsChangeAnimations = false
        dynamicAdapter?.bindToRecyclerView(recyclerViewDynamic)
        // Opens the dynamic's detail screen for a result, passing the row position so
        // onActivityResult can update that same row later.
        dynamicAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val item =
                        adapter.getItem(position) as DynamicTopicResponse.DynamicResponse?
                item?.let {
                    // Reports a view event with the 1-based position and the position within a
                    // page; with a page size of 20, position 25 gives 26 and 5.
                    AnalyticsTracker.trackDynamicView(
                            item.id.toString(),
                            "话题",
                            position + 1,
                            (position % pageSize),
                            item.getTypeStr(),
                            topic?.name
                    )
                    startActivityForResult(
                            DynamicDetailsActivity.createIntent(
                                    this@TopicDetailsActivity,
                                    item.id,
                                    position
                            ), DynamicDetailsActivity.refreshResultCode
                    )
                }
            }
        }
        // Handles taps on the child views inside a row: topic tags, follow, the linked playbook or
        // novel, like, avatar and the more menu.
        dynamicAdapter?.setOnItemChildClickListener(object :
            OnNoDoubleItemChildClickListener() {

            override fun onNoDoubleItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                childView: View,
                position: Int
            ) {
                // A topic tag's click comes from the row's nested topic adapter, whose data are
                // DynamicTopicResponse; the code below reads this list's DynamicResponse rows.
                if (childView.id == R.id.tv_topic) {
                    val topicResponse = adapter.data[position] as? DynamicTopicResponse
                    topicResponse?.let {
                        startActivity(TopicDetailsActivity.createIntent(this@TopicDetailsActivity, it.id))
                    }
                    return
                }
                val item =
                        adapter.getItem(position) as DynamicTopicResponse.DynamicResponse?
                if (item == null) {
                    return
                }
                when (childView.id) {
                    R.id.tvSubscribe -> {
                        // Only unfollowed authors trigger a request; onFollowChanged later updates
                        // every row by that author.
                        if (item.is_follow == 0) {
                            val userFollowBean = UserFollowBean()
                            userFollowBean.uid = item.author?.uid
                            presenter?.followUser(userFollowBean)
                        }
                    }
                    R.id.tv_comment -> {
                        startActivity(
                                PlayBookDetailActivity.createIntent(
                                        this@TopicDetailsActivity,
                                        item.playbook!!.id
                                )
                        )

                    }

                    R.id.tv_catalog -> {
                        startActivity(
                                FictionDetailsActivity.createIntent(
                                        this@TopicDetailsActivity,
                                        "" + item.novel!!.id,
                                        false,
                                        0
                                )
                        )

                    }
                    R.id.ll_like -> {
                        val ivLike = childView.findViewById<ImageView>(R.id.iv_like)
                        val tvLike = childView.findViewById<TextView>(R.id.tv_like)

                        // The like state is changed locally at once, before the request returns:
                        // the flag, the count and the icon flip together, then the row is rebound.
                        // Here likeDynamic is sent when liking and unlikeDynamic when unliking;
                        // their callbacks show the praised and unpraised toasts.
                        if (!item.is_like) {
                            tvLike.setTextColor(Color.parseColor("#FE5A6C"))
                            item.is_like = true
                            item.like++
                            ivLike.setImageResource(R.drawable.ic_liked)
                            presenter?.likeDynamic(item.id)
                        } else {
                            tvLike.setTextColor(Color.parseColor("#8E8E8E"))
                            item.like--
                            item.is_like = false
                            ivLike.setImageResource(R.drawable.ic_nolike)
                            presenter?.unlikeDynamic(item.id)
                        }

                        tvLike.text = "${item.like}"

                        dynamicAdapter?.notifyItemChanged(position)
                    }
                    R.id.ivAvatar -> {
                        startActivity(UserProfileActivity.createIntent(this@TopicDetailsActivity, item.author?.uid.toString()))
                    }
                    // The menu depends on ownership: the author of the dynamic gets Delete (code
                    // 1); anyone else gets Report (code 3) followed by Shield (code 2). The code,
                    // not the list order, chooses the action.
                    R.id.iv_more -> {
                        val list = mutableListOf<CommonSelectEntity>()
                        if (UserPreferences.getInstance().getUserId() == item.author?.uid.toString()) {
                            val string = StringHelper.getResourceString(R.string.delete)
                            list.add(
                                    CommonSelectEntity(
                                            string,
                                            1
                                    )
                            )
                        } else {

                            val string = StringHelper.getResourceString(R.string.report)
                            list.add(
                                    CommonSelectEntity(
                                            string,
                                            3
                                    )
                            )
                            val data = StringHelper.getResourceString(R.string.shield)
                            list.add(
                                    CommonSelectEntity(
                                            data,
                                            2
                                    )
                            )
                        }


                        DialogUtils2.showSelectDialogNoTitle(this@TopicDetailsActivity,
                                list,
                                object : OnNoDoubleItemClickListener() {
                                    override fun onNoDoubleItemClick(
                                        adapter: BaseQuickAdapter<*, *>,
                                        view: View,
                                        optionPosition: Int
                                    ) {
                                        // The index is checked against the adapter's item count
                                        // before getItem is cast, so an index outside the option
                                        // list does nothing.
                                        if (adapter.itemCount > optionPosition) {
                                            val getItem =
                                                    adapter.getItem(optionPosition) as CommonSelectEntity
                                            when (getItem.position) {
                                                1 -> {
                                                    DialogUtils2.showListenerDialog(
                                                            this@TopicDetailsActivity,
                                                            StringHelper.getResourceString(R.string.confirm_delete_dynamic),
                                                            object : DialogButtonListener {
                                                                override fun onRightClick(
                                                                    baseDialog: Dialog,
                                                                    v: View
                                                                ): Boolean {
                                                                    // Sends the delete with both the id and the row
                                                                    // position; onDynamicRemoved receives the position
                                                                    // back and removes that row.
                                                                    presenter?.removeDynamic(item.id, position)
                                                                    return false
                                                                }

                                                                override fun onLeftClick(
                                                                    baseDialog: Dialog,
                                                                    v: View
                                                                ): Boolean {
                                                                    return false
                                                                }
                                                            }
                                                    )
                                                }
                                                2 -> {
                                                    // Shielding removes the row only once the fragment
                                                    // reports success, using the position captured when
                                                    // the menu was opened.
                                                    val newInstance = DynamicShieldFragment.newInstance(item.id, item.author!!.uid)
                                                    newInstance.setDefaultCallback(object : DynamicShieldFragment.DefaultCallback {
                                                        override fun onShielded() {
                                                            dynamicAdapter!!.remove(position)
                                                        }
                                                    })
                                                    newInstance.show(supportFragmentManager, "DynamicShieldFragment")
                                                }
                                                3 -> {
                                                    // Request code 150 marks a report; onActivityResult
                                                    // matches it and removes the reported row by id.
                                                    startActivityForResult(
                                                            AbuseRoomActivity.createIntentByTypeAndId(
                                                                    this@TopicDetailsActivity,
                                                                    2,
                                                                    item.id.toString()
                                                            ), 150
                                                    )
                                                }
                                            }
                                        }
                                    }
                                })

                    }
                }

            }
        })


        // Load-more requests the page that showDynamicList has already advanced to, while refresh
        // starts again from page 1.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestCurrentPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshFirstPage()
            }

        })
    }

    /**
     * The toast is shown before the adapter check, so it appears even when no rows can be updated.
     */
    override fun onFollowChanged(userFollowBean: UserFollowBean) {
        ToastUtils.showToastResId(R.string.has_followed)
        if (dynamicAdapter == null) {
            return
        }
        // Every row by the followed author is marked as followed and its button is hidden on
        // screen. The header count is added because adapter positions include
        // header views.
        dynamicAdapter!!.data?.forEachIndexed { index, dynamicResponse ->
            dynamicResponse?.apply {
                if (dynamicResponse.author != null && dynamicResponse.author!!.uid == userFollowBean.uid) {
                    is_follow = 1
                    val targetIndex = index + dynamicAdapter!!.headerLayoutCount
                    dynamicAdapter?.getViewByPosition(targetIndex, R.id.tvSubscribe)?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Public so other code can reset the list to its first page with the current sort.
     */
    fun refreshFirstPage() {
        page = 1
        presenter?.loadDynamicList(requestType, topicId, page, pageSize, sortType)
    }

    private fun requestCurrentPage() {
        presenter?.loadDynamicList(requestType, topicId, page, pageSize, sortType)
    }

    /**
     * Returns null until onSuccess2 has stored the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Stores the topic, which enables publishing and the follow button, and fills the header;
     * is_follow 0 gets the yellow Follow style and any other value gets the grey Followed style.
     */
    override fun showTopicDetail(dynamicTopicResponses: DynamicTopicResponse) {
        topic = dynamicTopicResponses
        tvTitleName.text = topic?.name
        tvName.text = topic?.name
        tvCount.text = "${topic?.news_count}"
        tvAttentionCount.text = "${topic?.like_count}"

        if (dynamicTopicResponses.is_follow == 0) {
            tvAttention.text = StringHelper.getResourceString(R.string.follow)
            tvAttention.setTextColor(resources.getColor(R.color.yellow_v4))
            tvAttention.setBackgroundResource(R.drawable.bg_radius_15_solid_10_alpha_yellow)
        } else {
            tvAttention.text = StringHelper.getResourceString(R.string.has_followed)
            tvAttention.setTextColor(Color.parseColor("#8E8E8E"))
            tvAttention.setBackgroundResource(R.drawable.bg_radius_15_solid_10_alpha_gray_v4)
        }
    }

    /**
     * The first page finishes the refresh and replaces the rows through a diff; later pages finish
     * load-more and append. Both kinds of page pass through filterHandled before they are shown,
     * and both advance page, so after pages 1 and 2 load, the next request asks for page 3.
     */
    override fun showDynamicList(dynamicListResponse: DynamicTopicResponse.DynamicListResponse) {
        // Passes the number of returned items and the page size to the refresh layout, which
        // decides whether more pages can be loaded.
        refreshLayout.checkLoadMore(dynamicListResponse.items.size, pageSize)
        if (page == 1) {
            refreshLayout.finishRefresh(0)
            page++
            if (dynamicListResponse.items.isNotEmpty() && requestType == 1) {
                MMKV.defaultMMKV()
                    ?.encode("CACHE_FOLLOW_DYNAMIC", dynamicListResponse.items[0].id)
            }
            dynamicAdapter?.let {
                val finalItems = it.filterHandled(dynamicListResponse.items)
                it.setNewDiffData(DynamicListDiff(finalItems))
            }
            // The empty view is created once, on the first page, and only when the adapter has
            // none yet; later refreshes reuse it.
            if (dynamicAdapter?.emptyViewCount ?: 0 == 0 && dynamicAdapter != null) {
                dynamicAdapter!!.emptyView = EmptyLayoutUtils.createEmptyView(this)
            }
        } else {
            page++
            refreshLayout.finishLoadMore(0)
            dynamicAdapter?.let {
                val finalItems = it.filterHandled(dynamicListResponse.items)
                it.addData(finalItems)
            }
        }
    }

    override fun onDynamicLiked() {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.has_praised)
    }

    override fun onDynamicUnliked() {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.has_remove_praise)
    }

    /**
     * The position is the one captured from the row's menu and passed to removeDynamic.
     */
    override fun onDynamicRemoved(position: Int) {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.delete_success)
        dynamicAdapter!!.remove(position)
    }

    /**
     * Each onTopicLikeChanged reloads the topic detail, which keeps the follow state and counts
     * current after like and unlike calls.
     */
    override fun onTopicLikeChanged(liked: Boolean) {
        presenter?.loadTopicDetail(topicId)
    }

    /**
     * The presenter hands itself over here; until this runs, every ?. presenter call in this class
     * does nothing.
     */
    override fun onSuccess2(presenter: TopicDetailsContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onRefreshRequested() {
    }

    /**
     * Stops both the refresh and load-more indicators. page is unchanged because only
     * showDynamicList advances it, so a retry asks for the same page.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        refreshLayout?.finishLoadOrRefresh()
    }

    /**
     * Scrolls to the top and asks the presenter to schedule a refresh, passing 1000.
     */
    fun scrollToTopAndRefresh() {
        recyclerViewDynamic?.smoothScrollToPosition(0)
        presenter?.scheduleRefresh(1000)

    }


    /**
     * Runs on the main thread because it changes the adapter. Type 1 carries a dynamic as JSON in
     * tag; it is inserted at the top unless its type is 6, and the list then scrolls up and
     * refreshes. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReloadOrPublishEvent) {
        // A bad JSON tag or any other failure is caught, printed and reported, so a broken event
        // cannot crash the screen.
        try {
            when (event.type) {
                1 -> {
                    val item = Gson().fromJson(
                            event.tag,
                            DynamicTopicResponse.DynamicResponse::class.java
                    )
                    if (item.type != 6) {
                        dynamicAdapter?.addData(0, item)
                        scrollToTopAndRefresh()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ExceptionReporter.report(e)
        }
    }

    /**
     * Unregisters from the event bus so events stop reaching the destroyed activity; this pairs
     * with the registration in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    /**
     * Handles three results: a detail screen returning updated counts, a detail screen reporting a
     * deletion, and the report screen (request 150) returning a reported id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copies the follow, like, like-count and reply values back into the row at the position
        // the detail screen returns, then redraws that row; positions beyond the list are ignored.
        if (requestCode == DynamicDetailsActivity.refreshResultCode && resultCode == Activity.RESULT_OK && data != null) {
            val position = data.getIntExtra("position", 0)
            val refreshInfo =
                data.getParcelableExtra<DynamicTopicResponse.DynamicRefreshInfo>("RefreshInfo")
            refreshInfo?.let {
                if (position < dynamicAdapter!!.data.size) {
                    dynamicAdapter!!.data[position].is_follow = it.is_follow
                    dynamicAdapter!!.data[position].is_like = it.is_like
                    dynamicAdapter!!.data[position].like = it.like
                    dynamicAdapter!!.data[position].reply = it.reply
                    dynamicAdapter!!.notifyItemChanged(position)
                }
            }
        } else if (requestCode == DynamicDetailsActivity.refreshResultCode && resultCode == DynamicDetailsActivity.deleteResultCode) {
            // A deletion without data is ignored; otherwise the position returned by the detail
            // screen is removed, defaulting to 0 if the extra is absent.
            data ?: return
            val position = data.getIntExtra("position", 0)
            dynamicAdapter!!.remove(position)
        } else if (requestCode == 150 && resultCode == Activity.RESULT_OK && data != null) {
            // The row is found by comparing ids as strings. If several rows match, the last match
            // wins, and nothing is removed when there is no id or no match.
            val id = data.getStringExtra("id")
            var position = -1
            id?.let {
                dynamicAdapter?.data?.forEachIndexed { index, element ->
                    if (id == element.id.toString()) {
                        position = index
                    }
                }
                if (position >= 0) {
                    dynamicAdapter?.remove(position)
                }
            }
        }
    }
}
