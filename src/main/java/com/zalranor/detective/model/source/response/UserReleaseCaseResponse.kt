/*
 * Wraps the list of released-case items returned in one response.
 */
package com.zalranor.detective.model.source.response

data class UserReleaseCaseResponse(
        val items: List<UserReleaseCaseItem>
)
