/*
 * Defines the two sides of the favorite-playbooks screen: the presenter's load and action calls,
 * and the view callbacks each one answers with.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookClubBean
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookFriendBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FavoriteBookCoverResponse
import com.zalranor.detective.model.source.response.FavoriteBookResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface FavoriteBookContract {

    /**
     * Each show method receives one response from the matching load call. The on...Success methods
     * only signal that an action finished and carry no data.
     */
    interface View2 : ResultCallback2<Presenter> {

        fun showUserDetail(responseBody: UserDetailInfoResponse)

        fun showFollowItem(response: FollowListItem)

        fun showFollowState(response: FollowStateResponse)

        fun showFavoriteBooks(response: FavoriteBookResponse)

        /**
         * The only nullable callback: it gets null when loading the cover fails, so
         * implementations must handle both cases.
         */
        fun showFavoriteCover(body: FavoriteBookCoverResponse?)

        fun onRemoveSuccess()

        fun onRestoreSuccess()

        fun onShareClubSuccess()

        fun onShareFriendSuccess()
    }

    /**
     * dispose, inherited from VoidCallback, is how the view releases pending requests.
     */
    interface Presenter : VoidCallback {
        fun loadFollowList(uid: String)
        fun loadUserDetail(uid: String)
        fun loadFavoriteBooks(uid: String)
        fun loadFavoriteCover(uid: String)

        /**
         * bean may be null; it is handed to the repository unchanged.
         */
        fun followUser(bean: UserFollowBean?)
        /**
         * Both take the playbook id as a string and report through onRemoveSuccess and
         * onRestoreSuccess respectively.
         */
        fun removePlaybook(playbookId: String)
        fun restorePlaybook(playbookId: String)

        fun shareToClub(bean: ShareFavoritePlaybookClubBean)
        fun shareToFriend(bean: ShareFavoritePlaybookFriendBean)
    }
}
