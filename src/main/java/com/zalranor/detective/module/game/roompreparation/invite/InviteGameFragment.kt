/*
 * Bottom-sheet dialog for inviting players to a room. It holds three pages: recommended and friend
 * invite lists (RoomInviteFragment with type 1 and 2) and a team page. It reads roomId and
 * playbookId from the arguments written by newInstance. It builds the pages and the MagicIndicator
 * tabs in loadData, and binds the tabs to the ViewPager so they stay in step. The ShareInviter
 * given to setPresenter is handed to all three pages, so it has to be set before loadData runs.
 */
package com.zalranor.detective.module.game.roompreparation.invite

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.game.roompreparation.invite.team.TeamInviteFragment
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.fragment_room_invite_game.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 *邀请页
 */
class InviteGameFragment : BaseKTDialogFragment() {

    /**
     * Stores the ids in the arguments bundle; loadData reads them back under the same keys.
     */
    companion object {
        fun newInstance(roomId: String, playbookId: String): InviteGameFragment {
            val fragment = InviteGameFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putString("playbookId", playbookId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only read when loadData builds the pages; a value set afterwards never reaches them.
     */
    private var presenter: ShareInviter? = null

    private var roomId: String = ""
    private var playbookId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // The !! throws if the dialog has no window at this point.
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    fun setPresenter(presenter: ShareInviter?) {
        this.presenter = presenter
    }

    override fun getLayoutId() = R.layout.fragment_room_invite_game

    override fun initView() {
        val params = vSpace.layoutParams
        if (params != null && params is LinearLayout.LayoutParams) {
            // Integer division comes before the multiply. A 1925 px screen gives 1925 / 10 = 192,
            // then 192 * 2 = 384 px of tappable space above the content.
            params.height = DisplayUtils.getScreenHeight(safeContext).toInt() / 10 * 2
            vSpace.layoutParams = params
        }
        // Tapping the empty space above the sheet closes the dialog.
        vSpace.setOnClickListener { dismiss() }
    }

    override fun loadData() {
        // Missing arguments fall back to empty strings instead of null.
        roomId = arguments?.getString("roomId") ?: ""
        playbookId = arguments?.getString("playbookId") ?: ""

        // The title order must match the fragments list below: recommend, friend, team. Both the
        // pager adapter and the tabs are indexed by position.
        val titles = arrayListOf(StringHelper.getResourceString(R.string.recommend), StringHelper.getResourceString(R.string.friend),
                StringHelper.getResourceString(R.string.team))
        setupIndicator(titles)
        val fragments = arrayListOf<Fragment>(
                RoomInviteFragment.newInstance(roomId = roomId, playbookId = playbookId, type = 1).apply {
                    setPresenter(presenter)
                },
                RoomInviteFragment.newInstance(roomId = roomId, playbookId = playbookId, type = 2).apply {
                    setPresenter(presenter)
                },
                TeamInviteFragment.newInstance().apply { listener = presenter })

        // Uses childFragmentManager, so the pages belong to this dialog's own fragment manager.
        vpFragments.adapter = CommonAdapter(childFragmentManager, fragments, titles)
        // Binds the indicator to the pager, so swiping the pager moves the selected tab.
        ViewPagerHelper.bind(miTabs, vpFragments)
    }

    private fun setupIndicator(titles: ArrayList<String>) {
        val normalColor = resources.getColor(R.color.gray_v2)
        val selectedColor = resources.getColor(R.color.yellow_v2)
        val magicTabPadding = DisplayUtils.dp2px(safeContext, 10f)
        val indicatorHeight = DisplayUtils.dp2px(safeContext, 2.4f)
        val commonNavigator = CommonNavigator(safeContext)
        // Adjust mode spreads the three tabs across the full width.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ScaleTransitionPagerTitleView(context, 1f)
                clipPagerTitleView.text = titles[index]
                clipPagerTitleView.textSize = 15f
                clipPagerTitleView.normalColor = normalColor
                clipPagerTitleView.setPadding(magicTabPadding, 0, magicTabPadding, 0)
                clipPagerTitleView.selectedColor = selectedColor
                clipPagerTitleView.setOnClickListener {
                    // Clicking a tab moves the pager, which is the reverse direction of the
                    // binding in loadData.
                    vpFragments.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = indicatorHeight.toFloat()
                // The line is as wide as its height plus both tab paddings. With 7 px and 30 px
                // this gives 67 px, and the radius on the next line gives 3.5 px, which rounds the
                // ends fully.
                linePagerIndicator.lineWidth = indicatorHeight.toFloat() + 2 * magicTabPadding
                linePagerIndicator.roundRadius = indicatorHeight / 2.toFloat()
                linePagerIndicator.setColors(selectedColor)
                return linePagerIndicator
            }
        }
        miTabs.navigator = commonNavigator
    }

    /**
     * Returns null because this dialog owns no presenter of its own; the ShareInviter is kept
     * separately and only handed to the pages.
     */
    override fun getPresenter(): VoidCallback? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
