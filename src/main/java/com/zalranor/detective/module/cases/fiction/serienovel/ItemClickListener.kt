/*
 * Handles taps on draft rows by review status. A row under review (status 1) opens the details
 * screen. Any other row opens the chapter editor for that chapter and its series, under request
 * code 131, so the activity reloads the list when editing succeeds.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.module.cases.fiction.FictionSubmitActivity
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class ItemClickListener(private val adapter: SerieDraftAdapter,
                        private val  activity:SerieDraftActivity): OnNoDoubleItemClickListener(){
    override fun onNoDoubleItemClick(baseQuickAdapter: BaseQuickAdapter<*,
            *>?, v: View?, position: Int) {
        // Skips positions past the end of the adapter's current data.
        if (position < adapter.data.size) {
            when {
                adapter.data[position].review_status == 1 -> {//正在审核
                    activity.startActivity(FictionDetailsActivity.createIntent(
                        activity,adapter.data[position].id.toString(),true, 0))
                }
                else -> {
                    val chapterId = adapter.data[position].id
                    // series is force-unwrapped, so every row not under review is expected to
                    // carry a series.
                    val seriesId = adapter.data[position].series!!.id

                    activity.startActivityForResult(
                        FictionSubmitActivity.createIntent(activity,
                        false, chapterId, seriesId),
                        131

                    )
                }
            }
        }
    }
}
