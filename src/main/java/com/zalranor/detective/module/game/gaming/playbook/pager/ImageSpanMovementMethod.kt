/*
 * Opens a full-screen image viewer when the user taps an inline image in a TextView, while keeping
 * LinkMovementMethod's usual link handling. The companion hands out one shared instance.
 * onTouchEvent first lets the base class handle the event. On finger-up it maps the touch point to
 * a text offset and looks for an ImageSpan there. It then selects that span's text range and opens
 * the viewer with the span's source string.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.widget.TextView
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.ninegrid.NineGridImageHandler

class ImageSpanMovementMethod private constructor() : LinkMovementMethod() {

    companion object {

        /**
         * Created on first request and then reused; the class keeps no per-widget fields, so one
         * object can serve every TextView it is set on.
         */
        private var imageSpanMovementMethod: ImageSpanMovementMethod? = null

        fun getInstance(): ImageSpanMovementMethod {
            if (imageSpanMovementMethod == null) {
                imageSpanMovementMethod = ImageSpanMovementMethod()
            }
            return imageSpanMovementMethod!!
        }
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        // The base result is kept and returned when no image span is hit, so ordinary
        // ClickableSpan taps still behave as before.
        var touchEvent = super.onTouchEvent(widget, buffer, event)

        if (buffer != null && event != null && event.action == MotionEvent.ACTION_UP && widget != null) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, e.g. a tap at x=120 with 16 px left padding and scrollX 40 gives x=144.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY

            val layout: Layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // Zero-width range at the tapped offset; spans that merely end there are dropped when
            // another span covers that character.
            val links = buffer.getSpans(off, off, ImageSpan::class.java).let { spans ->
                spans.filter { buffer.getSpanEnd(it) > off }.ifEmpty { spans.toList() }
            }
            if (links.isNotEmpty()) {
                // If several spans remain, each one is selected in turn and opens its own viewer,
                // so only the last selection stays on the text.
                links.forEach {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(it),
                        buffer.getSpanEnd(it)
                    )
                    openImageViewer(widget, it.source ?: "")
                }
                // Marks the event handled whenever an image was hit, even if the base class found
                // no link.
                touchEvent = true
            }
        }

        return touchEvent
    }


    /**
     * 查看大图
     */
    private fun openImageViewer(widget: TextView, imgUrl: String?) {
        // The viewer gets a one-item list, so only the tapped image can be shown; the widget's id
        // is passed both to the data item and to the builder.
        val imageViewerData = ImageViewerData(widget.id.toLong(), imgUrl ?: "", true, false)
        val imageViewerDatas = arrayListOf<ImageViewerData>(imageViewerData)

        //大图查看器
        ImageViewerBuilder(
            widget.context,
            PhotoImageLoader(),
            PhotoDataSource(
                imageViewerData,
                imageViewerDatas
            ),
            PhotoViewRegistry(),
            widget.id.toLong()
        )
            .setVHCustomizer(NineGridImageHandler(widget.context))
            .show()
    }
}
