/*
 * Binds each series item of an author to one list row: the name and the comment, like and work
 * counts as text, a description line with a fallback, and a cover image that is loaded with
 * rounded corners or replaced by a placeholder drawable when the item has no image address.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.list

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesItem
import com.zalranor.detective.utils.image.ImageLoader

class AuthorCompilationAdapter(layoutResId: Int) : BaseQuickAdapter<NovelAuthorSeriesItem, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: NovelAuthorSeriesItem) {
        helper.setText(R.id.tvRecommendReason, item.name)
        helper.setText(R.id.tvAuthor, item.comment_cnt.toString()) // 评论
        helper.setText(R.id.tvPraiseNum, item.like_cnt.toString()) // 点赞
        helper.setText(R.id.tvFollowNum, item.work_cnt.toString()) // 故事
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the "暂无"
        // fallback after the "简介:" prefix.
        if (TextUtils.isEmpty(item.description)) {
            helper.setText(R.id.tvLabel, "简介:暂无")
        } else {
            helper.setText(R.id.tvLabel, "简介:" + item.description)
        }
        val recommendImg = helper.getView<ImageView>(R.id.ivRecommend)
        // An empty image shows the local no-cover drawable. Otherwise the image is loaded with a
        // 5dp corner radius, converted to pixels for the current screen density.
        if (TextUtils.isEmpty(item.image)) {
            helper.setImageResource(R.id.ivRecommend, R.drawable.ic_no_cover)
        } else {
            ImageLoader.loadUrlWithRadius(recommendImg, item.image, DisplayUtils.dp2px(mContext, 5f))
        }
    }


}
