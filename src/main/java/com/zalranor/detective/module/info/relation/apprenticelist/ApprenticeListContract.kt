/*
 * Pairs a view that shows an apprentice list and opens mentor info after a reward lookup with a
 * presenter that loads both, keyed by relation id and user id, and that can be disposed.
 */
package com.zalranor.detective.module.info.relation.apprenticelist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse

interface ApprenticeListContract {

    interface ApprenticeListView : ResultCallback2<ApprenticeListPresenter> {
        fun showApprentices(response: ApprenticeListResponse)
        fun navigateToMentorInfo(mentorBagRewardResponse: MentorBagRewardResponse, uid: String)
    }

    interface ApprenticeListPresenter : VoidCallback {
        fun loadApprentices()
        fun loadMentorBagReward(relationId: Int, uid: String)
    }
}
