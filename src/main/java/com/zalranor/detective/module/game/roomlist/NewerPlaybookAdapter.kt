/*
 * Binds each newer playbook entry to an item_newer_playbook row. It loads the entry's image with
 * rounded corners and adds a press scale effect to the whole row.
 */
package com.zalranor.detective.module.game.roomlist

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.NewerPlaybookItem
import com.zalranor.detective.utils.image.ImageLoader

class NewerPlaybookAdapter(data: MutableList<NewerPlaybookItem>) :
    BaseQuickAdapter<NewerPlaybookItem, BaseViewHolder>(R.layout.item_newer_playbook, data) {

    /**
     * Converted from 5 dp to pixels once per adapter through the application context, not once per
     * row.
     */
    private var cornerRadius = DisplayUtils.dp2px(App.getAppContext(), 5f)


    public override fun convert(helper: BaseViewHolder, item: NewerPlaybookItem) {
        bindPlaybook(helper, item)
    }

    protected fun bindPlaybook(helper: BaseViewHolder, item: NewerPlaybookItem) {
        // 剧本图
        ImageLoader.loadUrlWithRadius(
            helper.getView<ImageView>(R.id.imgPlaybookAvatar),
            item.image,
            cornerRadius
        )

        // This is set again at every bind, so a recycled row also gets the effect.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
