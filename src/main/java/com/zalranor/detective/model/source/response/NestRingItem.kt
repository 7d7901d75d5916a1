/*
 * Describes one ring: its colors, image, svga asset, display flags and marriage data.
 */
package com.zalranor.detective.model.source.response

/**
 * Wedding level, score and multiplier default to 1; the flags, name and description may be null.
 */
data class NestRingItem(
    val bg_border_color: String,
    val bg_color: String,
    val id: String,
    val is_main: Int?, //是否是主戒指
    val is_show: Int?, //是否显示中
    val image: String,
    val svga: String,
    val name: String?, //戒指名称
    val ring_id: String, //戒指id
    var wedding_level: Int = 1, //婚姻等级
    var score: Int = 1, //戒指分数
    var description: String?, //戒指描述
    var multiplier: Float = 1f //倍数
)
