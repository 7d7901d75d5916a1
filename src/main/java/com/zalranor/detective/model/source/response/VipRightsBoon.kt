/*
 * Holds a titled, described list of boon entries for VIP rights.
 */
package com.zalranor.detective.model.source.response

data class VipRightsBoon(
    val desc: String,
    val list: List<VipRightsBoonItem>,
    val title: String
)
