/*
 * Diamond card welfare section: a title, description and list of entries.
 */
package com.zalranor.detective.model.source.response

data class DiamondCardWelfareRes(
    val title: String,
    val description: String,
    val items: List<DiamondCardWelfareItem>
)
