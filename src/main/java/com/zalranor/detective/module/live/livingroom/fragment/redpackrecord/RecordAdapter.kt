/*
 * Binds each red-pack record to a row of item_living_red_pack_record: its rank, the user's
 * nickname, the share value and an icon chosen by category. The rank comes from the row's
 * position, not from the item.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackrecord

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RedPackEndResponse

class RecordAdapter(list: MutableList<RedPackEndResponse>) : BaseQuickAdapter<RedPackEndResponse, BaseViewHolder>(R.layout.item_living_red_pack_record, list) {

    override fun convert(helper: BaseViewHolder, item: RedPackEndResponse) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: RedPackEndResponse) {
        with(helper) {
            getView<TextView>(R.id.tvIndex).paint.isFakeBoldText = true
            getView<TextView>(R.id.tvNickName).paint.isFakeBoldText = true
            getView<TextView>(R.id.tvDiamond).paint.isFakeBoldText = true
            // Rank is one-based, so adapter position 0 shows "1" and position 4 shows "5".
            setText(R.id.tvIndex, (adapterPosition + 1).toString())
            setText(R.id.tvNickName, item.user.nickname)
            setText(R.id.tvDiamond, item.share_value.toString())
            // A cate of 0 shows the diamond icon and 1 shows the gold icon. Any other value sets
            // resource 0, which clears an icon left over from a recycled row.
            if (item.cate == 0) {
                setImageResource(R.id.ivCateLogo, R.drawable.ic_living_red_pack_diamond)
            } else if (item.cate == 1) {
                setImageResource(R.id.ivCateLogo, R.drawable.ic_gold_normal)
            } else {
                setImageResource(R.id.ivCateLogo, 0)
            }
        }
    }
}
