/*
 * Describes one VIP gift as a name and a ticket string.
 */
package com.zalranor.detective.model.source.response

data class VipInfoGiftsItem(val name: String, val ticket: String)
