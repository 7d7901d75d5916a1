/*
 * Rank entry carrying a name, an integer index and a uri string.
 */
package com.zalranor.detective.model.source.response

data class PlaybookRankInfo(val name: String,
                            val index: Int,
                            val uri: String)
