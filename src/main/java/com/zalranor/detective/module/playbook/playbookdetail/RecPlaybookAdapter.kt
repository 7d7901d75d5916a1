/*
 * Binds a recommended playbook: a rounded cover image, its title, its score as raw text, and a
 * star bar driven by that same score parsed as a number.
 */
package com.zalranor.detective.module.playbook.playbookdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.PlaybookRecItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.StarBar
import com.tencent.bugly.crashreport.CrashReport
import java.math.BigDecimal

/**
 * 为你推荐 列表
 */


class RecPlaybookAdapter(list: MutableList<PlaybookRecItem>) : BaseQuickAdapter<PlaybookRecItem, BaseViewHolder>(R.layout.item_playbook_rec, list) {
    /**
     * Worked out once per adapter as 5dp in pixels, using the application context.
     */
    private val imageRadius = DisplayUtils.dp2px(App.getAppContext(), 5f)

    override fun convert(helper: BaseViewHolder, item: PlaybookRecItem) {
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivPlaybookCover), item.image, imageRadius)
        helper.setText(R.id.tvPlaybookTitle, item.name)
        helper.setText(R.id.tvPlaybookScore, item.mark)
        val src = helper.getView<StarBar>(R.id.sbPlaybookScore)
        // A mark that cannot be parsed, such as an empty string, makes BigDecimal throw. That is
        // reported, and the star bar is reset to zero.
        try {
            // Example: a mark of "4.5" sets 4.5 stars. tvPlaybookScore always shows the raw
            // string, even when parsing fails.
            val markBig = BigDecimal(item.mark)
            src.setStarMark(markBig.toFloat())
        } catch (exp: Exception) {
            src.setStarMark(0f)
            CrashReport.postCatchedException(exp)
        }

    }


}
