/*
 * Lists the props of one sign-in day inside the reward dialog, with one image and one name per
 * row. convert delegates to convertPropItem. That method asks ImageUrlUtils for an image URL sized
 * to a 56 dp height, converts the height to pixels with the context given to the constructor, and
 * loads the image.
 */
package com.zalranor.detective.module.info.rechargesign

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.DailyRechargePropResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

/**
 *  签到奖励查看道具Adapter
 */
class SignPropAdapter(private val context: Context, data: List<DailyRechargePropResponse>) : BaseQuickAdapter<DailyRechargePropResponse, BaseViewHolder>(R.layout.item_recharge_sign_prop, data) {
    override fun convert(helper: BaseViewHolder, item: DailyRechargePropResponse) {
        convertPropItem(helper, item)
    }

    protected fun convertPropItem(helper: BaseViewHolder, item: DailyRechargePropResponse) {
        // The height is passed in pixels, so 56 dp becomes 112 px on a screen with density 2.
        ImageLoader.loadImage(helper.getView<ImageView>(2131297404),
                ImageUrlUtils.withHeight(item.image, DisplayUtils.dp2px(context, 56f)));
        helper.setText(R.id.tvPropName, item.name)

    }
}
