/*
 * Holds a titled text block, used for CaseDetailResponse contents and truth.
 */
package com.zalranor.detective.model.source.response

data class CaseContent(
        val title: String,
        val content: String
)
