package com.zalranor.detective.model.source.response

/**
 * The introduction of a ranking: its name, the text and a page to open for more.
 */
data class RankIntroResponse(val name: String, val intro: String, val uri: String)
