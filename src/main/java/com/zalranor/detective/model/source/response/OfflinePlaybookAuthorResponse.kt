/*
 * Holds an author name that may be null, so readers must handle its absence.
 */
package com.zalranor.detective.model.source.response

data class OfflinePlaybookAuthorResponse(val name: String?)
