/*
 * Binds one player cell in a result grid, showing the seat number, name, avatar, side tag and
 * add-friend button. The bound IdxUserBean drives the whole cell, including its hasFollow flag,
 * which is set elsewhere after a follow succeeds. A rebind therefore reflects the current follow
 * state.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wdgame.wdgameresult

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.utils.image.ImageLoader

// mode 0 shows the normal-side tag, any other value the wd-side tag
class PlayerAdapter(data: List<IdxUserBean>, private val mode: Int) : BaseQuickAdapter<IdxUserBean, BaseViewHolder>(R.layout.item_wd_player, data) {

    /**
     * Read once when the adapter is built, then compared with each item's user id to pick out the
     * signed-in player.
     */
    private val currentUserId = UserPreferences.getInstance().userId

    override fun convert(helper: BaseViewHolder, item: IdxUserBean) {
        convertPlayer(helper, item)
    }

    /**
     * The three registered child views forward their clicks to whatever item-child click listener
     * the adapter's owner sets.
     */
    protected fun convertPlayer(helper: BaseViewHolder, item: IdxUserBean) {
        helper.addOnClickListener(R.id.ivAddFriend)
        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.tvName)
        // idx is zero-based and is shown one-based, so idx 0 displays as "1".
        helper.setText(R.id.tvNumber, (item.idx + 1).toString())
        // The signed-in player's own seat number gets the yellow oval, and every other player gets
        // the plain one.
        if (currentUserId == item.user.id) {
            helper.setBackgroundRes(R.id.tvNumber, R.drawable.bg_oval_solid_yellow)
        } else {
            helper.setBackgroundRes(R.id.tvNumber, R.drawable.bg_oval_solid_f3f8ff)
        }
        // A hasFollow of null counts as not followed, so the button shows unless the follow is
        // confirmed true or the row is the signed-in player.
        if (item.hasFollow != true && item.user.id != currentUserId) {
            helper.setVisible(R.id.ivAddFriend, true)
        } else {
            helper.setVisible(R.id.ivAddFriend, false)
        }
        helper.setText(R.id.tvName, item.user.nickname)
        val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        ImageLoader.loadCircleUrl(ivAvatar, item.user.avatar)
        helper.setImageResource(R.id.ivFlag, if(mode == 0) R.drawable.ic_living_normal_text else  R.drawable.ic_living_wd_text)
    }

}
