/*
 * Toggles a friend row's checked flag on tap while holding the selection to the activity's limit.
 * It keeps the activity's selectedCount in step, then redraws the tapped row and the toolbar
 * subtitle.
 */
package com.zalranor.detective.module.info.netease.contactlist.selectfriend

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R

/**
 *@description :选择好友item点击监听
 */
class ItemClickListener(private val friendAdapter: SelectFriendAdapter, private val activity: SelectFriendActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Positions at or past itemCount are ignored.
        if (position < friendAdapter.itemCount) {
            val item = friendAdapter.getItem(position)
            val checked = item!!.checked
            // Only unchecking is allowed once selectedCount reaches limit. With limit 1 and one
            // friend checked, tapping another only shows a toast, while tapping the checked one
            // clears it.
            if (!checked && activity!!.selectedCount >= activity!!.limit) {
                ToastUtils.showToast(activity!!.getString(R.string.beyond_maximum_select_num))
            } else {
                item!!.checked = !checked
                if (item!!.checked)
                    activity!!.selectedCount = activity!!.selectedCount + 1
                else
                    activity!!.selectedCount = activity!!.selectedCount - 1
                // This re-runs the adapter's bind so the check icon follows the new flag.
                friendAdapter.notifyItemChanged(position)


                activity!!.refreshSubTitle()
            }

        }


    }
}
