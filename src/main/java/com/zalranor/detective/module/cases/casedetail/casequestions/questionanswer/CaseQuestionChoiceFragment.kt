/*
 * Shows one single-choice question. loadData reads the question that newInstance stored in the
 * arguments, shows its title and fills the options list through ChoiceAdapter. An optional bold
 * font, switched on by a stored flag, is applied to the title and passed to the adapter.
 * ItemClickListener moves the adapter's selection when a row is tapped and reports each new choice
 * to listener as a CaseQuestionAnswerItem, so the host must set listener before the user taps.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.module.cases.casedetail.casetasks.AnswerListener
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerItem
import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import java.io.File

/**
 *
 * 单选题答案ui
 */
class CaseQuestionChoiceFragment : BaseKtFragment() {
    var listener: AnswerListener? = null

    companion object {

        fun newInstance(caseTask: CaseQuestionItem): CaseQuestionChoiceFragment =
            CaseQuestionChoiceFragment().apply {
                arguments = Bundle().apply {
                    // Stored under "caseTask", the same key loadData reads back.
                    putParcelable("caseTask", caseTask)
                }
            }
    }

    override fun getLayoutId() = R.layout.fragment_case_question_choice

    override fun getPresenter() = null

    override fun initView() {
    }

    override fun loadData() {
        var typeface: SongFontApplier? = null
        // The font is used only when this flag in the "constant_tag" preferences is true.
        // Otherwise typeface stays null and the title and options keep their default font.
        if (SPUtils.getInstance("constant_tag").getBoolean("bold_song_type.otf", false)) {
            typeface = SongFontApplier(File(myContext.filesDir.toString() + File.separator + "bold_song_type.otf"))
        }

        typeface?.let {
            it.applyTypeface(requireView().findViewById(R.id.tvTaskName))
        }
        val caseTask: CaseQuestionItem? = arguments?.getParcelable("caseTask")

        caseTask?.let {
            requireView().findViewById<TextView>(R.id.tvTaskName).text = it.title
            // A question without options gets an empty list, so no rows are shown.
            val options = it.options ?: emptyList()
            val choiceAdapter = ChoiceAdapter(options, myContext, typeface)
            choiceAdapter.bindToRecyclerView(requireView().findViewById(R.id.rvOptions))
            choiceAdapter.setOnItemClickListener(ItemClickListener(choiceAdapter, it, this, typeface))
        }
    }

    class ItemClickListener(private val choiceAdapter: ChoiceAdapter, private val item: CaseQuestionItem, private val fragment: CaseQuestionChoiceFragment, private val typeface: SongFontApplier?) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Tapping the row that is already selected does nothing, so the same answer is not
            // sent twice. Example: with row 1 selected, a tap on row 3 sets the selection to 3,
            // redraws rows 3 and 1 so only one of them shows as chosen, and sends the question id
            // with option 3's title.
            if (position != choiceAdapter.selectedPosition) {
                val tem = choiceAdapter.selectedPosition
                choiceAdapter.selectedPosition = position
                choiceAdapter.notifyItemChanged(position)
                choiceAdapter.notifyItemChanged(tem)
                choiceAdapter.getItem(position)?.run {
                    // A question with a null id is reported with id 0. Nothing is sent while
                    // listener is null.
                    fragment.listener?.onAnswer(CaseQuestionAnswerItem(item.id ?: 0, this.title))
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
