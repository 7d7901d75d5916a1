/*
 * Binds each UserRegressionReward into a list row that shows its image, its name and a received
 * marker. When a reward gives more than one unit, the row also gets a highlighted count after the
 * name.
 */
package com.zalranor.detective.module.home.fragments.regression

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserRegressionReward
import com.zalranor.detective.utils.image.ImageLoader

class RegressionRewardAdapter :
    BaseQuickAdapter<UserRegressionReward, BaseViewHolder>(R.layout.item_user_regression_reward, ArrayList()) {
    /**
     * A single span instance is attached to the count suffix of every row that needs one.
     */
    private val highlightSpan = ForegroundColorSpan(Color.parseColor("#FFF3C5"))

    override fun convert(helper: BaseViewHolder, item: UserRegressionReward) {
        helper.bindReward(item)
    }

    protected fun BaseViewHolder.bindReward(item: UserRegressionReward) {
        ImageLoader.loadUrl(getView<ImageView>(R.id.ivProduct), item.image)
        // The name is set first so that the count suffix below is appended to it; setText also
        // replaces any suffix left over from a recycled row.
        setText(R.id.tvReward, item.name)
        setVisible(R.id.tvHasReceived, item.hasFinished)
        item.cnt.let {
            // Only counts above one get a suffix: for example, cnt 3 turns the name into the name
            // followed by "x 3" in the highlight colour.
            if (it > 1) {
                val suffixTxt = "x ${it}"
                val textView = getView<TextView>(R.id.tvReward)
                val endString = SpannableString(suffixTxt)
                endString.setSpan(highlightSpan, 0, suffixTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.append(endString)
            }
        }
        ClickUtils.applyPressedViewScale(itemView)
    }
}
