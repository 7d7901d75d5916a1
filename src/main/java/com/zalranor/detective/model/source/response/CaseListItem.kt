/*
 * One case in a list that reports its own row type through MultiItemEntity, so a multi-type
 * adapter can choose a layout per item. The type comes from is_official together with whether
 * series is set.
 */
package com.zalranor.detective.model.source.response

import com.chad.library.adapter.base.entity.MultiItemEntity

class CaseListItem(
    val description: String,
    val id: Int,
    var series: CaseSeriesInfoResponse?,
    val image_url: String,
    val is_official: Int,
    val name: String,
    var author: CaseAuthorInfo?,
    val no: String,
    val user_finish_question: Int

) :
    MultiItemEntity {
    companion object {
        const val TYPE_PRIVATE = 0
        const val TYPE_OFFICIAL = 1
        const val TYPE_SERIES = 2
    }

    /**
     * is_official 0 gives TYPE_SERIES when series is non-null, else TYPE_PRIVATE; 1 gives
     * TYPE_OFFICIAL; any other value, such as 5, falls back to TYPE_PRIVATE. Since series is a
     * var, the result can change after construction.
     */
    override fun getItemType(): Int {
        return when (is_official) {
            0 -> {
                if (series != null) {
                    TYPE_SERIES
                } else {
                    TYPE_PRIVATE
                }
            }
            1 -> TYPE_OFFICIAL
            else -> {
                return TYPE_PRIVATE
            }
        }
    }

}
