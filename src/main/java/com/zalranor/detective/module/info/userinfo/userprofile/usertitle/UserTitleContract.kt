/*
 * Declares the view and presenter pair for a user-title screen. The presenter loads titles and
 * equips one, either for a user or for a propose id, and reports back through showUserTitles and
 * onTitleEquipped.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserTitlesRes

interface UserTitleContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showUserTitles(res: UserTitlesRes)
        /**
         * Called after an equip request succeeds; the presenter's own dispose instead disposes
         * pending requests.
         */
        fun onTitleEquipped()
    }

    interface Presenter : VoidCallback {
        fun loadUserTitles(userId: String?)
        fun equipTitle(type:Int,id:Int)
        fun loadProposeTitles(proposeId: String)
        fun equipTitleForPropose(type:Int,id:Int,proposeId: String)
    }
}
