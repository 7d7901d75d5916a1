/*
 * Binds each blessing item to a row of R.layout.item_bless. The row shows the sender's nickname,
 * send time, text and a round avatar that scales when pressed. Clicks on the avatar and on the
 * more-action icon are registered as child clicks, so the adapter's child-click listener receives
 * them.
 */
package com.zalranor.detective.module.info.usernest.nestbless

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.WeddingBlessItem
import com.zalranor.detective.utils.image.ImageLoader

class BlessAdapter(list: List<WeddingBlessItem>) : BaseQuickAdapter<WeddingBlessItem, BaseViewHolder>(R.layout.item_bless, list) {

    private var showMoreAction=false
    override fun convert(helper: BaseViewHolder, item: WeddingBlessItem) {
        helper.setText(R.id.tvSenderName, item.user_info.nickname)
        helper.setText(R.id.tvSendTime, item.created_at)
        helper.setText(R.id.tvBless, item.content)
        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.ivMoreAction)

        val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        ImageLoader.loadCircleUrl(ivAvatar, item.user_info.avatar)
        ClickUtils.applyPressedViewScale(ivAvatar)

        // The flag is read at every bind, so after setShowMoreAction the rows must be rebound
        // before their icons change.
        helper.setGone(R.id.ivMoreAction,showMoreAction)
    }
    fun setShowMoreAction(showMoreAction:Boolean){
        this.showMoreAction=showMoreAction
    }
}
