/*
 * Describes one pop-up: its action, text, image, optional title, type code and two ids; only the
 * title may be null.
 */
package com.zalranor.detective.model.source.response

data class PannelPopItem(
    /**
     * 跳转
     */
    val action: String,
    /**
     * 文案
     */
    val description: String,
    /**
     * 特定id
     */
    val id: String,
    /**
     * 跳转图地址
     */
    val image: String,
    /**
     * 标题
     */
    val title: String?,
    /**
     * 弹窗类型
     */
    val pop_type: Int,
    /**
     * 弹窗唯一id
     */
    val unique_id: String,
)
