/*
 * Holds one fan entry where every field except uri is nullable.
 */
package com.zalranor.detective.model.source.response

data class PlaybookTopFan(
        val avatar: String?,
        val uri: String,
        val fans_score: Int?,
        val gender: Int?,
        val id: String?,
        val level: Int?,
        val nickname: String?
) {
    /**
     * True only when all six nullable fields are set; uri is non-null, so it is not checked.
     */
    fun hasUser(): Boolean {
        return avatar != null && fans_score != null && gender != null && id != null && level != null && nickname != null
    }
}
