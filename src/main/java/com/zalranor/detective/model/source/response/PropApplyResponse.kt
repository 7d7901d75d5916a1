/*
 * Extends BaseResponse with required prop update info and nullable extra info.
 */
package com.zalranor.detective.model.source.response

class PropApplyResponse(val prop: PropApplyUpdateInfo, val extra: PropApplyExtraInfo?) : BaseResponse()
