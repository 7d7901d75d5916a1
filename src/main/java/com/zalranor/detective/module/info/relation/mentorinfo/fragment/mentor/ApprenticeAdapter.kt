/*
 * Binds apprentice rows: avatar with its mask, nickname, active value, the game_together value,
 * gender icon and level, then swaps between a task label and a graduated label with its time
 * depending on whether graduated_at is empty. With the gradient flag on, the row background also
 * depends on position, giving the first two rows and the last row their own drawables. Avatar taps
 * are registered as child clicks so the owning screen receives them through the adapter's
 * child-click listener.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.mentor

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ApprenticeItemResponse
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.CommonHeaderView

/**
 * layoutId goes straight to the base adapter, so whichever layout is passed must contain every
 * view id looked up in convertApprentice.
 */
class ApprenticeAdapter(private val context: Context, list: List<ApprenticeItemResponse>, private val isGradient: Boolean, layoutId: Int) :
    BaseQuickAdapter<ApprenticeItemResponse, BaseViewHolder>(layoutId, list) {

    private val gradientEnabled = isGradient
    private val layoutId: Int = layoutId

    override fun convert(helper: BaseViewHolder, item: ApprenticeItemResponse) {
        convertApprentice(helper, item)
    }

    protected fun convertApprentice(helper: BaseViewHolder, item: ApprenticeItemResponse) {
        helper.addOnClickListener(R.id.chvApprenticeAvatar)
        val tvActiveValue: TextView = helper.getView(R.id.tvActiveValue)
        val tvbookNum: TextView = helper.getView(R.id.tvbookNum)
        val civAvatarHead: CommonHeaderView = helper.getView(R.id.chvApprenticeAvatar)
        val conlayoutTaskItem: ConstraintLayout = helper.getView(R.id.conlayoutTaskItem)
        civAvatarHead.setImages(ImageUrlUtils.withHeight(item.user.avatar, 100), item.user.avatar_mask)
        helper.setText(R.id.tvApprenticeName, item.user.nickname)
        helper.setText(R.id.tvActiveValue, item.active.toString())
        helper.setText(R.id.tvbookNum, item.game_together)
        // Gender 1 and 2 pick icons; any other value sets resource 0, which leaves the ImageView
        // with no drawable so a recycled row does not keep the previous icon.
        when (item.user.gender) {
            1 -> helper.setImageResource(R.id.ivApprenticeGender, R.drawable.ic_male)
            2 -> helper.setImageResource(R.id.ivApprenticeGender, R.drawable.ic_female)
            else -> helper.setImageResource(R.id.ivApprenticeGender, 0)
        }
        helper.setText(R.id.tvApprenticeLv, "Lv." + item.user.level)
        val tvTask = helper.getView<TextView>(R.id.tvApprenticeTask)

        val tvTaskChushi = helper.getView<TextView>(R.id.tvApprenticeTaskChushi)
        val tvTimeText = helper.getView<TextView>(R.id.tvTimeText)


        // TextUtils.isEmpty treats null and "" alike as not graduated: the task label is shown on
        // a yellow rounded background and the graduated label and time are hidden; otherwise the
        // reverse, with the time copied from graduated_at. Both branches set all three
        // visibilities, so recycled rows are fully reset.
        if (TextUtils.isEmpty(item.graduated_at)) {
            tvTaskChushi.visibility = View.GONE
            tvTask.visibility = View.VISIBLE
            tvTimeText.visibility = View.GONE
            tvTask.setTextColor(context.resources.getColor(R.color.black_v4))
            tvTask.text = StringHelper.getResourceString(R.string.task)
            tvTask.background = (DrawableUtils.getDrawable(context, R.drawable.bg_radius_15_solid_yellow))
        } else {
            tvTaskChushi.visibility = View.VISIBLE
            tvTimeText.visibility = View.VISIBLE
            tvTask.visibility = View.GONE
            tvTaskChushi.text = StringHelper.getResourceString(R.string.have_to_leave)
            tvTaskChushi.setTextColor(context.resources.getColor(R.color.gray_v2))
            tvTimeText.text = item.graduated_at
        }
        // With gradientEnabled false no background is set here and the layout's own stays. Example
        // with five rows: 0 gets bg_gradient_white_100_0, 1 the solid 232324 drawable, 2 and 3 the
        // bottom10 gradient, and 4 also bottom10 as the last row.
        if (gradientEnabled) {
            if (helper.position == 1) {
                conlayoutTaskItem.setBackgroundResource(R.drawable.bg_radius_0_solid_232324)
            } else if (helper.position == 0) {
                conlayoutTaskItem.setBackgroundResource(R.drawable.bg_gradient_white_100_0)
            } else {
                conlayoutTaskItem.setBackgroundResource(R.drawable.bg_gradient_white_100_0_bottom10)
            }
            // This check runs after the branch above and overrides it, so with two rows position 1
            // ends with bottom10 instead of the solid drawable, and with one row position 0 does.
            if (helper.position == data.size - 1) {
                conlayoutTaskItem.setBackgroundResource(R.drawable.bg_gradient_white_100_0_bottom10)
            }
        }
    }


}
