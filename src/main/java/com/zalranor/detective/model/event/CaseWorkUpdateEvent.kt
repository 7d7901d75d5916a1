/*
 * Event that announces an update to case work, tagged with its source.
 */
package com.zalranor.detective.model.event

class CaseWorkUpdateEvent {
    /**
     * 用于标识来自哪里
     */
    var fromWhere: Int = 0
}
