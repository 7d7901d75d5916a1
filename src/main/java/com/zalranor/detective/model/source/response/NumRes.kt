/*
 * Carries a single Int field, num, as an immutable response value.
 */
package com.zalranor.detective.model.source.response

data class NumRes(val num: Int)
