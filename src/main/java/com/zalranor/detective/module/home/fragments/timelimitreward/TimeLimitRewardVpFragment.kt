/*
 * Shows a full-screen, non-cancelable dialog that pages through several time-limited offers.
 * newInstance stores the offer list in the arguments, and loadData reads it back and builds one
 * TimeLimitRewardFragment page per offer. A circle indicator is then bound to the pager, and
 * tapping a circle jumps to that page.
 */
package com.zalranor.detective.module.home.fragments.timelimitreward

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.source.bean.TimeLimitBean
import com.zalranor.detective.view.customtablayout.ScaleCircleNavigator

import kotlinx.android.synthetic.main.fragment_user_time_limit_vp_reward.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

class TimeLimitRewardVpFragment : BaseKTDialogFragment() {

    private lateinit var beans: ArrayList<TimeLimitBean>

    override fun getPresenter(): VoidCallback? = presenter

    override fun getLayoutId(): Int = R.layout.fragment_user_time_limit_vp_reward

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    /**
     * The dialog only exists once started, so this is where it is made immune to back presses and
     * outside taps and its window is stretched to full screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    companion object {
        /**
         * The list is stored under "beans", the same key loadData reads.
         */
        fun newInstance(beans: ArrayList<TimeLimitBean>) =
                TimeLimitRewardVpFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList("beans", beans)
                    }
                }
    }

    override fun loadData() {
        // Missing arguments fall back to an empty list, and with no offers neither the pages nor
        // the indicator are set up.
        beans = arguments?.getParcelableArrayList<TimeLimitBean>("beans") ?: ArrayList()

        val size = beans.size
        if (size > 0) {
            val fragmentList = ArrayList<Fragment>()
            val titles = ArrayList<String>()
            beans.forEachIndexed { index, bean ->
                titles.add("")
                // Each page receives its offer, the total page count and its own position; for
                // example, the second of three offers gets size 3 and index 1.
                fragmentList.add(TimeLimitRewardFragment.newInstance(bean, size, index))
            }
            initIndicator(fragmentList.size)
            vpRoles.adapter = CommonAdapter(childFragmentManager, fragmentList, titles)
        }
    }

    private fun initIndicator(count: Int) {
        tlRoles.visibility = View.GONE
        val scaleCircleNavigator = ScaleCircleNavigator(safeContext)
        scaleCircleNavigator.setCircleCount(count)
        scaleCircleNavigator.setNormalCircleColor(Color.LTGRAY)
        scaleCircleNavigator.setSelectedCircleColor(Color.DKGRAY)
        scaleCircleNavigator.setCircleClickListener(object : ScaleCircleNavigator.OnCircleClickListener {
            override fun onCircleClick(index: Int) {
                vpRoles.currentItem = index
            }

        })
        tlRoles.navigator = scaleCircleNavigator
        // Keeps every page alive off screen; for example, 3 offers give a limit of 2. With a
        // single offer the limit is 0, which ViewPager raises to its minimum of 1.
        vpRoles.offscreenPageLimit = count - 1
        // Links the indicator to the pager's scroll and page-change events, so the highlighted
        // circle follows swipes.
        ViewPagerHelper.bind(tlRoles, vpRoles)
    }

    private var presenter: PiaContentContract.Presenter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun closeDialog() {
        dismiss()
    }

    fun getViewPager(): ViewPager {
        return vpRoles
    }
}
