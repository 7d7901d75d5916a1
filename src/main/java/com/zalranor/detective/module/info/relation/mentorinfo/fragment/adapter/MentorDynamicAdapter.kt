/*
 * Binds each behavior log entry to a row. The content is rendered as rich text with clickable
 * links, and a month-day date label is shown only on the first entry of each day. Link clicks go
 * through a DeepLinkHandler that is created once and then reused. The date logic works row by row:
 * binding row n sets the isShowTime flag of row n+1 by comparing their dates, and row 0 always
 * shows its date.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MentorBehaviorLogItem
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.richtext.RichTextBuilder
import com.zalranor.detective.utils.richtext.RichTextSource
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler
import com.netease.nim.uikit.common.util.sys.TimeUtil

class MentorDynamicAdapter(private val context: Context, list: MutableList<MentorBehaviorLogItem>) :
    BaseQuickAdapter<MentorBehaviorLogItem, BaseViewHolder>(
        R.layout.item_mentor_dynamic_item,
        list
    ) {

    /**
     * Created on the first click on a non-empty link and kept for later clicks.
     */
    private var richTextHelper: DeepLinkHandler? = null
    private val linkHandler: ImageUrlHandler = object : ImageUrlHandler {
        // Returns true for every url; only non-empty ones are passed to the deep-link handler.
        override fun handleUrl(url: String?): Boolean {
            if (!TextUtils.isEmpty(url)) {
                if (richTextHelper == null) {
                    richTextHelper = DeepLinkHandler()
                }
                richTextHelper!!.handleUri(url, mContext)
            }

            return true
        }
    }

    override fun convert(helper: BaseViewHolder, item: MentorBehaviorLogItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MentorBehaviorLogItem) {
        val tvTime = helper.getView(R.id.tv_time) as TextView
        val richTextView = helper.getView(R.id.richtext) as TextView
        RichTextBuilder.from(item.content)
            .autoFix(true)
            .urlClick(linkHandler)
            .cache(false)
            .scaleType(RichTextSource.ImageScaleType.fit_center)
            .linkFix { holder ->
                //设置文本链接的文本样式，这里设置不显示下划线
                holder.setUnderLine(false)
                //指向 usercenter 的文本链接显示为黄色
                val url = holder.url

                if (url.contains("usercenter")) {
                    holder.setColor(Color.parseColor("#FFCD34"))
                }
            }
            .singleLoad(false)
            .into(richTextView)
        // create_time is treated as seconds and multiplied by 1000 to get milliseconds, so
        // 1700000000 becomes 1700000000000.
        tvTime.text = TimeUtil.getDateStringMonthDay(item.create_time.toLong() * 1000L)
        if (helper.layoutPosition == 0) {
            data[helper.layoutPosition].isShowTime = true
        }
        // Example: if rows 0 and 1 fall on the same day, row 1's flag becomes false; if row 2
        // falls on a later day, its flag becomes true. Row n+1 sees this flag when it binds after
        // row n.
        if (helper.layoutPosition + 1 < data.size) {
            if (TimeUtil.getDateStringMonthDay(getItem(helper.layoutPosition)!!.create_time.toLong() * 1000L) == TimeUtil.getDateStringMonthDay(
                    getItem(helper.layoutPosition + 1)!!.create_time.toLong() * 1000L
                )
            ) {
                data[helper.layoutPosition + 1].isShowTime = false
            } else {
                data[helper.layoutPosition + 1].isShowTime = true
            }
        }
        // INVISIBLE rather than GONE keeps the label's space, so rows with and without a date keep
        // the same layout.
        if (!item.isShowTime) {
            tvTime.visibility = View.INVISIBLE
        } else {
            tvTime.visibility = View.VISIBLE
        }
    }

}
