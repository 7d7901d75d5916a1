/*
 * Response record with a mark, comment and optional status and role name; getShowTime returns
 * occur_time followed by a tab character.
 */
package com.zalranor.detective.model.source.response

data class PlaybookMineStatusRes(
        val mark: Float,
        val comment: String,
        val status: String?,
        val role_name: String?,
        val occur_time: String
) {
    fun getShowTime(): String {
        return "$occur_time\t"
    }
}
