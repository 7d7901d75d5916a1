/*
 * Holds one paint option for ConfigAdapter; getItemType returns type, which the multi-item adapter
 * uses to pick the item's layout and checked position.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.entity.MultiItemEntity

class ConfigItem(val type: Int, val color: String,
        val colorDrawable: Drawable, val size: Int) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }

    companion object
}
