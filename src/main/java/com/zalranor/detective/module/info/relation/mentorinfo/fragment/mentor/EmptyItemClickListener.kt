/*
 * Supplies an OnNoDoubleItemClickListener whose click handler is empty, so any item tap routed to
 * it has no effect.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class EmptyItemClickListener : OnNoDoubleItemClickListener() {
    override fun onNoDoubleItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
    }
}
