/*
 * Binds each background item to a row of item_read_playbook_bg, showing a preview image, a lock
 * icon, a vip-free badge and a check mark for the one item whose id equals checkedId. Setting
 * checkedId alone changes nothing on screen: the caller must rebind rows.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ReadBackgroundItem
import com.zalranor.detective.utils.image.ImageLoader
import com.tencent.bugly.crashreport.CrashReport

class BgAdapter(list: List<ReadBackgroundItem>) :
    BaseQuickAdapter<ReadBackgroundItem, BaseViewHolder>(R.layout.item_read_playbook_bg, list) {
    /**
     * Starts at -1, so no item is checked until the caller sets this.
     */
    var checkedId: Int = -1
    override fun convert(helper: BaseViewHolder, item: ReadBackgroundItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ReadBackgroundItem) {
        try {
            val ivPreview = helper.getView<ImageView>(R.id.ivPreview)
            ImageLoader.loadUrl(ivPreview, item.preview_block ?: "")
            // The lock shows only when expired_at is exactly 0; any other value hides it.
            if (item.expired_at == 0) helper.setVisible(R.id.ivLock, true) else helper.setVisible(
                R.id.ivLock,
                false
            )
            val ivChecked = helper.getView<ImageView>(R.id.ivChecked)
            if (item.id == checkedId) {
                ivChecked.visibility = View.VISIBLE
                ivChecked.imageTintList = ColorStateList.valueOf(Color.parseColor(item.preview_block_border))
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space in the row.
                ivChecked.visibility = View.INVISIBLE
            }
            helper.setVisible(R.id.ivVipFree, (1 == item.vip_free))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

}
