/*
 * Fills each store row: the store image with rounded corners, the title, area, average price,
 * distance and address texts, and a badge whose visibility follows is_verified. convert hands each
 * row to bindItem.
 */
package com.zalranor.detective.module.playbook.offline.offlinestores

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.OfflineStoreItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

class StoresAdapter(private val context: Context, list: MutableList<OfflineStoreItem>) :
    BaseQuickAdapter<OfflineStoreItem, BaseViewHolder>(R.layout.item_offline_store, list) {

    /**
     * A radius of 7.2 dp, turned into pixels once when the adapter is built.
     */
    private val radius = DisplayUtils.dp2px(context, 7.2f)

    override fun convert(helper: BaseViewHolder, item: OfflineStoreItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: OfflineStoreItem) {
        ImageLoader.loadUrlWithRadius(
            helper.getView(R.id.ivStore),
            ImageUrlUtils.withHeight(item.image, 300),
            radius
        )
        helper.setText(R.id.tvStoreName, item.title)
        helper.setText(R.id.tvArea, item.location_business)
        helper.setText(R.id.tvPrice, item.avg_price)
        helper.setText(R.id.tvDistance, item.user_distance)
        helper.setText(R.id.tvLocationDetail, item.location_detail)

        // setGone gets true only when is_verified equals exactly 1; 0 or any other value passes
        // false.
        if (item.is_verified == 1) {
            helper.setGone(R.id.ivVipStore, true)
        } else {
            helper.setGone(R.id.ivVipStore, false)
        }
    }
}
