/*
 * Wraps a single payment order's details under the payload field.
 */
package com.zalranor.detective.model.source.response

data class OppoPayResponse(val payload: OppoPayInfo)
