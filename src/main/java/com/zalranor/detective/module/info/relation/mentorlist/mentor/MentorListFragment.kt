/*
 * Shows a paged, pull-to-refresh list of recommended mentors and lets the user apply to one or
 * publish their own request. loadData builds the presenter, which registers itself through
 * onSuccess2, then binds the adapter and loads page 0. A refresh resets page to 0 and sets it to 1
 * on success. A load more sends the current page and increments it only when items arrive. Each
 * refresh also stores recommending and last_msg, which decide what the publish and
 * refresh-recommend actions do. In mentor mode a refresh starts a countdown, shown through the
 * adapter.
 */
package com.zalranor.detective.module.info.relation.mentorlist.mentor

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
import com.zalranor.detective.model.source.response.RecommendMentorResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.relation.mentorlist.MentorActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 拜师
 */
class MentorListFragment : BaseKtFragment(), MentorListContract.View2 {
    companion object {
        /**
         * The flag is stored in the arguments and read back in loadData.
         */
        fun newInstance(isMentor: Boolean) = MentorListFragment().apply {
            val args = Bundle()
            args.putBoolean("isMentor", isMentor)
            arguments = args
        }
    }

    /**
     * Picks the adapter's mode and decides whether a refresh starts the countdown.
     */
    private var isMentor: Boolean = false
    /**
     * A refresh asks for page 0 and then sets page to 1. The first load more therefore asks for
     * page 1, and if it returns items the next one asks for page 2.
     */
    var page: Int = 0
        private set
    var adapter: MentorListAdapter? = null
        private set
    /**
     * This stays null until the presenter calls onSuccess2. The `!!` calls in the refresh and
     * load-more paths throw if they run before that.
     */
    var presenter: MentorListContract.Presenter? = null
        private set
    val pageSize = 20
    /**
     * Holds the previously published text from the last refresh and prefills the publish dialog
     * with it.
     */
    private var last_msg: String? = null
    /**
     * Copied from is_recommending on each refresh, where 0 means nothing has been published yet.
     * It starts at 1, so before the first refresh both publish actions skip the dialog.
     */
    var recommending = 1
        private set
    private val noDoubleClickListener = NoDoubleClickListener()

    /**
     * The cast requires the host context to be a MentorActivity. When something has already been
     * published, only a toast is shown.
     */
    fun onPublishClicked() {
        if (recommending == 0) {
            showWantApprenticeDialog()
            (myContext as MentorActivity).selectMentorTab()
        } else {
            com.blankj.utilcode.util.ToastUtils.showShort("您已发布过信息")
        }
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout?) {
                    presenter!!.loadMoreMentors(page, pageSize)
                }

