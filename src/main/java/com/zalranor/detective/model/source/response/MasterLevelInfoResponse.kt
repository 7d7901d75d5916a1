/*
 * Wraps the list of MasterLevelItem entries returned in one response.
 */
package com.zalranor.detective.model.source.response

data class MasterLevelInfoResponse(val items: List<MasterLevelItem>)
