/*
 * Popup that shows a single reward in a RecyclerView. Construction inflates the layout and keeps
 * the RecyclerView reference, and showRewardList then wraps the one reward in a list, binds a new
 * ActiveRewardAdapter carrying the count, and attaches the given click listener.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CosplayPreviewResponse
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import razerdp.basepopup.BasePopupWindow

class ActiveRewardPpw(context: Context) : BasePopupWindow(context) {


    fun onCreateContentView(): View {
        val newView = createPopupById(R.layout.ppw_active_reward)
        rewardList = newView.findViewById(R.id.rvReward)
        return newView
    }

    /**
     * Declared before the init block on purpose: Kotlin runs initializers in source order, so if
     * this = null ran after init it would wipe the reference set by onCreateContentView.
     */
    private var rewardList: RecyclerView? = null

    init {
        setContentView(onCreateContentView())
    }

    fun showRewardList(filter: CosplayPreviewResponse, count: Int, onNoDoubleItemClickListener: OnNoDoubleItemClickListener) {
        var list = mutableListOf<CosplayPreviewResponse>()
        list.add(filter)
        // Each call builds a fresh one-item adapter rather than updating the one bound by an
        // earlier call.
        val adapter = ActiveRewardAdapter(list, count)
        adapter.bindToRecyclerView(rewardList)
        adapter.onItemClickListener = onNoDoubleItemClickListener
    }


}
