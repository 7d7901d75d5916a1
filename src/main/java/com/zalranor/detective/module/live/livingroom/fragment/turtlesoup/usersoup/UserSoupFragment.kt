/*
 * Shows a paged list of the user's soup items with pull-to-refresh, load-more and an edit button
 * per row. loadData creates the presenter, which registers itself through setPresenter, then binds
 * the adapter and requests the first page. The presenter answers with showRefreshData or
 * showLoadMoreData, which stop the refresh layout's indicator, move the shared page counter and
 * update the adapter. The counter is reset to 0 before a refresh, set to 1 once refresh data
 * arrives and raised by one after each load-more page, so loadMore always asks for the page after
 * the last one shown.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserSoupListItem
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate.SoupEditActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_user_soup.*

class UserSoupFragment : BaseKtFragment(), Reloadable, UserSoupContract.View2 {

    companion object {

        fun newInstance(): UserSoupFragment = UserSoupFragment()
    }

    // Null until loadData runs; the show methods use safe calls, so results arriving without an
    // adapter only move the page counter.
    private var adapter: UserSoupAdapter? = null
    // Assigned by setPresenter from UserSoupPresenter's init; while null, loadFirstPage and
    // loadNextPage send nothing.
    private var presenter: UserSoupContract.Presenter? = null
    private var soupType = 1
    // Next page to request on load-more. Example: after a refresh it is 1, so load-more asks for
    // page 1 and a successful answer raises it to 2.
    private var page = 0
    // Sent with every request and passed, with the returned item count, to checkLoadMore.
    private var pageSize = 20

    override fun getLayoutId(): Int = R.layout.fragment_user_soup

    override fun initView() {
        (rvUserSoup.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // A pull restarts from page 0, while reaching the bottom asks for the current value of
        // page.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                loadFirstPage()
            }
        })
    }

    // Resetting page before the request makes every refresh, whichever path triggers it, ask for
    // page 0.
    private fun loadFirstPage() {
        page = 0
        presenter?.refreshList(page, pageSize)
    }

    // Ignored until the fragment is attached and loadData has created the presenter, so a call
    // made too early fetches nothing.
    override fun reload() {
        if (isAdded && presenter != null) loadFirstPage()
    }

    // page is not raised here but only in showLoadMoreData, so a failed load-more leaves it
    // unchanged and the next attempt asks for the same page.
    private fun loadNextPage() {
        presenter?.loadMore(page, pageSize)
    }

    override fun loadData() {
        // The result is not kept here: the presenter's init calls setPresenter, so the presenter
        // field is already set when loadFirstPage runs below.
        UserSoupPresenter(this)
        soupType = arguments?.getInt("type", 1)
                ?: 1

        val data = mutableListOf<UserSoupListItem>()
        // The adapter starts with an empty list, and the first refresh fills it.
        val adapter = UserSoupAdapter(data)
        adapter.bindToRecyclerView(rvUserSoup)
        adapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // getItem yields null for a position outside the data, and then the click is
                // dropped.
                adapter.getItem(position)?.run {
                    if (view?.id == R.id.ivSoupEdit) {
                        // request code 143 is handled in onActivityResult
                        when (type) {
                            // Type 1 passes the item id as the first id argument with 3, type 2
                            // passes it as the second with 4, and any other type opens nothing.
                            1 ->
                                startActivityForResult(SoupEditActivity.createIntent(myContext, id, null, 3), 143)
                            2 ->
                                startActivityForResult(SoupEditActivity.createIntent(myContext, null, id, 4), 143)
                        }
                    }
                }
            }

        })
        // The local adapter shadows the field; the click listener uses the local one, and the
        // field is set only after binding and listener setup.
        this.adapter = adapter
        loadFirstPage()
    }

    override fun showRefreshData(list: MutableList<UserSoupListItem>) {
        // Stops the pull indicator with a delay of 0 before the list changes.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh(0)
        // Elvis binds tighter than ==, so this reads (emptyViewCount ?: 1) == 0. An empty view is
        // attached only when the list is empty and none is set yet, and a null adapter gives 1,
        // which skips it.
        if (list.isEmpty() && adapter?.emptyViewCount ?: 1 == 0)
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        // Page 0 is now on screen, so the next load-more asks for page 1.
        page = 1
        refreshLayout.checkLoadMore(list.size, pageSize)
        // Replaces all shown rows with the new list through SoupContentDiff instead of appending.
        adapter?.setNewDiffData(SoupContentDiff(list))

    }

    override fun showLoadMoreData(list: MutableList<UserSoupListItem>) {
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore(0)
        // Raised only after a page actually arrived.
        page++
        refreshLayout.checkLoadMore(list.size, pageSize)
        // Appends to the existing rows; nothing here filters out items that are already shown.
        adapter?.addData(list)
    }

    // Exposed as VoidCallback, the type that declares the dispose which UserSoupPresenter
    // overrides.
    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: UserSoupContract.Presenter) {
        this.presenter = presenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 143: returning from SoupEditActivity
        if (requestCode == 143 && resultCode == Activity.RESULT_OK) {
            // A cancelled edit leaves the list as it is, while a saved one reloads from page 0.
            loadFirstPage()
        }
    }

    // Shows the error message and stops whichever indicator is running; page is left unchanged, so
    // the next attempt repeats the failed request.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh()
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore()
    }
}
