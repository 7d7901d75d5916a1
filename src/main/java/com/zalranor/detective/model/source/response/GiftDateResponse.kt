/*
 * Holds a replaceable list of GiftData entries as one response object.
 */
package com.zalranor.detective.model.source.response

data class GiftDateResponse(
        var items: List<GiftData>
)
