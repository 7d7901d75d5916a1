/*
 * Carries a vote index and an optional list of pk_idxes, which may be null.
 */
package com.zalranor.detective.model.source.bean.signalbean

data class SignalWolfVoteResultResponse(
    var idx: Int,
    var pk_idxes: List<Int>?
) {
    /**
     * Declared in the class body rather than the constructor, so Kotlin leaves it out of equals,
     * hashCode, toString, copy and component functions.
     */
    var campaignMode = false//是否为竞选警长请求
}
