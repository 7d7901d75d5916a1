/*
 * Wraps an index and a live user as a multi-type adapter item; getItemType returns type, and the
 * companion names Small (1) and Big (0).
 */
package com.zalranor.detective.model.source.bean.signalbean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalranor.detective.model.source.response.LiveUserResponse

data class MultiIdxUserBean(val type: Int, val idx: Int, val user: LiveUserResponse) : MultiItemEntity {

    companion object {
        const val Small = 1
        const val Big = 0
    }

    override fun getItemType(): Int = type
}
