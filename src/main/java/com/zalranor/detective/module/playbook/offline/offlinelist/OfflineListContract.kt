/*
 * Defines the view and presenter pair for the offline list. The view receives its presenter
 * through onSuccess2. The presenter reports pages through showPlaybooks or showMorePlaybooks and
 * status changes through updateItemStatus.
 */
package com.zalranor.detective.module.playbook.offline.offlinelist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse

interface OfflineListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showPlaybooks(response: OfflinePlaybookListResponse)
        fun showMorePlaybooks(response: OfflinePlaybookListResponse)
        fun updateItemStatus(playbookId: String, status: Int)
    }

    interface Presenter : VoidCallback {
        fun loadFirstPage(page: Int, pageSize: Int)
        fun loadNextPage(nextPage: Int, pageSize: Int)
        fun markWanted(playbookId: String)
        fun markPlayed(playbookId: String)
    }
}
