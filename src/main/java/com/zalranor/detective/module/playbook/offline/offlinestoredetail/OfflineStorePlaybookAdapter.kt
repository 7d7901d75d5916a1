/*
 * Binds each playbook entry of a store to a row. It loads the entry's image into
 * ivStorePlaybookAvatar with rounded corners and sets the name text; convert hands every row to
 * bindItem.
 */
package com.zalranor.detective.module.playbook.offline.offlinestoredetail

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.OfflineStorePlaybookResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath

class OfflineStorePlaybookAdapter(context: Context, data: List<OfflineStorePlaybookResponse>) :
    BaseQuickAdapter<OfflineStorePlaybookResponse, BaseViewHolder>(R.layout.item_offline_store_playbook, data) {

    /**
     * The corner radius is 5 dp, converted to pixels once per adapter with the context passed to
     * the constructor.
     */
    private val radius = DisplayUtils.dp2px(context, 5f)

    override fun convert(helper: BaseViewHolder, item: OfflineStorePlaybookResponse) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: OfflineStorePlaybookResponse) {
        ImageLoader.loadUrlWithRadius(
            helper.getView(R.id.ivStorePlaybookAvatar),
            item.image.generateHPath(500), radius
        )
        helper.setText(R.id.tvPlaybookName, item.name)
    }
}
