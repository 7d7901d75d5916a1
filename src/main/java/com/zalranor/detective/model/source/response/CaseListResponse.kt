/*
 * Wraps the case items returned for one list request.
 */
package com.zalranor.detective.model.source.response

data class CaseListResponse(val items: ArrayList<CaseListItem>)
