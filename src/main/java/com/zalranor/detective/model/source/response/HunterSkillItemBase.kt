package com.zalranor.detective.model.source.response

/**
 * 猎手技能
 */
class HunterSkillItemBase : SkillItemBase() {
    /**
     * 是否被毒死
     */
    var is_poisoned: Boolean = false
}
