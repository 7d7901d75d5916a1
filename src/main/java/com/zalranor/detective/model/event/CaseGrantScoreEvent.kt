package com.zalranor.detective.model.event

/**
 * <pre>
 *
 * 案件评分事件
 *
</pre> *
 */
class CaseGrantScoreEvent {
    /**
     * Defaults to true, so a new instance already asks receivers to refresh.
     */
    var refresh: Boolean = true
}
