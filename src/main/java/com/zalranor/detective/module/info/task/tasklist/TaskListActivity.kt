/*
 * Shows a two-tab screen of daily and growth task lists with an animated gold count, and wires it
 * to a presenter that loads the user's info and task progress. initData builds the presenter,
 * which hands itself back through onSuccess2, and then requests both loads; results return through
 * showUserInfo and showTaskProgress. Both fragments share one listener. A task change re-fetches
 * the gold count and the tab dots. Leaving the screen for a task sets needRefresh, which onRestart
 * uses to reload both lists once on return.
 */
package com.zalranor.detective.module.info.task.tasklist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserTaskProgressResponse
import com.zalranor.detective.module.info.task.tasklist.fragment.OnTasksUpdatedListener
import com.zalranor.detective.module.info.task.tasklist.fragment.TaskListFragment
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.view.traditional.TransClipPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.activity_task_list.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TaskListActivity : BaseActivity(), TaskListContract.View2 {

    override fun getLayoutId(): Int {
        return R.layout.activity_task_list
    }

    override fun initView() {
        initTabs()

        // Adds an over-scroll bounce at the pager's ends.
        OverScrollDecoratorHelper.setUpOverScroll(vpFragments)
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })

        tvGoldEvent.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_19_solid_yellow)
        // Opens a fixed in-app deep link through DeepLinkHandler, with this activity as context.
        tvGoldEvent.setOnClickListener {
            DeepLinkHandler().handleUri("bbdzt://luckybox?enter_from=任务_金币活动", this)
        }

        // The ticker needs a digit character list so that it can animate between numbers; "0"
        // stays shown until showUserInfo delivers the real count.
        tvMyGolds.setCharacterLists(TickerUtils.provideNumberList())
        tvMyGolds.text = "0"
    }

    override fun initData() {
        // The presenter's init block registers itself through onSuccess2, so the instance need
        // not be stored here.
        TaskListPresenter(this)
        initFragments()
        fetchUserInfo()
        fetchTaskProgress()
    }

    override fun showUserInfo(response: UserDetailInfoResponse) {
        // The gold count shown is the response's cent field, converted to text as it is.
        tvMyGolds.text = "${response.cent}"
    }

    override fun showTaskProgress(userTaskProgressResponse: UserTaskProgressResponse) {
        // Only a value of exactly 1 shows the dot; any other value hides it with INVISIBLE, which
        // keeps its layout space so the tab titles do not shift.
        if (userTaskProgressResponse.show_dot_daily == 1) {
            vDailyTask.visibility = View.VISIBLE
        } else {
            vDailyTask.visibility = View.INVISIBLE
        }

        if (userTaskProgressResponse.show_dot_growth == 1) {
            vGrowthTask.visibility = View.VISIBLE
        } else {
            vGrowthTask.visibility = View.INVISIBLE
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reload both task lists when coming back after leaving for a task
        if (needRefresh) {
            // Cleared before refreshing, so one navigation away causes at most one reload per
            // restart.
            needRefresh = false
            // The fragments are null until initFragments has run, so a restart before then reloads
            // nothing.
            dailyFragment?.refreshTasks()
            growthFragment?.refreshTasks()
        }
    }

    private fun initTabs() {
        val titles = arrayOf(
            StringHelper.getResourceString(R.string.daily_task),
            StringHelper.getResourceString(R.string.Growth_task)
        )
        // Both values are pixel counts. textSize also serves as the title's left and right
        // padding.
        val textSize = DisplayUtils.dp2px(this, 14f)
        val tabHeight = DisplayUtils.dp2px(this, 29f)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = TransClipPagerTitleView(context)
                titleView.text = titles[index]
                titleView.setTextColor(Color.WHITE)
                titleView.textSize = textSize.toFloat();
                titleView.setPadding(textSize, 0, textSize, 0)
                titleView.clipColor = resources.getColor(R.color.common_bg_color);
                titleView.setOnClickListener {
                    // Tapping a title selects the page with the same index, since titles and
                    // fragments are added in the same order.
                    vpFragments.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val linePadding = DisplayUtils.dp2px(context, 2f)
                // The indicator is a pill inset by linePadding at top and bottom. For example, at
                // a density of 2, tabHeight 58 and linePadding 4 give a line height of 50, a
                // corner radius of 25 and a y offset of 4.
                indicator.lineHeight = tabHeight - 2 * linePadding.toFloat()
                indicator.roundRadius = (tabHeight - 2 * linePadding) / 2f
                indicator.yOffset = linePadding.toFloat()
                indicator.setColors(Color.WHITE)
                return indicator
            }

        }
        // Adjust mode spreads the two titles across the full navigator width instead of sizing
        // them to their text.
        commonNavigator.isAdjustMode = true

        miTabs.navigator = commonNavigator
        // Keeps the tab indicator in step with pager swipes and page changes.
        ViewPagerHelper.bind(miTabs, vpFragments)
    }

    private fun initFragments() {
        // A single listener instance serves both fragments, so either list can trigger a refresh.
        val onTasksUpdatedListener = object : OnTasksUpdatedListener {
            override fun onTaskNavigated() {
                needRefresh = true
            }

            override fun onTasksChanged() {
                fetchUserInfo()
                fetchTaskProgress()
            }
        }
        val fragments = mutableListOf<BaseFragment>()
        // Index 0 is the daily list and 1 the growth list, matching the order of titles in
        // initTabs.
        dailyFragment = TaskListFragment.newInstance(0)
        fragments.add(dailyFragment as BaseFragment)
        dailyFragment?.setOnTasksUpdatedListener(onTasksUpdatedListener)
        growthFragment = TaskListFragment.newInstance(1)
        fragments.add(growthFragment as BaseFragment)
        growthFragment?.setOnTasksUpdatedListener(onTasksUpdatedListener)

        vpFragments.adapter = CommonAdapter(supportFragmentManager, fragments, mutableListOf())
    }

    private fun fetchUserInfo() {
        // Does nothing while presenter is null, for example if called before initData has created
        // it.
        presenter?.loadUserInfo()
    }

    private fun fetchTaskProgress() {
        presenter?.loadTaskProgress()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: TaskListContract.Presenter?) {
        // Called from the presenter's init block, which is the only place this field is set.
        this.presenter = presenter
    }


    override fun onError2(e: ErrorHandler.ApiException2?) {
        // e may be null, in which case a null message is passed to the toast.
        ToastUtils.showToast(e?.message)
    }

    companion object {

        /**
         * Builds an intent that starts this screen from any context.
         */
        fun createIntent(context: Context): Intent = Intent(context, TaskListActivity::class.java)
    }

    private var presenter: TaskListContract.Presenter? = null
    /**
     * Set when a fragment reports navigation away; read and cleared in onRestart.
     */
    private var needRefresh: Boolean = false
    private var dailyFragment: TaskListFragment? = null
    private var growthFragment: TaskListFragment? = null
}
