/*
 * Holds one user entry from a playbook want-users response.
 */
package com.zalranor.detective.model.source.response

data class PlaybookWantUserItem(
        val avatar: String,
        val avatar_mask: String?,
        val gender: Int?,
        val id: String,
        val level: Int,
        val nickname: String
){
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; it starts false.
     */
    var hasFollowed: Boolean = false
}
