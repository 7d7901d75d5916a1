/*
 * Pairs an integer cnt with an icon string, the same shape as High and Low.
 */
package com.zalranor.detective.model.source.response

data class CosOutFitMedalsMiddle(
	val cnt: Int,
	val icon: String
)
