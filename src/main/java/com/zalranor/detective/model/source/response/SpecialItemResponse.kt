package com.zalranor.detective.model.source.response

/**
 * 特惠包物品
 *
 * @param brief 物品简介
 * @param cnt 物品数量
 * @param select_type 选择器类型
 * @param high_light 人物标签
 * @param id 特惠包物品主键
 * @param image 物品图片
 * @param name 物品名
 * @param ori_cate 物品ItemType
 * @param ori_id 物品原始id
 * @param ori_type 物品原始type
 * @param prop_type 物品Type
 * @param ref_cate type，物品属于的大类id
 */
data class SpecialItemResponse(
    val brief: String?,
    val cnt: Int,
    val select_type: Int,
    val high_light: Int,
    val id: String,
    val image: String,
    val name: String,
    val ori_cate: String,
    val ori_id: Int,
    val ori_type: Int,
    val prop_type: String,
    val ref_cate: Int
)
