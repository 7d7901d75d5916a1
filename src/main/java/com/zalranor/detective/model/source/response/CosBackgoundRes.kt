/*
 * Holds svga, image and gif strings, each nullable and independently optional.
 */
package com.zalranor.detective.model.source.response

data class CosBackgoundRes(
		val svga: String?,
		val image: String?,
		val gif: String?
)
