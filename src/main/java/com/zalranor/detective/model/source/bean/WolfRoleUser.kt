/*
 * Pairs a seat index and a role code with a live-user record; alive_status defaults to 0.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.LiveUserResponse

data class WolfRoleUser(var idx: Int, var alive_status: Int = 0, var role: Int, var user: LiveUserResponse) {
    /**
     * Null until the follow state is set; because it is declared in the body, equals and hashCode
     * ignore it.
     */
    var hasFollowed: Boolean? = null
}
