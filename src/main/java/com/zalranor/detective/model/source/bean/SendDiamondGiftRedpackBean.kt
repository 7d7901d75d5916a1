/*
 * Holds product_id and interactive_room_id, plus a password that may be null.
 */
package com.zalranor.detective.model.source.bean

data class SendDiamondGiftRedpackBean(
    val product_id: String,
    val interactive_room_id: String,
    val password: String?
)
