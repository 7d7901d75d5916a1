/*
 * Wraps the list of gift record items returned as one response.
 */
package com.zalranor.detective.model.source.response

data class GiftRecordsResponse(val items: List<GiftRecordItem>)
