/*
 * Binds each `CustomInformBean` to an `item_my_inform` row. Optional views are shown or hidden
 * from empty checks, and clicked items are dimmed. The title is rendered as rich text through
 * `RichTextBuilder`. A shared `richTextCallback` forces inline images to fixed pixel sizes, and
 * link colours follow the text view's own colour.
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.CustomInformBean
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.richtext.LinkHolder
import com.zalranor.detective.utils.richtext.RichTextBuilder
import com.zalranor.detective.utils.richtext.RichTextSource
import com.zalranor.detective.utils.richtext.callback.HolderCallback
import com.zalranor.detective.utils.richtext.callback.RichTextCallback

class InformAdapter(private val context: Context, list: List<CustomInformBean>) : BaseQuickAdapter<CustomInformBean, BaseViewHolder>(R.layout.item_my_inform, list) {

    /**
     * Computed once in pixels from 5dp, so rows share it instead of converting on each bind.
     */
    private val cornerRadius = DisplayUtils.dp2px(context, 5f)


    /**
     * Used by `onSizeReady` for both the width and the height of a rich-text image.
     */
    val imageWidth = DisplayUtils.dp2px(context, 31f)

    val imageHeight: Int = DisplayUtils.dp2px(context, 40f)

    /**
     * In `BaseQuickAdapter`, `setGone(id, true)` makes the view visible and `false` sets it to
     * GONE.
     */
    override fun convert(helper: BaseViewHolder, item: CustomInformBean) {

        if (TextUtils.isEmpty(item.contentImage)) {
            helper.setGone(R.id.ivRightImage, false)
        } else {
            helper.setGone(R.id.ivRightImage, true)
            ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivRightImage), item.contentImage, cornerRadius)
        }
        ImageLoader.loadCircleUrl(helper.getView(R.id.ci_logo), item.image)
        // Clicks on the logo and the view button go to the adapter's child-click listener rather
        // than the row click.
        helper.addOnClickListener(R.id.ci_logo, R.id.tv_view)
        helper.setText(R.id.tvInformTitle, item.description)
                .setAlpha(R.id.tvInformTitle, if (item.isHasClicked) 0.4f else 1f)
                .setAlpha(R.id.tvInformContent, if (item.isHasClicked) 0.4f else 1f)
                .setAlpha(R.id.tvInformFrom, if (item.isHasClicked) 0.4f else 1f)
                .setGone(R.id.tvInformTitle, !TextUtils.isEmpty(item.description))
                .setGone(R.id.tv_view, "1" == item.notice_business)


        val tvTitle: TextView = helper.getView(R.id.tvInformContent)

        // The source line is hidden when the text is null or empty, so no blank gap is left.
        if (TextUtils.isEmpty(item.fromSource)) {
            helper.setGone(R.id.tvInformFrom, false)
        } else {
            helper.setText(R.id.tvInformFrom, item.fromSource)
            helper.setGone(R.id.tvInformFrom, true)
        }

        // Rendering with loading, clicks and auto-fix turned off makes the title display-only, and
        // only its images are resized.
        RichTextBuilder
                .from(item.title)
                .showLoading(false)
                .urlClick(null)
                .autoFix(false)
                .setClickable(false)
                .callback(richTextCallback)
                .scaleType(RichTextSource.ImageScaleType.fit_center)
                .linkFix(object : HolderCallback {
                    override fun intercept(holder: LinkHolder) {
                        // Links take the text view's current colour, so they do not stand out from
                        // the body text.
                        holder.setColor(tvTitle.currentTextColor)
                    }
                })
                .highlight(true)
                .into(tvTitle)
    }


    /**
     * This property is declared after `convert` but is still set during construction, so it exists
     * before any row is bound.
     */
    private val richTextCallback = object : RichTextCallback {
        override fun onLoadStart(mSource: RichTextSource?) {
        }

        override fun onLoadFailed(mSource: RichTextSource?, e: java.lang.Exception?) {
        }

        override fun onLoadComplete(mSource: RichTextSource?) {
        }

        override fun onSizeReady(mSource: RichTextSource?, mWidth: Int, mHeight: Int) {
            if (mSource != null) {
                // Forces a square of `imageWidth` pixels, ignoring the measured `mWidth` and
                // `mHeight`.
                mSource.setSize(imageWidth, imageWidth)
            }

        }

        override fun onSizeTargetReady(mSource: RichTextSource?, mWidth: Int, mHeight: Int, sizeTarget: RichTextSource.SizeTarget?) {

            if (sizeTarget != null) {
                // Forces a square of `imageHeight` pixels (40dp) on the size target.
                sizeTarget.setSize(imageHeight, imageHeight)
            }
        }
    }
}
