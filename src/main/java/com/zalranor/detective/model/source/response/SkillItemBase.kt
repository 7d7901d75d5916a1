/*
 * Skill flags that other code can read but only this class can set.
 */
package com.zalranor.detective.model.source.response

open class SkillItemBase(
) {
    var display: Boolean = false
        private set

    var can_use: Boolean = false
        private set

    var cd_ms: Long = 0
        private set
}
