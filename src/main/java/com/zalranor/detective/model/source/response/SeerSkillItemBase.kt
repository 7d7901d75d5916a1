/*
 * Adds to the base skill flags a list of integers, seen, which starts empty.
 */
package com.zalranor.detective.model.source.response

class SeerSkillItemBase : SkillItemBase() {
    var seen: List<Int> = mutableListOf()
}
