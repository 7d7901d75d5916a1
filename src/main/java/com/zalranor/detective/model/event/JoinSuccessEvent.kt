/*
 * Event that reports a successful join, with TYPE_QUICK_JOIN as a type.
 */
package com.zalranor.detective.model.event

/**
 * desc  加入成功，数据通知事件
 */
data class JoinSuccessEvent(val type: Int) {
    companion object {
        const val TYPE_QUICK_JOIN = 1
    }
}
