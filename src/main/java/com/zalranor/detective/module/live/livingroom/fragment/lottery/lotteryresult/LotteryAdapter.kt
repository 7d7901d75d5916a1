/*
 * Binds a list of live-room users to item_lottery_user rows, showing each user's avatar and
 * nickname.
 */
package com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.view.CommonHeaderView

class LotteryAdapter(list: List<LiveUserResponse>) : BaseQuickAdapter<LiveUserResponse, BaseViewHolder>(R.layout.item_lottery_user, list) {

    override fun convert(helper: BaseViewHolder, item: LiveUserResponse) {
        // Binding lives in bindUserItem, which is protected so a subclass can reuse it.
        bindUserItem(helper, item)
    }


    protected fun bindUserItem(helper: BaseViewHolder, item: LiveUserResponse) {

        helper.getView<CommonHeaderView>(R.id.chvAvatar).setAvatar(item.avatar, "")
        helper.setText(R.id.tvNickname, item.nickname)

    }
}
