/*
 * Carries the single sign string returned for a reissue request.
 */
package com.zalranor.detective.model.source.response

data class SignReissueResponse(val sign: String)
