/*
 * Holds inside and outside strings, both mutable, so holders may reassign them.
 */
package com.zalranor.detective.model.source.response

data class Colors(
	var inside: String,
	var outside: String
)
