/*
 * Renders memory rows that open only once unlocked. An unlocked memory shows its title in the
 * highlight color, its content and an enter icon. A locked one shows a masked title, with the
 * content and icon hidden. Clicks on the icon reach the adapter's child-click listener, which is
 * registered on every bind.
 */
package com.zalranor.detective.module.single.singlegaming.userstory

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.R

class MemoryAdapter(private val context: Context, data: List<DetectiveProtos.MemoryInfo>) :
    BaseQuickAdapter<DetectiveProtos.MemoryInfo, BaseViewHolder>(R.layout.item_single_memory, data) {

    override fun convert(helper: BaseViewHolder, item: DetectiveProtos.MemoryInfo) {
        if (!item.isLocked) {
            helper.setBackgroundRes(R.id.ll_memory, R.drawable.ic_single_achievement_achieved)
            helper.setText(R.id.tv_memory_title, item.title)
            helper.setTextColor(R.id.tv_memory_title, context.resources.getColor(R.color.yellow_v2))
            helper.setText(R.id.tv_memory_name, item.content)
            helper.setVisible(R.id.tv_memory_name, true)
            helper.setVisible(R.id.iv_enter_memory, true)
            // The icon tells read memories from unread ones: isRead picks the current-chapter
            // drawable, and any other value picks the enter drawable.
            val res = if (item.isRead) R.drawable.ic_single_current_chapter else R.drawable.ic_single_enter_memory
            helper.setImageResource(R.id.iv_enter_memory, res)
            helper.addOnClickListener(R.id.iv_enter_memory)
        } else {
            helper.setBackgroundRes(R.id.ll_memory, R.drawable.ic_single_achievement_undone)
            helper.setText(R.id.tv_memory_title, "【 ？？？？】")
            // Locked titles use white at alpha 0x99, about 60%.
            helper.setTextColor(R.id.tv_memory_title, Color.parseColor("#99FFFFFF"))
            helper.setVisible(R.id.tv_memory_name, false)
            helper.setVisible(R.id.iv_enter_memory, false)
        }
        // Also runs for locked rows, where the branch above has already made the icon invisible.
        helper.addOnClickListener(R.id.iv_enter_memory)
    }

}
