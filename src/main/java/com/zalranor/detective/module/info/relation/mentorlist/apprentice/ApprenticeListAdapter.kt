/*
 * Binds each recommended user into a list row and decides which action controls the row shows.
 * Visibility is set in layers during one bind. First the mentor flag chooses between the apply
 * button and the applied label. Then the signed-in user's own row overrides that with a "me" tag
 * plus either a refresh button or a countdown. The countdown value is held in the adapter and
 * pushed in through setRefreshSeconds, which redraws only the remembered row of the signed-in
 * user.
 */
package com.zalranor.detective.module.info.relation.mentorlist.apprentice

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.UserPreferences
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RecommendApprenticeItem
import com.zalranor.detective.view.CommonHeaderView
import com.netease.nim.uikit.common.util.sys.TimeUtil

class ApprenticeListAdapter(
    private val mentor: Boolean,
    private val context: Context,
    list: List<RecommendApprenticeItem>
) : BaseQuickAdapter<RecommendApprenticeItem, BaseViewHolder>(R.layout.item_recommond_apprentice, list) {

    /**
     * Remaining seconds before the user's own entry can be refreshed; 0 means the refresh button
     * is shown instead of the countdown.
     */
    private var refreshSeconds = 0L
    /**
     * Adapter position of the signed-in user's row, recorded on bind; it stays -1 until that row
     * has been bound.
     */
    private var myPosition = -1

    override fun convert(helper: BaseViewHolder, item: RecommendApprenticeItem) {
        convertItem(helper, item)
    }

    @SuppressLint("SetTextI18n")
    protected fun convertItem(helper: BaseViewHolder, item: RecommendApprenticeItem) {
        helper.getView<CommonHeaderView>(R.id.chvApprenticeAvatar)
            .setImages(item.user.avatar, item.user.avatar_mask)
        helper.addOnClickListener(R.id.chvApprenticeAvatar)
        helper.setText(R.id.tvApprenticeName, item.user.nickname)
        //gender
        when (item.user.gender) {
            1 -> {
                // In this adapter library setGone(id, true) makes the view visible and false makes
                // it gone. So genders 1 and 2 show an icon, and any other value hides it.
                helper.setGone(R.id.ivApprenticeGender, true)
                helper.setImageResource(R.id.ivApprenticeGender, R.drawable.ic_male)
            }
            2 -> {
                helper.setGone(R.id.ivApprenticeGender, true)
                helper.setImageResource(R.id.ivApprenticeGender, R.drawable.ic_female)
            }
            else -> {
                helper.setGone(R.id.ivApprenticeGender, false)
            }
        }
        helper.setText(R.id.tvApprenticeLv, "Lv.${item.user.level}")
        helper.setText(R.id.tvApprenticeMsg, item.msg)
        // Shown by default here; the mentor and own-row branches below overwrite this visibility,
        // so their order decides the final state.
        helper.setGone(R.id.tvApprentice, true)

        val tvApprentice = helper.getView<TextView>(R.id.tvApprentice)
        val tvApplyed = helper.getView<TextView>(R.id.tvApplyed)
        val tvIsMe = helper.getView<TextView>(R.id.tvIsMe)
        val tvRefresh = helper.getView<TextView>(R.id.tvRefresh)
        val tvRefreshTime = helper.getView<TextView>(R.id.tvRefreshTime)
        val ivApprenticeGender = helper.getView<ImageView>(R.id.ivApprenticeGender)
        val tvApprenticeLv = helper.getView<TextView>(R.id.tvApprenticeLv)

        if (mentor) {
            helper.addOnClickListener(R.id.tvApprentice)
            // is_applyed == 1 swaps the apply button for the applied label; any other value keeps
            // the button.
            if (item.is_applyed == 1) {
                tvApprentice.visibility = View.GONE
                tvApplyed.visibility = View.VISIBLE
            } else {
                tvApprentice.visibility = View.VISIBLE
                tvApplyed.visibility = View.GONE
            }
        } else {
            tvApplyed.visibility = View.GONE
            tvApprentice.visibility = View.GONE
        }

        val accountManager = UserPreferences.getInstance()
        if (accountManager.getUserId().equals(item.user.id)) {
            ivApprenticeGender.visibility = View.GONE
            tvApprenticeLv.visibility = View.GONE
            myPosition = helper.position
            tvIsMe.visibility = View.VISIBLE
            // Example: with refreshSeconds 0 the refresh button is shown and clickable; with 90
            // the button is hidden and the text from TimeUtil.secToTime(90) is shown instead.
            if (refreshSeconds == 0L) {
                helper.addOnClickListener(R.id.tvRefresh)
                tvRefresh.visibility = View.VISIBLE
                tvRefreshTime.visibility = View.GONE
                tvApprentice.visibility = View.GONE
                tvRefresh.text = "刷新"
            } else {
                tvRefresh.visibility = View.GONE
                tvRefreshTime.visibility = View.VISIBLE
                tvApprentice.visibility = View.GONE
                tvRefreshTime.text = "${TimeUtil.secToTime(refreshSeconds.toInt())}\n后刷新"
            }
        } else {
            tvRefresh.visibility = View.GONE
            tvIsMe.visibility = View.GONE
            tvApprenticeLv.visibility = View.VISIBLE
            tvRefreshTime.visibility = View.GONE
            tvApprentice.text = "收徒"
        }
    }

    /**
     * 设置刷新剩余时间
     */
    fun setRefreshSeconds(seconds: Long) {
        refreshSeconds = seconds
        // If the own row has not been bound yet, only the stored value changes, and the next bind
        // picks it up.
        if (myPosition != -1) {
            notifyItemChanged(myPosition)
        }
    }

}
