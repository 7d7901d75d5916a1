/*
 * Lists apprentices in a RecyclerView and routes taps on them. initData builds
 * ApprenticeListPresenterImpl, which registers itself back through onSuccess2, and only then loads
 * the list. The presenter returns data through showApprentices and navigateToMentorInfo. Tapping a
 * row opens MentorInfoActivity, either directly or after a reward lookup, and tapping an avatar
 * opens that user's profile.
 */
package com.zalranor.detective.module.info.relation.apprenticelist

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.module.info.relation.mentorinfo.MentorInfoActivity
import com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor.ApprenticeAdapter
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_apprentice_list.*

class ApprenticeListActivity : BaseActivity(), ApprenticeListContract.ApprenticeListView {

    // Null until the presenter calls onSuccess2 from its constructor in initData; every use goes
    // through ?. so calls made before then do nothing.
    private var presenter: ApprenticeListContract.ApprenticeListPresenter? = null
    private var adapter: ApprenticeAdapter? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ApprenticeListActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_apprentice_list

    // Returned as a VoidCallback, the type that carries the presenter's dispose(); it is null
    // before initData runs.
    override fun getPresenter(): VoidCallback? = presenter

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        // Starts with an empty list; rows arrive later through setNewData in showApprentices.
        adapter = ApprenticeAdapter(
            this,
            ArrayList(),
            false,
            R.layout.item_mentor_apprentice_list
        ).also {
            it.bindToRecyclerView(rvApprentices)
        }
        adapter?.onItemChildClickListener =
            object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    val item = getApprenticeAdapter()?.getItem(position)
                    item?.let {
                        // Only the avatar child view opens the profile; any other child view id is
                        // ignored.
                        if (view.id == R.id.chvApprenticeAvatar) {
                            startActivity(UserProfileActivity.createIntent(this@ApprenticeListActivity, it.user.id))
                        }
                    }
                }
            }
        adapter?.onItemClickListener =
            object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val item = getApprenticeAdapter()?.getItem(position)
                    item?.let {
                        // Graduated apprentices go through the mentor reward bag check first
                        if (!TextUtils.isEmpty(it.graduated_at)) {
                            // Navigation waits for the reward lookup, whose result reaches
                            // navigateToMentorInfo together with this uid and may end in no
                            // navigation at all.
                            presenter?.loadMentorBagReward(it.mentor_relation_id, it.user.id)
                        } else {
                            startActivity(MentorInfoActivity.launcher.createIntent(it.user.id, 1, this@ApprenticeListActivity))
                        }
                    }
                }
            }
    }

    fun getApprenticeAdapter(): ApprenticeAdapter? = adapter

    // Order matters: the constructor sets presenter through onSuccess2, so loadApprentices on the
    // next line finds it non-null; swapping the two lines would skip the load.
    override fun initData() {
        ApprenticeListPresenterImpl(this)
        presenter?.loadApprentices()
    }

    override fun showApprentices(response: ApprenticeListResponse) {
        // The empty view is attached only once: on the first empty response emptyViewCount is 0,
        // so it is set, and a later empty response finds a count of 1 and skips it. The data is
        // replaced either way, which clears any old rows.
        if (response.items.isEmpty()) {
            if (adapter?.emptyViewCount == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
            }
        }
        adapter?.setNewData(response.items)
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Errors only show a toast with the exception's message; the list keeps its current rows.
        ToastUtils.showToast(error?.message)
    }

    override fun onSuccess2(presenter: ApprenticeListContract.ApprenticeListPresenter) {
        this.presenter = presenter
    }

    override fun navigateToMentorInfo(mentorBagRewardResponse: MentorBagRewardResponse, uid: String) {
        // Only a state other than 2 opens MentorInfoActivity; with state 2 the tap ends with no
        // screen change.
        if (mentorBagRewardResponse.getState() != 2) {
            startActivity(MentorInfoActivity.launcher.createIntent(uid, 1, this))
        }
    }
}
