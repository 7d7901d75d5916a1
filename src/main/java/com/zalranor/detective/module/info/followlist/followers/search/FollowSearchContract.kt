/*
 * Defines both sides of the follow search. The view receives its presenter through onSuccess2 and
 * then gets results and follow changes back, while the presenter takes searches, follow requests
 * and friend deletions.
 */
package com.zalranor.detective.module.info.followlist.followers.search

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowStateResponse

interface FollowSearchContract {

    interface View2 : ResultCallback2<Presenter> {
        fun showSearchResult(list: List<FollowListItem>)
        /**
         * Fed by followUser with only the changed id and status, while onFollowStateChanged gets
         * the whole response from deleteFriend.
         */
        fun onFollowStatusChanged(userId: String, followStatus: Int)
        fun onFollowStateChanged(res: FollowStateResponse)

    }

    /**
     * dispose from VoidCallback releases the pending requests here.
     */
    interface Presenter : VoidCallback {
        fun searchUsers(word: String, searchSource: FollowSearchSource)

        fun followUser(request: UserFollowBean)

        fun deleteFriend(bean: DeleteUserFriendBean)
    }

}
