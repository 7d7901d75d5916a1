/*
 * Describes one row of a conversation list that a multi-type list adapter renders. The
 * constructor's type picks the layout through getItemType and should match one of the TYPE_
 * constants 0 to 8. content holds text or a media address, and characterInfo and mediaDuration are
 * optional extras.
 */
package com.zalranor.detective.model.source.bean.singleconversations

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.DetectiveProto

class ConversationBean(var type: Int) : MultiItemEntity {
    companion object {
        const val TYPE_TXT = 0//文字
        const val TYPE_LEFT_CONVERSATION = 1//左边对话
        const val TYPE_RIGHT_CONVERSATION = 2//右边对话
        const val TYPE_LEFT_PIC = 3//左边图片
        const val TYPE_RIGHT_PIC = 4//右边图片
        const val TYPE_LEFT_VIDEO = 5//左边视频
        const val TYPE_RIGHT_VIDEO = 6//右边视频
        const val TYPE_LEFT_AUDIO = 7//左边语音
        const val TYPE_RIGHT_AUDIO = 8//右边语音

        const val AFFECT_SHAKE = "shake"//震屏
        const val AFFECT_TYPE = "printer"//打字效果
    }

    var content: String = ""//内容或者图片地址或视频语音地址
    var characterInfo: DetectiveProto.Config2? = null//角色信息
    var mediaDuration: Long = 0//视频语音 时长

    /**
     * Returns the current type. Because type is a var, changing it after construction changes
     * which layout the adapter picks.
     */
    override fun getItemType(): Int {
        return type
    }
}
