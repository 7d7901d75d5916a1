/*
 * Shows a paged list of recommended mentors with pull-to-refresh and load-more, sending every
 * request to a presenter that reports back through the View2 callbacks. initData reads the
 * isMentor extra, builds the adapter and starts the first load. page is reset to 0 for each full
 * load, set to 1 when that load arrives, and raised by one for each non-empty extra page. When
 * isMentor is true, a status row and a refresh countdown are shown. The refresh controls open an
 * editor whose submitted text updates the recruit message and then reloads the list.
 */
package com.zalranor.detective.module.info.relation.mentorlist

import android.text.InputType
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.RefreshRecMentorBean
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.response.RecommendMentorItem
import com.zalranor.detective.model.source.response.RecommendMentorResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.relation.mentorlist.mentor.MentorListAdapter
import com.zalranor.detective.module.info.relation.mentorlist.mentor.MentorListContract
import com.zalranor.detective.module.info.relation.mentorlist.mentor.MentorListPresenter
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_mentor_list.*

import java.util.ArrayList

class MentorListActivity : BaseActivity(), MentorListContract.View2 {
    /**
     * Null until setPresenter is called; loadMentors and onLoadMore use !! and throw if a load
     * starts before that.
     */
    private var presenter: MentorListContract.Presenter? = null
    private var isMentor = false
    var adapter: MentorListAdapter? = null
        private set

    /**
     * Last recruit message from the server, used to prefill the recruit editor; null until the
     * first list load arrives.
     */
    private var lastMsg: String? = null
    /**
     * Number of pages already shown, which is also the index sent by the next load-more. Example:
     * a full load sends 0 and sets page to 1; load-more then sends 1 and, if items come back, sets
     * page to 2.
     */
    var page = 0
        private set
    val pageSize = 20


    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                openRecruitEditor()
            }
        }
        // Both controls share one listener, so tapping either one opens the recruit editor.
        tvRefreshTimes.setOnClickListener(clickListener)
        ivRefresh.setOnClickListener(clickListener)

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                loadMentors()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // Sends page without changing it; page only advances in onMoreMentorsLoaded, so an
                // empty or failed request is sent again with the same index.
                presenter!!.loadMoreMentors(page, pageSize)
            }
        })
    }

    private fun openRecruitEditor() {
        val config = FloatEditorConfig.Builder()
                .setTitle(getString(R.string.recruit_manifesto))
                .setHint(getString(R.string.input_you_speak_to_apprentice))
                .setSubmitText(getString(R.string.confirm))
                .setInitialText(lastMsg)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .build()
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                presenter?.updateRecruit(RefreshRecMentorBean(content))
            }
        })
    }

    private fun openMasterEditor(bean: RelationApplyBean, position: Int) {
        val config = FloatEditorConfig.Builder()
                .setTitle(getString(R.string.baishi_manifesto))
                .setHint(getString(R.string.input_you_speak_to_master))
                .setSubmitText(getString(R.string.confirm))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .build()
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                bean.msg = content
                presenter?.applyMaster(bean, position)
            }
        })

    }

    private fun loadMentors() {
        // Reset before the request, so a pull-to-refresh or a reload after a recruit update always
        // asks for the first page.
        page = 0
        presenter!!.loadMentors(page, pageSize)
    }

    override fun initData() {
        // The instance is not kept here; presenter is set only if this constructor calls
        // setPresenter, and loadMentors at the end of this method relies on that through
        // presenter!!.
        MentorListPresenter(this)
        isMentor = intent.getBooleanExtra("isMentor", false)
        adapter = MentorListAdapter(isMentor, this, ArrayList<RecommendMentorItem>())
        adapter!!.bindToRecyclerView(rvMentors)
        adapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = this@MentorListActivity.adapter?.getItem(position) ?: return
                when (view.id) {
                    R.id.chvMentorAvatar -> {
                        startActivity(UserProfileActivity.createIntent(this@MentorListActivity, item.user.id))
                    }
                    R.id.tvMentor -> {
                        // apprenticeship request to the selected mentor
                        val bean = RelationApplyBean()
                        // relation_id and type are the same for every request sent from this
                        // screen; friend_uid is the only value taken from the row.
                        bean.relation_id = 910
                        bean.type = 2
                        bean.friend_uid = item.user.id
                        openMasterEditor(bean, position)
                    }
                }
            }
        })
        loadMentors()
    }

    override fun onMentorsLoaded(response: RecommendMentorResponse) {
        // The first load from initData is not started by a pull, so the refresh indicator is
        // finished only when one is showing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
        lastMsg = response.last_msg
        // Set to 1 rather than incremented, because a full load always replaces the list with page
        // 0.
        page = 1
        adapter!!.setNewData(response.items)

        if (isMentor) {
            if (response.is_recommending == 1) {
                tvMyStatus.text = getString(R.string.being_recommended)
            } else {
                tvMyStatus.text = ""
            }
            updateStatus(response.seconds.toLong())
        }
    }

    override fun onMoreMentorsLoaded(response: RecommendMentorResponse) {
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        }
        // Any non-empty page advances page. Example: with pageSize 20, a page of 5 items still
        // advances it, so the next request may come back empty and only show the toast.
        if (response.items.isNotEmpty()) {
            page++
            adapter?.addData(response.items)
        } else {
            ToastUtils.showToast(getString(R.string.no_more_data))
        }
    }

    private fun updateStatus(seconds: Long) {
        llMentorListStatus.visibility = View.VISIBLE
        // The button shows the starting value at once, before the presenter's countdown begins.
        if (seconds > 0) {
            updateRefreshButton(seconds)
            presenter?.startRefreshCountdown(seconds)
        } else {
            updateRefreshButton(0L)
        }
    }

    /**
     * Also a View2 callback, so the presenter can call it as the countdown runs. Example: 90 hides
     * the icon, disables the text and shows the formatted remaining time; 0 brings back the icon
     * and the refresh label.
     */
    override fun updateRefreshButton(seconds: Long) {
        if (seconds > 0) {
            ivRefresh.visibility = View.INVISIBLE
            tvRefreshTimes.isEnabled = false
            tvRefreshTimes.text = String.format(getString(R.string.time_ke_refresh), TimeUtil.sec2ValidTime(seconds))
        } else {
            ivRefresh.visibility = View.VISIBLE
            tvRefreshTimes.isEnabled = true
            tvRefreshTimes.text = getString(R.string.refresh_recommend)
        }
    }

    override fun onRefreshSuccess() {
        ToastUtils.showToast(getString(R.string.refresh_success))
        // Reloads from page 0, which also renews lastMsg and, for mentors, the status row.
        loadMentors()
    }

    override fun onApplySuccess(relationApplyBean: RelationApplyBean, position: Int) {
        // Only a toast is shown; the row at position stays as it was.
        ToastUtils.showToast(getString(R.string.baishi_apply_success))
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: MentorListContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(throwable: ErrorHandler.ApiException2) {
        ToastUtils.showToast(throwable.errorMsg)
        // Load-more is checked first, and at most one indicator is finished for each error.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore()
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mentor_list
    }

    companion object
}
