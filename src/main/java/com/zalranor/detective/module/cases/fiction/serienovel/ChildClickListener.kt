/*
 * Sends taps on a draft row's submit button to the activity, which opens the submit dialog for
 * that row's id and position.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.MyNovelListItem
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

class ChildClickListener(private  val adapter: SerieDraftAdapter,
                         private  val  activity: SerieDraftActivity): OnNoDoubleItemChildClickListener() {
    override fun onNoDoubleItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Ignores positions at or past the current item count, as can happen after rows were
        // removed.
        if (position < adapter.itemCount) {
            val item: MyNovelListItem = adapter.getItem(position)!!
            when (view?.id) {
                R.id.tvSubMitAudit -> {
                    //提交审核
                    activity.showSubmitDialog(item.id.toString(), position)
                }
            }
        }
    }
}
