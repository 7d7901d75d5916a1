/*
 * Holds a titled, described list of rights entries, each one Parcelable.
 */
package com.zalranor.detective.model.source.response

data class VipRightsRights(
    val desc: String,
    val list: List<VipRightsRightsItem>,
    val title: String
)
