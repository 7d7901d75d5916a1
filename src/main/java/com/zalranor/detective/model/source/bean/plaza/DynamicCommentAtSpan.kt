/*
 * A clickable @mention span for dynamic comments: a tap forwards the item's uid to the listener's
 * onSelected, and each redraw paints the text anti-aliased, without underline, in yellow_v4.
 */
package com.zalranor.detective.model.source.bean.plaza

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener
import kotlin.jvm.internal.Ref

/**
 *@desc @人的点击式样
 */
class DynamicCommentAtSpan(
    private val item: DynamicTopicResponse.DynamicAtResponseItem,
    private val callback: DynamicListListener,
    private val spannableString: Ref.ObjectRef<*>
) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback.onSelected(item.uid)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base class first applies the link colour and underline, so the lines after it must
        // run after this call to override them.
        super.updateDrawState(ds)
        ds.isAntiAlias = true
        ds.isUnderlineText = false
        ds.color = App.getAppContext().resources.getColor(R.color.yellow_v4)
    }
}
