/*
 * Callback that receives the prop_id of a coupon confirmed in the coupon list.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist

interface CouponSelectListener {
    fun onCouponSelected(prop_id: String)

}
