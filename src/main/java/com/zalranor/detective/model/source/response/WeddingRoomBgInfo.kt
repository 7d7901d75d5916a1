package com.zalranor.detective.model.source.response

/**
 * Colours and images arrive as strings; only name is mutable after parsing.
 */
data class WeddingRoomBgInfo(
        val id: Int,//id
        var name: String,//名字
        val color_dialog: String,//对话框文字颜色
        val color_dialog_border: String,//对话框边框颜色
        val color_main: String,//主色调
        val mid_image: String,//中间图
        val title_image: String,//顶部标题图
        val top_image: String//onactivity图
)
