package com.zalranor.detective.module.home.fragments.game

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserBuffItem
import razerdp.basepopup.BasePopupWindow

/**
 * Popup listing the user's buffs in a recycler view.
 */
class UserBuffPPW(context: Context) : BasePopupWindow(context) {
    private var buffRecycler: RecyclerView? = null
    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.ppw_user_buff)
        buffRecycler = view.findViewById(R.id.rvBuffList)
        return view
    }

    /**
     * A new adapter is bound on every call, so previous content is fully replaced; call only after
     * the view is created.
     */
    fun showBuffs(list: List<UserBuffItem>) {
        BuffAdapter(list).bindToRecyclerView(buffRecycler)
    }
}
