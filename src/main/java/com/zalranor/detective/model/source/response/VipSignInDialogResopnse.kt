/*
 * Row data for a VIP sign-in dialog list, built to feed a multi-type adapter.
 */
package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class VipSignInDialogResopnse(val name: String, val image: String, val brief: String, val day_idx: String, val id: Int?, val cate: Int?, val product_id: Int?, val type: Boolean) : MultiItemEntity {
    /**
     * A true type selects view type 2; false selects 1.
     */
    override fun getItemType(): Int = if (type) 2 else 1


}
