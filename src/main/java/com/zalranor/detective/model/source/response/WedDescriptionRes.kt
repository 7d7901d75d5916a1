/*
 * Wraps a single non-null description string as a value-compared response object.
 */
package com.zalranor.detective.model.source.response

data class WedDescriptionRes(val description: String)
