/*
 * Binds the series cards in the compilations list, showing name, description, draft count and
 * cover. It also registers clicks on the edit icon and the cover for the adapter's child-click
 * listener.
 */
package com.zalranor.detective.module.cases.fiction.creationfictionlist

import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesItem
import com.zalranor.detective.module.cases.SongFontApplier
import com.zalranor.detective.utils.image.ImageLoader

class FictionSeriesAdapter(list: List<NovelSeriesItem>, private val fontApplier: SongFontApplier?) :
    BaseQuickAdapter<NovelSeriesItem, BaseViewHolder>(R.layout.item_novel_series_in_work, list) {

    override fun convert(helper: BaseViewHolder, item: NovelSeriesItem) {
        bindItem(helper, item)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: NovelSeriesItem) {

        helper.setText(R.id.tvSeriesName, item.name)
        // An empty description shows the placeholder text after the prefix instead of the prefix
        // alone.
        if (item.description != "") {
            helper.setText(R.id.tvSeriesContent, "简介：" + item.description)
        } else {
            helper.setText(R.id.tvSeriesContent, "简介：暂无")
        }
        // draft_cnt is inserted into the count_novel resource string as its format argument.
        val count = String.format(StringHelper.getResourceString(R.string.count_novel), item.draft_cnt)
        helper.setText(R.id.tvSeriesCaseCnt, count)
        ClickUtils.applyPressedViewScale(helper.itemView)
        val ivLogo = helper.getView<ImageView>(R.id.ivFinishTag)
        helper.addOnClickListener(R.id.ivEditName)
        // Without an image the cover slot shows the add-cover icon; otherwise the URL is loaded
        // with 5dp rounded corners.
        if (TextUtils.isEmpty(item.image)) {
            helper.setImageResource(R.id.ivFinishTag, R.drawable.ic_list_add_cover)
        } else {
            ImageLoader.loadUrlWithRadius(ivLogo, item.image, DisplayUtils.dp2px(mContext, 5f))
        }

        // Registered in both branches, so the cover stays clickable whether it shows an image or
        // the add-cover icon.
        helper.addOnClickListener(R.id.ivFinishTag)
    }
}
