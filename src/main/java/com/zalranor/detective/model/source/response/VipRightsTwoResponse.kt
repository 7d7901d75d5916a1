/*
 * Pairs the coin and gold playbook-free data into one response object.
 */
package com.zalranor.detective.model.source.response

data class VipRightsTwoResponse(
    val coin_playbook_free: CoinPlaybookFree,
    val gold_playbook_free: GoldPlaybookFree
)
