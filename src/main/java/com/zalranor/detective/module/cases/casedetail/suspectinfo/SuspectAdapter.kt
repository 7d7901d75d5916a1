/*
 * Binds each suspect's name and description into a list row, styles the name with the optional
 * bold font, and adds a press-scale effect to the row. moreEnabled defaults to false, which hides
 * the per-row more icon.
 */
package com.zalranor.detective.module.cases.casedetail.suspectinfo

import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseSuspect
import com.zalranor.detective.module.cases.SongFontApplier

class SuspectAdapter(list: List<CaseSuspect>, private val fontHelper: SongFontApplier?,private val moreEnabled:Boolean=false) : BaseQuickAdapter<CaseSuspect, BaseViewHolder>(R.layout.item_case_suspect, list) {

    override fun convert(helper: BaseViewHolder, item: CaseSuspect) {
        bindSuspect(helper, item)
    }


    protected fun bindSuspect(helper: BaseViewHolder, item: CaseSuspect) {
        helper.setText(R.id.tvSuspectDes, item.content)
        helper.setText(R.id.tvSuspectName, item.name)
        ClickUtils.applyPressedViewScale(helper.itemView)
        fontHelper?.applyTypeface(helper.getView<TextView>(R.id.tvSuspectName))
        // The icon's visibility follows moreEnabled, and only when it is enabled is the icon
        // registered as a child click. That lets the adapter's child-click listener receive its
        // taps.
        helper.setVisible(R.id.ivActionMore,moreEnabled)
        if (moreEnabled){
            helper.addOnClickListener(R.id.ivActionMore)
        }
    }
}
