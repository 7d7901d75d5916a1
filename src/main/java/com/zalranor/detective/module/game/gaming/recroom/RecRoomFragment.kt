/*
 * Runs the recommended-room panel: a list of more live rooms whose header holds a horizontal
 * friend-room list, plus collect, report, pack-up and share buttons. loadData builds
 * LiveRoomPresenter with this fragment, and the presenter field is set only when onSuccess2 is
 * called. requestFirstPage resets paging and asks for friend rooms and the first page of rooms;
 * the show and append callbacks fill the adapters and move page and the load-more state. The
 * collect click goes to the presenter, while report, pack-up, share and item clicks go to the
 * host's RecRoomActions and then close it. onDestroyView disposes the presenter.
 */
package com.zalranor.detective.module.game.gaming.recroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.UserRecRoomResItem
import com.zalranor.detective.module.live.createroom.CreateLivingRoomActivity
import com.zalranor.detective.module.live.livingroom.bridge.LivingBridgeActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.RoomNavigator
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_rec_room.*
import kotlinx.android.synthetic.main.head_rec_room.view.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 *
 * 推荐房间面板
 */
class RecRoomFragment : BaseKtFragment(), RecRoomContract.View2, RecRoomUpdatable {
    /**
     * Set only in updateCollectState: 0 means not collected, 1 means collected, and 2 means
     * actions.isCollected() was true. The collect click sends 2 to uncollectRoom, 0 to collectRoom
     * and any other value to cancelCollect.
     */
    private var collectState = 0

    /**
     * Replaced in loadData by the "data" argument when one is present. The default has type 1, so
     * pack-up and report stay visible, and its roomId is empty.
     */
    private var roomData: RecRoomData = RecRoomData(1, "")
    /**
     * Set by the host. Every use is null-safe, so with no actions the report, pack-up and share
     * clicks do nothing and the from-friend checks fail.
     */
    var actions: RecRoomActions? = null
    /**
     * This class never sets it back to false, so after the first collect state arrives
     * updateShareVisibility stops changing anything.
     */
    private var collectInitialized = false//标记是否收藏状态已经初始化完毕，如果完毕不在任何状态信号进行更新
    private var moreAdapter: MoreRoomAdapter? = null
    private var friendAdapter: FriendRoomAdapter? = null

    /**
     * Number of pages already shown. requestFirstPage sets it to 0, showMoreRooms sets it to 1 and
     * each append adds one, so load-more asks for the next page index. Example: after the first
     * page and two appends, page is 3 and the next request passes 3.
     */
    var page = 0//直播间页数
        private set
    /**
     * Sent with every room request and compared by checkLoadMore against the size of each page
     * that arrives.
     */
    val pageSize = 20

