/*
 * Pairs the mentor screen's presenter with its view: each load or submit method on the presenter
 * has a view callback that receives its result. In MentorPresenter, each request's success goes to
 * exactly one view method. For example, loadMentorBagReward goes to showMentorBagReward and
 * loadBagRewardByLevel goes to showBagRewardForLevel. The view gets its presenter through
 * setPresenter, which MentorPresenter calls while it is being constructed, so the view must exist
 * before its presenter.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.view.View
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.MentorBagRewardBean
import com.zalranor.detective.model.source.response.ApprenticeListResponse
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorScaleResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse

interface MentorContract {

    interface MentorContractPresenter : VoidCallback {
        fun loadMentorStatus(uid: String)

        fun loadMentorBagReward()

        fun loadApprenticeList()

        fun submitBagReward(bean: MentorBagRewardBean)

        fun loadMentorScale(uid: String)

        fun loadMentorActive(uid: String)

        /**
         * Only propId and type choose the preview. The other arguments are carried through and
         * handed back unchanged to showPropPreview, so the view knows which row and reward the
         * preview belongs to.
         */
        fun loadPropPreview(
            propId: String,
            type: String,
            targetView: View,
            claimable: Boolean,
            position: Int,
            rewardId: Int,
            number: Int,
            isWeekly: Boolean
        )

        fun loadMentorDiagram(uid: String)

        fun loadActiveReward()

        fun submitActiveReward(position: Int, rewardId: Int, type: Int)

        /**
         * level chooses the reward list; uid is not sent and comes back only as the second
         * argument of showBagRewardForLevel.
         */
        fun loadBagRewardByLevel(level: Int, uid: String)


    }

    interface MentorContractView : ResultCallback2<MentorContractPresenter> {
        fun showMentorStatus(response: MentorStatusResponse)

        fun showMentorBagReward(response: MentorBagRewardResponse)

        fun showBagRewardForLevel(response: MentorBagRewardResponse, uid: String)

        fun showApprenticeList(response: ApprenticeListResponse)

        /**
         * Called with no data when submitBagReward succeeds; the response body is dropped.
         */
        fun onBagRewardSubmitted()

        fun showMentorScale(response: MentorScaleResponse)

        fun showMentorActive(response: MentorActiveResponse)

        /**
         * Answers loadActiveReward, while onActiveRewardSubmitted answers submitActiveReward.
         */
        fun onActiveRewardClaimed()

        fun showPropPreview(
            response: PropPreviewResponse,
            type: String,
            targetView: View,
            claimable: Boolean,
            position: Int,
            rewardId: Int,
            number: Int,
            isWeekly: Boolean
        )

        fun showMentorDiagram(response: MentorDiagramResponse)

        /**
         * position and type are the values given to submitActiveReward.
         */
        fun onActiveRewardSubmitted(position: Int, type: Int)
    }
}
