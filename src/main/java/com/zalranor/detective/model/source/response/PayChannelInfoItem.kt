/*
 * One payment channel entry with an activity description and sort value.
 */
package com.zalranor.detective.model.source.response

data class PayChannelInfoItem(val activity_desc: String, val channel: String, val sort: Int)
