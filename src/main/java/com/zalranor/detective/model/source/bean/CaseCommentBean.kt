/*
 * Immutable data class carrying a single non-null comment string.
 */
package com.zalranor.detective.model.source.bean

data class CaseCommentBean(
        val comment: String
)
