/*
 * Holds an image, a name and an integer prop_cnt, and instances compare by identity, not by
 * contents.
 */
package com.zalranor.detective.model.source.bean

class ChestRewardBean(
        val image: String,//图片
        val name: String,
        val prop_cnt: Int//道具个数
)
