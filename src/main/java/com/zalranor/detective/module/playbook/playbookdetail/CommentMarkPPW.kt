/*
 * Builds a popup with two comment marks. A tap on the first option reports mark 1 and a tap on the
 * second reports mark 2 to the listener. Both use a listener that filters double clicks. The popup
 * slides down from the top when shown and slides back up when dismissed.
 */
package com.zalranor.detective.module.playbook.playbookdetail

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import razerdp.basepopup.BasePopupWindow

class CommentMarkPPW(context: Context) : BasePopupWindow(context) {
    init {
        // The content is built during construction, before any listener can be set.
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.ppw_playbook_comment_marks)
        contentView.findViewById<TextView>(R.id.tv_have_revealed).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The listener is read when the tap happens, not when the popup is built, so
                // setting it after construction still works; the popup does not dismiss itself
                // here.
                listener?.onMarkSelected(1)
            }
        })
        contentView.findViewById<TextView>(R.id.tv_disrepect_word).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                listener?.onMarkSelected(2)
            }
        })
        return contentView
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.anim_slide_up_to_top)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.anim_slide_down_from_top)
    }

    /**
     * While it is null, taps on either option do nothing.
     */
    var listener: OnMarkSelectedListener? = null

    interface OnMarkSelectedListener {
        fun onMarkSelected(mark: Int)
    }
}
