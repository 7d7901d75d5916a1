/*
 * Declares the chat user screen's link to its presenter: the view requests profile, follow,
 * unfriend, blacklist or file-upload work, and results return through View2.
 */
package com.zalranor.detective.module.neteaseimp.p2p.chatuser

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.BlackListBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface ChatUserContract {
    /**
     * As in the P2P contract, dispose from VoidCallback disposes the presenter's pending
     * requests.
     */
    interface Presenter : VoidCallback {
        fun loadUserInfo(account: String)
        fun loadCurrentUser()//获取自己的信息
        fun addToBlackList(blackListBean: BlackListBean)//拉黑
        fun deleteFriend(account: String)//删除好友
        fun checkBlacklisted(account: String)//检查是否在黑名单
        fun uploadFile(path: String)
        fun loadFollowItem(uid: String)
        fun removeFromBlackList(blackListBean: BlackListBean)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showAvatarUrl(url: String)
        fun showUserDetail(response: UserDetailInfoResponse)
        fun updateUserDetail(response: UserDetailInfoResponse)
        fun updateFollowItem(item: FollowListItem)
        /**
         * Gets true with a message when adding succeeds and false with a message when removal
         * succeeds; a failed add gives false and a failed removal true, both with a null msg, and
         * checkBlacklisted passes in_blacklist with a null msg.
         */
        fun showBlacklistResult(status: Boolean, msg: String?)
        fun showFollowItem(item: FollowListItem)
    }
}
