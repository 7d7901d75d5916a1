/*
 * Data class with a single mutable integer mark field.
 */
package com.zalranor.detective.model.source.bean

data class CommentMarkBean(
        var mark: Int
)
