/*
 * Binds each GiftRecordItem into the item_gift_receive_send_record row, using either sent wording
 * or received wording. The isSend flag is fixed at construction. Taps on the avatar are registered
 * as item child clicks, so the listener attached by the fragment handles them.
 */
package com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.GiftRecordItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 *
收礼和给礼列表的adapter
 */
class RecordAdapter(list: MutableList<GiftRecordItem>, private val isSend: Boolean) :
        BaseQuickAdapter<GiftRecordItem, BaseViewHolder>(R.layout.item_gift_receive_send_record, list) {

    override fun convert(helper: BaseViewHolder, item: GiftRecordItem?) {
        // Expects a non-null item; a null row would throw here before bindItem runs.
        bindItem(helper, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GiftRecordItem) {
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivRecordLogo), item.avatar)
        // Makes avatar taps reach the adapter's item child click listener instead of a row click.
        helper.addOnClickListener(R.id.ivRecordLogo)
        if (isSend) {
            val sendWhoText = StringHelper.getResourceString(R.string.send_who)
            // For sent gifts, the title fills the send_who format with the recipient's nickname.
            helper.setText(R.id.tvRecordTitle, String.format(sendWhoText, item.nickname))
            // Joins the gift name and count with a literal x, so a prop_name of "Rose" with count
            // 3 shows "Rosex3".
            helper.setText(R.id.tvRecordContent, "${item.prop_name}x${item.count}")
        } else {
            helper.setText(R.id.tvRecordTitle, item.nickname)
            val presentGiftText = StringHelper.getResourceString(R.string.present_gei_you_what)
            // The format receives prop_name and then count, in that order.
            helper.setText(R.id.tvRecordContent, String.format(presentGiftText, item.prop_name, item.count))
        }
        // Shows created_at exactly as received, with no reformatting.
        helper.setText(R.id.tvRecordTime, item.created_at)
    }
}
