/*
 * Wraps a single message string, which is the only field.
 */
package com.zalranor.detective.model.source.response

data class DynamicCommentUpdateRes(val msg: String)
