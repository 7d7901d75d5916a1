/*
 * Declares the paging contract for the more-activities list. loadActivities fetches a first page
 * that replaces the list through showActivities, and loadMoreActivities fetches a further page
 * that is appended through showMoreActivities.
 */
package com.zalranor.detective.module.info.pannel.fragments.moreactivities

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.PannelActivitiesResponse

interface PannelActivitiesContract {

    interface View2 : ResultCallback2<PannelActivitiesContract.Presenter> {
        fun showActivities(response: PannelActivitiesResponse)

        fun showMoreActivities(response: PannelActivitiesResponse)
    }

    interface Presenter : VoidCallback {
        fun loadActivities(page: Int, pageSize: Int)

        fun loadMoreActivities(page: Int, pageSize: Int)
    }


}
