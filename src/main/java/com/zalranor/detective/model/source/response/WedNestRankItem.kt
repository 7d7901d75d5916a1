/*
 * Pairs two people with a propose id and an Int score, unlike the Long score elsewhere.
 */
package com.zalranor.detective.model.source.response

data class WedNestRankItem(
    val bride: WedPeopleInfo,
    val bridegroom: WedPeopleInfo,
    val propose_id: String,
    val score: Int
)
