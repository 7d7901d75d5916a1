/*
 * Binds one recommended friend per row: a round avatar with a default placeholder, the nickname,
 * the reason text, a follow button whose text, colour and background depend on follow_status, and
 * a gender icon. Taps on the delete icon, the avatar and the follow button are registered as child
 * clicks, so they reach whatever item child click listener the owner sets.
 */
package com.zalranor.detective.module.plaza.dynamiclist

import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.plaza.RecommendFriendItem
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader

/**
 * 描述：推荐好友
 *
 */
class RecommendFriendAdapter(data: MutableList<RecommendFriendItem>) : BaseQuickAdapter<RecommendFriendItem, BaseViewHolder>(R.layout.item_dynamic_recommend_item, data) {

    override fun convert(helper: BaseViewHolder, item: RecommendFriendItem) {
        ImageLoader.loadCircleUrlWithPlaceholder(helper.getView<ImageView>(R.id.ivHeadRecommend), item.avatar, R.drawable.ic_default_oval_avatar)
        helper.setText(R.id.tvRecommendNickName, item.nickname)
        helper.setText(R.id.tvRecommendTip, item.recommand_reason)
        //推荐理由，关注状态。关注状态 为0或3时显示"关注"，其他状态显示"已关注"
        if (item.follow_status == 0 || item.follow_status == 3) {
            helper.setText(R.id.tvRecommendFollow, "关注")
            helper.setTextColor(R.id.tvRecommendFollow, Color.parseColor("#D9FFCD34"))
            helper.setBackgroundRes(R.id.tvRecommendFollow, R.drawable.bg_radius_14_solid_12ffcd34)
        } else {
            helper.setText(R.id.tvRecommendFollow, "已关注")
            helper.setTextColor(R.id.tvRecommendFollow, Color.parseColor("#D9787878"))
            helper.setBackgroundRes(R.id.tvRecommendFollow, R.drawable.bg_radius_14_solid_12ffffff)
        }
        var imageView = helper.getView<ImageView>(R.id.ivRecommendGender)
        // The raw gender goes through ValueMapper.mapValue; a result of 1 shows the male icon and
        // 2 shows the female icon.
        val gender = ValueMapper.mapValue(item.gender)
        when (gender) {
            1 -> {
                imageView.setImageResource(R.drawable.ic_male)
            }
            2 -> {
                imageView.setImageResource(R.drawable.ic_female)
            }
            else -> {
                // Resource 0 clears the icon, so a recycled row does not keep the previous user's
                // gender icon.
                imageView.setImageResource(0)
            }
        }
        //删除，头像，关注
        helper.addOnClickListener(R.id.ivRecommendDelete)
        // These ids are registered on every bind, and only registered child views report clicks to
        // the adapter's listener.
        helper.addOnClickListener(R.id.ivHeadRecommend)
        helper.addOnClickListener(R.id.tvRecommendFollow)
    }
}
