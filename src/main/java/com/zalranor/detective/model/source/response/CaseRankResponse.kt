/*
 * Wraps the list of CaseRankItem entries returned in one response.
 */
package com.zalranor.detective.model.source.response

class CaseRankResponse(val items: List<CaseRankItem>)
