/*
 * Binds playbook entries into list rows. Each row loads the item's image with rounded corners,
 * sets its name and mark as text, and gets a pressed-scale effect. convert sends every row to
 * bindPlaybook, which does all of the binding.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.authorwork

import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse
import com.zalranor.detective.utils.image.ImageLoader

class AuthorPlaybookAdapter(context: Context) :
    BaseQuickAdapter<PlaybookAuthorResponse.PlaybooksBean, BaseViewHolder>(
        R.layout.item_author_playbook_work,
        arrayListOf()
    ) {

    /**
     * The 5dp corner radius is converted to pixels once, with the context given at construction,
     * so every row shares one value.
     */
    private val avatarRadius = DisplayUtils.dp2px(context, 5f)

    override fun convert(helper: BaseViewHolder, item: PlaybookAuthorResponse.PlaybooksBean) {
        bindPlaybook(helper, item)
    }

    protected fun bindPlaybook(
        helper: BaseViewHolder,
        item: PlaybookAuthorResponse.PlaybooksBean
    ) {
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivWorkAvatar), item.image, avatarRadius)
        helper.setText(R.id.tvWorkName, item.name)
        helper.setText(R.id.tvWorkMark, item.mark)
        // This runs on every bind, including when a recycled holder shows another item.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
