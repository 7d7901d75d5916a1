/*
 * Wraps the coupon entries in a MutableList that callers may edit.
 */
package com.zalranor.detective.model.source.response

data class PlaybookCouponsRes(
    /**
     * 优惠券列表
     */
    val items: MutableList<PlaybookCouponsItem>
)
