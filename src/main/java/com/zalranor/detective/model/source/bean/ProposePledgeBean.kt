/*
 * Pairs a pledge string with an integer gift_id in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class ProposePledgeBean(
    val pledge: String,
    val gift_id: Int
)
