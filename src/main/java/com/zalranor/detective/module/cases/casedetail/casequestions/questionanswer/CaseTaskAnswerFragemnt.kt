/*
 * Shows a bottom dialog that pages through a case's closing questions, one child fragment per
 * question, and gathers their answers for submission. The child fragments report answers through
 * answerListener into a map keyed by question id. The Next/Submit button or a countdown reaching
 * zero sends them to the presenter. The presenter calls back with success or error, and the dialog
 * then notifies the host callback and closes. In preview mode the countdown never starts and
 * submitting is refused, so the last page's button only finishes and dismisses. The host must set
 * callback before loadData runs, or no countdown is started.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerBean
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerItem
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.casetasks.AnswerListener
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_case_question_answer.*
import java.io.File

class CaseTaskAnswerFragemnt : BaseKTDialogFragment(), QuestionAnswerContract.View2 {

    companion object {
        /**
         * Values travel in the arguments Bundle so they survive fragment recreation; the keys must
         * match the ones loadData reads back.
         */
        fun newInstance(previewMode: Boolean, caseId: Int, list: ArrayList<CaseQuestionItem>): CaseTaskAnswerFragemnt {
            return CaseTaskAnswerFragemnt().apply {
                arguments = Bundle().apply {
                    putBoolean("previewMode", previewMode)
                    putInt("caseId", caseId)
                    putParcelableArrayList("list", list)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Full width, and the screen height minus 122dp; e.g. a 2000px screen at density 3 gives
        // 2000 - 366 = 1634px.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, (DisplayUtils.getScreenHeight(safeContext) - DisplayUtils.dp2px(safeContext, 122f)).toInt(), true)
    }

    private val answerListener = object : AnswerListener {
        override fun onAnswer(answer: CaseQuestionAnswerItem) {
            // Keyed by question id, so a later answer to the same question replaces the earlier
            // one and each question holds at most one entry.
            answers.put(answer.question_id, answer)
        }
    }
    private val answers = SparseArray<CaseQuestionAnswerItem>()
    var callback: QuestionAnswerListener? = null
    private var typefaceHelper: SongFontApplier? = null

    private var caseId: Int = 0
    var previewMode: Boolean = false
        private set

    /**
     * Unanswered questions have no entry and are left out of the request; SparseArray iterates in
     * ascending key order, so items are sent sorted by question id.
     */
    private fun doSubmit() {
        if (previewMode) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.preview_pattern_cannot_answer))
            return
        }
        val size = answers.size()
        val requestBody = CaseQuestionAnswerBean().also { answer ->
            (0 until size).forEach {
                answer.items.add(answers.valueAt(it))
            }
        }
        presenter?.submitAnswer(caseId, requestBody)
    }

    override fun loadData() {
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            val path = safeContext.filesDir.toString() + File.separator + "bold_song_type.otf"
            val file = File(path)
            typefaceHelper = SongFontApplier(file)
            typefaceHelper?.applyTypeface(tvTitle)
        }
        // The presenter's constructor calls setPresenter on this view, so it must run before any
        // presenter?. call below.
        CaseTaskAnswerPresenter(this)
        caseId = arguments?.getInt("caseId", 0) ?: 0
        previewMode = arguments?.getBoolean("previewMode", false) ?: false
        val list = arguments?.getParcelableArrayList<CaseQuestionItem>("list") ?: emptyList()
        if (!previewMode) {
            // The value is passed on as an end time: the presenter subtracts the current epoch
            // seconds from it on each tick.
            callback?.getRemainingTime()?.let {
                presenter?.startCountdown(it)
            }
        }
        val fragments = list.map {
            // Type 1 gets a choice page and every other type an input page; both write into the
            // same answers map.
            if (it.type == 1) {
                CaseQuestionChoiceFragment.newInstance(it).also {
                    it.listener = answerListener
                }
            } else {
                CaseQuestionInputFragment.newInstance(it).also {
                    it.listener = answerListener
                }
            }
        }
        vpTasks.adapter = CommonAdapter(childFragmentManager, fragments, listOf("title"))
        // Keeps up to 8 pages on each side of the current one alive; answers are held in this
        // fragment either way.
        vpTasks.offscreenPageLimit = 8
        tvTitle.text = "结案答题1/" + list.size
        updateNavButtons(0, list.size)
        ivClose.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
        tvLeft.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                val i = vpTasks.currentItem
                if (i > 0) {
                    vpTasks.setCurrentItem(i - 1, true)
                }
            }

        })
        // With 3 questions on page index 2, 2 + 1 < 3 fails, so the button acts as finish
        // (preview) or submit.
        tvRight.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                val i = vpTasks.currentItem
                if (i + 1 < list.size) {
                    vpTasks.setCurrentItem(i + 1, true)
                } else {
                    if (previewMode) {
                        callback?.onFinish()
                        dismiss()
                    } else {
                        doSubmit()
                    }
                }
            }
        })
        vpTasks.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position is 0-based, so page 0 is shown as 1 of the total.
            override fun onPageSelected(position: Int) {
                tvTitle.text = "结案答题" + (position + 1) + "/" + list.size
                updateNavButtons(position, list.size)
            }
        })
    }

    /**
     * The Previous button is hidden on the first page or when there is a single page. On the last
     * page Next becomes "read truth" in preview or "submit" otherwise. With size 1 at position 0:
     * Previous is hidden and the right button reads submit.
     */
    private fun updateNavButtons(position: Int, size: Int) {
        if (position == 0 || size == 1) {
            tvLeft.visibility = View.GONE
        } else {
            tvLeft.visibility = View.VISIBLE
            tvLeft.text = StringHelper.getResourceString(R.string.up_topic)
        }

        if ((position + 1) < size) {
            tvRight.text = StringHelper.getResourceString(R.string.next_topic)
        } else {
            tvRight.text = StringHelper.getResourceString(if (previewMode) R.string.read_truth else R.string.submit)
        }
    }

    override fun onSubmitSuccess(baseResponse: BaseResponse) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.submit_answer_success))
        // The host is told of success before dismissal, then the dialog closes itself.
        callback?.onSubmitSuccess()
        callback?.onDismiss()
        dismiss()
    }

    override fun onCountdownTick(remainingTime: Long) {
        // remainingTime is in seconds, e.g. 42 shows as "42s".
        tvLeftTime.text = remainingTime.toString() + "s"
        // Time is up: submit whatever has been answered so far
        if (remainingTime == 0L) {
            ToastUtils.showCustomToast(StringHelper.getResourceString(R.string.time_up_auto_submit_answer))
            doSubmit()
        }
    }

    private var presenter: QuestionAnswerContract.Presenter? = null

    override fun getPresenter(): QuestionAnswerContract.Presenter? {
        return presenter
    }

    override fun setPresenter(presenter: QuestionAnswerContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // Shows the exception's message as a toast; no retry is attempted.
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_case_question_answer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
