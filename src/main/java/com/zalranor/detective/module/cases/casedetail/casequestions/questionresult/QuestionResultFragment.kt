/*
 * Shows a bottom dialog with the result of a case's questions. loadData builds the presenter,
 * which hands itself back through onSuccess2, and then asks for the task info of the case id read
 * from the arguments. The presenter answers with showTaskInfo. That either starts a countdown to
 * the truth or shows accuracy and trophy scores together with one action button. Ticks come back
 * through showCountdown. When the count drops below zero, or after onGrantSuccess, the ticker is
 * stopped and the task info is reloaded, so the dialog moves from the countdown layout to a score
 * layout.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionresult

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.CaseGrantScoreEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.util.sys.TimeUtil
import java.io.File

/**
@description:案件问题结果弹窗
 */
class QuestionResultFragment : BaseKTDialogFragment(), QuestionResultContract.View {


    /**
     * Set only by onSuccess2, which the presenter calls from its own constructor in loadData;
     * before that, every presenter call in this class is skipped by the safe calls.
     */
    private var presenter: QuestionResultContract.Presenter? = null

    /**
     * Read from the "caseId" argument in loadData, and 0 when the argument is absent; only this
     * class can change it.
     */
    var caseId = 0
        private set
    private var songFontApplier: SongFontApplier? = null

    /**
     * Supplied by the host; when it is null, tapping the button in its read-truth state does
     * nothing.
     */
    var readTruthListener: ReadTruthListener? = null

    companion object {
        /**
         * Stores the case id in the arguments bundle so that loadData can read it back later.
         */
        fun newInstance(caseId: Int): QuestionResultFragment {
            val bundle = Bundle()
            bundle.putInt("caseId", caseId)
            val fragment = QuestionResultFragment()
            fragment.arguments = bundle

            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)

        // The height is the screen height less 122dp. For example, on a 2340px-tall screen where
        // 122dp converts to 366px, the dialog is 1974px tall and pinned to the bottom.
        setWindowStyle(
            dialog?.window,
            -1,
            (DisplayUtils.getScreenHeight(safeContext) - DisplayUtils.dp2px(safeContext, 122f)).toInt(),
            true
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_task_result
    }

    override fun initView() {
        // The bold font is applied only when the "bold_song_type.otf" flag in the "constant_tag"
        // preferences is true; the font file is then looked up in filesDir under that same name.
        if (SPUtils
                .getInstance(
                    "constant_tag"
                )
                .getBoolean(
                    "bold_song_type.otf",
                    false
                )
        ) {
            val pathName = safeContext.filesDir.toString() + File.separator + "bold_song_type.otf"
            val songFontFile = File(pathName)
            songFontApplier = SongFontApplier(songFontFile)
            songFontApplier?.applyTypeface(
                requireView().findViewById<TextView>(R.id.tvTitle),
                requireView().findViewById<TextView>(R.id.tvFinishLeft),
                requireView().findViewById<TextView>(R.id.tvFinishLeftTime),
                requireView().findViewById<TextView>(R.id.tvAccuracy),
                requireView().findViewById<TextView>(R.id.tvResultDes),
                requireView().findViewById<TextView>(R.id.tvCaseScore)
            )
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                dismiss()
            }
        })
        ClickUtils.applyPressedViewScale(requireView().findViewById<TextView>(R.id.tvGrantScore))
        // The button's current label picks the action: "收下" grants the score, and any other label
        // hands off to readTruthListener. showTaskInfo sets that label from is_done.
        requireView().findViewById<TextView>(R.id.tvGrantScore).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                val grantInfo = requireView().findViewById<TextView>(R.id.tvGrantScore)
                if (grantInfo.text == "收下") {
                    presenter?.grantScore(caseId)
                } else {
                    readTruthListener?.onReadTruth()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stops any ticker first, since a negative count only cancels. Then it reloads so that the
     * button label and scores follow the new is_done state, and posts CaseGrantScoreEvent on the
     * event bus.
     */
    override fun onGrantSuccess() {
        presenter?.startCountdown(-1)
        presenter?.loadTaskInfo(caseId)
        EventBusUtils.post(CaseGrantScoreEvent())
    }

    /**
     * The presenter must exist before loadTaskInfo, because its constructor fills presenter
     * through onSuccess2; without that step the request below would be skipped.
     */
    override fun loadData() {
        QuestionResultPresenter(this)
        caseId = arguments?.getInt("caseId", 0) ?: 0
        presenter?.loadTaskInfo(caseId)
    }

    override fun onSuccess2(presenter: QuestionResultContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast and leaves every view as it is.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    /**
     * Null until loadData has created the presenter.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Receives the seconds left, counting down from show_truth_cd. For a start of 3, the ticks
     * bring 3, 2, 1, 0 and then -1. Non-negative values are formatted into tvFinishLeftTime. The
     * first negative value hides the countdown rows, cancels the ticker and reloads the task info,
     * so showTaskInfo can then pick a score branch.
     */
    override fun showCountdown(countDownS: Long) {
        if (countDownS >= 0) {
            requireView().findViewById<TextView>(R.id.tvFinishLeftTime).text = TimeUtil.getFormatTime(countDownS)
        } else {
            requireView().findViewById<TextView>(R.id.tvTaskStatus).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvFinishLeft).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llFinishLeft).visibility = View.GONE
            presenter?.startCountdown(-1)
            presenter?.loadTaskInfo(caseId)
        }
    }

