/*
 * Immutable wrapper around a single content_id string.
 */
package com.zalranor.detective.model.source.bean

data class UpdatePiaConfigbean(val content_id: String)
