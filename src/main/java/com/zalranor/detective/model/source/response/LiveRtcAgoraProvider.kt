package com.zalranor.detective.model.source.response

/**
 * Groups four non-null strings: app_id, channel_name, token and uid. uid is kept as a String, not
 * a number.
 */
data class LiveRtcAgoraProvider(val app_id: String,
                                val channel_name: String,
                                val token: String,
                                val uid: String)
