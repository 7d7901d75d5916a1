/*
 * Supplies players in two groups; the result dialog lists the first group, then the second.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult

import com.zalranor.detective.model.source.bean.WolfRoleUser

interface WolfGameResultData {
    fun getFirstGroup():List<WolfRoleUser>

    fun getSecondGroup(): List<WolfRoleUser>
}