    companion object {
        /**
         * Stores the data under the key "data", which loadData reads back.
         */
        fun newInstance(data: RecRoomData): RecRoomFragment {
            val fragment = RecRoomFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("data", data)
            }
            return fragment
        }
    }


    override fun initView() {
        // One listener serves all four buttons and chooses the action by view id.
        val onClickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llCollect -> {
                        when (collectState) {
                            2 -> {
                                //常用的取消收藏
                                presenter?.uncollectRoom(roomData.roomId)
                            }
                            0 -> {
                                //未收藏加载收藏
                                presenter?.collectRoom(roomData.roomId)
                            }
                            else -> {
                                //已收藏，取消
                                presenter?.cancelCollect(roomData.roomId)
                            }
                        }
                    }
                    // Report, pack-up and share close the actions right away. Collect does not
                    // close here; updateCollectState closes them only when called with refresh
                    // true.
                    R.id.llReport -> {
                        actions?.reportRoom()
                        actions?.closeActions()
                    }
                    R.id.llPackup -> {
                        actions?.packUpRoom()
                        actions?.closeActions()
                    }
                    R.id.llShare -> {
                        actions?.shareRoom()
                        actions?.closeActions()
                    }
                }
            }
        }

        llCollect.setOnClickListener(onClickListener)
        llReport.setOnClickListener(onClickListener)
        llPackup.setOnClickListener(onClickListener)
        llShare.setOnClickListener(onClickListener)

        ClickUtils.applyPressedViewScale(llCollect, llReport, llPackup)

        (rvMoreRecRooms.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        /**
         * 消费父布局上的所有触摸事件
         */
        llParent.setOnTouchListener { _, _ ->
            true
        }

    }

    /**
     * Requests nothing unless the fragment is added and a presenter has already arrived through
     * onSuccess2.
     */
    override fun refreshData() {
        if (isAdded && presenter != null) {
            // The collect state is requested only when actions says the room came from a friend; a
            // null actions skips it.
            requestFirstPage()
            actions?.let {
                if (it.isFromFriend()) {
                    presenter?.loadCollectState(roomData.roomId)
                }
            }

        }
    }

    /**
     * Returns without a view. A true actions.isCollected() takes priority over the argument.
     * Example: with actions collected and isCollected false, the state becomes 2 with the
     * invite_collect text. When refresh is true, actions receives the argument, not the computed
     * state.
     */
    override fun updateCollectState(isCollected: Boolean, refresh: Boolean) {
        if (view == null) return
        collectInitialized = true
        if (actions?.isCollected() == true) {
            tvRoomCollect.text = StringHelper.getResourceString(R.string.invite_collect)
            collectState = 2
            ivRoomCollectState.setImageResource(R.drawable.ic_collect)
        } else if (isCollected) {
            collectState = 1
            tvRoomCollect.text = StringHelper.getResourceString(R.string.cancel_collect)
            ivRoomCollectState.setImageResource(R.drawable.ic_collect_solid_yellow)
        } else {
            collectState = 0
            tvRoomCollect.text = StringHelper.getResourceString(R.string.collect_room)
            ivRoomCollectState.setImageResource(R.drawable.ic_collect)
        }
        if (refresh) {
            actions?.setCollected(isCollected)
            actions?.closeActions()

        }
    }

    /**
     * For a friend's room it shows collect, hides share and requests the collect state, and the
     * reply then marks the state initialized. Otherwise it marks initialized at once, so later
     * calls do nothing.
     */
    override fun updateShareVisibility() {
        //初始化的时候才处理
        if (!collectInitialized && llShare != null && llCollect != null) {
            if (actions?.isFromFriend() == true) {
                llShare.visibility = View.GONE
                llCollect.visibility = View.VISIBLE
                presenter?.loadCollectState(roomData.roomId)
            } else {
                collectInitialized = true
                llShare.visibility = View.VISIBLE
                llCollect.visibility = View.GONE
            }
        }
    }

    override fun onInviteSuccess() {
        actions?.closeActions()
        ToastUtils.showToastResId(R.string.invite_success)
    }

    /**
     * The presenter is built before the arguments are read. A type other than 1 hides pack-up,
     * report and collect.
     */
    override fun loadData() {
        LiveRoomPresenter(this)
        arguments?.let {
            roomData = it.getParcelable<RecRoomData>("data") ?: RecRoomData(1, "")
        }
        if (roomData.type == 1) {
            llPackup.visibility = View.VISIBLE
            llReport.visibility = View.VISIBLE
        } else {
            llPackup.visibility = View.GONE
            llReport.visibility = View.GONE
            llCollect.visibility = View.GONE
        }
        //初始化推荐房间
        friendAdapter = FriendRoomAdapter(ArrayList<UserRecRoomResItem>()).apply {

            // The friend adapter must exist before the more-room header below binds it with !!.
            val headerView = LayoutInflater.from(hostContext)
                    .inflate(R.layout.head_rec_friend_room, null)

            ClickUtils.applyPressedViewScale(headerView)

            headerView.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    presenter?.loadMyRooms()
                }
            })
            // Index 0 with horizontal orientation puts the my-rooms header before the friend items
            // in the horizontal strip.
            addHeaderView(headerView, 0, LinearLayout.HORIZONTAL)
            onItemClickListener = FriendRoomClickListener(this, this@RecRoomFragment)


        }
        //初始化更多房间
        moreAdapter = MoreRoomAdapter(ArrayList<LiveRoomDetailResponse>()).apply {
            val headerView = LayoutInflater.from(hostContext)
                    .inflate(R.layout.head_rec_room, null)

            // The friend list lives inside the more-room list's header, so both lists scroll
            // together vertically while friends also scroll sideways.
            friendAdapter!!.bindToRecyclerView(headerView.rvFriendRooms.apply {
                OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
                (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            })

            onItemClickListener = MoreRoomClickListener(this, this@RecRoomFragment)

            addHeaderView(headerView)
            bindToRecyclerView(rvMoreRecRooms)
        }

        // A pull to refresh restarts from the first page, while load-more passes the current page
        // count.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.loadMoreRooms(roomData.roomId, page, pageSize)
            }
        })
    }

    /**
     * page goes back to 0 before the requests and becomes 1 only when showMoreRooms receives the
     * reply.
     */
    private fun requestFirstPage() {
        page = 0
        presenter?.loadFriendRooms(roomData.roomId)
        presenter?.loadRecRooms(roomData.roomId, page, pageSize)
    }

    /**
     * Opens the first live room found. If the list is empty it shows a tip and starts room
     * creation instead. It closes the actions in both cases.
     */
    override fun showLiveRoomResult(liveList: List<LiveRoomDetailResponse>) {
        if (isAdded) {
            if (liveList.isNotEmpty()) {//读取到当前直播
                RoomNavigator.openLoadRoomFromLive(liveList[0], requireActivity())
            } else {//未找到直播间
                ToastUtils.showLongToastResId(R.string.not_find_live_room_tips)
                startActivity(CreateLivingRoomActivity.newIntent(activity))
            }
            actions?.closeActions()
        }

    }

    /**
     * 展示朋友的房间
     *
     */
    override fun showFriendRooms(list: List<UserRecRoomResItem>) {
        if (view == null) return
        // Both showFriendRooms and showMoreRooms end the refresh, so whichever reply arrives first
        // stops the indicator.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh()
        friendAdapter?.setNewDiffData(RecUserDiff(list))
    }

    override fun showMoreRooms(list: List<LiveRoomDetailResponse>) {
        if (view == null) return
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh()
        // Set to 1 instead of incremented, because this reply always holds the first page.
        page = 1
        moreAdapter?.setNewDiffData(RecLiveRoomDiff(list))
        refreshLayout.checkLoadMore(list.size, pageSize)
    }

    override fun appendMoreRooms(list: List<LiveRoomDetailResponse>) {
        if (view == null) return
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(0)
        // Counts the appended page before the adapter grows. checkLoadMore then judges from this
        // page's size alone.
        page++
        moreAdapter?.addData(list)
        refreshLayout.checkLoadMore(list.size, pageSize)
    }

    /**
     * Returns null until onSuccess2 has delivered a presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    private var presenter: RecRoomContract.Presenter? = null

    override fun onSuccess2(presenter: RecRoomContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rec_room
    }

    /**
     * Opens LivingBridgeActivity with the item's id as a string, then closes the actions.
     * Positions at or beyond itemCount are ignored.
     */
    private class MoreRoomClickListener(val moreAdapter: MoreRoomAdapter, val fragment: RecRoomFragment) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (moreAdapter.itemCount > position) {
                val context = fragment.hostContext
                val item = moreAdapter.getItem(position)!!
                fragment.startActivity(LivingBridgeActivity.newIntent(context, item.id.toString()))
                fragment.actions?.closeActions()
            }
        }
    }

    /**
     * Hands the tapped friend item's uri to a new DeepLinkHandler with the host context, then
     * closes the actions.
     */
    private class FriendRoomClickListener(val friendAdapter: FriendRoomAdapter, val fragment: RecRoomFragment) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (position < friendAdapter.itemCount) {
                DeepLinkHandler().handleUri(friendAdapter.getItem(position)!!.uri, fragment.hostContext)
                fragment.actions?.closeActions()
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // the drawer's loads end with its views (a reply after it closed found none)
        presenter?.dispose()
    }
}
