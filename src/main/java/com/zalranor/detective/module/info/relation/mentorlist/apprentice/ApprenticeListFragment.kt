/*
 * Shows the recommended apprentice list in a pull-to-refresh layout and forwards user actions to
 * the presenter. loadData must run before any request, because it reads the isMentor argument,
 * creates the presenter, builds and binds the adapter, and asks for the first page. Refresh
 * results replace the adapter data, load-more results append to it, and the page counter moves
 * with each successful response. Non-mentors get a refresh countdown that is passed to both the
 * adapter and the presenter. Mentors get an apply button that opens an input dialog before
 * applyRelation is sent.
 */
package com.zalranor.detective.module.info.relation.mentorlist.apprentice

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.response.RecommendApprenticeResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.relation.mentorlist.MentorActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_apprentice_list.*

class ApprenticeListFragment : BaseKtFragment(), ApprenticeContract.ApprenticeView {

    companion object {
        /**
         * The isMentor flag travels in the arguments bundle under the key that loadData reads
         * back, so it survives fragment recreation.
         */
        fun newInstance(isMentor: Boolean): ApprenticeListFragment {
            val bundle = Bundle()
            val fragment = ApprenticeListFragment()
            bundle.putBoolean("isMentor", isMentor)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isMentor = false
    private var presenter: ApprenticeContract.ApprenticePresenter? = null
    // Next page to request: 0 for a refresh, set to 1 after a refresh result, then increased by
    // one for each non-empty load-more result.
    var page = 0
        private set
    val pageSize = 20
    var adapter: ApprenticeListAdapter? = null
        private set
    // Copied from the last refresh response's is_recommending. A value of 0 makes the refresh and
    // publish actions open the wish dialog first; any other value does not.
    var recommendState: Int = 1
        private set

    private val clickListener: OnNoDoubleClickListener2 = ViewClickListener()

    public override fun getPresenter(): ApprenticeContract.ApprenticePresenter? {
        return presenter
    }

    override fun initView() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout?) {
                // Sends the current page counter; after the first refresh it is 1, so the second
                // batch is requested as page 1.
                getPresenter()!!.loadMoreList(page, pageSize)
            }

            override fun onRefresh(layout: RefreshLayout?) {
                requestFirstPage()
            }

        })
        // The casts in this listener require the fragment to be hosted by MentorActivity.
        rvMentors.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrollThreshold = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With the threshold at 0, any vertical movement counts. Scrolling down passes
                // false to setIssueVisible and scrolling up passes true.
                val isSignificantDelta = Math.abs(dy) > scrollThreshold
                if (isSignificantDelta) {
                    if (dy > 0) {
                        (myContext as MentorActivity).setIssueVisible(false)
                    } else {
                        (myContext as MentorActivity).setIssueVisible(true)
                    }
                }
            }
        })
    }

    private fun requestFirstPage() {
        page = 0
        presenter?.refreshList(page, pageSize)
    }

    override fun loadData() {
        // The created instance is not kept here; the presenter field is filled only through
        // setPresenter.
        ApprenticeListPresenter(this)
        isMentor = arguments?.getBoolean("isMentor", false) ?: false

        adapter = ApprenticeListAdapter(isMentor, myContext, ArrayList())
        adapter!!.bindToRecyclerView(rvMentors)
        // With no item animator, the single-row notifyItemChanged calls from the countdown and
        // from onApplySuccess rebind rows without a change animation.
        rvMentors.itemAnimator = null

        adapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // The fragment's adapter is used rather than the callback parameter. getItem gives
                // null for an out-of-range position, and such clicks are ignored.
                val item = this@ApprenticeListFragment.adapter?.getItem(position)
                if (item == null) return
                when (view.id) {
                    R.id.chvApprenticeAvatar -> {
                        startActivity(UserProfileActivity.createIntent(myContext, item.user.id))
                    }
                    R.id.tvRefresh -> {
                        // Without an active recommendation the user first types a wish; otherwise
                        // a wish with empty content is submitted directly.
                        if (recommendState == 0) {
                            showMentorDialog()
                        } else {
                            presenter?.submitMentorWish(RefreshRecMentorBean(""))
                        }
                    }
                    R.id.tvApprentice -> {//显示输入框，确认提交
                        // relation_id and type are fixed values; the message is added only when
                        // the dialog is submitted.
                        val bean = RelationApplyBean()
                        bean.relation_id = 911
                        bean.type = 2
                        bean.friend_uid = item.user.id
                        showApplyDialog(bean, position)
                    }
                }
            }

        })

        requestFirstPage()
    }

    private fun showMentorDialog() {
        val config = FloatEditorConfig.Builder()
            .setTitle(StringHelper.getResourceString(R.string.want_mentor))
            .setHint(getString(R.string.please_input_want_content))
            .setSubmitText(getString(R.string.confirm))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .build()
        val callback = object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                presenter?.submitMentorWish(RefreshRecMentorBean(content))
            }
        }
        FloatEditorDialog.start(myContext, config, callback)
    }

    private fun showApplyDialog(bean: RelationApplyBean, position: Int) {
        val config = FloatEditorConfig.Builder()
            .setTitle(getString(R.string.apprentice_apply))
            .setHint(getString(R.string.please_input_want_content))
            .setSubmitText(getString(R.string.confirm))
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .build()
        val callback = object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                bean.msg = content
                // position is passed on so that onApplySuccess can mark the same row as applied.
                presenter?.applyRelation(bean, position)
            }
        }
        FloatEditorDialog.start(myContext, config, callback)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_apprentice_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showRecommendList(response: RecommendApprenticeResponse) {
        // Stops the pull-down indicator only if it is running, since a refresh can also start from
        // requestFirstPage without any gesture.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh()
        this.recommendState = response.is_recommending
        page = 1
        adapter!!.setNewData(response.items)
        // A refresh result also resets the no-more-data flag through updateLoadMoreState.
        updateLoadMoreState(response.items.size)

        //开始倒计时
        if (!isMentor) startCountdown(response.seconds.toLong())
    }

    private fun updateLoadMoreState(count: Int) {
        // Example: with pageSize 20, a batch of 12 items marks the list as finished, while a batch
        // of 20 keeps loading enabled.
        if (count < pageSize) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
        }
    }

    private fun startCountdown(seconds: Long) {
        // A positive value goes to the presenter as well as the adapter. Zero or less only tells
        // the adapter 0, which brings back the refresh button.
        if (seconds > 0) {
            this.showRefreshSeconds(seconds)
            this.presenter?.setRefreshSeconds(seconds)
        } else {
            showRefreshSeconds(0)
        }
    }

    override fun appendRecommendList(response: RecommendApprenticeResponse) {
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore()
        // An empty batch leaves page unchanged and only shows a toast, so the next load-more asks
        // for the same page again.
        if (response.items.isNotEmpty()) {
            page++
            adapter?.addData(response.items)
        } else {
            ToastUtils.showToast(getString(R.string.no_more_data))
        }
        updateLoadMoreState(response.items.size)
    }

    override fun onApplySuccess(relationApplyBean: RelationApplyBean, position: Int) {
        // Setting is_applyed to 1 before the redraw makes the adapter replace the apply button
        // with the applied label.
        this.adapter?.let {
            it.getItem(position)?.is_applyed = 1
            it.notifyItemChanged(position)
        }

        ToastUtils.showToast(getString(R.string.apprentice_apply_success))
    }

    override fun showRefreshSeconds(seconds: Long) {
        adapter?.setRefreshSeconds(seconds)
    }

    override fun onRefreshSuccess() {
        ToastUtils.showToast(getString(R.string.refresh_success))
        // Reloads from page 0 so that the recommendation state and countdown come from a fresh
        // response.
        requestFirstPage()
    }

    override fun setPresenter(presenter: ApprenticeContract.ApprenticePresenter) {
        this.presenter = presenter
    }

    override fun onError2(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(throwable.message)
        // Only one indicator is finished; if both were running, the loading one is checked first.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
    }


    fun onPublishClick() {
        // Mentors get no action here. Non-mentors without an active recommendation get the wish
        // dialog and the apprentice tab selected; otherwise they see a toast.
        if (!isMentor) {
            if (recommendState == 0) {
                showMentorDialog()
                (myContext as MentorActivity).selectApprenticeTab()
            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("您已发布过信息")
            }
        }
    }

    private class ViewClickListener : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
            }
        }
    }

}
