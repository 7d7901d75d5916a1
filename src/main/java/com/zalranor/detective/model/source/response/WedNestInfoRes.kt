/*
 * Bundles start time, both partners, propose id and ring, followed by optional display and score
 * extras.
 */
package com.zalranor.detective.model.source.response

data class WedNestInfoRes(
    val begin_at: String,
    val bride: WedPeopleInfo,
    val bridegroom: WedPeopleInfo,
    val propose_id: String,
    val ring: WedRingInfo,
    val bg_image: String?,
    val bg_image_mini: String?,
    val divorce_uri: String?,
    val declaration: String?,
    val score: Long?
)
