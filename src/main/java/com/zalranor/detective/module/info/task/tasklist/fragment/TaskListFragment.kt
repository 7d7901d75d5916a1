/*
 * Shows one player task list, daily or growth, chosen by an integer argument, and turns taps on a
 * row's button into reward claims, deep-link navigation or a visit to the app-store page. loadData
 * builds a TaskListPresenter, which hands itself back through onSuccess2, then binds TaskAdapter
 * to rvTasks and asks the presenter for tasks. Results arrive in showTasks, and a successful claim
 * or completion comes back through onRewardClaimed or refreshTasks, both of which reload the list.
 * A timestamp stored with SPUtils under storeTag links openAppStore to onStart, and a
 * GuideShowChecker may place a hint over a claimable button in the first two rows and then press
 * it.
 */
package com.zalranor.detective.module.info.task.tasklist.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.UserTaskRewardBean
import com.zalranor.detective.model.source.response.TaskItemResponse
import com.zalranor.detective.model.source.response.UserTasksResponse
import com.zalranor.detective.module.game.guide.GuideContent
import com.zalranor.detective.module.game.guide.GuideData
import com.zalranor.detective.module.game.guide.GuideDismissListener
import com.zalranor.detective.module.game.guide.GuideFactory
import com.zalranor.detective.module.game.guide.GuideShowChecker
import com.zalranor.detective.module.game.guide.GuideStepListener
import com.zalranor.detective.module.game.guide.UserGuideFragment
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import kotlinx.android.synthetic.main.fragment_task_list.*

/**
 * 玩家任务列表
 */
class TaskListFragment : BaseKtFragment(), TaskListContract.View2 {

    override fun initView() {
        val dividerItemDecoration = DividerItemDecoration(activity, 1, 1, Color.parseColor("#1AF7F6F9"))
        rvTasks.addItemDecoration(dividerItemDecoration)
    }

    // Told after a navigation that the deep-link handler accepted and after a reward is claimed;
    // while setOnTasksUpdatedListener has not been called it stays null and both notices are
    // skipped.
    private var listener: OnTasksUpdatedListener? = null
    fun setOnTasksUpdatedListener(onTasksUpdatedListener: OnTasksUpdatedListener) {
        this.listener = onTasksUpdatedListener
    }


    // Read from the arguments in loadData; 1 makes the presenter load growth tasks and turns on
    // the rating check in onStart, and any other value loads daily tasks.
    private var type = 0   //0日常任务  1成长任务

    override fun loadData() {
        // The presenter's init block calls onSuccess2, so presenter is already set when
        // refreshTasks runs below; the fragment keeps the instance only through that field.
        TaskListPresenter(this)
        // With no arguments, or no value under KEY_TYPE, type stays 0.
        arguments?.getInt(KEY_TYPE, 0)?.let {
            type = it
        }
        setupAdapter()
        refreshTasks()
    }

    // Read once when the fragment is built, while openAppStore reads the user id again each time
    // it runs.
    private val accountId = UserPreferences.getInstance().userId

    // Key of the store-visit timestamp: openAppStore writes the launch time before starting the
    // store, resets it to 0 if the launch throws, and onStart consumes it.
    private val storeTag = "commentAPPStoreTag"

    override fun onStart() {
        super.onStart()
        val storedTime = SPUtils.getInstance(accountId).getLong(storeTag, 0L)
        // Only the growth list consumes the timestamp; a daily-list fragment leaves it as it is.
        if (type == 1) {
            // A stored 0 means no store visit is pending; a value above this threshold is treated
            // as a recorded launch time.
            if (storedTime > 100000) {
                //清除跳转应用商店时记录的时间
                SPUtils.getInstance(accountId).put(storeTag, 0L)
                val currentTime = System.currentTimeMillis()
                // Example: a launch stored at 1,000,000 ms and a return at 1,012,000 ms give
                // 12,000 > 10,000, so task 35 is completed, while a return after 8,000 ms clears
                // the stamp without completing it; with no presenter yet the ?. call sends
                // nothing.
                if (currentTime - storedTime > 10000) {
                    //离开超过10秒后完成评分任务
                    presenter?.completeTask(35)
                }
            }
        }
    }

