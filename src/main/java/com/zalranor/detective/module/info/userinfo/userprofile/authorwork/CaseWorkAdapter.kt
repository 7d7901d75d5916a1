/*
 * Fills each case row with its name, number and description and adds a pressed-scale effect. When
 * a SongFontApplier is given, the name and number views are also passed to it for a typeface.
 * convert hands all of the work to bindCase.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.authorwork

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserReleaseCaseItem
import com.zalranor.detective.module.cases.SongFontApplier

/**
 * highlighter may be null; in that case nothing in this adapter changes the typeface of a row.
 */
class CaseWorkAdapter(private val highlighter: SongFontApplier?) :
    BaseQuickAdapter<UserReleaseCaseItem, BaseViewHolder>(
        R.layout.item_author_case_work,
        arrayListOf()
    ) {

    override fun convert(helper: BaseViewHolder, item: UserReleaseCaseItem) {
        bindCase(helper, item)
    }

    protected fun bindCase(helper: BaseViewHolder, caseItem: UserReleaseCaseItem) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        helper.setText(R.id.tvCaseName, caseItem.name)
        helper.setText(R.id.tvCaseNo, caseItem.no)
        helper.setText(R.id.tvCaseDesc, caseItem.description)
        // This runs after the texts are set. The description view is never passed, so only the
        // name and number get the typeface.
        highlighter?.applyTypeface(helper.getView(R.id.tvCaseName), helper.getView(R.id.tvCaseNo))
    }
}
