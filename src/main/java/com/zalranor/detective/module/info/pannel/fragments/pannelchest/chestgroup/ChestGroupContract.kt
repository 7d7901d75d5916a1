/*
 * Pairs a presenter and a view for a chest group screen. Every Presenter request method returns
 * nothing, so results can only come back through the view's show and add methods, one per response
 * type. The view is a ResultCallback2 of Presenter. Its error handling is already routed, so an
 * implementation only supplies showError.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface ChestGroupContract {

    /**
     * dispose disposes of the requests and closes the stream socket.
     */
    interface Presenter : VoidCallback {
        /**
         * Same holder type that ChestAdapter takes as rxManage for its countdown subscriptions.
         */
        fun getDisposables(): DisposableHolder
        fun loadUserInfo()
        fun connectStream()
        fun loadChestRecords()
        /**
         * groupId may be null.
         */
        fun loadChestGroup(groupId: String?)
        fun loadLuckyBoxDetail(chestId: Int)
        fun loadLuckyBoxReward(chestId: Int, times: Int)
        fun loadPropPreview(item: LuckyBoxRewardItemDetailResponse)
    }

    /**
     * The view has one show method per response type; errors reach it through showError.
     */
    interface ChestGroupView : ResultCallback2<Presenter> {
        fun showUserWallet(userDetailInfoResponse: UserDetailInfoResponse)
        fun showChestGroup(chestGroupResponse: ChestGroupResponse)
        fun onLuckyPayload(payload: ChestPayloadResponse)
        fun showRecordList(chestRecordListResponse: ChestRecordListResponse)
        fun addRecord(record: ChestRecordResponse)
        fun showLuckyBoxDetail(luckyBoxDetailResponse: LuckyBoxDetailResponse)
        fun showRewardDialog(luckyBoxRewardResponse: LuckyBoxRewardResponse)
        fun showPropDialog(showPropBean: ShowPropBean)
        fun showError(errorMsg: ErrorHandler.ApiException2?)

        /**
         * Default body, so errors passed to onError2, null included, reach showError unchanged.
         */
        override fun onError2(exception: ErrorHandler.ApiException2?) {
            showError(exception)
        }
    }
}
