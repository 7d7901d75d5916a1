/*
 * Declares the view and presenter of a user info panel in the live room. In UserInfoPresenter each
 * fetch is answered by one view method: user detail by showUserDetail, live state by
 * showLiveUserState, the two record queries by showWolfRecords and showRecentWolfRecords. Both
 * follow and fetchFollowList answer through showFollowState.
 */
package com.zalranor.detective.module.live.livingroom.fragment.userinfo

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.WolfGameRecordRes

interface UserInfoContract {

    interface View2 : ResultCallback2<Presenter> {

        fun showFollowState(item: FollowListItem)
        fun showUserDetail(response: UserDetailInfoResponse)
        fun showLiveUserState(liveUserDetailStateResponse: LiveUserDetailStateResponse)
        fun showWolfRecords(res: WolfGameRecordRes)
        fun showRecentWolfRecords(wolfRecords: WolfGameRecordRes)

    }

    interface Presenter : VoidCallback {

        fun follow(bean: UserFollowBean)
        fun fetchUserDetail(uid: String)
        /**
         * In UserInfoPresenter, the flag decides whether blacklist status is requested or replaced
         * by a default response.
         */
        fun fetchLiveState(roomId: String, uid: String, isRoomMasterOrAssistant: Boolean)
        fun fetchWolfRecords(uid: String)
        fun fetchRecentWolfRecords(uid: String)
        fun fetchFollowList(uid: String)

    }

}
