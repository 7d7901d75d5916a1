/*
 * Binds each reward preview to item_active_reward, putting its name in tvState, a multiplier label
 * built from the constructor's count in tvNum, and its image URL loaded with zero corner radius.
 * The base adapter is typed as Any, so convert casts each item back before binding.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CosplayPreviewResponse
import com.zalranor.detective.utils.image.ImageLoader

class ActiveRewardAdapter(list: List<CosplayPreviewResponse>, private val count: Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_active_reward, list) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // The constructor only accepts CosplayPreviewResponse items, so the cast holds for the
        // initial list; Kotlin's as throws ClassCastException on any other type.
        convertReward(helper, item as CosplayPreviewResponse)
    }

    protected fun convertReward(helper: BaseViewHolder, item: CosplayPreviewResponse) {
        val ivImage = helper.getView<ImageView>(R.id.ivImage)
        helper.setText(R.id.tvState, item.name)
        // Every row shows the same count because it comes from the constructor, not the item; for
        // example, count 3 gives "x3" on each row.
        helper.setText(R.id.tvNum, "x$count")
        ImageLoader.loadUrlWithRadius(ivImage, item.image, 0)
    }
}
