/*
 * Wraps a read-only list of wedding staff entries in a single object.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.WeddingStaff

data class WeddingStaffBean(
        val staffs: List<WeddingStaff>
)
