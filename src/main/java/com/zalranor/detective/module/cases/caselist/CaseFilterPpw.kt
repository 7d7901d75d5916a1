/*
 * Shows a popup that lists case filter options. Building the popup inflates its layout and keeps
 * the RecyclerView, and bindFilter then fills that view with options and attaches a click handler.
 */
package com.zalranor.detective.module.cases.caselist

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseFilterOption
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import razerdp.basepopup.BasePopupWindow

class CaseFilterPpw(context: Context) : BasePopupWindow(context) {
    private var recyclerView: RecyclerView? = null
    init {
        // The content view is set while the popup is built, so recyclerView is already assigned
        // when bindFilter runs.
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val view = createPopupById(R.layout.ppw_case_filter)
        recyclerView = view.findViewById(R.id.rvFilter)
        return view
    }

    fun bindFilter(filter: List<CaseFilterOption>, onNoDoubleItemClickListener: OnNoDoubleItemClickListener) {
        // Each call builds a new adapter and attaches it to the RecyclerView in place of any
        // earlier one.
        with(CaseFilterAdapter(filter)) {
            bindToRecyclerView(recyclerView)
            setOnItemClickListener(onNoDoubleItemClickListener)
        }
    }
}
