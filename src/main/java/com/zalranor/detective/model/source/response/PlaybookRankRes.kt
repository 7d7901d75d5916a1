/*
 * Response whose rank is null when no PlaybookRankInfo is present.
 */
package com.zalranor.detective.model.source.response

data class PlaybookRankRes(val rank: PlaybookRankInfo?)
