/*
 * On a long press, asks for confirmation before removing the draft. Confirming asks the presenter
 * to delete that chapter from the activity's series, and onDraftDeleted then removes the row at
 * the same position.
 */
package com.zalranor.detective.module.cases.fiction.serienovel

import android.app.Dialog
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.utils.DialogUtils2

class ItemLongClickListener(private val adapter: SerieDraftAdapter,
                            private val  activity:SerieDraftActivity): BaseQuickAdapter.OnItemLongClickListener  {
    override fun onItemLongClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        DialogUtils2.showListenerDialog(activity, activity.getString(R.string.remove_novel), object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                // The position captured at press time serves both to read the chapter id and to
                // tell the view which row to drop.
                activity.presenter?.deleteDraft(activity.seriesId.toString(), adapter.data[position].id.toString(), position)
                return false
            }

            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                return false
            }
        })
        // Returning true consumes the press.
        return true
    }
}
