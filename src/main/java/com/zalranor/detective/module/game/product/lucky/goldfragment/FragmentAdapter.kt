/*
 * Binds a mixed list of fragment entries. Type 2 is a header showing refresh time, the user's
 * fragment count and refresh cost. Type 3 is a divider layout. Type 0 is one fragment card showing
 * its image and name, with either its price or an exchanged label. The header count lives in
 * currentCount, which setCurrentCount updates and every later header bind reads.
 */
package com.zalranor.detective.module.game.product.lucky.goldfragment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.FragmentEntity
import com.zalranor.detective.utils.image.ImageLoader

class FragmentAdapter(list: MutableList<FragmentEntity>, context: Context) : BaseMultiItemQuickAdapter<FragmentEntity, BaseViewHolder>(list) {
    init {
        addItemType(2, R.layout.item_fragment_text_header)
        addItemType(3, R.layout.item_fragment_text_divider)
        addItemType(0, R.layout.item_fragments_info)
    }

    /**
     * Starts at 0, so a header bound before setCurrentCount shows 0.
     */
    private var currentCount: Int = 0

    override fun convert(helper: BaseViewHolder, item: FragmentEntity) {
        convertFragment(helper, item)
    }

    /**
     * 更新当前碎片数量，页面不变动，只修改碎片数量
     */
    fun setCurrentCount(count: Int) {
        currentCount = count
        // Only rows whose views are currently laid out are reached, because getViewByPosition
        // returns null for the others. Those rows pick up currentCount when they are next bound.
        repeat(itemCount) {
            if (getItemViewType(it) == 2) {
                getViewByPosition(it, R.id.tvUserFragment)?.run {
                    if (this is TextView) {
                        this.text = count.toString()
                    }
                }
            }
        }
    }

    protected fun convertFragment(helper: BaseViewHolder, item: FragmentEntity) {
        // The row's view type, not a field of the item, picks the branch. Type 3 has no branch, so
        // a divider row gets no data.
        val type = getItemViewType(helper.adapterPosition)
        when (type) {
            0 -> {
                item.fragmentItem?.let { fragmentItem ->
                    ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivFragment), fragmentItem.cos_info.image)
                    helper.setText(R.id.tvFragmentName, fragmentItem.cos_info.name)

                    if (fragmentItem.done != null) {
                        fragmentItem.done?.let {
                            // A done value of 1 switches the logo and writes the exchanged label,
                            // then returns out of convertFragment so the price below is never set.
                            // A null done or any other value takes the price path.
                            if (it == 1) {
                                helper.setGone(R.id.ivFragmentLogo, false)
                                helper.setText(R.id.tvFragmentPrice, StringHelper.getResourceString(R.string.yiduihuan))
                                return
                            }
                        }
                    }
                    helper.setGone(R.id.ivFragmentLogo, true)
                    helper.setText(R.id.tvFragmentPrice, "${fragmentItem.frag_price}")
                }
            }

            2 -> {
                helper.addOnClickListener(R.id.llRefreshCost, R.id.llExchangeHistory)
                helper.setText(
                    R.id.tvRefresh,
                    String.format(StringHelper.getResourceString(R.string.refresh_time), formatRefreshTime(item.refreshTime))
                )
                helper.setText(R.id.tvUserFragment, currentCount.toString())
                helper.setText(R.id.tvFragmentRefreshCost, item.refreshCost.toString())
            }
        }
    }

    // x天x小时x分
    private fun formatRefreshTime(refreshTime: Int): String {
        // Splits refreshTime, taken as seconds, into whole days, hours and minutes, dropping
        // leftover seconds. For example, 90061 gives 1 day with 3661 left, then 1 hour with 61
        // left, then 1 minute.
        val day = refreshTime / 86400
        val dayRemaining = refreshTime - day * 86400
        val hour = dayRemaining / 3600
        val hourRemaining = dayRemaining - hour * 3600
        val minute = hourRemaining / 60
        return String.format(StringHelper.getResourceString(R.string.time_format), day, hour, minute)
    }
}
