/*
 * Carries a name and card; both fields are mutable strings.
 */
package com.zalranor.detective.model.source.response

data class UserConnetCardRequest(
        var name: String,
        var card: String,
)
