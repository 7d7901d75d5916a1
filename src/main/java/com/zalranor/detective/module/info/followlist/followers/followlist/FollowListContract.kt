/*
 * Defines the two sides of the follow list screen. The presenter loads the first and later pages
 * of a list type by page number and size, sends follow and friend-delete requests, and gives the
 * pinyin initial of a name. The view receives those pages, follow results and follow updates, and
 * extends ResultCallback2 typed with the presenter.
 */
package com.zalranor.detective.module.info.followlist.followers.followlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListRes
import com.zalranor.detective.model.source.response.FollowStateResponse

interface FollowListContract {
    interface Presenter : VoidCallback {
        fun loadFollowList(type: Int, page: Int, pagesize: Int): Unit
        fun loadMoreFollows(type: Int, page: Int, pagesize: Int): Unit
        fun followUser(followReq: UserFollowBean): Unit
        fun deleteFriend(friendReq: DeleteUserFriendBean): Unit
        /**
         * The fragment uses this when it adds a row locally, so the row gets the letter that
         * sorting and the side bar use.
         */
        fun getPinyinInitial(name: String): Char
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showFollowList(res: FollowListRes): Unit
        fun showMoreFollowList(res: FollowListRes): Unit
        fun onFollowStateSuccess(res: FollowStateResponse): Unit
        fun onUserFollowUpdated(uid: String, index: Int): Unit
    }
}
