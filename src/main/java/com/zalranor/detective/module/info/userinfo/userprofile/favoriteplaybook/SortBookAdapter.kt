/*
 * Binds favorite playbook items to draggable rows that show only the rounded cover, the name and a
 * 1-based order number.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.FavoriteBookItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

class SortBookAdapter(layoutResId: Int, data: List<FavoriteBookItem>) :
    BaseItemDraggableAdapter<FavoriteBookItem, BaseViewHolder>(layoutResId, data) {
    /**
     * Five dp in pixels, computed once from the app context for the cover corners.
     */
    private var cornerRadius = DisplayUtils.dp2px(App.getAppContext(), 5f)

    override fun convert(helper: BaseViewHolder, item: FavoriteBookItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FavoriteBookItem) {
        val ivAvatarBar = helper.getView<ImageView>(R.id.iv_avatar_bar)
        val tvSort = helper.getView<TextView>(R.id.tvSort)
        val tvName = helper.getView<TextView>(R.id.tvGameName)
        ImageLoader.loadUrlWithRadius(ivAvatarBar, ImageUrlUtils.withWidth(item.playbook.image, 400), cornerRadius)
        helper.setText(R.id.tvGameName, item.playbook.name)
        // The number is the holder's position plus one, so position 0 shows 1. It is set only at
        // bind time, so after a drag it updates when the rows are rebound.
        tvSort.text = (helper.position+1).toString()
    }
}
