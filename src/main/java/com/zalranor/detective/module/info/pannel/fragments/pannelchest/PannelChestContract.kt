/*
 * Contract of the chest panel. The presenter loads the wallet, fragments, chest groups and records
 * and subscribes to live chest events. The view shows each result as it arrives.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.FragmentsResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

/**
 * 宝箱面板: the wallet, fragments, chest groups and the live record stream of the panel page.
 */
interface PannelChestContract {

    interface Presenter : VoidCallback {
        fun loadUserInfo()
        fun loadFragments()
        fun loadChestGroups()
        fun loadRecordList()
        fun subscribeChestEvents()
        /**
         * Reloads only the user info and the fragments, as PannelChestPresenter implements it.
         */
        fun refresh()
    }

    interface View : ResultCallback2<Presenter> {
        fun showUserDetail(detailResponse: UserDetailInfoResponse)
        fun showFragments(response: FragmentsResponse)
        fun showChestGroups(group: ChestGroupResponse)
        fun showRecordList(chestRecordListResponse: ChestRecordListResponse)
        /**
         * A single record pushed live, as against the whole list passed to showRecordList.
         */
        fun showRecord(record: ChestRecordResponse)
        /**
         * Receives a lucky-hit payload from the live stream.
         */
        fun dispatchPayload(payload: ChestPayloadResponse)
    }
}
