/*
 * Wraps a non-nullable list of SoupListItem entries as one response.
 */
package com.zalranor.detective.model.source.response

data class SoupListRes(val items: List<SoupListItem>)
