/*
 * Wraps the response's only field, a list of ItemResponse entries.
 */
package com.zalranor.detective.model.source.response

data class CmsSlideResponse(
	val items: List<ItemResponse>
)
