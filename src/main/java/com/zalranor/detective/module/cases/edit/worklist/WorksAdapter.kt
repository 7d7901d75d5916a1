/*
 * Binds each UserCaseItem into an item_user_case row: title and id, an optional series row, and a
 * status area driven by review_status, plus online_status when the status is 2. Colours and status
 * strings are resolved once, when the adapter is built, and reused on every bind. Taps on the
 * series row, the view-case link and the refuse-reason link are registered as child clicks, so the
 * owner of the adapter handles them. The optional SongFontApplier, when present, restyles the
 * title, the id and the publish number.
 */
package com.zalranor.detective.module.cases.edit.worklist

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserCaseItem
import com.zalranor.detective.module.cases.SongFontApplier

/**
 * The context is used only to read refuseColor, and a null listener leaves the default typeface.
 */
class WorksAdapter(list: List<UserCaseItem>, private val
listener: SongFontApplier?, context: Context) : BaseQuickAdapter<UserCaseItem, BaseViewHolder>(R.layout.item_user_case, list) {

    /**
     * Used for statuses 0 and 1 and for any unknown status. publishedColor covers status 2 whether
     * or not the item is online, and refuseColor covers status 3.
     */
    private val pendingColor = Color.parseColor("#66FFFFFF")
    private val publishedColor = Color.parseColor("#10B993")
    private val refuseColor = context.resources.getColor(R.color.yellow_v2)

    private val draftText = StringHelper.getResourceString(R.string.draft)
    private val auditText = StringHelper.getResourceString(R.string.audit)
    private val verifiedText = StringHelper.getResourceString(R.string.verified)
    private val publishedText = StringHelper.getResourceString(R.string.have_published)
    private val unapproveText = StringHelper.getResourceString(R.string.unapprove)

    override fun convert(helper: BaseViewHolder, item: UserCaseItem) {
        bindItem(helper, item)
    }

    /**
     * Rows are recycled, so each status branch sets the visibility of every status-dependent view.
     * Otherwise a view could keep the state left by the previous item.
     */
    protected fun bindItem(helper: BaseViewHolder, item: UserCaseItem) {
        item.let {
            ClickUtils.applyPressedViewScale(helper.itemView)
            helper.setText(R.id.tvTitle, it.name)
            // The id gets a G. prefix, so id 42 reads G.42.
            helper.setText(R.id.tvID, "G.${it.id}")

            listener?.applyTypeface(helper.getView<TextView>(R.id.tvTitle))
            listener?.applyTypeface(helper.getView<TextView>(R.id.tvID))

            //合集
            if (it.series != null) {
                helper.setVisible(R.id.llSeries, true)
                helper.setText(R.id.tvSeriesTitle, "合集·${it.series!!.name}")
                helper.addOnClickListener(R.id.llSeries)
            } else {
                helper.setVisible(R.id.llSeries, false)
            }

            val status = it.review_status
            val online = it.online_status

            //审核状态
            when (status) {
                // Status 0 shows draftText and status 1 shows auditText. Both hide the publish
                // number, the view-case link, the refuse reason, the play count and the rating.
                0, 1 -> {
                    helper.setText(R.id.tvStatus, if (status == 0) draftText else auditText)
                    helper.setTextColor(R.id.tvStatus, pendingColor)
                    helper.setGone(R.id.tvViewCase, false)
                    helper.setGone(R.id.tvPublisgID, false)
                    helper.setVisible(R.id.tvRefuseReason, false)
                    helper.setVisible(R.id.ivWorkViewed, false)
                    helper.setVisible(R.id.tvWorkViewed, false)
                    helper.setVisible(R.id.tvRate, false)

                }
                2 -> {
//                    0 未上架   1 已上架
                    if (online == 1) {
                        helper.setText(R.id.tvStatus, publishedText)
                        helper.setGone(R.id.tvViewCase, true)
                        // Assigning paint.flags replaces every existing flag, including
                        // anti-aliasing, which is why anti-aliasing is switched back on right
                        // after.
                        helper.getView<TextView>(R.id.tvViewCase).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                        helper.getView<TextView>(R.id.tvViewCase).paint.isAntiAlias = true //抗锯齿
                        helper.addOnClickListener(R.id.tvViewCase)
                    } else {
                        helper.setText(R.id.tvStatus, verifiedText)
                        helper.setGone(R.id.tvViewCase, false)
                    }
                    helper.setTextColor(R.id.tvStatus, publishedColor)
                    helper.setGone(R.id.tvPublisgID, true)
                    // A null publish number shows as empty text, but the view stays visible.
                    helper.setText(R.id.tvPublisgID, it.no ?: "")
                    listener?.applyTypeface(helper.getView<TextView>(R.id.tvPublisgID))

                    helper.setGone(R.id.tvRefuseReason, false)
                    helper.setVisible(R.id.ivWorkViewed, true)
                    helper.setVisible(R.id.tvWorkViewed, true)
                    // A null play count shows as 0.
                    helper.setText(R.id.tvWorkViewed, (it.played_user_cnt?.toInt() ?: 0).toString())
                    helper.setVisible(R.id.tvRate, true)
                    helper.setText(R.id.tvRate, it.rate_desc ?: "")

                }
                3 -> {
                    // A refused item shows the underlined refuse reason as a tappable child view
                    // and hides the play count and the rating.
                    helper.setText(R.id.tvStatus, unapproveText)
                    helper.setTextColor(R.id.tvStatus, refuseColor)
                    helper.setGone(R.id.tvViewCase, false)
                    helper.setGone(R.id.tvPublisgID, false)
                    helper.setVisible(R.id.tvRefuseReason, true)
                    helper.getView<TextView>(R.id.tvRefuseReason).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                    helper.getView<TextView>(R.id.tvRefuseReason).paint.isAntiAlias = true //抗锯齿
                    helper.addOnClickListener(R.id.tvRefuseReason)
                    helper.setVisible(R.id.ivWorkViewed, false)
                    helper.setVisible(R.id.tvWorkViewed, false)
                    helper.setVisible(R.id.tvRate, false)
                }
                else -> {
                    // Any other status clears the status text and hides every status-specific
                    // view, with the same colour as a pending row.
                    helper.setText(R.id.tvStatus, "")
                    helper.setTextColor(R.id.tvStatus, pendingColor)
                    helper.setGone(R.id.tvPublisgID, false)
                    helper.setGone(R.id.tvViewCase, false)
                    helper.setVisible(R.id.tvRefuseReason, false)
                    helper.setVisible(R.id.ivWorkViewed, false)
                    helper.setVisible(R.id.tvWorkViewed, false)
                    helper.setVisible(R.id.tvRate, false)
                }

            }
        }
    }

}
