/*
 * Popup menu with two rows, one for searching a user and one for adding a team. Each row calls the
 * matching EditListener method and then closes the popup, so the owner should assign listener
 * before showing it; with a null listener a tap just closes the popup.
 */
package com.zalranor.detective.module.info.followlist

import android.content.Context
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import razerdp.basepopup.BasePopupWindow

/**
 * 关注列表的编辑弹窗：搜索用户、创建队伍
 */
class EditPPW(context: Context) : BasePopupWindow(context) {
    /**
     * Read when a row is tapped, so it may be assigned any time after construction.
     */
    var listener: EditListener? = null

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val view = createPopupById(R.layout.ppw_follow_edit)

        view.findViewById<View>(R.id.llSearchUser).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                listener?.onAddFriend()
                dismiss()
            }
        })
        view.findViewById<View>(R.id.llAddTeam).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                listener?.onAddTeam()
                dismiss()
            }
        })
        return view
    }
}
