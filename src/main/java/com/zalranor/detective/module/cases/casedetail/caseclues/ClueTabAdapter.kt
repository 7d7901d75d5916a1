/*
 * Draws clue groups as tabs, with the row at selectedIndex wider, padded differently and coloured
 * differently. Selection is never changed here: callers set selectedIndex and notify both the old
 * and new rows so each rebinds with the right look.
 */
package com.zalranor.detective.module.cases.casedetail.caseclues

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseClue
import com.zalranor.detective.module.cases.SongFontApplier

class ClueTabAdapter(clues: List<CaseClue>, context: Context, private var typefaceHelper: SongFontApplier?) : BaseQuickAdapter<CaseClue, BaseViewHolder>(R.layout.item_case_clue_tab, clues) {

    /**
     * Compared with each row's adapterPosition; it is not clamped to the list size.
     */
    var selectedIndex = 0
    /**
     * Colours are resolved once when the adapter is built.
     */
    private var selectedTextColor = context.resources.getColor(R.color.common_bg_color)
    private var normalTextColor = context.resources.getColor(R.color.gray_v2)

    /**
     * Returns an empty string when the index is out of range, e.g. an empty list with
     * selectedIndex 0.
     */
    fun getSelectedName(): String {
        return if (selectedIndex < 0 || this.itemCount <= selectedIndex) {
            ""
        } else {
            data[selectedIndex].name
        }
    }

    override fun convert(helper: BaseViewHolder, item: CaseClue) {
        bindTab(helper, item)

    }

    protected fun bindTab(helper: BaseViewHolder, item: CaseClue) {
        val tabName = helper.getView<TextView>(R.id.tvClueTabName)
        tabName.text = item.name

        // The tab text's parent in item_case_clue_tab must be a FrameLayout, or this cast throws.
        val layoutParams = tabName.layoutParams as FrameLayout.LayoutParams

        // Selected tab: 86dp wide with 19dp/13dp side padding; the others are 71dp with 9dp/8dp.
        if (helper.adapterPosition == selectedIndex) {
            layoutParams.width = DisplayUtils.dp2px(tabName.context, 86f)

            tabName.setPadding(DisplayUtils.dp2px(tabName.context, 19f), 0, DisplayUtils.dp2px(tabName.context, 13f), 0)
            tabName.setTextColor(selectedTextColor)

        } else {

            tabName.setTextColor(normalTextColor)

            layoutParams.width = DisplayUtils.dp2px(tabName.context, 71f)

            tabName.setPadding(DisplayUtils.dp2px(tabName.context, 9f), 0, DisplayUtils.dp2px(tabName.context, 8f), 0)
        }

        // Reassigning the params makes the new width take effect on this rebind.
        tabName.layoutParams = layoutParams
        // The font is applied again on every bind.
        typefaceHelper?.applyTypeface(tabName)
    }
}
