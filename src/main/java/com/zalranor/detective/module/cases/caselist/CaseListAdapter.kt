/*
 * Binds case list items to one of three row layouts chosen by view type. Types 0 and 2 show a
 * description and a finished tag, and type 1 shows an author and a cover image. The optional
 * SongFontApplier restyles the number and name on every bind. privateMode both swaps the series
 * layout and stops the arrow click from being registered.
 */
package com.zalranor.detective.module.cases.caselist

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseListItem
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.utils.image.ImageLoader

class CaseListAdapter(
    list: List<CaseListItem>,
    private var typefaceHelper: SongFontApplier?,
    private val privateMode: Boolean = false
) : BaseMultiItemQuickAdapter<CaseListItem, BaseViewHolder>(list) {

    init {
        addItemType(0, R.layout.item_case_private)
        addItemType(1, R.layout.item_case_official)
        // In private mode series items use the private layout as well
        if (privateMode) {
            addItemType(2, R.layout.item_case_private)
        } else {
            addItemType(2, R.layout.item_case_series)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CaseListItem) {
        convertItem(helper, item)
    }

    protected open fun convertItem(helper: BaseViewHolder, item: CaseListItem) {
        typefaceHelper?.run {
            // The typeface and the number and name text are set for every view type, so each
            // registered layout is expected to contain tvCaseNo and tvCaseName.
            applyTypeface(helper.getView(R.id.tvCaseNo), helper.getView(R.id.tvCaseName))
        }
        helper.setText(R.id.tvCaseNo, item.no).setText(R.id.tvCaseName, item.name)
        when (helper.itemViewType) {
            0,
            2 -> {
                helper.setText(R.id.tvCaseDes, item.description)
                // A value of 1 means finished: setGone with true makes the finish tag visible and
                // the number gone. Any other value shows the number instead, including the 0 that
                // mapped released cases carry.
                if (item.user_finish_question == 1) {
                    helper.setGone(R.id.ivFinishTag, true).setGone(R.id.tvCaseNo, false)
                } else {
                    helper.setGone(R.id.tvCaseNo, true).setGone(R.id.ivFinishTag, false)
                }
                // Only series rows outside private mode register the arrow as a child click, so in
                // private mode the arrow gets no click through the adapter.
                if (!privateMode && helper.itemViewType == 2) {
                    helper.addOnClickListener(R.id.ivCaseArrow)
                }
            }
            1 -> {
                // A missing author gives an empty name rather than null.
                helper.setText(R.id.tvCaseAuthor, item.author?.nickname ?: "")
                ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivCaseCover), item.image_url)
            }
        }
        // Press scaling is applied again on each bind to the recycled row view.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
