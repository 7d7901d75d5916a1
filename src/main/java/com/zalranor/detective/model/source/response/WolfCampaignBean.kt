/*
 * Holds one sheriff campaign index and a vote index list that may be null.
 */
package com.zalranor.detective.model.source.response

data class WolfCampaignBean(
        val campaign_sheriff_idx: Int,
        val campaign_vote_idxs: List<Int>?
)
