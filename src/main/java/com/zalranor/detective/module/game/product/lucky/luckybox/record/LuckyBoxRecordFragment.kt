/*
 * Shows chest records in a fixed-size dialog list, newest first, with an optional title taken from
 * the arguments. newInstance stores only a non-empty title. loadData needs the view to exist: it
 * sets the title, adds vertical overscroll and binds a RecordAdapter to the records list.
 * addRecord and setRecords change that same list and then notify the adapter when one exists, so
 * data given before loadData is shown once it binds.
 */
package com.zalranor.detective.module.game.product.lucky.luckybox.record

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.ChestRecordResponse
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.LinkedList

class LuckyBoxRecordFragment : BaseKTDialogFragment() {
    /**
     * Null until loadData runs, so notify calls made before then are skipped.
     */
    private var recordAdapter: RecordAdapter? = null
    /**
     * The list handed to the adapter; addRecord and setRecords change it in place and then notify.
     */
    private val records: LinkedList<ChestRecordResponse> = LinkedList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_lucky_box_records
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun loadData() {
        val arg = arguments
        arg?.let {
            val title = it.getString(KEY_TITLE)
            // A missing or empty title leaves the layout's own title text.
            if (!TextUtils.isEmpty(title)) {
                requireView().findViewById<TextView>(R.id.tvTitle).apply {
                    text = title
                }
            }
        }
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.rvRecords),OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        recordAdapter = RecordAdapter(records)
        recordAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvRecords))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Sizes the dialog window to 302 by 450 dp, converted to pixels for the current screen.
        setWindowStyle(dialog?.window, DisplayUtils.dp2px(safeContext, 302f), DisplayUtils.dp2px(safeContext, 450f), true)
    }

    fun addRecord(response: ChestRecordResponse) {
        // Index 0 keeps the newest record on top, matching the insert notice below.
        records.add(0, response)
        recordAdapter?.notifyItemInserted(0)
        // When the dialog is hidden or detached there is nothing to scroll.
        if (isAdded && isVisible) {
            requireView().findViewById<RecyclerView>(R.id.rvRecords) ?: return
            // Scrolls to the top so the record just inserted is in view.
            requireView().findViewById<RecyclerView>(R.id.rvRecords).scrollToPosition(0)
        }
    }

    /**
     * Replaces the list contents in place and notifies the adapter, if any, so bound rows refresh.
     */
    fun setRecords(records: MutableList<ChestRecordResponse>) {
        this.records.clear()
        this.records.addAll(records)
        recordAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val KEY_TITLE = "title"

        fun newInstance(title: String? = null): LuckyBoxRecordFragment {
            return LuckyBoxRecordFragment().apply {
                // A null or empty title sets no arguments, so loadData finds none and skips the
                // title step.
                if (!TextUtils.isEmpty(title)) {
                    arguments = Bundle().also {
                        it.putString(KEY_TITLE, title)
                    }
                }
            }
        }
    }
}
