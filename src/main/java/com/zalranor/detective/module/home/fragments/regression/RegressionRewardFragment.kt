/*
 * Shows a full-screen dialog that cannot be cancelled, lists the regression rewards and lets the
 * user claim them. loadData creates the presenter, which registers itself through setPresenter,
 * then binds the adapter and requests the rewards. showRegression fills the list and picks which
 * action the confirm button runs. A claim sends every task id at once, and onReceiveSuccess
 * reloads so the screen shows the server's new state.
 */
package com.zalranor.detective.module.home.fragments.regression

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ReceiveRegressionRewardBean
import com.zalranor.detective.model.source.response.UserRegressionRes
import com.zalranor.detective.model.source.response.UserRegressionReward
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class RegressionRewardFragment : BaseKTDialogFragment(), RegressionContract.View2 {
    /**
     * Set only by setPresenter, which the presenter's constructor calls from loadData.
     */
    private var presenter: RegressionContract.Presenter? = null
    private var adapter: RegressionRewardAdapter? = null

    companion object {
        fun newInstance() = RegressionRewardFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Neither an outside touch nor the back key closes the dialog, so only the close icon or
        // the confirm action can leave it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun initView() {
        ClickUtils.applyPressedViewScale(
            requireView().findViewById(R.id.tvConfirm),
            requireView().findViewById(R.id.ivClosed)
        )
        requireView().findViewById<ImageView>(R.id.ivClosed).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun loadData() {
        // The constructor calls setPresenter on this fragment, so the field is set before
        // loadRewards runs below. The instance is kept only through that field.
        RegressionRewardPresenter(this)
        adapter = RegressionRewardAdapter()
        // Bound before the request is made, so that setNewData in showRegression has a
        // RecyclerView to fill.
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rvRewards))
        presenter?.loadRewards()
    }

    override fun showRegression(res: UserRegressionRes) {
        // comma-separated ids of all tasks, sent when the reward is received
        val taskStr = StringBuilder()
        val rewards = arrayListOf<UserRegressionReward>()
        // When all_reward is 1, every reward is shown as received and the button switches to the
        // deep-link action.
        var isLastTask = res.all_reward == 1
        res.tasks.forEachIndexed { index, task ->
            taskStr.append(task.id)
            // A comma goes only between ids: for example, ids 4, 7 and 9 give "4,7,9".
            if (res.tasks.size - 1 > index) {
                taskStr.append(",")
            }
            // The flag is written onto the response's own reward objects before they go to the
            // adapter.
            task.reward.hasFinished = isLastTask
            rewards.add(task.reward)
        }
        adapter?.setNewData(rewards)
        requireView().findViewById<TextView>(R.id.tvRegressionTitle).text = res.name
        requireView().findViewById<TextView>(R.id.tvRegressionTips).text = res.description
        when {
            isLastTask -> {
                requireView().findViewById<TextView>(R.id.tvConfirm).text = StringHelper.getResourceString(R.string.more_regression_welfare)
                requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        // Opens res.uri using the fragment's context, then closes the dialog.
                        DeepLinkHandler().handleUri(res.uri,safeContext)
                        dismiss()
                    }
                })

            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvConfirm).text = StringHelper.getResourceString(R.string.get_return_gift)
                requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        // Claims all listed tasks at once, using the id string built above for
                        // this response.
                        presenter?.receiveReward(ReceiveRegressionRewardBean(taskStr.toString()))
                    }
                })
            }
        }
    }

    override fun onReceiveSuccess() {
        // Reloading calls showRegression again, which replaces the list and rebinds the confirm
        // button for the new state.
        presenter?.loadRewards()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_regression_reward
    }

    /**
     * Exposes the presenter through its VoidCallback side, which is where its dispose method comes
     * from.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: RegressionContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
