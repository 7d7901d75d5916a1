/*
 * Pairs an integer cnt with an icon string, the same shape as High and Middle.
 */
package com.zalranor.detective.model.source.response

data class CosOutFitMedalsLow(
	val cnt: Int,
	val icon: String
)
