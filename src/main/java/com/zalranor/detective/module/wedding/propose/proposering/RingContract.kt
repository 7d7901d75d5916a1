/*
 * Pairs the ring dialog with its presenter. Page loads report back through separate callbacks,
 * which lets the view either replace or append.
 */
package com.zalranor.detective.module.wedding.propose.proposering

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserRingRes

/**
 * @description: 戒指
 **/

interface RingContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showMoreRings(propListResponse: UserRingRes)

        fun showRings(propListResponse: UserRingRes)
    }

    interface Presenter : VoidCallback {
        fun loadMoreRings(page: Int, pageSize: Int)

        fun loadRings(page: Int, pageSize: Int)
    }
}
