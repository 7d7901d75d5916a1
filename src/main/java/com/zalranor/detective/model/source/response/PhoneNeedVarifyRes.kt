/*
 * Wraps the single need_verify integer of a phone verification response.
 */
package com.zalranor.detective.model.source.response

data class PhoneNeedVarifyRes(val need_verify: Int)
