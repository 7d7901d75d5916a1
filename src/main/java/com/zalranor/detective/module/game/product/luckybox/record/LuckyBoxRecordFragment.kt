/*
 * Shows an untitled, fixed-size dialog that lists chest records with the newest first. The
 * fragment owns a LinkedList that setupRecycler hands to RecordAdapter, so the adapter and the
 * fragment read the same list. addRecord and replaceRecords change that list in place and then
 * notify the adapter. Either can run before the recycler exists: the list still changes, and the
 * rows show its contents once the adapter is built.
 */
package com.zalranor.detective.module.game.product.luckybox.record

import com.zalranor.detective.base.VoidCallback
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.source.response.ChestRecordResponse
import kotlinx.android.synthetic.main.fragment_lucky_box_records.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.LinkedList

class LuckyBoxRecordFragment : BaseKTDialogFragment() {
    private var recordAdapter: RecordAdapter? = null
    /**
     * Shared with the adapter, so it is only changed in place, never reassigned; otherwise notify
     * calls would describe a list the adapter no longer shows.
     */
    private val records = LinkedList<ChestRecordResponse>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_lucky_box_records
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Both sizes are given in dp and converted for the current display, so the dialog keeps
        // the same 302 by 450 dp footprint on any screen density.
        setupWindow(
            dialog?.window,
            DisplayUtils.dpToPx(hostContext(), 302f),
            DisplayUtils.dpToPx(hostContext(), 450f),
            true
        )
    }

    override fun setupRecycler() {
        OverScrollDecoratorHelper.setUpOverScroll(rvRecords, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // Built over the records list that addRecord and replaceRecords later change and announce
        // through notify calls.
        recordAdapter = RecordAdapter(records).apply {
            bindToRecyclerView(rvRecords)
        }
    }

    fun addRecord(response: ChestRecordResponse) {
        // Inserting at index 0 keeps the newest record on top; with three rows already shown, the
        // new one becomes position 0 and the others shift to 1 through 3.
        records.add(0, response)
        recordAdapter?.notifyItemInserted(0)
        // Without a live, visible view there is nothing to scroll; scrolling here would touch a
        // null rvRecords.
        if (!isAdded || !isVisible || rvRecords == null) return
        rvRecords.scrollToPosition(0)
    }

    /**
     * Replaces the stored records and notifies the adapter, if any, so bound rows refresh.
     */
    fun replaceRecords(records: List<ChestRecordResponse>) {
        this.records.clear()
        this.records.addAll(records)
        // A full refresh is used because the new list may differ from the old one in both size and
        // content.
        recordAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Takes no arguments; the list starts empty and is filled only through addRecord or
         * replaceRecords.
         */
        fun newInstance(): LuckyBoxRecordFragment {
            return LuckyBoxRecordFragment().apply {

            }
        }
    }
}
