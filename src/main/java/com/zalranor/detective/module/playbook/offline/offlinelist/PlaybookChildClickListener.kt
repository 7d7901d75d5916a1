/*
 * Turns a tap on a row's status text or icon into a status change through the activity's
 * presenter. Status 0 calls markWanted and status 1 calls markPlayed; other values do nothing. The
 * row changes only later, when updateItemStatus runs after the server accepts the change.
 */
package com.zalranor.detective.module.playbook.offline.offlinelist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

class PlaybookChildClickListener(private val adapter: OfflinePlaybookAdapter, private val activity: OfflineListActivity) : OnNoDoubleItemChildClickListener() {

    override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Reads the item from the stored adapter rather than the parameter. A null item means the
        // tap is ignored.
        this.adapter.getItem(position)?.let { item ->
            when (view?.id) {
                R.id.tvStatus, R.id.ivStatus -> when (item.user_status) {
                    0 -> activity.presenter?.markWanted(item.id)
                    1 -> activity.presenter?.markPlayed(item.id)
                    else -> {}
                }
                else -> {}
            }
        }
    }
}
