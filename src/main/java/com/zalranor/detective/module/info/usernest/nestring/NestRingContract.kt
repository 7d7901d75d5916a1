/*
 * Pairs the ring screen's view with its presenter. Each presenter load or action ends in one View2
 * callback: loadUserRings in showUserRings, loadWedNestRings in showRingCapacity,
 * loadWedDescription in showDescription, selectRing in onRingSelected and applyProp in
 * onApplyPropSuccess. View2 extends ResultCallback2<Presenter> so that the presenter can register
 * itself through onSuccess2.
 */
package com.zalranor.detective.module.info.usernest.nestring

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ApplyPropBean
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.response.UserRingRes
import com.zalranor.detective.model.source.response.WedDescriptionRes
import com.zalranor.detective.model.source.response.WedNestRingRes

interface NestRingContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showDescription(res: WedDescriptionRes)
        fun showUserRings(nestRingRes: UserRingRes)
        fun showRingCapacity(nestRingRes: WedNestRingRes)
        fun onRingSelected()
        fun onApplyPropSuccess()
    }

    interface Presenter : VoidCallback {
        fun loadUserRings()
        fun loadWedNestRings()
        fun loadWedDescription()

        /**
         * 切换装备的戒指
         */
        fun selectRing(proposeBean: ProposeBean)
        /**
         * Applies an owned ring, identified by the ApplyPropBean's user_prop_id.
         */
        fun applyProp(applyPropBean: ApplyPropBean)
    }
}
