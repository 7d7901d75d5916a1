/*
 * Tracks a category's new badge: checkNewVisible compares updated_at with the value stored under
 * prop_type-cate, and saveRefreshedTime stores it and clears showNew.
 */
package com.zalranor.detective.model.source.response

import com.blankj.utilcode.util.SPUtils

data class PropCateItem(
        val cate: Int?,
        val id: Int,
        val image: String,
        val name: String,
        val prop_type: String,
        val updated_at: Long
) {
    var showNew = false
    fun checkNewVisible() {
        // A missing key reads as 0L, so any nonzero updated_at shows new.
        showNew = SPUtils.getInstance("constant_tag").getLong("$prop_type-$cate", 0L) != updated_at
    }

    fun saveRefreshedTime() {
        SPUtils.getInstance("constant_tag").put("$prop_type-$cate", updated_at)
        showNew = false
    }
}
