/*
 * Shows a bottom dialog that fills its fields from the arguments set by newInstance, checks the
 * input on save and hands the built question back through QuestionEditCallback. loadData reads the
 * type, the optional number and the optional question. setCallback must come first, or the title
 * typeface is skipped and a saved question is dropped. Option fields and labels are paired by
 * index.
 */
package com.zalranor.detective.module.cases.edit.casepage.questionedit

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseOption
import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 * Bottom dialog for adding or editing one question. Type 1 is a choice question: its options are
 * labelled A-D in order and the answer is one of those labels; type 2 is a gap-filling question
 * whose answer is the text itself.
 */
class QuestionEditFragment : BaseKTDialogFragment() {

    private var callback: QuestionEditCallback? = null
    /**
     * optionIds[i] pairs with labels[i]; the two must keep the same length and order, or options
     * load into and save from the wrong fields.
     */
    private val optionIds = intArrayOf(R.id.etOptionA, R.id.etOptionB, R.id.etOptionC, R.id.etOptionD)
    private val labels = listOf("A", "B", "C", "D")

    fun setCallback(callback: QuestionEditCallback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Height is the screen height less 122dp in pixels: on a 2400px screen at density 3, 122dp
        // is 366px, giving a 2034px dialog.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT,
                (DisplayUtils.getScreenHeight(safeContext) - DisplayUtils.dp2px(safeContext, 122f)).toInt(), true)
    }

    override fun loadData() {
        // If the arguments or the key are missing, the type falls back to 1, a choice question.
        val type = arguments?.getInt("type", 1) ?: 1
        val question: CaseQuestionItem? = arguments?.getParcelable("question")
        // containsKey is needed because getInt returns 0 for a missing key, which would turn a new
        // question into an edit of index 0.
        val number = if (arguments?.containsKey("number") == true) arguments?.getInt("number") else null
        val titleView = requireView().findViewById<TextView>(R.id.tvTitle)
        callback?.getHelper()?.applyTypeface(titleView)
        titleView.text = StringHelper.getResourceString(if (type == 1) R.string.choice_question else R.string.gap_filling_question)
        requireView().findViewById<View>(R.id.llOptions).visibility = if (type == 1) View.VISIBLE else View.GONE
        question?.let {
            requireView().findViewById<EditText>(R.id.etQuestion).setText(it.title)
            requireView().findViewById<EditText>(R.id.etAnswer).setText(it.answer)
            // Each option is placed by its title; a title outside A-D gets index -1 and is
            // skipped.
            it.options?.forEach { option ->
                val idx = labels.indexOf(option.title)
                if (idx >= 0) requireView().findViewById<EditText>(optionIds[idx]).setText(option.value)
            }
        }
        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                val title = requireView().findViewById<EditText>(R.id.etQuestion).text.toString()
                val answer = requireView().findViewById<EditText>(R.id.etAnswer).text.toString().trim()
                // Type 1 collects only the non-empty option fields and keeps their own labels, so
                // filling A and C gives options A and C, not A and B. Type 2 yields null, so the
                // option checks below are skipped.
                val options = if (type == 1) optionIds.indices.mapNotNull { i ->
                    val value = requireView().findViewById<EditText>(optionIds[i]).text.toString()
                    if (TextUtils.isEmpty(value)) null else CaseOption(labels[i], value)
                } else null
                // A choice question needs two options and an answer that names one of them.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(answer)
                        || (options != null && (options.size < 2 || options.none { it.title == answer.uppercase() }))) {
                    // For example, options A and B with the answer "c" fail because no option has
                    // the title C, while the answer "b" passes after uppercasing.
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.you_didnot_input_any_content))
                    return
                }
                // Keeps the edited question's id, or null for a new one; a choice answer is stored
                // uppercased so it matches its option label.
                val item = CaseQuestionItem(question?.id, type, title, if (options != null) answer.uppercase() else answer, options)
                // A present number means an edit at that index; with no callback nothing is saved,
                // yet the dialog still closes.
                if (number != null) callback?.updateItem(number, item) else callback?.addItem(item)
                dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun getLayoutId() = R.layout.fragment_case_question_edit

    override fun getPresenter(): VoidCallback? = null

    companion object {
        /**
         * number is the question's index in the case for an edit, null for a new question.
         */
        fun newInstance(type: Int, number: Int?, question: CaseQuestionItem?) = QuestionEditFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                // number is written only when non-null, so loadData's containsKey check tells an
                // add from an edit.
                number?.let { putInt("number", it) }
                question?.let { putParcelable("question", it) }
            }
        }
    }
}
