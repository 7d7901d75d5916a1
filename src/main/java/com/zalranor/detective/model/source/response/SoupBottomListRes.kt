/*
 * Wraps a non-nullable list of SoupBottomItem entries as one response.
 */
package com.zalranor.detective.model.source.response

data class SoupBottomListRes(val items: List<SoupBottomItem>)