    private fun setupAdapter() {
        adapter = TaskAdapter(myContext, arrayListOf())
        adapter?.bindToRecyclerView(rvTasks)
        // Handles taps on the tv_task_state button registered in TaskAdapter.bind; the item is
        // looked up on the fragment's own adapter, and a position with no item returns early.
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = this@TaskListFragment.adapter?.getItem(position) ?: return
                // Recharge rows navigate whatever their state, so they never reach the claim
                // branch.
                if (item.isRecharge) {
                    //充值跳转
                    openTaskUri(item.uri)
                    return
                }
                // State 1 shows the claim button and 2 the completed label; any other state is an
                // open task whose button navigates.
                when (item.state) {
                    1 -> presenter?.claimReward(UserTaskRewardBean(item.id))
                    2 -> Unit//已领取
                    else -> {
                        // Task 35 opens the store page instead of its uri, and its completion is
                        // requested later from onStart once the user comes back.
                        if (item.id == 35) {
                            //去评分
                            openAppStore()
                        } else if (item.id == 59) {
                            // For task 59, completion is requested right after the navigation
                            // attempt, whether or not the uri was handled; the presenter reloads
                            // the list when the request succeeds.
                            openTaskUri(item.uri)
                            presenter?.completeTask(59)
                        } else {
                            openTaskUri(item.uri)
                        }
                    }
                }
            }
        })
    }

    private fun openAppStore() {
        try {
            // If no app can handle this market link, startActivity throws and the catch resets the
            // timestamp to 0, so onStart will not complete the task.
            val uri = Uri.parse("market://details?id=${activity?.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Written before startActivity so the stamp is already stored when onStart runs on
            // return.
            SPUtils.getInstance(UserPreferences.getInstance().userId).put(storeTag, System.currentTimeMillis())
            startActivity(intent)
        } catch (e: Exception) {
            SPUtils.getInstance(UserPreferences.getInstance().userId).put(storeTag, 0L)
            ToastUtils.showLongToast(StringHelper.getResourceString(R.string.no_found_application_market))
            e.printStackTrace()
        }
    }


    // Also called by the presenter after completeTask succeeds and by onRewardClaimed; nothing is
    // sent while presenter is null.
    override fun refreshTasks() {
        presenter?.loadTasks(type)
    }

    // Created on the first showTasks and reused on later reloads, so its listener is registered
    // once per fragment instance.
    private var guide: GuideShowChecker? = null

    override fun showTasks(userTasksResponse: UserTasksResponse) {
        // Replaces the whole list on every load.
        adapter?.setNewData(userTasksResponse.items)
        if (guide == null) {
            guide = GuideShowChecker("GUIDE_TASK_LIST_v1", object : GuideStepListener {
                override fun onStepFinished() {
                    // After 50 ms the claimable index and isAdded are checked again, because the
                    // list may have been reloaded or the fragment detached during the delay.
                    rvTasks.postDelayed({
                        val claimableIndex = findClaimableIndex()
                        if (claimableIndex >= 0 && isAdded) {
                            showGuide(claimableIndex)
                        }
                    }, 50L)
                }

                override fun isStepDone(): Boolean {
                    // True only when the fragment is visible, marked visible to the user, attached
                    // to an activity, and the checker reports a low-level account; if any of these
                    // fails it returns false.
                    if (!isVisible || (!guide!!.isLowLevelAccount() || activity == null) || !userVisibleHint) return false
                    else return true
                }
            })
        }
        // The checker is asked to show only when row 0 or 1 is claimable.
        if (findClaimableIndex() >= 0) {
            guide?.tryShow()
        }
    }

    /**
     * 在可领取的任务按钮上显示引导，引导结束后自动点击该按钮
     */
    private fun showGuide(position: Int) {
        // Null when that row has no bound view, and then no guide is shown.
        val guideTargetView = adapter?.getViewByPosition(position, R.id.tv_task_state)
        if (guideTargetView != null) {
            val guideFragment = UserGuideFragment.newInstance()
            val guideList = mutableListOf<GuideData>()
            val guideFactory = GuideFactory()
            // One dp in pixels; the sizes and offset passed below are multiples of it.
            val dp = DisplayUtils.dp2px(myContext, 1f)
            guideList.add(
                guideFactory.createCircleHighlight(
                    guideTargetView,
                    dp * 21,
                    dp * 45,
                    Gravity.TOP,
                    GuideContent(StringHelper.getResourceString(R.string.Click_to_claim_quest_rewards), null),
                    dp * 15,
                    true
                )
            )

            guideFragment.setGuides(guideList)
            guideFragment.setDismissListener(object : GuideDismissListener {
                override fun onFinished() {
                    // The click is handled like a tap on the button, so for this state-1 row the
                    // handler from setupAdapter claims the reward.
                    guideTargetView.callOnClick()
                }
            })
            guideFragment.show(childFragmentManager, "userGuideFragment")
        }
    }

    private var adapter: TaskAdapter? = null

    // Checks only the first two rows and returns the first with state 1, or -1 when neither is
    // claimable or there is no adapter. Example: states [2, 1, 1] give 1, and [0, 0, 1] give -1.
    private fun findClaimableIndex(): Int {
        adapter?.let {
            if (it.data.size > 0 && it.data[0].state == 1) {
                return 0
            }
            if (it.data.size > 1 && it.data[1].state == 1) {
                return 1
            }
        }
        return -1
    }

    // Binds TaskItemResponse rows into R.layout.item_task; the two colors are read from the
    // context once, when the adapter is built.
    class TaskAdapter(private val context: Context, data: List<TaskItemResponse>) :
            BaseQuickAdapter<TaskItemResponse, BaseViewHolder>(R.layout.item_task, data) {
        private val grayColor = context.resources.getColor(R.color.gray_v2)
        private val bgColor = context.resources.getColor(R.color.common_bg_color)

        override fun convert(helper: BaseViewHolder, item: TaskItemResponse) {
            bind(helper, item)
        }


        /**
         * 设置任务
         */
        protected fun bind(helper: BaseViewHolder, item: TaskItemResponse) {
            helper.setText(R.id.tv_task_name, item.description)
            val ivTaskGold = helper.getView<ImageView>(R.id.iv_task_gold)
            val tvTaskGold = helper.getView<TextView>(R.id.tv_task_gold)
            // Each branch sets the image, text, size and weight, because a recycled row keeps
            // whatever the previous item set.
            if (item.isRecharge) {
                ivTaskGold.setImageResource(R.drawable.ic_task_gift)
                tvTaskGold.text = item.description
                tvTaskGold.textSize = 12f
                tvTaskGold.paint.isFakeBoldText = false
            } else {
                ivTaskGold.setImageResource(R.drawable.ic_gold_normal)
                tvTaskGold.text = item.reward_amount.toString()
                tvTaskGold.textSize = 14f
                tvTaskGold.paint.isFakeBoldText = true
            }
            // A row without a state view stops here and gets no click registration.
            val stateView = helper.getView<TextView?>(R.id.tv_task_state)?:return
            // Sends taps on this view to the item-child click listener set in setupAdapter.
            helper.addOnClickListener(R.id.tv_task_state)
            if (item.state == 2) {
                stateView.text = StringHelper.getResourceString(R.string.completed)
                stateView.setTextColor(grayColor)
                stateView.visibility = View.VISIBLE
                stateView.background = ColorDrawable(Color.TRANSPARENT)
            } else if (item.state == 1) {
                stateView.text = StringHelper.getResourceString(R.string.get)
                stateView.visibility = View.VISIBLE
                stateView.setTextColor(Color.WHITE)
                stateView.background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_15_solid_red)
            } else {
                // 没有跳转地址时隐藏按钮
                if (TextUtils.isEmpty(item.uri)) {
                    stateView.visibility = View.INVISIBLE
                } else {
                    stateView.visibility = View.VISIBLE
                }
                stateView.text = StringHelper.getResourceString(R.string.leave_for)
                // Open recharge tasks get the blue style, and other open tasks the yellow one.
                if (item.isRecharge) {
                    stateView.setTextColor(Color.WHITE)
                    stateView.background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_15_solid_blue)
                } else {
                    stateView.setTextColor(bgColor)
                    stateView.background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_15_solid_yellow)
                }
            }
        }
    }

    fun openTaskUri(uri: String) {
        // The listener is told only when DeepLinkHandler reports that it handled the uri.
        if (DeepLinkHandler().handleUri(uri, myContext)) {
            listener?.onTaskNavigated()
        }
    }

    // Runs when the claim request succeeds: shows a toast, tells the listener, then reloads so the
    // row shows its new state.
    override fun onRewardClaimed() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.Reward_Collection_Successfully))
        listener?.onTasksChanged()
        refreshTasks()
    }

    private var presenter: TaskListContract.Presenter? = null

    override fun getPresenter() = presenter

    // Called from the presenter's init block during loadData.
    override fun onSuccess2(presenter: TaskListContract.Presenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // Shows the exception's message; a null exception passes null to the toast.
        ToastUtils.showToast(e?.message)
    }

    companion object {

        private const val KEY_TYPE = "type"

        /**
         * Puts type under KEY_TYPE for loadData to read back; a fragment made any other way loads
         * daily tasks.
         */
        fun newInstance(type: Int): TaskListFragment {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            val fragment = TaskListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
