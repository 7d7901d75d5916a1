/*
 * Shows a paged list of applicable relations with pull-to-refresh and load-more. loadData builds
 * the presenter, which sets itself back on this fragment, then binds the adapter and starts a
 * refresh. Later pull and load-more gestures call the presenter, and its results come back through
 * showRelations or showMoreRelations. The page field is shared state: a refresh resets it to zero,
 * and only a successful further load moves it forward. Tapping an item opens either a user profile
 * or a relation detail screen for that item's id.
 */
package com.zalranor.detective.module.info.relation.relationlist.applicablerelations

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.ApplicableRelationRes
import com.zalranor.detective.module.info.relation.relationdetail.RelationDetailActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_applicable_relation_list.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ApplicableRelationsFragment : BaseKtFragment(), ApplicableRelationsContract.View2 {
    /**
     * Last page shown. Refresh sets it to 0 and showMoreRelations adds one, so after the first
     * page and one more load it is 1, and the next request asks for page 2.
     */
    private var page = 0
    private var pageSize = 20
    lateinit var applicableAdapter: RelationApplicableAdapter
    private var presenter: ApplicableRelationsContract.Presenter? = null

    override fun getLayoutId() = R.layout.fragment_applicable_relation_list

    companion object {
        fun newInstance(account: String): ApplicableRelationsFragment {
            val fragment = ApplicableRelationsFragment()
            val args = Bundle().apply { putString("account", account) }
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout?) {
                loadMoreData()
            }

            override fun onRefresh(layout: RefreshLayout?) {
                refreshData()
            }
        })
        OverScrollDecoratorHelper.setUpOverScroll(rvRelations, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    private fun refreshData() {
        page = 0
        presenter?.loadRelations(page, pageSize)
    }

    private fun loadMoreData() {
        // Asks for the page after the current one without changing page. If that request fails,
        // page stays the same, so the next try asks for that page again.
        presenter?.loadMoreRelations(page + 1, pageSize)
    }

    override fun loadData() {
        // the presenter registers itself with this view
        ApplicableRelationsPresenter(this)
        // The presenter is created before the adapter and the refresh at the end. That way
        // presenter is already set when refreshData runs, and applicableAdapter is initialized
        // before any result reaches showRelations.
        applicableAdapter = RelationApplicableAdapter(arrayListOf())
        applicableAdapter.bindToRecyclerView(rvRelations)
        applicableAdapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    pos: Int
            ) {
                val item = applicableAdapter.getItem(pos) ?: return
                when (view?.id) {
                    R.id.chvRelation -> {
                        startActivity(UserProfileActivity.createIntent(myContext, item.id))
                    }
                    R.id.ivApply -> {
                        startActivity(RelationDetailActivity.createIntent(myContext, item.id))
                    }
                }
            }
        })
        refreshData()
    }

    override fun showRelations(res: ApplicableRelationRes) {
        applicableAdapter.setNewData(res.items)
        // The first load from loadData is not started by a pull, so the refresh indicator is
        // finished only when one is running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0)
        }
        // The emptyViewCount check keeps a later empty result from building another empty view
        // when one is already set.
        if (applicableAdapter.emptyViewCount == 0 && res.items.isEmpty()) {
            applicableAdapter.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
        }
        refreshLayout.checkLoadMore(res.items.size, pageSize)
    }

    override fun showMoreRelations(res: ApplicableRelationRes) {
        page++
        applicableAdapter.addData(res.items)
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0)
        }
        refreshLayout.checkLoadMore(res.items.size, pageSize)
    }

    override fun getPresenter(): VoidCallback? = presenter
    override fun setPresenter(presenter: ApplicableRelationsContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
