package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

/**
 * Contract between the chest group presenter and its view.
 */
interface ChestGroupContract {

    /**
     * The presenter has one load method per response type and receives responses that have already
     * been fetched.
     */
    interface ChestGroupPresenter : ResultCallback2<ChestGroupView> {
        fun loadShowProp(classData: ShowPropBean)
        fun loadChestGroup(classData: ChestGroupResponse)
        fun loadPayload(classData: ChestPayloadResponse)
        fun loadRecordList(classData: ChestRecordListResponse)
        fun loadRecord(classData: ChestRecordResponse)
        fun loadLuckyBoxDetail(classData: LuckyBoxDetailResponse)
        fun loadLuckyBoxReward(classData: LuckyBoxRewardResponse)
        fun loadUserDetail(classData: UserDetailInfoResponse)
    }

    interface ChestGroupView : VoidCallback {
        fun showMessage(msg: String)
        fun showCount(pos: Int)
        fun showLeftTime(pos: Int, time: Int)
        fun hideLoading()
        /**
         * Nullable, so callers must cope with a view that has no disposable holder.
         */
        fun rxManager(): DisposableHolder?
        fun showEmpty()
        fun showReward(item: LuckyBoxRewardItemDetailResponse)
        fun finishRefresh()
    }
}
