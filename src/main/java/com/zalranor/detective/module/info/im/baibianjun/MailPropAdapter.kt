/*
 * Binds each prop item to a row of the layout passed in, showing its count and loading its image
 * URL; that layout must contain tvPropCnt and ivProp.
 */
package com.zalranor.detective.module.info.im.baibianjun

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MailPropItem
import com.zalranor.detective.utils.image.ImageLoader

class MailPropAdapter(layoutResId: Int, list:MutableList<MailPropItem> ) : BaseQuickAdapter<MailPropItem, BaseViewHolder>(layoutResId, list) {
    override fun convert(helper: BaseViewHolder, item: MailPropItem) {
        bindProp(helper,item)
    }

    protected fun bindProp(helper: BaseViewHolder, item: MailPropItem) {
        // A cnt of 3 shows as x3.
        helper.setText(R.id.tvPropCnt,"x${item.cnt}")
        ImageLoader.loadUrl(helper.getView(R.id.ivProp),item.image)
    }

}
