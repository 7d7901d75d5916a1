/*
 * Reports whether the user is in the blacklist via in_blacklist.
 */
package com.zalranor.detective.model.source.response

data class UserIsBlackedResponse
constructor(
        var in_blacklist: Boolean
)
