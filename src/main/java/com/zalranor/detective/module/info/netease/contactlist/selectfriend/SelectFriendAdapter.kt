/*
 * Binds SelectFriendBean rows to item_select_friend: a check indicator chosen from the bean's
 * checked flag, a circular avatar and a name line. convert hands each row to bindItem, which runs
 * again whenever a row change is notified.
 */
package com.zalranor.detective.module.info.netease.contactlist.selectfriend

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.utils.image.ImageLoader

/**
 *@description :单选或多选好友列表adapter
 */
class SelectFriendAdapter(data: MutableList<SelectFriendBean>) : BaseQuickAdapter<SelectFriendBean, BaseViewHolder>(R.layout.item_select_friend, data) {
    override fun convert(helper: BaseViewHolder, item: SelectFriendBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: SelectFriendBean) {
        helper.setImageResource(R.id.ivChecked, if (item.checked) R.drawable.bg_oval_solid_yellow else R.drawable.bg_oval_border_979797)
        ImageLoader.loadCircleUrl(helper.getView<ImageView>(R.id.ivPortrait), item.userInfo.avatar)
        // With an alias the name reads alias(nickname), so alias Boss and nickname Lee give
        // Boss(Lee); an empty alias shows only the nickname.
        helper.setText(R.id.tvName, if (TextUtils.isEmpty(item.friendAlias)) item.userInfo.nickname else item.friendAlias + "(" + item.userInfo.nickname + ")")
    }
}
