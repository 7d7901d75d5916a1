/*
 * Declares the two sides of the apprentice screen's view and presenter pair: the presenter takes
 * user ids, relation ids or request beans and starts each load or claim, and the view receives the
 * matching response or a success callback. In the shown presenter, each load or claim method
 * reports back through exactly one view method. ResultCallback2 is parameterised with the
 * presenter type, and the presenter passes itself to the view's setPresenter when it is built.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.apprentice

import android.view.View
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ApprenticeBagRewardBean
import com.zalranor.detective.model.source.bean.ForceReleaseMentorBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.response.MentorActiveResponse
import com.zalranor.detective.model.source.response.MentorBagRewardResponse
import com.zalranor.detective.model.source.response.MentorBehaviorLogRequest
import com.zalranor.detective.model.source.response.MentorDetailResponse
import com.zalranor.detective.model.source.response.MentorDiagramResponse
import com.zalranor.detective.model.source.response.MentorStatusResponse
import com.zalranor.detective.model.source.response.MentorTasksResponse
import com.zalranor.detective.model.source.response.PropPreviewResponse

interface ApprenticeContract {
    /**
     * The show methods receive data from loads. The on methods are called from the presenter's
     * success paths after a release or claim request.
     */
    interface ApprenticeView : ResultCallback2<ApprenticePresenter> {
        fun showStatus(response: MentorStatusResponse)
        fun showTasks(response: MentorTasksResponse)
        fun showBagReward(response: MentorBagRewardResponse)
        fun showDetail(response: MentorDetailResponse)
        /**
         * ApprenticePresenterImpl only ever passes true here, from the success path of
         * releaseRelation.
         */
        fun onReleased(success: Boolean)
        fun onForceReleased()
        fun onBagRewardClaimed()
        /**
         * position and status are the row index and reward kind given to claimActiveReward, passed
         * back unchanged so the view can update that row.
         */
        fun onActiveRewardClaimed(position: Int, status: Int)
        fun showBehaviorLog(response: MentorBehaviorLogRequest)
        fun showDiagram(response: MentorDiagramResponse)
        fun onAllRewardsClaimed()
        /**
         * Fed by the same repository request as showBehaviorLog; which one is called depends only
         * on whether loadBehaviorLog or loadBehaviorLogDetail started it.
         */
        fun showBehaviorLogDetail(response: MentorBehaviorLogRequest)
        /**
         * Everything after response is the caller's anchor view and reward row values, returned as
         * given so the popup or claim dialog can be shown for the row that started the request.
         */
        fun showPropPreview(response: PropPreviewResponse, action: String, targetView: View, claimable: Boolean, position: Int, rewardId: Int, number: Int, isWeekly: Boolean)
        fun showActive(response: MentorActiveResponse)
    }

    /**
     * Implementing VoidCallback means dispose() is where the presenter cancels its pending
     * requests.
     */
    interface ApprenticePresenter : VoidCallback {
        fun loadStatus(userId: String)
        fun loadTasks(relationId: Int)
        fun loadBagReward(relationId: Int)
        fun loadDetail(relationId: Int)
        fun loadActive(uid: String)
        fun releaseRelation(bean: ReleaseRelationBean)
        fun forceRelease(bean: ForceReleaseMentorBean)
        fun claimBagReward(bean: ApprenticeBagRewardBean)
        /**
         * page and size reach the repository unchanged.
         */
        fun loadBehaviorLog(relationId: String, page: Int, size: Int)
        fun loadBehaviorLogDetail(relationId: String, page: Int, size: Int)
        fun loadDiagram(uid: String)
        fun previewProp(propId: String, action: String, targetView: View, claimable: Boolean, position: Int, rewardId: Int, number: Int, isWeekly: Boolean)
        /**
         * Only id goes into the request; position and rewardKind come back through
         * onActiveRewardClaimed.
         */
        fun claimActiveReward(position: Int, id: Int, rewardKind: Int)
        fun claimAllRewards()
    }
}
