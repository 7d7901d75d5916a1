package com.zalranor.detective.module.info.userinfo.fansnotify

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.FansNotifyBean
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_fans_notify.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 *粉丝通知列表
 */
class FansNotifyActivity : BaseActivity(), FansNotifyContract.FansNotifyView {
    var adapter: FansNotifyAdapter? = null
    private var presenter: FansNotifyContract.FansNotifyPresenter? = null

    private val pageSize = 20
    private var lastTime: Long = 0

    companion object Starter {
        fun newIntent(context: Context): Intent {
            return Intent(context, FansNotifyActivity::class.java)
        }
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

        })

        // Adds an elastic over-scroll effect to the vertical list.
        OverScrollDecoratorHelper.setUpOverScroll(rvNotifies, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // The first callback loads more and the second refreshes, as the calls they make show.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadMoreNotifies()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshNotifies()
            }
        })
    }

    override fun initData() {
        // The constructor registers the presenter through onSuccess2, so presenter is set before
        // refreshNotifies runs below.
        FansNotifyPresenter(this)
        adapter = FansNotifyAdapter(this, mutableListOf())
        adapter!!.bindToRecyclerView(rvNotifies)

        DeepLinkHandler().let { h ->
            adapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter1: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val notifyAdapter = this@FansNotifyActivity.adapter
                    notifyAdapter?.let { adapter ->
                        val item = adapter.getItem(position)
                        item?.apply {
                            // The item's uri is passed to DeepLinkHandler to open the
                            // notification's target.
                            h.handleUri(uri, this@FansNotifyActivity)
                        }
                    }
                }
            })
        }

        refreshNotifies()

        //清除粉丝通知未读数
        NIMClient.getService(MsgService::class.java).clearUnreadCount(AppConstants.typeId1004, SessionTypeEnum.P2P)
    }

    private fun refreshNotifies() {
        presenter?.fetchNotifies(pageSize)
    }

    private fun loadMoreNotifies() {
        presenter?.fetchMoreNotifies(pageSize, lastTime)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fans_notify
    }

    override fun showNotifies(notify: List<FansNotifyBean>) {
        // Only finishes the refresh animation when one is running, since the first load is started
        // in code and not by a pull.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh()

        // A refresh replaces the data, so the paging cursor is reset to the last item of the new
        // page; an empty result leaves the old cursor unchanged.
        adapter?.setNewData(notify)
        if (notify.isNotEmpty()) {
            lastTime = notify[notify.size - 1].time
        }
    }

    override fun showMoreNotifies(notify: List<FansNotifyBean>) {
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore(0)

        // An empty page means the end of the list: the user gets a toast and the cursor stays
        // where it was.
        if (notify.isEmpty()) {
            ToastUtils.showToast(getString(R.string.no_more_data))
        } else {
            adapter?.addData(notify)
            // Pages are assumed to be in time order, so the last item's time is where the next
            // page starts.
            lastTime = notify[notify.size - 1].time
        }
    }

    override fun getPresenter(): VoidCallback? {
        return this.presenter
    }

    override fun onSuccess2(presenter: FansNotifyContract.FansNotifyPresenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    class FansNotifyAdapter(private val context: Context, data: List<FansNotifyBean>)
        : BaseQuickAdapter<FansNotifyBean, BaseViewHolder>(R.layout.item_fans_notify, data) {

        private var cornerRadius: Int = 0

        init {
            cornerRadius = DisplayUtils.dp2px(context, 5f)
        }

        override fun convert(holder: BaseViewHolder, item: FansNotifyBean) {
            convertItem(holder, item)
        }

        protected fun convertItem(helper: BaseViewHolder, item: FansNotifyBean) {
            helper.setText(R.id.tvTime, TimeUtil.getTimeShowString(item.time, true))
            helper.setText(R.id.tvDescribe, item.title + "\n" + item.description)
            // The image URL asks for a height of 170 and is drawn with corners of 5dp, converted
            // to pixels once in init.
            ImageLoader.loadUrlWithRadius(helper.getView<ImageView>(R.id.ivImage), ImageUrlUtils.withHeight(item.image, 170), cornerRadius)
        }
    }

}
