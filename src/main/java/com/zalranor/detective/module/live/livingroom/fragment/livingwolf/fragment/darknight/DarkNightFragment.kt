/*
 * Shows a night-phase countdown and a tip that depends on the room mode, and closes itself when a
 * scheduled timer fires. loadData disposes any earlier presenter and creates a DarkNightPresenter,
 * which assigns itself through setPresenter. It then starts the ticker from the countDown
 * argument. The host can restart the display through startTicker or schedule the close through
 * startCountDown. close removes the fragment, then fires emptyCallback.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.darknight

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPhaseListener
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

class DarkNightFragment : BaseKtFragment(), PiaContentContract.PiaContentView {

    private var presenter: PiaContentContract.PiaContentPresenter? = null
    /**
     * Set once a close is scheduled or close runs; while true, startCountDown schedules nothing.
     */
    private var isFinished = false

    var emptyCallback: EmptyCallback? = null
    var phaseListener: WolfPhaseListener? = null

    companion object {
        fun newInstance(
            roomId: String,
            roomMode: Int,
            countDown: Long
        ): DarkNightFragment {
            return DarkNightFragment().apply {
                arguments = Bundle().apply {
                    putString("roomId", roomId)
                    putLong("countDown", countDown)
                    putInt("roomMode", roomMode)
                }
            }
        }
    }


    override fun initView() {
        // The back control ends the phase through phaseListener rather than closing this fragment
        // itself.
        requireView().findViewById<FrameLayout>(R.id.flBack).setOnClickListener(object : OnNoDoubleClickListener2(){
            override fun onNoDoubleClick(v: View) {
                    phaseListener?.onPhaseEnd()
            }
        })
    }

    fun startCountDown(countDown: Long) {
        // A time of zero or less closes at once, even if a close was already scheduled.
        if (countDown <= 0) {
            this.close()
        } else if (!isFinished) {
            isFinished = true
            presenter?.scheduleClose(countDown)
        }

    }

    fun startTicker(countDown: Long) {
        presenter?.startTicker(countDown)
    }

    override fun loadData() {
        // Cancels the timers of a presenter left from an earlier loadData before a new one
        // replaces it.
        presenter?.dispose()
        // The back control stays hidden unless there is no phaseListener or its remaining seconds
        // equal exactly 10; when shown, it sits below the status bar.
        if (phaseListener != null && phaseListener!!.getRemainingSeconds() != 10) {
            requireView().findViewById<FrameLayout>(R.id.flBack).visibility = View.INVISIBLE

        } else {
            requireView().findViewById<FrameLayout>(R.id.flBack).visibility = View.VISIBLE

            if (requireView().findViewById<FrameLayout>(R.id.flBack).layoutParams is ConstraintLayout.LayoutParams) {
                (requireView().findViewById<FrameLayout>(R.id.flBack).layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    StatusBarUtils.getStatusBarHeight(myContext)
            }

        }
        DarkNightPresenter(this)
        // Consume clicks so they don't reach the views underneath
        view?.findViewById<ConstraintLayout>(R.id.clParent)?.setOnClickListener { }
        arguments?.apply {
            val countDown = getLong("countDown", 0)
            // After this reset, a later loadData with the same arguments reads 0 and starts no
            // ticker.
            putLong("countDown", 0)
            if (countDown > 0) {
                presenter?.startTicker(countDown)
            }
            // A roomMode of 6, or none at all, selects wolf_night_tips; any other mode selects
            // wolf12_night_tips.
            if (6 == getInt("roomMode", 6)) {
                requireView().findViewById<TextView>(R.id.tvTips).text =
                    getString(R.string.wolf_night_tips)
            } else {
                requireView().findViewById<TextView>(R.id.tvTips).text =
                    getString(R.string.wolf12_night_tips)
            }

        } ?: run {
            // With no arguments there is no countdown, so the fragment closes at once.
            close()
        }


    }


    override fun showCountDown(remainingSeconds: Long) {
        view?.findViewById<TextView>(R.id.tvLeftTime)?.text = "${remainingSeconds}s"

    }

    override fun close() {
        // Set first so that a later startCountDown cannot schedule another close.
        isFinished = true


        FragmentUtils.remove(this)

        emptyCallback?.onTrigger()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onError2(error: ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun setPresenter(presenter: PiaContentContract.PiaContentPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_living_wolf_dark_night
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
