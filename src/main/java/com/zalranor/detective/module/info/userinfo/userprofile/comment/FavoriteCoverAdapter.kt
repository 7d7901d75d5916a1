/*
 * Shows each favorite item's playbook image with rounded corners. convert forwards every row to
 * bindCover.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.comment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.FavoriteBookItem
import com.zalranor.detective.utils.image.ImageLoader

class FavoriteCoverAdapter protected constructor() :
    BaseQuickAdapter<FavoriteBookItem, BaseViewHolder>(0) {

    override fun convert(helper: BaseViewHolder, item: FavoriteBookItem) {
        bindCover(helper, item)
    }

    protected fun bindCover(helper: BaseViewHolder, item: FavoriteBookItem) {
        // The 5dp radius is converted to pixels through mContext on each bind instead of being
        // cached. playbook.image is the only item data this adapter reads.
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivFavoriteCover),
            item.playbook.image,
            DisplayUtils.dp2px(mContext, 5f)
        )
    }

}
