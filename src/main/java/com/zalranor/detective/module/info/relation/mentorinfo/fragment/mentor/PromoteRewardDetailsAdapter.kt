/*
 * Binds promotion reward rows to item_promote_reward, showing each item's name in tvState and
 * loading its image URL with zero corner radius. The base adapter is typed as Any, so convert
 * casts every item back to MentorItemResponse before binding.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MentorItemResponse
import com.zalranor.detective.utils.image.ImageLoader

class PromoteRewardDetailsAdapter(private val context: Context, list: List<MentorItemResponse>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_promote_reward, list) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // Kotlin's as throws ClassCastException if the data holds anything other than
        // MentorItemResponse.
        convertPromoteReward(helper, item as MentorItemResponse)
    }

    protected fun convertPromoteReward(helper: BaseViewHolder, item: MentorItemResponse) {
        val tvStates = helper.getView<TextView>(R.id.tvState)
        val ivImage = helper.getView<ImageView>(R.id.ivImage)
        helper.setText(R.id.tvState, item.name)
        ImageLoader.loadUrlWithRadius(ivImage, item.image, 0)
    }
}
