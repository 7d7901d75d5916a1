/*
 * Mutable data holder pairing a gold flag with a decrease amount.
 */
package com.zalranor.detective.model.event

data class WalletUpdateEvent(

    var isGold: Boolean,
    var decreaseAmount: Int
)
