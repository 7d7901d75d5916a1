/*
 * Renders the clue category tabs. The tab at selectedPosition gets the highlight color and its two
 * marker views, while the other tabs are gray. Each tab shows a dot while any of its clues is
 * unrevealed. A partial update carrying DOT_PAYLOAD recomputes only the dot and leaves the text
 * and selection styling alone.
 */
package com.zalranor.detective.module.game.gaming.clueFragment

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.DetectiveMessages.NamedItemList2
import com.zalranor.detective.DetectiveProto.CaseInfo
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.utils.extract.PlayBookManager

class ClueTabAdapter(list: MutableList<NamedItemList2>) :
        BaseQuickAdapter<NamedItemList2, BaseViewHolder>(R.layout.item_clue, list) {

    companion object {
        /**
         * Payload for notifyItemChanged that limits the rebind to the dot.
         */
        const val DOT_PAYLOAD = 1
    }

    private var selectedPosition: Int = 0
    private var selectedColor: Int = App.getAppContext().resources.getColor(R.color.yellow_v4)
    private var unselectedColor: Int = Color.parseColor("#C9C9C9")
    private var hideDots: Boolean = false

    override fun convert(helper: BaseViewHolder, item: NamedItemList2) {
        convertTab(helper, item)
    }
    override fun convertPayloads(helper: BaseViewHolder, item: NamedItemList2, payloads: MutableList<Any>) {
        convertTabPayloads(helper, item, payloads)
    }

    /**
     * Only stores the index. Callers must notify the old and new rows for the change to show.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    protected fun convertTab(helper: BaseViewHolder, item: NamedItemList2) {
        helper.setText(R.id.tvContent, item.name)
        if (helper.adapterPosition == selectedPosition) {
            helper.setTextColor(R.id.tvContent, selectedColor)
            helper.setGone(R.id.vBottom, true)
            helper.setGone(R.id.vTop2, true)
        } else {
            helper.setTextColor(R.id.tvContent, unselectedColor)
            helper.setGone(R.id.vBottom, false)
            helper.setGone(R.id.vTop2, false)
        }
        val clues = item.cluesList
        helper.setVisible(R.id.ivDot, hasUnrevealedClues(clues))
    }

    protected fun convertTabPayloads(helper: BaseViewHolder, item: NamedItemList2, payloads: List<Any>) {
        super.convertPayloads(helper, item, payloads)
        if (payloads.contains(DOT_PAYLOAD)) {
            val clues = item.cluesList
            helper.setVisible(R.id.ivDot, hasUnrevealedClues(clues))
        }
    }

    private fun hasUnrevealedClues(clues: List<CaseInfo>): Boolean {
        if (hideDots) return false

        return clues.any {
            !isClueRevealed(it)
        }
    }

    /**
     * A clue counts as revealed when its title appears in clueIds. For example, a tab with three
     * clues where one title is missing from clueIds shows a dot.
     */
    private fun isClueRevealed(clue: CaseInfo): Boolean {
        val revealedClues = PlayBookManager.getInstance().clueIds
        return revealedClues.contains(clue.title)
    }
}
