/*
 * Titled sign-in section whose entry list, unlike the other sections' lists, may be null.
 */
package com.zalranor.detective.model.source.response

data class VipRightsSignins(
    val desc: String,
    val list: List<VipRightsSigninsItem>?,
    val title: String
)
