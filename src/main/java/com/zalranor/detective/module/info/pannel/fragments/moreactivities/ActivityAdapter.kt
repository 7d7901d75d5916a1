/*
 * Binds each panel activity item to a row. The item's image is loaded as a bitmap, cross-faded in,
 * and center-cropped with only its top corners rounded, and the item's description is set as the
 * row's text.
 */
package com.zalranor.detective.module.info.pannel.fragments.moreactivities

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.PannelActivityItem
import com.zalranor.detective.utils.image.ImageLoader
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ActivityAdapter(list: MutableList<PannelActivityItem>) :
    BaseQuickAdapter<PannelActivityItem, BaseViewHolder>(R.layout.item_pannel_activity, list) {

    /**
     * Computed once per adapter from 10 dp using the application context, and reused for every
     * row.
     */
    private var cornerRadius = DisplayUtils.dp2px(App.getAppContext(), 10F)
    override fun convert(helper: BaseViewHolder, item: PannelActivityItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: PannelActivityItem) {
        // Loads through the application context, so Glide does not tie this request to the
        // fragment's lifecycle.
        val request = Glide.with(App.getApplicationContext())
            .asBitmap()
            .load(item.image)
            .transition(BitmapTransitionOptions.withCrossFade())
        val options =
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    CenterCrop(),
                    RoundedCornersTransformation(
                        cornerRadius,
                        0,
                        RoundedCornersTransformation.CornerType.TOP
                    )
                )
            )
        // The options must be applied before the request is handed to ImageLoader, which loads it
        // into ivActivityPic.
        request.apply(options)
        ImageLoader.intoView(request, helper.getView(R.id.ivActivityPic))
        helper.setText(R.id.tvActivityTime, item.description)
    }
}
