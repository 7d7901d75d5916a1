/*
 * Opens the role detail screen when a role is tapped. It passes the adapter's current list and the
 * tapped position, so that screen gets either the first three roles or all of them, depending on
 * the toggle.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity
import com.zalranor.detective.module.playbook.playbookdetail.RolesAdapter
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class RoleItemClickListener(private val rolesAdapter: RolesAdapter, private val activity: OfflinePlaybookDetailActivity) : OnNoDoubleItemClickListener() {
    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val role = rolesAdapter.getItem(position)
        if (role != null && view != null) {
            activity.startActivity(PlaybookRoleActivity.createIntent(activity, rolesAdapter.data, position, false))
        }
    }
}
