/*
 * Shows each string item as an image URL in the ivBook view of an item_rec_play_book row, with
 * convert passing every bound row to loadCover.
 */
package com.zalranor.detective.module.home.fragments.game

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.utils.image.ImageLoader

class RecPlayBookAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rec_play_book) {

    /**
     * Placeholder resource id passed to every load; it starts at 0 and nothing here changes it.
     */
    private var placeholderRes = 0

    public override fun convert(helper: BaseViewHolder, item: String) {
        loadCover(helper, item)
    }

    protected fun loadCover(helper: BaseViewHolder, item: String) {
        ImageLoader.loadUrlWithPlaceholder(helper.getView<ImageView>(R.id.ivBook), item, placeholderRes)
    }
}
