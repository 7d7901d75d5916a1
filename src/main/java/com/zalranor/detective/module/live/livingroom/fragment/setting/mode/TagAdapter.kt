/*
 * Shows room tags as text chips. The chip whose text equals selectedTag gets the yellow background
 * and the yellow_v4 text color, and every other chip gets the other background and white text.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.mode

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.application.App

class TagAdapter(list: List<String?>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_room_tag, list) {

    /**
     * Tags are compared by string equality, so duplicate tag texts are all highlighted. Null
     * highlights none, and a new value shows only after the adapter is notified.
     */
    var selectedTag: String? = null
    private var selectedColor = 0
    private var unselectedColor = 0

    init {
        selectedColor = App.getAppContext().resources.getColor(R.color.yellow_v4)
        unselectedColor = Color.WHITE
    }


    override fun convert(helper: BaseViewHolder, item: String) {
        convertTag(helper, item)
    }

    protected fun convertTag(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_tag, item)
        if (item == selectedTag) {
            helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_radius_12_solid_26yellow)
            helper.setTextColor(R.id.tv_tag, selectedColor)

        } else {
            helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_radius_12_solid_1affffff)
            helper.setTextColor(R.id.tv_tag, unselectedColor)
        }
    }
}
