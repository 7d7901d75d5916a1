/*
 * Adapts two Kotlin Ref.ObjectRef holders to WolfGameResultData. Each getter reads its holder's
 * element when called, so a list assigned to a ref after construction is what the result screen
 * sees.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import com.zalranor.detective.model.source.bean.WolfRoleUser
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult.WolfGameResultData
import kotlin.jvm.internal.Ref

class ResultListSource(val firstGroup: Ref.ObjectRef<List<WolfRoleUser>>, val secondGroup: Ref.ObjectRef<List<WolfRoleUser>>) : WolfGameResultData {
    override fun getFirstGroup(): List<WolfRoleUser> {
        return firstGroup.element
    }

    override fun getSecondGroup(): List<WolfRoleUser> {
        return secondGroup.element
    }
}
