/*
 * Binds each ranking row: its rank label, avatar, nickname and score, and styles the first three
 * positions differently from the rest. Rank labels come from the row's adapter position, with an
 * English ordinal suffix added. The avatar is registered as a clickable child view, so taps on it
 * reach the item child click listener that the host screen sets.
 */
package com.zalranor.detective.module.cases.caserank

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseRankItem
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.utils.image.ImageLoader

class CaseRankAdapter(list: List<CaseRankItem>, private var fontHelper: SongFontApplier?) : BaseQuickAdapter<CaseRankItem, BaseViewHolder>(R.layout.item_case_rank, list) {
    /**
     * Text color for rows from the fourth position onward.
     */
    private val highlightColor = Color.parseColor("#82FFFFFF")

    /**
     * Ordinal suffix for a one-based rank: 11, 12 and 13 (and likewise 111 to 113) take "th";
     * otherwise the last digit decides, so 21 gives "21st", 102 gives "102nd" and 104 gives
     * "104th".
     */
    private fun rankSuffix(n: Int): String = if (n % 100 in 11..13) "th" else when (n % 10) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }


    override fun convert(helper: BaseViewHolder, item: CaseRankItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: CaseRankItem) {
        val tvRankIndex = helper.getView<TextView>(R.id.tvRankIndex)
        val tvScore = helper.getView<TextView>(R.id.tvRankNum)

        fontHelper?.applyTypeface(tvRankIndex, tvScore)

        // Every branch sets both text colors and the background, so a recycled view holder never
        // keeps the styling of the row it showed before.
        when (helper.adapterPosition) {
            0 -> {
                tvRankIndex.text = "1st"
                tvRankIndex.setTextColor(Color.WHITE)
                tvScore.setTextColor(Color.WHITE)
                helper.setBackgroundRes(R.id.clContent, R.drawable.ic_case_rank_top)
            }
            1 -> {
                tvRankIndex.text = "2nd"
                tvRankIndex.setTextColor(Color.WHITE)
                tvScore.setTextColor(Color.WHITE)
                helper.setBackgroundRes(R.id.clContent, R.drawable.ic_case_rank_top)
            }
            2 -> {
                tvRankIndex.text = "3rd"
                tvRankIndex.setTextColor(Color.WHITE)
                tvScore.setTextColor(Color.WHITE)
                helper.setBackgroundRes(R.id.clContent, R.drawable.ic_case_rank_top)
            }
            else -> {
                // Adapter position 3 becomes "4th" and position 20 becomes "21st".
                tvRankIndex.text = "${helper.adapterPosition + 1}${rankSuffix(helper.adapterPosition + 1)}"
                tvRankIndex.setTextColor(highlightColor)
                tvScore.setTextColor(highlightColor)
                helper.setBackgroundRes(R.id.clContent, R.drawable.ic_case_rank_normal)

            }
        }
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivAvatar), item.avatar)
        helper.setText(R.id.tvNickname, item.nickname)
        tvScore.text = item.score.toString()
        // Makes avatar taps go to the adapter's item child click listener rather than the row's
        // item click listener.
        helper.addOnClickListener(R.id.ivAvatar)
        ClickUtils.applyPressedViewScale(helper.getView(R.id.ivAvatar))
    }
}
