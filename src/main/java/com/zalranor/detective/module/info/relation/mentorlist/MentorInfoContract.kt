/*
 * Pairs a view that receives one user's detail, possibly null, with a presenter that loads that
 * detail by uid and, being a VoidCallback, can be disposed.
 */
package com.zalranor.detective.module.info.relation.mentorlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface MentorInfoContract {
    interface MentorInfoContractView : ResultCallback2<MentorInfoContractPresenter> {
        fun showUserDetail(detail: UserDetailInfoResponse?)
    }

    interface MentorInfoContractPresenter : VoidCallback {
        fun loadUserDetail(uid: String)
    }
}
