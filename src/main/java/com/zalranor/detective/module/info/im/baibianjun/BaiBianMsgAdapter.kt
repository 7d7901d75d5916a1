/*
 * Binds text and mail messages to their two row layouts, dimming rows not newer than the last
 * viewed time read when the adapter is built. Every row gets title, time and content; mail rows
 * also show an attachment icon and either an expiry date or a link label, while text rows show
 * only the link label.
 */
package com.zalranor.detective.module.info.im.baibianjun

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.immsg.BaiBianMessage
import com.netease.nim.uikit.common.util.sys.TimeUtil
import java.text.SimpleDateFormat

class BaiBianMsgAdapter(list: List<BaiBianMessage>, ctx: Context) : BaseMultiItemQuickAdapter<BaiBianMessage, BaseViewHolder>(list) {

    /**
     * Read once at construction, so later updates to the preference only affect a newly built
     * adapter.
     */
    private var loginTime = UserPreferences.getInstance().lastViewedBaibianjunTime
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    private val viewedColor = ctx.resources.getColor(R.color.yellow_v2)
    private val notViewedColor = Color.parseColor("#66FFFFFF")

    init {
        addItemType(BaiBianMessage.getTypeText(), R.layout.item_baibian_text_message)
        addItemType(BaiBianMessage.getTypeMail(), R.layout.item_baibian_image_message)
    }

    override fun convert(helper: BaseViewHolder, item: BaiBianMessage) {
        bindMessage(helper, item)
    }

    protected fun bindMessage(helper: BaseViewHolder, item: BaiBianMessage) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        // A message whose time equals loginTime counts as seen and is dimmed.
        if (item.time > loginTime) {
            helper.setAlpha(R.id.tvTitle, 1.0f)
                    .setAlpha(R.id.tvTime, 1.0f)
                    .setAlpha(R.id.tvContent, 0.85f)
                    .setTextColor(R.id.tvView, viewedColor)
        } else {
            helper.setAlpha(R.id.tvTitle, 0.4f)
                    .setAlpha(R.id.tvTime, 0.4f)
                    .setAlpha(R.id.tvContent, 0.25f)
                    .setTextColor(R.id.tvView, notViewedColor)
        }

        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvTime, TimeUtil.getSec2Time(item.time / 1000, dateFormat))
                .setText(R.id.tvContent, item.content)

        if (helper.itemViewType == BaiBianMessage.getTypeMail()) {
            helper.setVisible(R.id.ivMailGift,true)
                    .setImageResource(R.id.ivMailGift, if (item.attachment == 0) 0 else if (item.received) R.drawable.ic_mail_msg_opend_gift else R.drawable.ic_mail_msg_unopened_gift)
            // With an expiry date, tvView is shown with that date in place of any link label, even
            // when the message has a uri.
            if (item.expiredAt > 0) {
                helper.setGone(
                        R.id.tvView,
                        true
                ).setText(
                        R.id.tvView,
                        "* 有效期至 ${TimeUtil.getSec2Time(item.expiredAt, dateFormat)}"
                )
            } else {
                helper.setText(
                        R.id.tvView,
                        if (TextUtils.isEmpty(item.uriName)) StringUtils.getString(R.string.view_details_a) else item.uriName
                )
                // The link label is shown only when the message has a uri, and an empty uriName
                // falls back to the default view-details string.
                helper.setGone(R.id.tvView, !TextUtils.isEmpty(item.uri))
            }
        } else {
            // Text rows follow the same label rule as mail rows without an expiry date.
            helper.setText(
                    R.id.tvView,
                    if (TextUtils.isEmpty(item.uriName)) StringUtils.getString(R.string.view_details_a) else item.uriName
            )
            helper.setGone(R.id.tvView, !TextUtils.isEmpty(item.uri))
        }
    }

}
