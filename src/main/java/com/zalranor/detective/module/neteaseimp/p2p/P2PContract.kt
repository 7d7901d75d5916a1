/*
 * Declares how the one-to-one chat screen and its presenter talk: the view calls Presenter to load
 * relation, follow, blacklist, temporary-chat and user data, and the results return through
 * View2's callbacks.
 */
package com.zalranor.detective.module.neteaseimp.p2p

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.BlackListBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.RelationDetailResponse
import com.zalranor.detective.model.source.response.TempChatInfoResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.netease.nimlib.sdk.uinfo.model.UserInfo

interface P2PContract {
    /**
     * dispose, inherited through VoidCallback, is what the presenter uses to dispose its
     * pending requests.
     */
    interface Presenter : VoidCallback {
        fun loadRelationDetail(account: String)
        fun addToBlackList(blackListBean: BlackListBean)//添加到黑名单
        fun followUser(friendBean: UserFollowBean)
        fun loadCurrentUser()//获取自己的信息
        fun loadTempChatInfo(account: String)
        fun fetchNimUserInfo(account: String)
        fun loadFollowItem(uid: String)
        fun loadUserInfo(uid: String)
    }

    /**
     * P2PPresenter hands itself to the view through onSuccess2 as soon as it is constructed.
     */
    interface View2 : ResultCallback2<Presenter> {
        fun showRelation(response: RelationDetailResponse)
        fun showTempChatInfo(response: TempChatInfoResponse)
        /**
         * Receives the signed-in user's details from loadCurrentUser, while updateUserDetail
         * receives the details for the uid passed to loadUserInfo.
         */
        fun showUserDetail(response: UserDetailInfoResponse)
        fun updateUserDetail(response: UserDetailInfoResponse)
        fun showFollowItem(item: FollowListItem)
        /**
         * type is echoed from the UserFollowBean passed to followUser, next to the item returned
         * by the follow request.
         */
        fun updateFollowItem(type: Int, followListItem: FollowListItem)
        fun showNimUserInfo(userInfo: UserInfo)
    }
}
