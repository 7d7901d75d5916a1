/*
 * One coupon entry with id, prop id, count, name and a nullable expiry description; only checked
 * is mutable.
 */
package com.zalranor.detective.model.source.response

data class PlaybookCouponsItem(
    /**
     * 优惠券id
     */
    val id: Int,
    /**
     * 道具id
     */
    val prop_id: String,
    /**
     * 优惠券数量
     */
    val count: Int,
    /**
     * 优惠券名称
     */
    val name: String,
    /**
     * 优惠券时间描述
     */
    val expire_description: String?,
    var checked: Int
)
