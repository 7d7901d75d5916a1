/*
 * A centered dialog lets the user pick a lottery range and amount, then start a lottery for a
 * room. loadData creates the presenter, whose init hands itself back through setPresenter, then
 * reads roomId and wires the buttons. The start button passes roomId, range and amount to the
 * presenter. The presenter calls showLotteryStarted on success, which toasts and dismisses. Errors
 * only show their message.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryoption

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 * 抽奖选项页面
 */
class LotteryOptionFragment : BaseKTDialogFragment(), LotteryOptionContract.View2 {

    // 1 = all users, 0 = users on mic only
    var lotteryRange = 1
    /**
     * Set to 1, 2 or 3 by the amount radio group; any other checked id leaves it unchanged.
     */
    var lotteryAmount = 1
    /**
     * Null until LotteryOptionPresenter's init calls setPresenter; the start click uses a safe
     * call, so before that it does nothing.
     */
    private var presenter: LotteryOptionContract.Presenter? = null
    /**
     * Filled only from the "roomId" argument in loadData and stays empty if no arguments were set.
     */
    var roomId: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    companion object {
        /**
         * The roomId is stored under the same "roomId" key that loadData reads back.
         */
        fun newInstance(roomId: String): LotteryOptionFragment {
            val args = Bundle()
            val fragment = LotteryOptionFragment()
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_lottery_options

    override fun loadData() {
        // The instance is not stored here; its init calls setPresenter(this), so the fragment
        // keeps it only through that callback.
        LotteryOptionPresenter(this)

        val bundle = arguments
        if (bundle != null) {
            roomId = bundle.getString("roomId", "")
        }
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvStartLottery).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.startLottery(roomId, lotteryRange, lotteryAmount)
            }
        })
        // Both values are reset before the listeners attach and change only on a check change, so
        // an untouched dialog starts with range 1 (all users) and amount 1.
        lotteryRange = 1
        lotteryAmount = 1
        requireView().findViewById<RadioGroup>(R.id.rgLotteryRange).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbAll -> lotteryRange = 1
                R.id.rbOnMic -> lotteryRange = 0
            }
        }
        requireView().findViewById<RadioGroup>(R.id.rgLotteryAmount).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb1 -> lotteryAmount = 1
                R.id.rb2 -> lotteryAmount = 2
                R.id.rb3 -> lotteryAmount = 3
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        window?.setWindowAnimations(R.style.SlideDownAnim)
        // The width of 274 dp is converted to pixels; the height wraps its content.
        setWindowStyle(window, DisplayUtils.dp2px(safeContext, 274f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun showLotteryStarted() {
        ToastUtils.showToastResId(R.string.lottery_has_start)
        dismiss()
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun setPresenter(presenter: LotteryOptionContract.Presenter?) {
        this.presenter = presenter
    }


    override fun onError2(e: ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
