/*
 * Pairs the friend-selection view with its presenter. The presenter hands itself to the view
 * through onSuccess2 and sends results back through the show and onInviteSent callbacks. Its
 * dispose, inherited from VoidCallback, ends the work it started.
 */
package com.zalranor.detective.module.info.netease.contactlist.selectfriend

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.InviteWeddingBean
import com.zalranor.detective.model.source.response.WeddingInviteInfoRes

interface SelectFriendContract {

    interface View2 : ResultCallback2<SelectFriendContract.Presenter> {
        fun showFriends(friends: ArrayList<SelectFriendBean>)
        fun showFilteredFriends(friends: List<SelectFriendBean>)
        fun showWeddingInviteInfo(res: WeddingInviteInfoRes)
        fun onInviteSent()
    }

    interface Presenter : VoidCallback {
        fun loadFriends()
        /**
         * Results come back through showFilteredFriends, not showFriends, so the caller keeps the
         * full list.
         */
        fun filterFriends(allFriends: ArrayList<SelectFriendBean>, content: String)
        fun loadWeddingInviteInfo(weddingId:String)
        fun sendWeddingInvite(inviteWeddingBean:InviteWeddingBean)
    }
}
