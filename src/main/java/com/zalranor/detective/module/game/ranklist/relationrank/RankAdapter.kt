/*
 * Binds each relation-ranking row: a rank number, two users' nicknames joined by an icon chosen by
 * relation type, a score, and two circular avatars. The base adapter calls convert for each row,
 * which passes the row to bindItem, and bindItem calls setRelationText to build the name line.
 * Four tip drawables are loaded and sized once in the constructor and shared by every row.
 * setRelationState shows the same type choice by setting a TextView's background instead of an
 * inline span.
 */
package com.zalranor.detective.module.game.ranklist.relationrank

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.BaseUserInfo
import com.zalranor.detective.model.source.response.RelationRankBean
import com.zalranor.detective.utils.CenteredImageSpan
import com.zalranor.detective.utils.image.ImageLoader

class RankAdapter(private val mContext: Context, list: MutableList<RelationRankBean>) :
    BaseQuickAdapter<RelationRankBean, BaseViewHolder>(R.layout.item_relation_rank, list) {

    /**
     * One dp in pixels, used as the unit for the tip sizes below.
     */
    private val unitPx = DisplayUtils.dp2px(mContext, 1f)

    /**
     * All rows share these drawables, so each span of a given type draws with the same drawable
     * instance and the same bounds.
     */
    private var nestTip = mContext.resources.getDrawable(R.drawable.ic_rank_nest_tip)
    private var cpTip = mContext.resources.getDrawable(R.drawable.ic_rank_cp_tip)
    private var buddyTip = mContext.resources.getDrawable(R.drawable.ic_rank_buddy_tip)
    private var confidantTip = mContext.resources.getDrawable(R.drawable.ic_rank_confidant_tip)

    init {
        // Sizes are unitPx multiples: 14x13 dp for nest and 16x13 dp for the others. With a unitPx
        // of 3, the cp tip becomes 48x39 px.
        nestTip.setBounds(0, 0, unitPx * 14, unitPx * 13)
        cpTip.setBounds(0, 0, unitPx * 16, unitPx * 13)
        buddyTip.setBounds(0, 0, unitPx * 16, unitPx * 13)
        confidantTip.setBounds(0, 0, unitPx * 16, unitPx * 13)
    }


    protected fun bindItem(helper: BaseViewHolder, item: RelationRankBean) {

        // Only adapter position 1 gets the rounded-top background, and every other row is plain
        // white. Setting the background on every bind resets recycled views.
        if (helper.adapterPosition == 1) {
            helper.itemView.setBackgroundResource(R.drawable.bg_top_raius_8_solid_white)
        } else {
            helper.itemView.setBackgroundColor(mContext.resources.getColor(R.color.white))
        }

        // The shown rank is the position plus 3, so position 1 reads 4.
        helper.setText(
            R.id.tv_index,
            (helper.adapterPosition + 3).toString()
        )
        // 关系
        setRelationText(helper.getView(R.id.tv_name), item.relationId, item.user1, item.user2)
        helper.setText(R.id.tv_relation_value, item.rank_score.toString())

        //头像
        ImageLoader.loadCircleUrl(helper.getView(R.id.iv_avatar_first), item.user1.avatar)
        ImageLoader.loadCircleUrl(helper.getView(R.id.iv_avatar_second), item.user2.avatar)
        // Registers the avatars with the adapter's child-click handling, so a child-click listener
        // set on the adapter receives these clicks.
        helper.addOnClickListener(R.id.iv_avatar_first)
        helper.addOnClickListener(R.id.iv_avatar_second)
    }

    /**
     * Replaces the view's text with user1's nickname, then appends a tip and user2's nickname.
     * Types 1, 2, 3 and 100 pick the cp, buddy, confidant and nest tips.
     */
    fun setRelationText(
        tvRelationUsers: TextView,
        relationType: Int,
        user1: BaseUserInfo,
        user2: BaseUserInfo,
        defaultType: Int = 100
    ) {
        when (relationType) {
            1 -> {
                tvRelationUsers.text = user1.nickname
                val centerImg = CenteredImageSpan(cpTip, 2)
                val builder = SpannableString(" aa ")
                // The span covers indices 1 to 3 of the four-character string, so the two letters
                // are drawn as the image with a space kept on each side.
                builder.setSpan(centerImg, 1, builder.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvRelationUsers.append(builder)
                tvRelationUsers.append(user2.nickname)
            }
            2 -> {
                tvRelationUsers.text = user1.nickname
                val centerImg = CenteredImageSpan(buddyTip, 2)
                val builder = SpannableString(" aa ")
                builder.setSpan(centerImg, 1, builder.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvRelationUsers.append(builder)
                tvRelationUsers.append(user2.nickname)
            }
            3 -> {
                tvRelationUsers.text = user1.nickname
                val centerImg = CenteredImageSpan(confidantTip, 2)
                val builder = SpannableString(" aa ")
                builder.setSpan(centerImg, 1, builder.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvRelationUsers.append(builder)
                tvRelationUsers.append(user2.nickname)
            }
            100 -> {
                tvRelationUsers.text = user1.nickname
                val centerImg = CenteredImageSpan(nestTip, 2)
                val builder = SpannableString(" aa ")
                builder.setSpan(centerImg, 1, builder.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvRelationUsers.append(builder)
                tvRelationUsers.append(user2.nickname)
            }
            else -> {
                // Unknown types get two plain spaces between the nicknames and no image.
                tvRelationUsers.text = user1.nickname
                tvRelationUsers.append("  ")
                tvRelationUsers.append(user2.nickname)
            }
        }
    }

    /**
     * Puts the two nicknames into separate views and shows the tip as ivState's background, using
     * the same type mapping as setRelationText.
     */
    fun setRelationState(
        tvRelationUsers: TextView, tvRightNickName: TextView,
        ivState: TextView, relationType: Int, user1: BaseUserInfo,
        user2: BaseUserInfo
    ) {
        when (relationType) {
            1 -> {
                tvRelationUsers.text = user1.nickname
                ivState.setBackgroundResource(R.drawable.ic_rank_cp_tip)
                tvRightNickName.text = user2.nickname
            }
            2 -> {
                tvRelationUsers.text = user1.nickname
                ivState.setBackgroundResource(R.drawable.ic_rank_buddy_tip)
                tvRightNickName.text = user2.nickname
            }
            3 -> {
                tvRelationUsers.text = user1.nickname
                ivState.setBackgroundResource(R.drawable.ic_rank_confidant_tip)
                tvRightNickName.text = user2.nickname
            }
            100 -> {
                tvRelationUsers.text = user1.nickname
                ivState.setBackgroundResource(R.drawable.ic_rank_nest_tip)
                tvRightNickName.text = user2.nickname
            }
            else -> {
                // For unknown types, ivState's text ends up as two spaces, and its background is
                // left as it was.
                ivState.setText("")
                tvRelationUsers.text = user1.nickname
                ivState.append("  ")
                tvRightNickName.text = user2.nickname
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: RelationRankBean) {
        // The base adapter calls this for each row it binds.
        bindItem(helper, item)
    }
}
