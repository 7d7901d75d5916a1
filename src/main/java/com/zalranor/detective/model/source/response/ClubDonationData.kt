/*
 * Holds one donation option's amounts and its type code.
 */
package com.zalranor.detective.model.source.response

data class ClubDonationData(
    val amount: Int,
    val capital: Int,
    val contribution: Int,
    val exp: Int,
    val number: Int,
    val type: Int
) {
    /**
     * Type codes run 1 through 5, and the class does not check that type matches any of them.
     */
    companion object {
        const val TYPE_FREE = 1
        const val TYPE_COIN_1 = 2
        const val TYPE_COIN_2 = 3
        const val TYPE_DIAMOND_1 = 4
        const val TYPE_DIAMOND_2 = 5
    }
}
