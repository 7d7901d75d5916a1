/*
 * Binds each DetectiveProto.Config2 entry to one row of the unlocked-character list. The avatar is
 * loaded through PlayBookManager from the entry's image text, and the name and description views
 * take the entry's subtitle and body.
 */
package com.zalranor.detective.module.single.singlegaming.userstory

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.utils.extract.PlayBookManager

class CharacterAdapter(data: List<DetectiveProto.Config2>) :
        BaseQuickAdapter<DetectiveProto.Config2, BaseViewHolder>(R.layout.item_single_unlocked_character, data) {

    override fun convert(helper: BaseViewHolder, item: DetectiveProto.Config2) {
        val avatar: ImageView = helper.getView(R.id.iv_avatar)
        PlayBookManager.getInstance().showImage(item.imageRes.text, avatar)
        helper.setText(R.id.tv_name, item.subtitle)
        helper.setText(R.id.tv_description, item.body)
    }


}
