/*
 * Binds one row of a novel's comment list: each item is cast to NovelCommentListItem, its text
 * fields and avatar are filled, the like icon and count colour follow is_like, and the more button
 * appears only on the signed-in user's own comments. Taps on like, more and avatar are registered
 * as child clicks, which BaseQuickAdapter reports to its item child click listener.
 */
package com.zalranor.detective.module.cases.fiction.fictiondetails

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListItem
import com.zalranor.detective.view.CommonHeaderView

class FictionCommentAdapter(layout: Int) : BaseQuickAdapter<Any,BaseViewHolder>(layout){
    override fun convert(helper: BaseViewHolder?, item: Any) {
        // Items are held as Any; any item that is not a NovelCommentListItem fails this cast, and
        // a null holder fails the !! check.
        bindComment(helper!!, item as NovelCommentListItem)
    }


    /** 绑定评论 */
    protected fun bindComment(helper: BaseViewHolder, item: NovelCommentListItem) {
        val user = item.user
        // A missing user leaves the name empty, and the avatar falls back to the placeholder.
        helper.setText(R.id.tvName, user?.nickname)
        helper.setText(R.id.tvDate, item.created_at)
        helper.setText(R.id.tvContent, item.comment)
        helper.setText(R.id.tvReplyCount, item.reply_cnt.toString())
        helper.setText(R.id.tvReplyCount, item.reply_cnt.toString())
        helper.setText(R.id.tvLike, item.like_cnt.toString())
        val ivLike = helper.getView<ImageView>(R.id.ivLike)
        val ivMore = helper.getView<ImageView>(R.id.iv_more)

        val iv_head = helper.getView<CommonHeaderView>(R.id.ivHead)
        // The avatar is set on every bind so a recycled row never keeps its old image.
        iv_head.setImages(user?.avatar ?: "", "")

        helper.addOnClickListener(R.id.ivLike)
        helper.addOnClickListener(R.id.tvLike)
        helper.addOnClickListener(R.id.iv_more)
        helper.addOnClickListener(R.id.ivHead)

        // Only is_like equal to 1 counts as liked; every other value shows the not-liked icon and
        // gray count.
        if (item.is_like == 1) {
            ivLike.setImageResource(R.drawable.ic_fiction_like)
            helper.setTextColor(R.id.tvLike, mContext.resources.getColor(R.color.yellow_v4))
        } else {
            ivLike.setImageResource(R.drawable.ic_fiction_no_praise)
            helper.setTextColor(R.id.tvLike, mContext.resources.getColor(R.color.gray_v4))
        }
        val uid = UserPreferences.getInstance().userId
        // The user ids are compared as strings; both branches set visibility because rows are
        // recycled, so a row reused from another user's comment must hide the button again.
        if (uid == item.user?.id.toString()){
            ivMore.visibility = View.VISIBLE
        }else{
            ivMore.visibility = View.GONE
        }
    }
}
