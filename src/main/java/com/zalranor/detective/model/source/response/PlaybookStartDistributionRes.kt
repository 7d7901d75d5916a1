/*
 * Holds the items and total_cnt; nothing here checks that total_cnt equals their cnt sum.
 */
package com.zalranor.detective.model.source.response

data class PlaybookStartDistributionRes(
        val items: List<PlaybookStartDistributionItem>,
        val total_cnt: Int
)
