/*
 * Wraps a single applyMsg string in an immutable data class.
 */
package com.zalranor.detective.model.source.bean

data class RelationApplyMsgBean(
    val applyMsg: String
)
