/*
 * Describes one rank reward with its image, count, optional labels and a category string.
 */
package com.zalranor.detective.model.source.response

data class MasterRankReward(
    val id: String,
    val name: String,
    val image: String,
    val description: String?,
    val cnt: Int,
    val cnt_label: String?,
    val cate: String,
) {
    companion object {
        /**
         * This is one known value of cate.
         */
        const val Type_Bg = "bg"
    }
}
