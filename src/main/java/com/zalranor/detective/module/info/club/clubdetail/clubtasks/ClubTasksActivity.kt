/*
 * Shows the user's club task screen: avatar, nickname, contribution totals and the task list.
 * initData builds a ClubTaskPresenter, whose constructor hands itself back through onSuccess2, and
 * then asks it to load. Results arrive in showTaskInfo, and failures arrive in onError2. onRestart
 * loads again when the screen returns after being stopped. Taps on a row's state button either
 * open the item's uri through DeepLinkHandler or show a toast.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubtasks

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.ClubTaskInfoRes
import com.zalranor.detective.module.game.product.propmall.NestedScrollOverscrollAdapter
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

import kotlinx.android.synthetic.main.activity_club_tasks.*

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator

class ClubTasksActivity : BaseActivity(), ClubTaskContract.View2 {
    override fun getLayoutId() = R.layout.activity_club_tasks

    /**
     * This is set only through onSuccess2 and stays null until a ClubTaskPresenter has been
     * constructed with this activity.
     */
    private var presenter: ClubTaskContract.Presenter? = null

    var adapter: ClubTaskAdapter? = null
        private set

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
        // bounce effect when the scroll view is over-scrolled
        VerticalOverScrollBounceEffectDecorator(NestedScrollOverscrollAdapter(nsvParent))
    }

    override fun onRestart() {
        super.onRestart()
        presenter?.loadTasks()
    }

    override fun initData() {
        // The instance is not kept here. Its init block calls onSuccess2, and that is what fills
        // presenter before the next line uses it.
        ClubTaskPresenter(this)
        presenter?.loadTasks()
        val userPreferences = UserPreferences.getInstance()
        ImageLoader.loadCircleUrl(ivAvatar, userPreferences.avatarUrl)
        tvName.text = userPreferences.nickname2
        // The adapter starts empty, and rows arrive later through setNewDiffData in showTaskInfo.
        adapter = ClubTaskAdapter(arrayListOf())
        adapter!!.bindToRecyclerView(rvTasks)
        adapter!!.setOnItemChildClickListener(object :
            OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                when (view?.id) {
                    R.id.tvTaskState -> {
                        val item = this@ClubTasksActivity.adapter?.getItem(position)
                        item?.let {
                            // States 1 and 2 ignore the tap. Any other state opens item.uri if it
                            // is present and otherwise toasts the task name.
                            when (item.state) {
                                1, 2 -> {
                                }
                                else -> {
                                    if (TextUtils.isEmpty(item.uri)) {
                                        ToastUtils.showToast(item.name)
                                    } else {
                                        DeepLinkHandler().handleUri(item.uri, this@ClubTasksActivity)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }


    override fun showTaskInfo(clubTaskInfoRes: ClubTaskInfoRes) {
        // The total is inserted into the club_total_contribution format string, while today and
        // week are shown as plain numbers.
        tvTotalContribution.text = String.format(getString(R.string.club_total_contribution), clubTaskInfoRes.scores.total)
        tvTodayContribution.text = clubTaskInfoRes.scores.today.toString()
        tvWeekContribution.text = clubTaskInfoRes.scores.week.toString()
        tvTaskTips.text = clubTaskInfoRes.refresh_tip
        // TaskDiffCallback matches rows by id and compares their contents by equality, so only
        // rows whose data changed are rebound.
        adapter?.setNewDiffData(TaskDiffCallback(clubTaskInfoRes.items))
    }

    override fun onSuccess2(presenter: ClubTaskContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * The toast shows the exception message, and the exception may be null.
     */
    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(apiException?.message)
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ClubTasksActivity::class.java)
        }
    }

}
