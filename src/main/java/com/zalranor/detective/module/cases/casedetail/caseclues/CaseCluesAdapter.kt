/*
 * Binds each CaseClueItem into an item_case_clue row with its name and content, a picture marker
 * shown only when the clue has a pic_url, and an action icon shown only when showActionMore is
 * true. The fragment uses the default false.
 */
package com.zalranor.detective.module.cases.casedetail.caseclues

import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseClueItem
import com.zalranor.detective.module.cases.SongFontApplier

class CaseCluesAdapter(clues: List<CaseClueItem>, private var typefaceHelper: SongFontApplier?, private var showActionMore: Boolean = false) : BaseQuickAdapter<CaseClueItem, BaseViewHolder>(R.layout.item_case_clue, clues) {


    override fun convert(helper: BaseViewHolder, item: CaseClueItem) {
        bindClueItem(helper, item)

    }

    protected fun bindClueItem(helper: BaseViewHolder, item: CaseClueItem) {

        typefaceHelper?.applyTypeface(helper.getView<TextView>(R.id.tvClueName))
        helper.setText(R.id.tvClueName, item.name)
        helper.setText(R.id.tvClueContent, item.content)

        // setGone hides ivClueTag with false and shows it with true, so an empty pic_url hides it;
        // the fragment also uses this view as the viewer's source view.
        if (TextUtils.isEmpty(item.pic_url)) {
            helper.setGone(R.id.ivClueTag, false)
        } else {
            helper.setGone(R.id.ivClueTag, true)
        }

        // The click is registered only when the icon is shown, so its taps reach the adapter's
        // item-child click listener.
        helper.setVisible(R.id.ivActionMore, showActionMore)
        if (showActionMore) {
            helper.addOnClickListener(R.id.ivActionMore)
        }

        // Adds a pressed-scale effect to the whole row on each bind.
        ClickUtils.applyPressedViewScale(helper.itemView)

    }
}
