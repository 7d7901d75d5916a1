/*
 * Shows one page of gift records, sent or received, chosen by the isSend argument. loadData
 * creates the presenter, which immediately hands itself back through onSuccess2. It then builds
 * the adapter and requests page 0. Pull-to-refresh requests page 0 again through requestFirstPage.
 * Load-more passes the current page value. page counts appended batches: showRecords resets it to
 * 0, and each appendRecords adds one.
 */
package com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.GiftRecordsResponse
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.DividerItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 *
收礼和给礼列表fragment
 */
class RecordListFragment : BaseKtFragment(), RecordListContract.View2 {
    /**
     * Stores the flag in the fragment arguments under "isSend", the same key loadData reads, so
     * the choice survives fragment recreation.
     */
    companion object FACTORY {
        fun newInstance(isSend: Boolean): RecordListFragment {
            val fragment = RecordListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isSend", isSend)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var presenter: RecordListContract.Presenter? = null
    var page = 0
        private set
    /**
     * 50 is both the requested batch size and the count each response is measured against in
     * checkLoadMore.
     */
    val pageSize = 50
    var isSend = false
        private set
    private var adapter: RecordAdapter? = null


    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // If no presenter is set yet, the load-more request is skipped silently.
                        presenter?.loadMoreRecords(isSend, page, pageSize)
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        requestFirstPage()
                    }
                })
        // Adds a thin 0.5dp divider between rows.
        requireView().findViewById<RecyclerView>(R.id.rvRecords).addItemDecoration(DividerItemDecoration(requireContext(),1,DisplayUtils.dp2px(requireContext(),0.5f),Color.parseColor("#1A979797")))
    }

    private fun requestFirstPage() {
        page = 0
        presenter?.loadRecords(isSend, page, pageSize)
    }

    override fun loadData() {
        // The presenter registers itself through onSuccess2 in its init block, so presenter is
        // set before the first request.
        RecordListPresenter(this)
        // If arguments are missing this falls back to false; if the key is missing it keeps the
        // current value.
        isSend = arguments?.getBoolean("isSend", isSend) ?: false
        // The adapter must be built after isSend is read, because the adapter fixes its wording at
        // construction.
        val adapter = RecordAdapter(mutableListOf(), isSend)
        adapter.bindToRecyclerView(requireView().findViewById(R.id.rvRecords))
        // Turns off BaseQuickAdapter's item appearance animation.
        adapter.closeLoadAnimation()
        // The click listener gets this same adapter, so positions refer to the rows shown here.
        adapter.setOnItemChildClickListener(RecordItemClickListener(adapter, this))
        this.adapter = adapter
        // The first request is sent only after this.adapter is assigned, so a reply has a list to
        // fill.
        requestFirstPage()
    }

    override fun showRecords(giftRecordsResponse: GiftRecordsResponse) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadOrRefresh()
        page = 0
        // Passes the size of the returned batch and pageSize to checkLoadMore, which sets whether
        // more can be loaded.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).checkLoadMore(giftRecordsResponse.items.size, pageSize)
        // setNewData replaces every row with this batch.
        adapter?.setNewData(giftRecordsResponse.items)
        // Adds the empty view only when the batch is empty and none is set yet, so repeated empty
        // refreshes do not stack views.
        if (giftRecordsResponse.items.isEmpty() && adapter?.emptyViewCount == 0)
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(requireContext()))
    }

    override fun appendRecords(giftRecordsResponse: GiftRecordsResponse) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadOrRefresh()
        page++
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).checkLoadMore(giftRecordsResponse.items.size, pageSize)
        // addData appends after the existing rows without clearing them.
        adapter?.addData(giftRecordsResponse.items)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Called from the presenter's init block during loadData.
     */
    override fun onSuccess2(presenter: RecordListContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the error message and also ends the refresh or load state, so the indicator does
        // not keep spinning after a failed request.
        ToastUtils.showToast(error?.message)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadOrRefresh()

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gift_record_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
