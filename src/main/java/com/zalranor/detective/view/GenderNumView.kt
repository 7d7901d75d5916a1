/*
 * Shows male and female counts as a right-aligned row of gender icons. The constructor adds ten
 * ImageViews whose ids equal their indices, which getIconView relies on to find them again.
 * setGenderCounts scales the counts to fit those slots, then shows male icons first, female icons
 * next and hides the rest.
 */
package com.zalranor.detective.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ExceptionReporter
import com.zalranor.detective.R
import kotlin.math.ceil

/**
 * 读取男女数量, 按比例显示用户数量
 * 注意: 最多显示10个图标，超过部分按照女多男少原则显示
 */
class GenderNumView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        val mIconWidth = DisplayUtils.dp2px(context, 1f)
        gravity = Gravity.RIGHT

        for (i in 0 until MAX_ICON_NUM) {
            val iconView = ImageView(context)
            iconView.id = i
            // Each icon is 8 by 9 dp with a 3 dp gap on its right.
            val lp = LayoutParams(mIconWidth * 8, mIconWidth * 9)
            lp.rightMargin = mIconWidth * 3
            addView(iconView, lp)
        }
    }

    fun getIconView(position: Int): ImageView? {
        return findViewById<View>(position) as ImageView?
    }

    fun setGenderCounts(maleCount: Int, femaleCount: Int) {
        var maleCountTmp = maleCount
        var femaleCountTmp = femaleCount

        // Over the limit, females get the rounded-up share and males the remainder; with 7 male
        // and 8 female, 10 * 8 / 15 = 5.33 gives 6 female and 4 male icons.
        if (maleCountTmp + femaleCountTmp > MAX_ICON_NUM) {
            femaleCountTmp = ceil(MAX_ICON_NUM * femaleCountTmp / ((maleCountTmp + femaleCountTmp) * 1.0)).toInt()
            maleCountTmp = MAX_ICON_NUM - femaleCountTmp
        }

        try {
            for (i in 0 until MAX_ICON_NUM) {
                val iconView = getIconView(i)

                if (i < maleCountTmp) {
                    iconView?.visibility = View.VISIBLE
                    iconView?.setImageResource(R.drawable.ic_live_male_broadcaster)
                } else if (i < maleCountTmp + femaleCountTmp) {
                    iconView?.visibility = View.VISIBLE
                    iconView?.setImageResource(R.drawable.ic_live_female_broadcaster)
                } else {
                    // Unused slots are hidden and their image cleared so icons from an earlier,
                    // larger count do not linger.
                    iconView?.visibility = View.GONE
                    iconView?.setImageResource(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ExceptionReporter.report(e)
        }

    }

    companion object {
        private const val MAX_ICON_NUM = 10
    }
}
