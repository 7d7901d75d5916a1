/*
 * Declares an empty view and presenter pair for the more-games dialog, so only the ResultCallback2
 * and VoidCallback contracts apply.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.moregame

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback

interface MoreGameContract {
    interface MoreGameContractView : ResultCallback2<MoreGameContractPresenter> {
    }

    interface MoreGameContractPresenter : VoidCallback

}
