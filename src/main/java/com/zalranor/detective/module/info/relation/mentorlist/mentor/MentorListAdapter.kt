/*
 * Binds each recommended mentor row: avatar, name, gender icon, level, message and class count. It
 * then decides which of the action, applied, refresh and countdown views are shown. The
 * isApplyMode flag and the item's is_applyed value set the action button first. The row whose user
 * id matches the signed-in user is handled last and overrides that choice with either a refresh
 * button or a countdown. Binding that row records its position, which setRefreshCountdown uses to
 * redraw just that row as the remaining seconds change.
 */
package com.zalranor.detective.module.info.relation.mentorlist.mentor

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RecommendMentorItem
import com.zalranor.detective.view.CommonHeaderView
import com.netease.nim.uikit.common.util.sys.TimeUtil

class MentorListAdapter(private val isApplyMode:Boolean, private val context: Context, mList: List<RecommendMentorItem>)
    : BaseQuickAdapter<RecommendMentorItem, BaseViewHolder>(R.layout.item_recommond_mentor, mList) {
    /**
     * Seconds left before a refresh is allowed; only the signed-in user's row reads it, and any
     * value above zero shows the countdown instead of the refresh button.
     */
    private var refreshCountdown: Long = 0L
    /**
     * Adapter position of the signed-in user's row, or -1 until such a row has been bound.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: RecommendMentorItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: RecommendMentorItem) {
        helper.getView<CommonHeaderView>(R.id.chvMentorAvatar).setImages(item.user.avatar, item.user.avatar_mask)
        // Registers avatar taps with the adapter's child-click handling on every row.
        helper.addOnClickListener(R.id.chvMentorAvatar)
        helper.setText(R.id.tvMentorName, item.user.nickname)
        // Gender 1 and 2 set the male and female icons; any other value sets no icon and passes
        // false to setGone instead of true.
        when (item.user.gender) {
            1 -> {
                helper.setGone(R.id.ivMentorGender,true)
                helper.setImageResource(R.id.ivMentorGender, R.drawable.ic_male)
            }
            2 -> {
                helper.setGone(R.id.ivMentorGender,true)
                helper.setImageResource(R.id.ivMentorGender, R.drawable.ic_female)
            }
            else ->{
                helper.setGone(R.id.ivMentorGender,false)
            }
        }
        helper.setText(R.id.tvMentorLv, "Lv." + item.user.level)
        helper.setText(R.id.tvMentorMsg, item.msg)
        val tvMentorLevel = helper.getView<TextView>(R.id.tvClass)
        helper.setGone(R.id.tvMentor,true)
        // Fills the class-count format string with the item's level, which is separate from the
        // user's level shown after Lv.
        helper.setText(R.id.tvClass,String.format(
                StringHelper.getResourceString(R.string.teacher_class_count),item.level))
        // The one-argument setTextSize takes scaled pixels.
        tvMentorLevel.setTextSize(11F)
        val tvMentor = helper.getView<TextView>(R.id.tvMentor)
        val tvApplyed = helper.getView<TextView>(R.id.tvApplyed)
        val tvIsMe = helper.getView<TextView>(R.id.tvIsMe)
        val tvRefreshTime = helper.getView<TextView>(R.id.tvRefreshTime)
        val tvRefresh = helper.getView<TextView>(R.id.tvMentorRefresh)
        val ivMentorGender = helper.getView<ImageView>(R.id.ivMentorGender)
        val tvMentorLv = helper.getView<TextView>(R.id.tvMentorLv)
        // Outside apply mode the action button is clickable, and it is hidden in favour of the
        // applied label once is_applyed is 1; in apply mode the button is only hidden.
        if (!isApplyMode){
            helper.addOnClickListener(R.id.tvMentor)
            if (item.is_applyed==1){
                tvMentor.visibility = View.INVISIBLE
                tvMentorLevel.visibility = View.GONE
                tvApplyed.visibility = View.VISIBLE
            }else{
                tvMentor.visibility = View.VISIBLE
                tvMentorLevel.visibility = View.VISIBLE
                tvApplyed.visibility = View.GONE
            }
        }else{
            tvMentor.visibility = View.INVISIBLE
            tvMentorLevel.visibility = View.VISIBLE
        }

        // Runs after the mode block, so on the signed-in user's own row it hides the action button
        // and class count in either mode.
        val accountManager = UserPreferences.getInstance()
        if (accountManager.userId == item.user.id){
            ivMentorGender.visibility = View.GONE
            tvMentorLv.visibility = View.GONE
            tvMentorLv.visibility = View.GONE
            // Remembered so setRefreshCountdown can redraw only this row instead of the whole
            // list.
            selectedPosition = helper.position
            tvIsMe.visibility = View.VISIBLE
            if (refreshCountdown>0){
                tvRefresh.visibility = View.GONE
                tvRefreshTime.visibility = View.VISIBLE
                tvMentor.visibility = View.INVISIBLE
                tvMentorLevel.visibility = View.GONE
                // The seconds are cast to Int for secToTime, and the fixed suffix goes on a second
                // line.
                tvRefreshTime.text = "${TimeUtil.secToTime(refreshCountdown.toInt())}\n后刷新"
            }else{
                // The refresh view becomes clickable only when the countdown is zero or below.
                helper.addOnClickListener(R.id.tvMentorRefresh)
                tvRefresh.visibility = View.VISIBLE
                tvMentorLevel.visibility = View.GONE
                tvRefreshTime.visibility = View.GONE
                tvMentor.visibility = View.INVISIBLE
                tvRefresh.text = "刷新"
            }
        }else{
            // Other users' rows reset the own-row views, which a recycled holder may still show,
            // and restore the level text.
            tvRefresh.visibility = View.GONE
            tvIsMe.visibility = View.GONE
            tvMentorLv.visibility = View.VISIBLE
            tvRefreshTime.visibility = View.GONE
            tvMentor.text = "拜师"
        }



    }

    /**
     * Stores the value and rebinds only the own row; while selectedPosition is -1 nothing is
     * redrawn, and the value takes effect the next time that row is bound.
     */
    fun setRefreshCountdown(refreshCountdown: Long) {
        this.refreshCountdown = refreshCountdown
        if (selectedPosition!=-1){
            notifyItemChanged(selectedPosition)
        }
    }

}
