/*
 * Shows a live room's fans with pull-to-refresh and load-more, a notify-all button, and per-row
 * actions to open a profile or follow. initData creates the presenter, which registers itself
 * through setPresenter. It then reads the room id from the intent, binds the adapter and starts
 * the first load. Results come back through the FansView callbacks. The page field holds the next
 * page to request and only moves forward after a page arrives with data. Errors show a toast and
 * end whichever refresh or load-more animation is running as failed.
 */
package com.zalranor.detective.module.live.livefans

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class LiveFansActivity : BaseActivity(), LiveFansContract.FansView {
    /**
     * Stays null until FansPresenterImpl's constructor calls setPresenter, which is why every call
     * site uses ?.
     */
    private var presenter: LiveFansContract.FansPresenter? = null


    /**
     * This is the next page to request. For example, once page 1 is shown it becomes 2, and a
     * non-empty load-more of page 2 makes it 3.
     */
    private var page: Int = 1
    private val pageSize = 10
    /**
     * Stays empty if the intent has no "roomId" extra.
     */
    private var roomId: String = ""
    private var adapter: FansAdapter? = null


    companion object {
        fun newIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, LiveFansActivity::class.java)
            // The key must match the one initData reads.
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object :
            CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        findViewById<TextView>(R.id.tvFansNotify).setOnClickListener(object :
            OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.notifyAllFans(roomId)
            }
        })

        // first callback loads the next page, second one refreshes
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                reloadFans()
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_live_fans

    /**
     * FansPresenter extends VoidCallback, so the presenter itself is returned.
     */
    override fun getPresenter(): VoidCallback? = presenter

    fun reloadFans() {
        // A refresh always starts again from the first page.
        page = 1
        presenter?.loadFans(roomId, page, pageSize)
    }

    fun loadMore() {
        // page is not changed here; showMoreFans advances it only after data arrives, so a failed
        // or empty load-more asks for the same page next time.
        presenter?.loadMoreFans(roomId, page, pageSize)
    }

    fun getRoomId() = roomId

    override fun initData() {
        // The constructor calls setPresenter, so presenter is set by the time
        // reloadFans() runs below.
        FansPresenterImpl(this)
        intent.getStringExtra("roomId")?.let { roomId = it }
        // The adapter starts empty and is filled by showFans.
        adapter = FansAdapter(mutableListOf(), this)
            .apply {
                setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                    override fun onNoDoubleItemChildClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        // getItem gives null for a position outside the data, and such a tap is
                        // ignored.
                        val item = getItem(position) ?: return
                        when (view?.id) {
                            R.id.ivAvatar -> startActivity(
                                UserProfileActivity.createIntent(
                                    this@LiveFansActivity,
                                    item.id
                                )
                            )
                            R.id.tvFollow -> {
                                // A tap only sends a follow request when the row offers to follow;
                                // rows already followed do nothing.
                                if (FollowState.showFollow(item.followState)) {
                                    presenter?.follow(
                                        UserFollowBean().apply {
                                            this.uid = item.id
                                        }
                                    )
                                }
                            }
                        }
                    }

                })
            }
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvFans))
        // The adapter must be bound before this first load, since showFans fills it.
        reloadFans()
    }

    override fun onFollowSuccess(item: FollowListItem) {
        ToastUtils.showToastResId(R.string.has_followed)
        // Only the first row with a matching id is updated and redrawn. The return leaves
        // onFollowSuccess itself, because forEach is inline.
        adapter?.data?.withIndex()?.forEach {
            if (item.id == it.value.id) {
                it.value.followState = item.follow_status
                adapter?.notifyItemChanged(it.index)
                return
            }
        }
    }

    override fun showNotifyAllSuccess() {
        ToastUtils.showToastResId(R.string.has_notify_all_fans)
    }

    override fun showFans(list: List<LiveUserResponse>) {
        // Replaces the whole list, which discards pages loaded earlier.
        adapter?.setNewData(list)
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
        if (list.isEmpty()) {
            // An empty first page leaves page at 1 and shows the empty view; otherwise page 1 has
            // been shown and the next request is page 2.
            page = 1
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
        } else {
            page = 2
        }
    }

    override fun showMoreFans(list: List<LiveUserResponse>) {
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading()) {
            // Stops the load-more animation with no delay.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
        }
        if (list.isEmpty()) {
            // With no more data, page stays unchanged and no rows are added.
            ToastUtils.showToastResId(R.string.no_more_data)
        } else {
            page++
            adapter?.addData(list)
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        // Passing false ends the animation as a failure; both checks run, because either kind of
        // load may have been the one that failed.
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        }
    }

    override fun setPresenter(presenter: LiveFansContract.FansPresenter) {
        this.presenter = presenter
    }

}