                override fun onRefresh(refreshLayout: RefreshLayout?) {
                    requestRefresh()
                }
            })
        }

        // Hides the activity's issue control while the list scrolls down and shows it again while
        // it scrolls up.
        requireView().findViewById<RecyclerView>(R.id.rvMentors).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var scrollThreshold: Int = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The threshold is 0, so any vertical movement toggles visibility and dy = 0
                // changes nothing.
                if (Math.abs(dy) > scrollThreshold) {
                    if (dy > 0) {
                        (myContext as MentorActivity).setIssueVisible(false)
                    } else {
                        (myContext as MentorActivity).setIssueVisible(true)
                    }
                }
            }
        })

    }

    /**
     * Resets the page counter before the request so that the next load more starts after the new
     * first page.
     */
    private fun requestRefresh() {
        page = 0
        presenter!!.refreshMentors(page, pageSize)
    }

    override fun loadData() {
        // The instance is not kept here. Its init block passes it back through onSuccess2, which
        // sets the presenter field.
        MentorListPresenter(this)

        isMentor = arguments?.getBoolean("isMentor", false) ?: false
        adapter = MentorListAdapter(isMentor, myContext, mutableListOf())
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rvMentors))
        // Turning off the item animator lets notifyItemChanged redraw a row without the default
        // change animation.
        requireView().findViewById<RecyclerView>(R.id.rvMentors).itemAnimator = null
        adapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // When getItem returns null for the position, the click does nothing.
                this@MentorListFragment.adapter?.getItem(position)?.apply {
                    when (view.id) {
                        R.id.chvMentorAvatar -> {
                            //查看头像
                            startActivity(UserProfileActivity.createIntent(myContext, this.user.id))
                        }
                        R.id.tvMentor -> {
                            //拜师编辑对话框
                            val bean = RelationApplyBean()
                            bean.relation_id = 910
                            bean.type = 2
                            bean.friend_uid = user.id
                            showWantMentorDialog(bean, position)
                        }

                        R.id.tvMentorRefresh -> {
                            //刷新推荐 未发布过时会弹编辑对话框
                            if (recommending == 0) {
                                showWantApprenticeDialog()
                            } else {
                                presenter?.refreshRecommend(RefreshRecMentorBean(""))
                            }

                        }
                    }
                }
            }
        })

        // The first load runs last, because onRefreshSuccess dereferences adapter with `!!`.
        requestRefresh()
    }

    /**
     * 发布徒弟需求
     */
    private fun showWantApprenticeDialog() {
        // The dialog is prefilled with last_msg, and the submitted text is sent as the new
        // recommendation request.
        val config = FloatEditorConfig.Builder()
                .setTitle(StringHelper.getResourceString(R.string.want_apprentice))
                .setHint(getString(R.string.please_input_want_content))
                .setSubmitText(getString(R.string.confirm))
                .setInitialText(last_msg)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .build()
        FloatEditorDialog.start(myContext, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                presenter?.refreshRecommend(RefreshRecMentorBean(content))
            }
        })
    }

    /**
     * 申请拜师的备注
     */
    private fun showWantMentorDialog(bean: RelationApplyBean, position: Int) {
        val config = FloatEditorConfig.Builder()
                .setTitle(getString(R.string.want_mentor))
                .setHint(getString(R.string.please_input_want_content))
                .setSubmitText(getString(R.string.confirm))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .build()
        FloatEditorDialog.start(myContext, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // The shared bean is modified with the typed message before it is sent, and
                // position is passed through for onApplySuccess.
                bean.msg = content
                presenter?.applyMentor(bean, position)
            }
        })
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * finishRefresh runs only when a pull is in progress, because the first load from loadData
     * does not start the refresh animation. The list is replaced and page becomes 1.
     */
    override fun onRefreshSuccess(response: RecommendMentorResponse) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            if (isRefreshing)
                finishRefresh()
        }
        last_msg = response.last_msg
        recommending = response.is_recommending
        page = 1
        adapter!!.setNewData(response.items)
        updateLoadMoreState(response.items.size)

        // The countdown only starts in mentor mode.
        if (isMentor)
            startCountdown(response.seconds.toLong())
    }

    /**
     * A short page means the server has run out of items. With pageSize 20, 12 items turn further
     * loading off, while 20 items keep it on.
     */
    private fun updateLoadMoreState(size: Int) {
        if (size < pageSize) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        }
    }

    /**
     * For a positive value, the full value is shown at once and the presenter timer, which
     * replaces any running one, counts it down. A value of 0 or below shows 0 and starts no timer.
     */
    private fun startCountdown(seconds: Long) {
        if (seconds > 0) {
            updateCountdown(seconds)
            presenter?.startCountdown(seconds)
        } else {
            updateCountdown(0)
        }
    }

    /**
     * Any finished load stops the load-more indicator. An empty page shows a toast, leaves page
     * unchanged and, through updateLoadMoreState(0), turns further loading off.
     */
    override fun onLoadMoreSuccess(response: RecommendMentorResponse) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            if (isLoading)
                finishLoadMore()
        }
        if (response.items.isNotEmpty()) {
            page++
            adapter?.addData(response.items)
        } else {
            ToastUtils.showToast(getString(R.string.no_more_data))
        }

        updateLoadMoreState(response.items.size)
    }

    /**
     * Marks the row at the original position as applied and redraws only that row. This assumes
     * the list has not been replaced since the request.
     */
    override fun onApplySuccess(bean: RelationApplyBean, position: Int) {
        adapter?.let {
            it.getItem(position)?.is_applyed = 1
            it.notifyItemChanged(position)
        }
        ToastUtils.showToast(getString(R.string.baishi_apply_success))
    }

    override fun updateCountdown(seconds: Long) {
        adapter?.setRefreshCountdown(seconds)
    }

    /**
     * Reloads from page 0 so that recommending, last_msg and the list reflect the new request.
     */
    override fun onRecommendRequested() {
        ToastUtils.showToast(getString(R.string.refresh_success))
        requestRefresh()
    }

    override fun onSuccess2(presenter: MentorListContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows the error message and stops whichever indicator is running, checking loading before
     * refreshing.
     */
    override fun onError2(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(throwable.message)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            when {
                isLoading -> finishLoadMore()
                isRefreshing -> finishRefresh()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mentor_list
    }

    private class NoDoubleClickListener : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {

            }
        }
    }
}
