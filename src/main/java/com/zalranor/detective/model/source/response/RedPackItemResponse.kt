/*
 * Holds one red pack entry from a response: its creation and timing fields, server timestamp,
 * status code, total value, owning user and share status.
 */
package com.zalranor.detective.model.source.response

data class RedPackItemResponse(
        val created_at: String,
        val id: Int,
        val open_at: Long,
        val start_at: Long,
        val server_timestamp:Long,
        val status: Int,
        val total_value: Int,
        val user: LiveUserResponse,
        val user_share_status: Int
) {
    /**
     * Named codes for the status field: waiting, in progress and ended.
     */
    companion object{
        const val STATUS_WAITING = 0
        const val STATUS_DOING = 1
        const val STATSUS_END = 2
    }
}
