/*
 * Popup window that shows one line of tip text, inflating its layout at construction so setTipText
 * can write into the text view found there.
 */
package com.zalranor.detective.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalranor.detective.R
import razerdp.basepopup.BasePopupWindow

class CommonPPW(context: Context) : BasePopupWindow(context) {

    private var tipView: TextView? = null

    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val view = createPopupById(R.layout.ppw_common_tips)
        tipView = view.findViewById(R.id.tv_content)
        return view
    }

    /**
     * A null message leaves the current text unchanged.
     */
    fun setTipText(msg: String?) {
        msg?.apply {
            tipView?.apply {
                text = msg
            }
        }
    }

}
