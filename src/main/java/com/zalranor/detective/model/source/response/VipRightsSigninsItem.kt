/*
 * One sign-in entry with a non-null icon, a numeric item id and a name.
 */
package com.zalranor.detective.model.source.response

data class VipRightsSigninsItem(
    val icon: String,
    val itemid: Int,
    val name: String
)
