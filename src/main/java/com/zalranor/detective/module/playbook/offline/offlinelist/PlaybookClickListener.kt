/*
 * Opens the detail screen for the tapped row. It looks up the item by position in the stored
 * adapter and passes the item's id to OfflinePlaybookDetailActivity. A position with no item is
 * ignored.
 */
package com.zalranor.detective.module.playbook.offline.offlinelist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.module.playbook.offline.offlineplaybookdetail.OfflinePlaybookDetailActivity
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class PlaybookClickListener(private val adapter: OfflinePlaybookAdapter, private val activity: OfflineListActivity) : OnNoDoubleItemClickListener() {

    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        this.adapter.getItem(position)?.let { item ->
            activity.startActivity(OfflinePlaybookDetailActivity.createIntent(activity, item.id))
        }
    }
}
