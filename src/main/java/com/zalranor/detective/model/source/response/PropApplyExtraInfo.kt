/*
 * Carries a single mutable invisible_expired Long as extra apply data.
 */
package com.zalranor.detective.model.source.response

class PropApplyExtraInfo(var invisible_expired: Long)
