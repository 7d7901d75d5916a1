/*
 * Extends the prop item with ring display colors, an optional animation, and wedding requirements,
 * each with a default.
 */
package com.zalranor.detective.model.source.response

class RingPropItem : PropListResponse.ItemsBean() {

    //背景色
    var bg_color: String = ""

    //边框
    var bg_border_color: String = ""

    //戒指动效
    var svga: String? = null

    /**
     * 结婚戒指限制以及相关结构体数据
     */
    //戒指等级要求
    var wedding_level: Int = 1

    //戒指分数
    var score: Int = 1

    //戒指加成
    var multiplier: Float = 1f


}
