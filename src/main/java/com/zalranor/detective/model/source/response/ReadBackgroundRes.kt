/*
 * Wraps a mutable list of ReadBackgroundItem that holders can change in place.
 */
package com.zalranor.detective.model.source.response

data class ReadBackgroundRes(val items: MutableList<ReadBackgroundItem>)
