/*
 * Defines the two-way contract between a presenter that loads a user's detail, player settings and
 * follow state, or follows that user, and a view that displays each result. The view receives its
 * presenter through onSuccess2 from ResultCallback2, and the presenter's dispose comes from
 * VoidCallback.
 */
package com.zalranor.detective.module.game.waitroom.waituser

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse

interface WaitUserContract {
    interface WaitUserPresenter : VoidCallback {

        fun followUser(bean: UserFollowBean)

        fun loadPlayerSetting(uid: String)

        fun loadFollowState(uid: String)

        fun loadUserDetail(uid: String)
    }

    interface WaitUserView : ResultCallback2<WaitUserPresenter> {
        fun showFollowState(item: FollowListItem)

        fun showUserDetail(detail: UserDetailInfoResponse)

        fun showPlayerInfo(playerInfo: UserSettingResponse.PlayerInfo)
    }

}
