/*
 * Declares how the playbook detail screen and its presenter talk: the view receives its presenter
 * through onSuccess2 from ResultCallback2, then gets the loaded detail or an item action result
 * back.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse

interface OfflinePlaybookDetailContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showPlaybookDetail(detailResponse: OfflinePlaybookDetailResponse)
        /**
         * The presenter reports action 1 after addToFavorites succeeds and action 2 after
         * removeFromFavorites succeeds.
         */
        fun onItemAction(playbookId: String, action: Int)
    }

    /**
     * dispose disposes every request started through this presenter.
     */
    interface Presenter : VoidCallback {
        fun loadDetail(playbookId: String)
        fun addToFavorites(playbookId: String)
        fun removeFromFavorites(playbookId: String)
    }
}
