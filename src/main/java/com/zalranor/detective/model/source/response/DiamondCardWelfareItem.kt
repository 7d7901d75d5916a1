/*
 * One diamond card welfare entry, given as an image and name.
 */
package com.zalranor.detective.model.source.response

data class DiamondCardWelfareItem(
    val image: String,
    val name: String
)
