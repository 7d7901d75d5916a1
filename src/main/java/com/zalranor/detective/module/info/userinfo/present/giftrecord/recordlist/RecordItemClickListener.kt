/*
 * Handles item child clicks, which here are taps on the avatar, by opening the profile of the user
 * in that row. It always reads the row from the RecordAdapter it was built with, and starts the
 * activity from the owning fragment.
 */
package com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

/**
 *
收礼和给礼的列表点击事件
 */
class RecordItemClickListener(private val recordAdapter: RecordAdapter, private val fragment: RecordListFragment) :
        OnNoDoubleItemChildClickListener() {
    override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores positions at or past the current item count.
        if (position < recordAdapter.itemCount) {
            // Uses the bound recordAdapter instead of the adapter parameter, and assumes the row
            // at a valid position is non-null.
            fragment.startActivity(UserProfileActivity.createIntent(fragment.activity, recordAdapter.getItem(position)!!.uid))
        }
    }
}
