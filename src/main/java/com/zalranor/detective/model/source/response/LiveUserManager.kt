/*
 * Pairs an integer id with an optional live user.
 */
package com.zalranor.detective.model.source.response

data class LiveUserManager(
    var id: Int,
    var user: LiveUserResponse?
)
