/*
 * Binds the rows of the user's novels: name, last-modified time, an optional series label and a
 * review-state tag with a submit button. Colours and status strings are resolved once when the
 * adapter is built, and bindItem picks among them by review_status. Clicks on the series icon, the
 * series name and the submit button are registered per row, so the adapter's child-click listener
 * can handle them.
 */
package com.zalranor.detective.module.cases.fiction.creationfictionlist

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.MyNovelListItem
import com.zalranor.detective.module.cases.SongFontApplier

class CreationFictionAdapter(list: List<MyNovelListItem>, private val fontApplier: SongFontApplier?, context: Context) :
    BaseQuickAdapter<MyNovelListItem, BaseViewHolder>(R.layout.item_user_novels, list) {

    private val greyColor = Color.parseColor("#80" + "FFFFFF")
    private val greenColor = Color.parseColor("#10B993")
    /**
     * The colour is read through the passed context at construction; the context itself is not
     * kept.
     */
    private val errorColor = context.resources.getColor(R.color.yellow_v4)

    private val draftTx = StringHelper.getResourceString(R.string.draft)
    private val auditTx = StringHelper.getResourceString(R.string.audit)
    private val verifiedTx = StringHelper.getResourceString(R.string.verified)
    private val publishedTx = StringHelper.getResourceString(R.string.have_published)
    private val unapprovedTx = StringHelper.getResourceString(R.string.unapprove)

    override fun convert(helper: BaseViewHolder, item: MyNovelListItem) {
        bindItem(helper, item)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: MyNovelListItem) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        helper.setText(R.id.tvNovelName, item.name)

        helper.setText(R.id.tvUpdateTime, "最后修改时间 ${item.updated_at}")
        // Only the novel name gets the typeface, and only when a fontApplier was supplied.
        fontApplier?.applyTypeface(*arrayOf(helper.getView<TextView>(R.id.tvNovelName)))

        // Both branches set visibility on every bind because holders are reused; a row without a
        // series must hide views that an earlier row showed.
        if (item.series != null) {
            helper.setVisible(R.id.ivSerieIcon,true)
            helper.setVisible(R.id.tvSerieName, true)
            helper.setText(R.id.tvSerieName, "合集 · ${item.series!!.name}")
            helper.addOnClickListener(R.id.ivSerieIcon)
            helper.addOnClickListener(R.id.tvSerieName)
        } else {
            helper.setVisible(R.id.ivSerieIcon,false)
            helper.setVisible(R.id.tvSerieName, false)
        }

        // 0 (draft) and 3 (unapproved) show a clickable submit button, while 1 (under audit) and 2
        // (published) hide it. 0 and 1 share grey text, 2 is green and 3 uses the error colour.
        // Any other value only hides the submit button and leaves the state text and colour
        // untouched.
        when (item.review_status) {
            0, 1 -> {
                if (item.review_status == 0) {
                    helper.setVisible(R.id.tvSubMitAudit, true)
                    helper.addOnClickListener(R.id.tvSubMitAudit)
                } else {
                    helper.setVisible(R.id.tvSubMitAudit, false)
                }
                helper.setText(
                    R.id.tvNovelState,
                    if (item.review_status == 0) draftTx else auditTx
                )
                helper.setTextColor(R.id.tvNovelState, greyColor)
            }
            2 -> {
                helper.setVisible(R.id.tvSubMitAudit, false)
                helper.setText(R.id.tvNovelState, publishedTx)
                helper.setTextColor(R.id.tvNovelState, greenColor)
            }
            3 -> {
                helper.setVisible(R.id.tvSubMitAudit, true)
                helper.setText(R.id.tvNovelState, unapprovedTx)
                helper.setTextColor(R.id.tvNovelState, errorColor)
                helper.addOnClickListener(R.id.tvSubMitAudit)
            }
            else -> helper.setVisible(R.id.tvSubMitAudit, false)
        }
    }
}
