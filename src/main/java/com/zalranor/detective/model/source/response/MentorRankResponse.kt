/*
 * Wraps a list of MentorRankItem entries as one ranking response.
 */
package com.zalranor.detective.model.source.response

data class MentorRankResponse(val items: List<MentorRankItem>)
