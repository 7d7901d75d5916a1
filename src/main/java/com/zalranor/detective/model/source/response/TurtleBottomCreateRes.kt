/*
 * Holds bottom_id and msg, both non-null strings, compared by value as a data class.
 */
package com.zalranor.detective.model.source.response

data class TurtleBottomCreateRes(val bottom_id: String, val msg: String)
