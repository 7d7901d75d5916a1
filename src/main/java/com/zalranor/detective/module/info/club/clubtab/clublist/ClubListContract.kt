/*
 * Defines the calls between the club list screen and its presenter. The screen asks for a refresh
 * or the next page of a tab's clubs, or sends an application. The presenter answers through View2
 * with a replacement page, an extra page or the applied club id.
 */
package com.zalranor.detective.module.info.club.clubtab.clublist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ClubApplyBean
import com.zalranor.detective.model.source.response.ClubListResponse

interface ClubListContract {

    interface View2 : ResultCallback2<Presenter> {
        fun onClubApplied(clubId: String)
        fun showRefreshedClubs(list: List<ClubListResponse.ItemResponse>)
        fun appendClubs(list: List<ClubListResponse.ItemResponse>)
    }

    interface Presenter : VoidCallback {
        fun applyToClub(bean: ClubApplyBean)
        fun loadAllClubs(pageSize: Int)
        fun refreshRecommendedClubs(currentPage: Int, pageSize: Int)
        fun loadMoreRecommendedClubs(currentPage: Int, pageSize: Int)
        fun refreshSearchClubs(currentPage: Int, pageSize: Int)
        fun loadMoreSearchClubs(currentPage: Int, pageSize: Int)
    }
}
