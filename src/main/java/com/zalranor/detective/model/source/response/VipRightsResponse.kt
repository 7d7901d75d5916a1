/*
 * Groups the boon, rights and signins sections into one non-null response.
 */
package com.zalranor.detective.model.source.response

data class VipRightsResponse(
    val boon: VipRightsBoon,
    val rights: VipRightsRights,
    val signins: VipRightsSignins
)
