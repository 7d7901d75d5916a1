/*
 * Pairs a game creation response with its play book detail response.
 */
package com.zalranor.detective.model.source.response

data class SingleLoadResponse(
    val gameCreateResponse: GameCreateResponse,
    val playBookDetailResponse: PlayBookDetailResponse
)
