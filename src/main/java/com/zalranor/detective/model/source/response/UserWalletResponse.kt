package com.zalranor.detective.model.source.response

/**
 * The user's balances: diamonds, club score, fragments and contribution, and the big VIP if held.
 */
data class UserWalletResponse(
    val diamond: Int,
    val score: Int,
    val frag: Int,
    val data: Data,
    val big_vip: BigVipInfoRes?
) {
    /**
     * The contribution balance.
     */
    data class Data(val contribution: Int)
}
