/*
 * Binds each playbook resource to a grid cell showing its cover, with a play icon shown only for
 * type 1. It also keeps the shared PhotoViewRegistry's viewsById map in step with the cells on
 * screen. Attaching an image cell stores its ImageView under its data position, and detaching
 * removes that entry. Keys are positions in the data list, so they match the ids the activity
 * gives its viewer entries.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.OfflinePlaybookResource
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.utils.refresh.generateHPath

class ReferenceAdapter(layoutId: Int, list: List<OfflinePlaybookResource>, private val transformer: PhotoViewRegistry) :
        BaseQuickAdapter<OfflinePlaybookResource, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder, item: OfflinePlaybookResource) {
        bindImage(helper, item)
    }

    /**
     * Delegates to detachImage, which calls the super method itself.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        detachImage(holder)
    }

    protected fun bindImage(helper: BaseViewHolder, item: OfflinePlaybookResource) {
        // The cover URL goes through generateHPath(300) before loading; a null cover passes null
        // to the loader.
        ImageLoader.loadUrl(helper.getView(R.id.ivImage), item.coverImage?.generateHPath(300))
        helper.setVisible(R.id.ivPlay, item.type == 1)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val imageView = holder.getView<ImageView>(R.id.ivImage)
        if (imageView != null) {
            // Item position without the header row
            val pos = holder.adapterPosition - if (headerLayoutCount > 0) 1 else 0
            // getItem is null-checked below, so a position outside the data list stores nothing.
            val item = getItem(pos)
            if (item != null && item.type == 0) {
                // Only type 0 cells are stored, matching the activity, which builds viewer entries
                // only for type 0.
                transformer.viewsById.put(pos.toLong(), imageView)
            }
        }
    }

    fun detachImage(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val imageView = holder.getView<ImageView>(R.id.ivImage)
        if (imageView != null) {
            // If the holder no longer has an adapter position (NO_POSITION, -1), pos goes
            // negative, getItem yields null, and no entry is removed.
            val pos = holder.adapterPosition - if (headerLayoutCount > 0) 1 else 0
            val item = getItem(pos)
            if (item != null && item.type == 0) {
                transformer.viewsById.remove(pos.toLong())
            }
        }
    }
}
