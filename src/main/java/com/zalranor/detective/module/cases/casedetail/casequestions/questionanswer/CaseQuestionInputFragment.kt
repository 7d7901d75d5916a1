/*
 * Shows one free-text question. loadData reads the question that newInstance stored in the
 * arguments, shows its title in an optional bold font and attaches TextChangeListener to the
 * answer field. After each edit the listener sends the field's whole current text, with the
 * question id, to the fragment's listener, so the host always gets the latest full answer rather
 * than a change.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.casetasks.AnswerListener
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerItem
import com.zalranor.detective.model.source.response.CaseQuestionItem
import java.io.File

/**
 *
 * 输入题答案ui
 */
class CaseQuestionInputFragment : BaseKtFragment() {
    var listener: AnswerListener? = null

    companion object {

        fun newInstance(caseTask: CaseQuestionItem): CaseQuestionInputFragment =
            CaseQuestionInputFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("caseTask", caseTask)
                }
            }
    }

    override fun getLayoutId() = R.layout.fragment_case_question_input

    override fun getPresenter() = null

    override fun initView() {
    }

    override fun loadData() {
        var typeface: SongFontApplier? = null
        // The font file is used only when the stored flag is true, the same check the choice
        // question makes.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            typeface = SongFontApplier(File(myContext.filesDir.toString() + File.separator + "bold_song_type.otf"))
        }

        typeface?.let {
            it.applyTypeface(requireView().findViewById(R.id.tvTaskName))
        }
        val caseTask = arguments?.getParcelable<CaseQuestionItem>("caseTask")
        caseTask?.let {
            requireView().findViewById<TextView>(R.id.tvTaskName).text = it.title
            // The watcher is attached only when the question came in the arguments. Without it the
            // field still takes text but reports nothing.
            requireView().findViewById<EditText>(R.id.etAnswer).addTextChangedListener(TextChangeListener(it, this))
        }
    }

    class TextChangeListener(private val item: CaseQuestionItem, private val fragment: CaseQuestionInputFragment) : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A question with a null id sends no answers, unlike the choice question, which falls
            // back to id 0.
            item.id?.run {
                // Typing "ab" sends "a" and then "ab", and clearing the field sends an empty
                // string. Nothing is sent while listener is null.
                fragment.listener?.onAnswer(CaseQuestionAnswerItem(this, fragment.requireView().findViewById<EditText>(R.id.etAnswer).text.toString()))
            }
        }

        /**
         * Only the text after the edit is used, so this callback and onTextChanged do nothing.
         */
        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
