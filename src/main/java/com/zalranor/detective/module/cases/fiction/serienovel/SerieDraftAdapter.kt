/*
 * Binds each draft chapter to a row showing its name, last-modified time and a review-status
 * label. Where the status allows submitting, it also shows a submit button whose taps reach the
 * adapter's child-click listener. Colours and status strings are resolved once when the adapter is
 * built. The optional font applier, when given, sets the name's typeface.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.MyNovelListItem
import com.zalranor.detective.module.cases.SongFontApplier

class SerieDraftAdapter(
        items: List<MyNovelListItem>,
        private val fontApplier: SongFontApplier?, context: Context) :
        BaseQuickAdapter<MyNovelListItem, BaseViewHolder>(R.layout.item_user_novels, items) {
    /**
     * Half-transparent white label colour shared by drafts and chapters under review.
     */
    private val underReviewColor = Color.parseColor("#80FFFFFF")
    private val reviewSuccessColor = Color.parseColor("#10B993")
    /**
     * Assigned in init from a colour resource, since it needs the constructor's context.
     */
    private val fialedColor: Int
    private val draftsString = StringHelper.getResourceString(R.string.draft)
    private val reviewing = StringHelper.getResourceString(R.string.audit)
    private val reviewed = StringHelper.getResourceString(R.string.verified)
    private val published = StringHelper.getResourceString(R.string.have_published)
    private val unapproved = StringHelper.getResourceString(R.string.unapprove)

    override fun convert(helper: BaseViewHolder, item: MyNovelListItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: MyNovelListItem) {
        // Gives the row a pressed-scale effect on touch.
        ClickUtils.applyPressedViewScale(helper.itemView)
        helper.setText(R.id.tvNovelName, item.name)
        helper.setText(R.id.tvSaveTime, "最后修改时间 " + item.updated_at)
        if (fontApplier != null) fontApplier.applyTypeface(helper.getView(R.id.tvNovelName))
        // The series-name view is hidden on every row.
        helper.setVisible(R.id.tvSerieName, false)
        // 0: draft, 1: under review, 2: published, 3: rejected
        when (item.review_status) {
            // The submit button is shown and made clickable only for drafts (0) and rejected
            // chapters (3). Statuses 1 and 2 hide it, so ChildClickListener gets submit taps only
            // from those two states.
            0, 1 -> {
                if (item.review_status == 0) {
                    helper.setVisible(R.id.tvSubMitAudit, true)
                    helper.addOnClickListener(R.id.tvSubMitAudit)
                } else {
                    helper.setVisible(R.id.tvSubMitAudit, false)
                }
                helper.setText(R.id.tvNovelState,
                        if (item.review_status == 0) draftsString else reviewing)
                helper.setTextColor(R.id.tvNovelState, underReviewColor)
            }
            2 -> {
                helper.setVisible(R.id.tvSubMitAudit, false)
                helper.setText(R.id.tvNovelState, published)
                helper.setTextColor(R.id.tvNovelState, reviewSuccessColor)
            }
            3 -> {
                helper.setVisible(R.id.tvSubMitAudit, true)
                helper.setText(R.id.tvNovelState, unapproved)
                helper.setTextColor(R.id.tvNovelState, fialedColor)
                helper.addOnClickListener(R.id.tvSubMitAudit)
            }
            else -> helper.setVisible(R.id.tvSubMitAudit, false)
        }
    }

    init {
        fialedColor = context.resources.getColor(R.color.yellow_v4)
    }
}
