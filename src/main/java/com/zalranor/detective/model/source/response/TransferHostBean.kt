/*
 * Carries target_idx, host_uid and expire_in_ms, all required; expire_in_ms is an Int count.
 */
package com.zalranor.detective.model.source.response

data class TransferHostBean(val target_idx: Int, val host_uid: String, val expire_in_ms: Int)
