/*
 * Pairs an integer cnt with an icon string, the same shape as Low and Middle.
 */
package com.zalranor.detective.model.source.response

data class CosOutFitMedalsHigh(
	val cnt: Int,
	val icon: String
)
