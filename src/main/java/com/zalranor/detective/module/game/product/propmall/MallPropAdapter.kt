/*
 * Binds a mixed list of section headers and purchasable prop cells for a grid. It picks each row's
 * layout from its view type and gives headers a wider span than cells. Normal cells derive their
 * price button, discount badge, hot marker, validity text and struck-through original price from
 * fields of the nested prop. Both header types only set the header text. Colours are read once
 * from app resources at construction and reused on every bind.
 */
package com.zalranor.detective.module.game.product.propmall

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.MallPropRecItem
import com.zalranor.detective.utils.image.ImageLoader
import com.netease.nim.uikit.common.util.sys.TimeUtil

class MallPropAdapter(data: MutableList<RecPropItem>) : BaseMultiItemQuickAdapter<RecPropItem, BaseViewHolder>(data) {

    companion object {

        /**
         * These ids must match the item type each entry reports to the multi-item adapter; 2 is
         * the only type laid out as a single grid cell, and both header types share one layout.
         */
        private const val TYPE_NORMAL = 2
        private const val TYPE_HEADER = 0
        private const val TYPE_HEADER_NONE = 1
    }

    /**
     * Read once per adapter instance from the application context rather than on every bind.
     */
    private val yellowColor: Int = App.getAppContext().resources.getColor(R.color.yellow_v4)
    private val grayColor: Int = App.getAppContext().resources.getColor(R.color.gray_v4)
    private val commonBgColor: Int = App.getAppContext().resources.getColor(R.color.common_bg_color)

    init {
        addItemType(TYPE_NORMAL, R.layout.item_mall_prop2)
        addItemType(TYPE_HEADER, R.layout.item_mall_prop_head)
        addItemType(TYPE_HEADER_NONE, R.layout.item_mall_prop_head)
        // Normal cells take one span and headers take three, so on a three-column grid a header
        // fills its row and props sit three to a row.
        setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, i: Int): Int {
                return when (getItemViewType(i)) {
                    TYPE_NORMAL -> 1
                    else -> 3
                }
            }

        })
    }

    override fun convert(helper: BaseViewHolder, item: RecPropItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: RecPropItem) {
        // The branch comes from the view type at the holder's adapter position, not from the item
        // itself; a normal row needs a non-null nested item, since the `!!` below throws
        // otherwise.
        when (getItemViewType(helper.adapterPosition)) {
            TYPE_NORMAL -> {
                ClickUtils.applyPressedViewScale(helper.itemView)
                val prop = item.item!!
                // A buy limit of 1 turns the button into a yellow reward label with no background;
                // any other value shows the buy label in the background colour on a yellow rounded
                // shape.
                if (prop.buy_limit == 1) {
                    helper.setText(R.id.tvPrice, StringHelper.getResourceString(R.string.activity_reward))
                        .setBackgroundRes(R.id.tvPrice, 0)
                        .setTextColor(R.id.tvPrice, yellowColor)
                } else {
                    helper.setText(R.id.tvPrice, StringHelper.getResourceString(R.string.buy))
                        .setBackgroundRes(R.id.tvPrice, R.drawable.bg_radius_10_solid_yellow)
                        .setTextColor(R.id.tvPrice, commonBgColor)
                }

                // The hot marker appears only at adapter positions 0 to 3, headers included, and
                // only when the discount is 0; e.g. position 2 with discount 0 shows it, while
                // position 5 never does.
                if (helper.position <= 3) {
                    if (0f == prop.discount) {
                        helper.setVisible(R.id.ivHotPay, true)
                    } else {
                        helper.setVisible(R.id.ivHotPay, false)
                    }
                } else {
                    helper.setVisible(R.id.ivHotPay, false)
                }
                // A discount of 0 means none; otherwise the float is printed as is, so 8.5 gives
                // "8.5" followed by the discount suffix.
                if (0f == (prop.discount)) {
                    helper.setVisible(R.id.tvPropDiscount, false)
                } else {
                    helper.setText(R.id.tvPropDiscount, "${prop.discount}" + StringHelper.getResourceString(R.string.discount))
                    helper.setVisible(R.id.tvPropDiscount, true)
                }
                helper.setText(R.id.tvPropName, prop.name)
                helper.setVisible(R.id.ivVipFree, prop.vip_free == 1)
                val tvOriginPrice = helper.getView<TextView>(R.id.tvPropOriginPrice)
                // expired_at of -1 means perpetual, and a positive value is a remaining span in
                // seconds that is added to the current epoch seconds, so 86400 gives the date one
                // day from now; null, 0 and other negatives fall through to the price branches.
                if (prop.expired_at != null && (-1 == prop.expired_at || prop.expired_at!! > 0)) {
                    val expired_at = prop.expired_at
                    val residueStr = if (-1 != expired_at) {
                        StringHelper.getResourceString(R.string.residue) + TimeUtil.validTimeDay(prop.expired_at!! + System.currentTimeMillis() / 1000)
                    } else {
                        StringHelper.getResourceString(R.string.perpetual)
                    }
                    // In the validity case no cost is shown, so the diamond icon is set gone and
                    // the price line shows the grey validity text instead.
                    helper.setText(R.id.tvPropPrice, residueStr)
                        .setTextColor(R.id.tvPropPrice, grayColor)
                        .setGone(R.id.ivPriceDiamond, false)
                        .setVisible(R.id.tvPrice, true)
                    //移除删除线
                    tvOriginPrice.paint.flags = 0
                } else {
                    // Without a validity, a reward-only prop shows an empty price and no diamond;
                    // any other prop shows its cost in white with the original cost struck
                    // through.
                    if (prop.buy_limit == 1) {
                        helper.setText(R.id.tvPropPrice, "")
                            .setGone(R.id.ivPriceDiamond, false)
                            .setVisible(R.id.tvPrice, true)
                        //移除删除线
                        tvOriginPrice.paint.flags = 0
                    } else {
                        helper.setGone(R.id.ivPriceDiamond, true)
                        helper.setText(R.id.tvPropOriginPrice, "${prop.ori_cost}")
                        helper.setText(R.id.tvPropPrice, "${prop.cost}")
                            .setTextColor(R.id.tvPropPrice, Color.WHITE)
                            .setVisible(R.id.tvPrice, true)
                        //设置删除线
                        tvOriginPrice.paint.isAntiAlias = true
                        // Every branch must set these flags because holders are recycled; the
                        // other branches set them to 0, which removes the strike-through along
                        // with anti-aliasing.
                        tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    }


                }
                //优先展示缩略图
                if (!TextUtils.isEmpty(prop.thumbnail)) {
                    // A null or empty thumbnail falls back to the full image URL.
                    ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivPropImage), prop.thumbnail!!)
                } else {
                    ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivPropImage), prop.image)
                }
            }
            // This header type shows the item's header text.
            TYPE_HEADER -> helper.setText(R.id.tvHeader, item.header)

            // Binds the same header text as the other header type; the two differ only in their
            // type id.
            TYPE_HEADER_NONE ->
                helper.setText(R.id.tvHeader,item.header)

        }
    }


}
