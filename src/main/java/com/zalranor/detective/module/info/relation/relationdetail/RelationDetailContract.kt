/*
 * Declares the two sides of the relation detail screen. Each presenter call starts one request,
 * and each view callback receives one kind of result: details, slots, church info, or the success
 * of a release, delete or apply. The view receives its presenter through setPresenter, which the
 * presenter implementation calls from its init block.
 */
package com.zalranor.detective.module.info.relation.relationdetail

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.bean.ReleaseRelationBean
import com.zalranor.detective.model.source.response.RelationDetailResponse
import com.zalranor.detective.model.source.response.RelationSlotsResponse
import com.zalranor.detective.model.source.response.WedChurchInfoRes

interface RelationDetailContract {
    /**
     * Each show method gets the parsed response of a load call. The on-Success methods carry no
     * data and only signal that the matching post request reached onNext.
     */
    interface RelationDetailView : ResultCallback2<RelationDetailPresenter> {
        fun showRelationDetail(response: RelationDetailResponse)
        fun showRelationSlots(response: RelationSlotsResponse)
        fun showWedChurchInfo(res: WedChurchInfoRes)
        fun onReleaseSuccess()
        fun onDeleteSuccess()
        fun onApplySuccess()
    }

    /**
     * The dispose() that the implementation overrides comes from VoidCallback. The owner calls it
     * to cancel every request still running.
     */
    interface RelationDetailPresenter : VoidCallback {
        fun applyRelation(applyBean: RelationApplyBean)

        fun releaseRelation(bean: ReleaseRelationBean)

        fun loadRelationDetail(friendId: String)

        fun loadWeddingChurch()

        fun deleteRelation(friendId: String)

        fun loadRelationSlots(account: String)
    }
}
