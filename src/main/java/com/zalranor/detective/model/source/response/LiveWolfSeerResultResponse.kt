/*
 * Carries a seer check message and a result to compare against the party constants.
 */
package com.zalranor.detective.model.source.response

data class LiveWolfSeerResultResponse(
    var msg: String,
    var seer_result: Int
) {
    companion object {
        const val GOOD_PARTY = 0
        const val BAD_PARTY = 1
    }
}