    /**
     * The branches are checked in order and at most one runs. A response with no positive
     * show_truth_cd and both scores null leaves the views unchanged. Apart from tvResultDes, views
     * here are only made visible and never hidden again.
     */
    override fun showTaskInfo(response: CaseTaskInfoResponse) {
        // A positive show_truth_cd takes priority over the score fields: only the countdown rows
        // are shown, and the ticker starts from that many seconds.
        if (response.show_truth_cd != null && response.show_truth_cd!! > 0) {
            requireView().findViewById<TextView>(R.id.tvTaskStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFinishLeft).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llFinishLeft).visibility = View.VISIBLE
            presenter?.startCountdown(response.show_truth_cd!!)
            requireView().findViewById<TextView>(R.id.tvTaskStatus).text = StringHelper.getResourceString(R.string.accomplish_all_detective_issue)
        } else if (response.score_normal != null) {
            requireView().findViewById<TextView>(R.id.tvTaskStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAccuracy).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivScoreDivider).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvGrantDes).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCaseScore).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTaskStatus).text = StringHelper.getResourceString(R.string.private_incident_complete)
            requireView().findViewById<TextView>(R.id.tvAccuracy).text = "准确率：${response.accuracy}"
            requireView().findViewById<TextView>(R.id.tvCaseScore).text = "金奖杯：${response.score_normal}"
            requireView().findViewById<TextView>(R.id.tvGrantScore).visibility = View.VISIBLE
            resetScoreViews()
            // tvTimeOut is only ever made visible in this class.
            if (response.timeout != null && response.timeout == 1) {
                requireView().findViewById<TextView>(R.id.tvTimeOut).visibility = View.VISIBLE
            }
            // is_done of 0 gives the accept label, which the click listener turns into grantScore.
            // Any other value, including null, gives the read-truth label.
            if (response.is_done == 0) {
                requireView().findViewById<TextView>(R.id.tvGrantScore).text = StringHelper.getResourceString(R.string.accept)

            } else {
                requireView().findViewById<TextView>(R.id.tvGrantScore).text = StringHelper.getResourceString(R.string.read_truth)
            }
        } else if (response.score_official != null) {
            requireView().findViewById<TextView>(R.id.tvTaskStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAccuracy).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivScoreDivider).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvGrantDes).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCaseScore).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTaskStatus).text = StringHelper.getResourceString(R.string.reward_incident_complete)
            requireView().findViewById<TextView>(R.id.tvAccuracy).text = "准确率：${response.accuracy}"
            resetScoreViews()
            // Unlike the branch above, a timeout here also hides tvResultDes. Otherwise that text
            // lists the national accuracy and time-cost ranks.
            if (response.timeout != null && response.timeout == 1) {
                requireView().findViewById<TextView>(R.id.tvResultDes).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTimeOut).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvResultDes).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvResultDes).text = "你的准确率排名：全国前${response.accuracy_rank}%\n你的耗时排名：全国前${response.time_cost_rank}%"
            }
            requireView().findViewById<TextView>(R.id.tvCaseScore).text = "白金奖杯：${response.score_official}"
            requireView().findViewById<TextView>(R.id.tvGrantScore).visibility = View.VISIBLE
            if (response.is_done == 0) {
                requireView().findViewById<TextView>(R.id.tvGrantScore).text = StringHelper.getResourceString(R.string.accept)

            } else {
                requireView().findViewById<TextView>(R.id.tvGrantScore).text = StringHelper.getResourceString(R.string.read_truth)
            }
        }
    }

    private fun resetScoreViews() {
    }

}
