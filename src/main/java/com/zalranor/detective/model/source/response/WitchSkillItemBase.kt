/*
 * Extends SkillItemBase with healed and poisoned flags, both initially false, and pending_idx
 * starting at zero.
 */
package com.zalranor.detective.model.source.response

class WitchSkillItemBase : SkillItemBase() {
    var healed = false
    var poisoned = false
    var pending_idx = 0//待行动的人
}
