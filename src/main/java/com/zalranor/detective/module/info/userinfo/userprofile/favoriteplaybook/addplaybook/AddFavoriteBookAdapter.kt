/*
 * Binds each favorite playbook entry into a list row for BaseQuickAdapter: a rounded cover image,
 * the title, player count, time, style, level, when it was added, any recommendation text, and a
 * rank number. Each row except the last shows its rank and a bottom line. The last row instead
 * shows an add-playbook footer, unless the list holds 11 items. Taps on the recommend icon, delete
 * icon, cover and recommendation area go to the hosting screen through the adapter's child-click
 * callback. setEditMode stores a flag and rebinds every row.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.FavoriteBookItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

class AddFavoriteBookAdapter(layoutResId: Int, data: MutableList<FavoriteBookItem>) : BaseQuickAdapter<FavoriteBookItem, BaseViewHolder>(layoutResId, data) {

    /**
     * These view fields are reassigned on every bind, so they always point at the row bound most
     * recently.
     */
    private lateinit var ivDelete: ImageView
    /**
     * The corner radius is converted from 5dp once, when the adapter is built, and reused for
     * every cover.
     */
    private var imageRadius: Int = DisplayUtils.dp2px(App.getAppContext(), 5f)
    private lateinit var viewLine: View
    private lateinit var rlState: RelativeLayout
    private var editMode = false

    override fun convert(helper: BaseViewHolder, item: FavoriteBookItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FavoriteBookItem) {
        viewLine = helper.getView(R.id.view_line)
        rlState = helper.getView(R.id.rl_state)
        ivDelete = helper.getView(R.id.iv_delete)
        val ivMore = helper.getView<ImageView>(R.id.ivRecommend)
        val tvShowRecommend = helper.getView<TextView>(R.id.tv_show_recommend)
        val tvShowHind = helper.getView<TextView>(R.id.tv_show_hind)
        val tvSort = helper.getView<TextView>(R.id.tvSort)
        val bookCover = helper.getView<ImageView>(R.id.ivCover)
        val llBottonAdd = helper.getView<LinearLayout>(R.id.ll_add_playbook)
        val llBottomLine = helper.getView<LinearLayout>(R.id.ll_playbook)
        // The cover URL is passed through ImageUrlUtils.withWidth with 400 before it is loaded.
        ImageLoader.loadUrlWithRadius(bookCover, ImageUrlUtils.withWidth(item.playbook.image, 400), imageRadius)
        helper.setText(R.id.tvTitle, item.playbook.name)
        val stringPeople = StringHelper.getResourceString(R.string.people_num)
        // The people_num resource is a format string, filled here with max_player.
        val formattedStringPeople = String.format(stringPeople, item.playbook.max_player)
        helper.setText(R.id.tvCount, formattedStringPeople)
        helper.setText(R.id.tvTime, item.playbook.type_time)
        helper.setText(R.id.tvMode, item.playbook.type_style)
        helper.setText(R.id.tvLevel, item.playbook.level)
        val stringAddTime = StringHelper.getResourceString(R.string.add_yu_time)
        val formattedAddTime = String.format(stringAddTime, item.created_at)
        helper.setText(R.id.addTime, formattedAddTime)

        //如果是有推荐理由,则显示一些东西
        if (TextUtils.isEmpty(item.recommendation)) {
            tvShowRecommend.visibility = View.GONE
            tvShowHind.visibility = View.VISIBLE
            // With no recommendation, the recommend icon still shows when is_evaluated is 1.
            ivMore.visibility = if (item.playbook.is_evaluated == 1) View.VISIBLE else View.GONE
        }
        else {
            ivMore.visibility = View.VISIBLE
            tvShowRecommend.visibility = View.VISIBLE
            tvShowHind.visibility = View.GONE
            // The text set here is the same recommendation that put the row on this branch.
            helper.setText(R.id.tv_show_recommend, item.recommendation.toString())
        }

        helper.addOnClickListener(R.id.ivRecommend)
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.ivCover)
        helper.addOnClickListener(R.id.rlRecommend)
        helper.setText(R.id.tv_recommend, item.playbook.mark.toString())
        // The position starts at 0, so the row at position 0 shows rank "1".
        tvSort.text=(helper.position+1).toString()


        if(helper.position!=data.size-1)
        {
            tvSort.visibility=View.VISIBLE
            llBottonAdd.visibility=View.GONE
            llBottomLine.visibility=View.VISIBLE
        }
        else
        {
            // For example, with 11 items the last row (position 10) hides both the footer and its
            // rank. With 5 items the last row (position 4) shows the footer and rank "5".
            if(data.size==11)
            {
                llBottonAdd.visibility=View.GONE
                tvSort.visibility=View.GONE
            }
            else
            {
                llBottonAdd.visibility=View.VISIBLE
                tvSort.visibility=View.VISIBLE
            }
            llBottomLine.visibility=View.GONE
        }

        // Position 9 shows rank "10" and gets a 4dp left margin; every other position gets 14dp.
        // Both branches set the margin because rows are reused.
        if(helper.position==9)
        {
            var layoutTV=tvSort.layoutParams as RelativeLayout.LayoutParams
            layoutTV.leftMargin= DisplayUtils.dp2px(mContext,4f)
            tvSort.layoutParams=layoutTV
        }
        else
        {
            var layoutTV=tvSort.layoutParams as RelativeLayout.LayoutParams
            layoutTV.leftMargin= DisplayUtils.dp2px(mContext,14f)
            tvSort.layoutParams=layoutTV
        }

        // These three are set the same way on every bind.
        ivDelete.visibility=View.VISIBLE
        viewLine.visibility=View.GONE
        rlState.visibility=View.GONE

    }

    /**
     * notifyDataSetChanged makes the adapter rebind every visible row through convert.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }
}
