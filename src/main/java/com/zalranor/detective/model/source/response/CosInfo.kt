/*
 * Carries a cos entry's id, cate, name, description and image links, and derives one preview link
 * from them.
 */
package com.zalranor.detective.model.source.response

import android.text.TextUtils

data class CosInfo(
		val id: Int,
		val image: String,
		val preview_image: String?,
		val gif: String?,
		val description: String?,
		val cate: Int,
		val name: String
) {
	/**
	 * Picks preview_image, then gif, skipping null or empty; otherwise returns image unchecked.
	 */
	val previewImage: String
		get() {
			if (!TextUtils.isEmpty(preview_image)) {
				return preview_image!!
			}
			if (!TextUtils.isEmpty(gif)) {
				return gif!!
			} else {
				return image
			}
		}
}
