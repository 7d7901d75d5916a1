/*
 * Binds one second-level reply row: it loads the author avatar as a circle, fills in the name,
 * text and time, and toggles the delete button, the author badges and the reply-to name from the
 * item's fields. convert passes every bind to bindItem. bindItem also registers child click
 * targets, so taps reach the adapter's item-child click listener.
 */
package com.zalranor.detective.module.cases.fiction.commentreply

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelCommentReplayListItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

class NovelCommentReplyAdapter(layoutResId: Int) :
    BaseQuickAdapter<NovelCommentReplayListItem, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: NovelCommentReplayListItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: NovelCommentReplayListItem) {
        // The avatar URL is requested at 200 by 200 through ImageUrlUtils, and the oval default
        // drawable is shown while the image loads.
        ImageLoader.loadCircleUrlWithPlaceholder(
            helper.getView<ImageView>(R.id.iv_replay_avatar),
            ImageUrlUtils.withSize(item.avatar, 200, 200),
            R.drawable.ic_default_oval_avatar
        )
        helper.getView<TextView>(R.id.tv_reply_nick_name).text = item.nickname.toString()
        helper.setText(R.id.tv_reply_content, item.content)
        // uid is turned into a string before it is compared with the stored user id, so uid 42
        // matches a userId of "42". In this view holder, setGone switches between visible and
        // gone, so the delete view is shown only on the current user's own replies.
        if (item.uid.toString() == UserPreferences.getInstance().userId) {
            helper.setGone(R.id.tv_reply_delete, true)
        } else {
            helper.setGone(R.id.tv_reply_delete, false)
        }


        if (item.is_author == 1) {
            helper.setGone(R.id.iv_reply_author_sign, true)
        } else {
            helper.setGone(R.id.iv_reply_author_sign, false)
        }

        // A nonzero to_uid marks a reply aimed at another user. tv_reply is removed, and the
        // target's name is shown, with their author badge when to_is_author is 1. setVisible
        // toggles between visible and invisible, so those views keep their space when hidden.
        if (item.to_uid != 0) {
            helper.setGone(R.id.tv_reply, true)
            helper.setVisible(R.id.tv_reply_to_nick_name, true)
            helper.setText(R.id.tv_reply_to_nick_name, item.to_nickname)
            if (item.to_is_author == 1) {
                helper.setVisible(R.id.iv_reply_to_author_sign, true)
            } else {
                helper.setVisible(R.id.iv_reply_to_author_sign, false)
            }
        } else {
            helper.setGone(R.id.tv_reply, false)
            helper.setVisible(R.id.tv_reply_to_nick_name, false)
            helper.setVisible(R.id.iv_reply_to_author_sign, false)
        }

        helper.setText(R.id.tv_reply_time, item.created_at)
        // The avatar, nickname and delete view of each row are registered as child clicks, and the
        // handling belongs to whoever sets the adapter's child click listener.
        helper.addOnClickListener(R.id.iv_replay_avatar)
            .addOnClickListener(R.id.tv_reply_nick_name)
            .addOnClickListener(R.id.tv_reply_delete)
    }
}
