/*
 * Grid adapter for the ring dialog that tracks one selected index and highlights it through the
 * ring image's selected state. The index starts at 0, so the first ring is preselected. Changing
 * it redraws only the old and new cells. getSelectedItem checks the index against the current item
 * count.
 */
package com.zalranor.detective.module.wedding.propose.proposering

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserRingItem
import com.zalranor.detective.utils.image.ImageLoader

class RingAdapter(data: MutableList<UserRingItem>) : BaseQuickAdapter<UserRingItem, BaseViewHolder>(R.layout.item_select_ring, data) {

    private var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: UserRingItem) {
        bindItem(holder, item)
    }

    fun setSelectedPosition(position: Int) {
        // Both positions are redrawn before the field changes. Each rebind compares its
        // adapterPosition with the new value, so the old cell clears its highlight and the new one
        // gains it.
        if (position != selectedPosition) {
            notifyItemChanged(selectedPosition)
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    fun getSelectedItem(): UserRingItem? {
        if (getItemCount() > selectedPosition && selectedPosition >= 0) {
            return getItem(selectedPosition)
        }
        return null
    }

    protected fun bindItem(helper: BaseViewHolder, item: UserRingItem) {
        val ivRing = helper.getView<ImageView>(R.id.ivRing)
        val status = helper.adapterPosition == selectedPosition
        ivRing.isSelected = status
        helper.setText(R.id.tvRingName, item.name)
        ImageLoader.loadUrl(ivRing, item.image)
    }


}
