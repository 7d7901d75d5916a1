/*
 * Carries the fragment and diamond counts, the public and user fragment lists, and the refresh
 * cost and remaining seconds.
 */
package com.zalranor.detective.model.source.response

data class FragmentsResponse(
    val frag: Int,
    val diamond: Int,
    val pub_items: List<FragmentItem>,
    val refresh_diamond_cost: Int,
    val refresh_left_seconds: Int,
    val user_items: List<FragmentItem>
)
