/*
 * Binds one NovelListItem to a list row, and the constructor's viewType chooses between two row
 * styles. viewType 0 shows the author, the raw created_at time, and a recommend badge when
 * is_comment is 1. Any other value hides the author, prefixes the time, and may mark the first row
 * with ivNewest. Every call sets each conditional view both ways because rows are reused.
 */
package com.zalranor.detective.module.cases.fiction.fictionlist

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelListItem
import com.zalranor.detective.utils.image.ImageLoader

class FictionListAdapter(layoutResId: Int, private val viewType: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Every item must be a NovelListItem; any other item, or null, makes the cast throw.
        bindItem(helper, item as NovelListItem)
    }

    protected fun bindItem(helper: BaseViewHolder, item: NovelListItem) {

        helper.setText(R.id.tvFictionTitle,item.name)
        helper.setText(R.id.tvAuthor,"作者: ${item.author?.nickname}")
        if(viewType==0){
            helper.setText(R.id.tvFictionTime,item.created_at)
        }
        else{
            helper.setText(R.id.tvFictionTime,"更新至 ${item.created_at}")
        }
        helper.setText(R.id.tvFictionDesc,item.description)
        helper.setText(R.id.tvCommentNum,item.comment_cnt.toString())
        helper.setText(R.id.tvPraiseNum,item.like_cnt.toString())

        val firstCoverIv = helper.getView<ImageView>(R.id.ivFirstCover)
        val praiseIv = helper.getView<ImageView>(R.id.ivPraise)
        val ivStateTag = helper.getView<ImageView>(R.id.ivState)
        val authorTv = helper.getView<TextView>(R.id.tvAuthor)

        // Tags other than "1", "2" or "3" clear the image.
        if(item.tag.equals("1")){
            ivStateTag.setImageResource(R.drawable.ic_faction_original)
        }
        else if(item.tag.equals("2")){
            ivStateTag.setImageResource(R.drawable.ic_fiction_adapt)
        }
        else if(item.tag.equals("3")){
            ivStateTag.setImageResource(R.drawable.ic_fiction_reprint)
        }
        else{
            // Clearing is needed because a reused row would otherwise keep the previous item's
            // badge.
            ivStateTag.setImageDrawable(null)
        }

        if (!TextUtils.isEmpty(item.image_url)) {
            firstCoverIv.visibility= View.VISIBLE
            // A non-empty image_url shows the cover with corner radius 5; a null or empty one
            // hides the view entirely, so it takes no space in the row.
            ImageLoader.loadUrlWithRadius(firstCoverIv, item.image_url, 5)
        }
        else{
            firstCoverIv.visibility=View.GONE
        }



        // Registers the praise area as a child click, reported through the adapter's child-click
        // listener rather than the row click.
        helper.addOnClickListener(R.id.rlPraise)
        // Only is_like equal to 1 counts as liked; any other value shows the grey state.
        if(item.is_like==1){
            praiseIv.setImageResource(R.drawable.ic_fiction_like)
            helper.setTextColor(R.id.tvPraiseNum,mContext.resources.getColor(R.color.yellow_v4))

        }
        else{
            praiseIv.setImageResource(R.drawable.ic_fiction_no_praise)
            helper.setTextColor(R.id.tvPraiseNum,mContext.resources.getColor(R.color.gray_v4))

        }


        if(viewType!=0){
            authorTv.visibility=View.GONE
            // Only holder position 0 may show ivNewest, and only when viewType is not 2 or 3; for
            // example viewType 1 at position 0 shows it, while viewType 2 at position 0 hides it.
            if(helper.position==0){
                if(viewType==2){
                    helper.setVisible(R.id.ivNewest,false)
                }
                else if(viewType==3){
                    helper.setVisible(R.id.ivNewest,false)
                }
                else{
                    helper.setVisible(R.id.ivNewest,true)

                }
            }
            else{
                helper.setVisible(R.id.ivNewest,false)
            }
        }
        else{
            authorTv.visibility=View.VISIBLE
            if(item.is_comment==1){
                helper.setVisible(R.id.ivNewest,true)
                helper.setImageResource(R.id.ivNewest,R.drawable.ic_novel_tuijian)
            }
            else{
                helper.setVisible(R.id.ivNewest,false)
            }
        }
    }

}
