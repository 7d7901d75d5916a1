/*
 * Binds each message to a text or mail row layout chosen by its type, and sets its title, time and
 * description. Messages newer than the last viewed time are drawn at full strength with a yellow
 * link, and older ones are dimmed. Mail rows also show a gift icon and either an expiry line or a
 * link label.
 */
package com.zalranor.detective.module.info.im.follownotify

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

/**
 * 通知消息列表适配器
 */
class FollowNotifyMsgAdapter(list: List<BaiBianMessage>, context: Context) : BaseMultiItemQuickAdapter<BaiBianMessage, BaseViewHolder>(list) {

    /**
     * Read once at construction, so a later update from onMessagesLoaded is not seen by this
     * adapter instance.
     */
    private var lastReadTime = UserPreferences.getInstance().lastViewedBaibianjunTime
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val yellowColor = context.resources.getColor(R.color.yellow_v2)
    private val translucentWhiteColor = Color.parseColor("#66FFFFFF")

    init {
        addItemType(BaiBianMessage.getTypeText(), R.layout.item_baibian_text_message)
        addItemType(BaiBianMessage.getTypeMail(), R.layout.item_baibian_image_message)
    }


    override fun convert(helper: BaseViewHolder, item: BaiBianMessage) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        // The comparison is strict. With lastReadTime 1000, an item at 1500 is bright, and an item
        // at exactly 1000 is dimmed to 0.4 and 0.25.
        if (item.time > lastReadTime) {
            helper.setAlpha(R.id.tvTitle, 1f).setAlpha(R.id.tvTime, 1f).setAlpha(R.id.tvDescription, 0.85f).setTextColor(R.id.tvView, yellowColor)
        } else {
            helper.setAlpha(R.id.tvTitle, 0.4f).setAlpha(R.id.tvTime, 0.4f).setAlpha(R.id.tvDescription, 0.25f).setTextColor(R.id.tvView, translucentWhiteColor)
        }
        // item.time is divided by 1000 before formatting.
        helper.setText(R.id.tvTitle, item.title).setText(R.id.tvTime, TimeUtil.getSec2Time(item.time / 1000, dateFormat)).setText(R.id.tvDescription, item.content)
        if (helper.itemViewType == BaiBianMessage.getTypeMail()) {
            // With a nonzero attachment, the icon shows opened or unopened according to received.
            // Attachment 0 sets resource 0, which leaves no image.
            helper.setVisible(R.id.ivMailGift, true).setImageResource(R.id.ivMailGift,
                    if (item.attachment != 0)
                        if (item.received) R.drawable.ic_mail_msg_opend_gift else R.drawable.ic_mail_msg_unopened_gift
                    else 0)
            // An expiry date replaces the link label and always shows tvView. Otherwise, the label
            // is uriName or the default text, and it is shown only when uri is non-empty.
            if (item.expiredAt > 0) {
                helper.setGone(R.id.tvView, true).setText(R.id.tvView, "* 有效期至 ${TimeUtil.getSec2Time(item.expiredAt, dateFormat)}")
            } else {
                helper.setText(R.id.tvView, if (TextUtils.isEmpty(item.uriName)) StringUtils.getString(R.string.view_details_a) else
                    item.uriName).setGone(R.id.tvView, !TextUtils.isEmpty(item.uri))
            }
        } else {
            helper.setText(R.id.tvView, if (TextUtils.isEmpty(item.uriName)) StringUtils.getString(R.string.view_details_a) else
                item.uriName).setGone(R.id.tvView, !TextUtils.isEmpty(item.uri))
        }
    }

}
