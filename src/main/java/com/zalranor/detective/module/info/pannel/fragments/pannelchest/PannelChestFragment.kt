/*
 * Runs a chest panel screen: user diamond, gold and fragment balances, a tabbed pager of
 * chest-group pages and a flipping strip of chest-record broadcasts. initData builds the presenter
 * and asks it for user info, fragments, chest groups and the record list, and subscribes to chest
 * events. The presenter answers through the View callbacks below. showChestGroups rebuilds the
 * pages, tabs and payload listeners, and dispatchPayload fans each payload out to those pages.
 * Records go through addBroadcast into recordList and the flipper, and are mirrored into a
 * LuckyBoxRecordFragment dialog.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.BaseMvpPresenter
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.NetApi
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.FragmentsResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.lucky.luckybox.record.LuckyBoxRecordFragment
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup.ChestGourpFragment
import com.zalranor.detective.utils.UriNavigator
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import java.util.LinkedList
import kotlinx.android.synthetic.main.fragment_pannel_chest.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PannelChestFragment : BaseKtFragment(), PannelChestContract.View {

    private var instructionUri: String? = null
    private var presenter: PannelChestContract.Presenter? = null

    /**
     * Stays null until showRecordList runs, and showRecord drops live records until then. Once the
     * flipper is full, new records go to the front and the list size is held at the child count.
     */
    private var recordList: LinkedList<ChestRecordResponse>? = null
    /**
     * Index of the flipper child that was last overwritten once the flipper is full; -1 means none
     * has been reused yet.
     */
    private var broadcastIndex = -1

    /**
     * Holds the group pages that receive payloads. showChestGroups rebuilds it and onDestroyView
     * empties it.
     */
    private var payloadCallbacks = arrayListOf<PayloadCallback>()

    private var recordFragment: LuckyBoxRecordFragment? = null

    /**
     * The last selected pager position. It survives group rebuilds so showChestGroups can restore
     * the selection, and it chooses which page's instruction link ivDoubt opens.
     */
    private var currentIndex = 0
    var chestGroupFragments = arrayListOf<ChestGourpFragment>()
    /**
     * Passed to every group page so a page can reload the balances and fragment count. The isAdded
     * check skips the reload when the callback fires after the fragment has left its host.
     */
    private val refreshCallback: ChestRefreshCallback = object : ChestRefreshCallback {
        override fun onRefresh() {
            if (isAdded) {
                presenter?.loadUserInfo()
                presenter?.loadFragments()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_chest
    }

    override fun initData() {
        // the presenter registers itself through setPresenter
        PannelChestPresenter(this)
        presenter?.loadUserInfo()
        presenter?.loadFragments()

        presenter?.loadChestGroups()
        presenter?.loadRecordList()
        presenter?.subscribeChestEvents()
    }

    override fun setupListeners() {

        ClickUtils.applyPressedViewScale(llUserDiamond, llUserGold, ivDoubt)

        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.ivDoubt -> {
                        // Guards against an empty page list before the groups load, or a shorter
                        // list after a rebuild.
                        if (chestGroupFragments.size > currentIndex) {
                            UriNavigator().navigate(chestGroupFragments[currentIndex].instructionUri, activity)
                        }
                    }
                    R.id.llUserDiamond -> {
                        startActivity(ProductActivity.newIntent(activity, "chest"))
                    }
                    R.id.llUserGold -> {
                        startActivity(GoldActivity.newIntent(myContext))
                    }
                    // recordFragment is only created in showRecordList, so this tap does nothing
                    // before the record list arrives.
                    R.id.vfBroadcasts -> {
                        recordFragment?.show(childFragmentManager, "LuckyBoxRecordFragment")
                    }
                }
            }
        }

        llUserDiamond.setOnClickListener(clickListener)
        llUserGold.setOnClickListener(clickListener)
        ivDoubt.setOnClickListener(clickListener)
        vfBroadcasts.setOnClickListener(clickListener)

        // Only the selected position matters here; it keeps currentIndex in step with swipes and
        // tab taps.
        vpFragments.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    /**
     * Ignores records that arrive before the list loads, and records whose id is already present,
     * found by a linear scan. addBroadcast returns -1 while it is still adding views, so the
     * flipper only jumps when an existing view was overwritten.
     */
    override fun showRecord(record: ChestRecordResponse) {
        recordList?.let {
            for (existing in it) {
                if (existing.id == record.id) return
            }
            val index = addBroadcast(record)
            if (index >= 0) {
                vfBroadcasts.displayedChild = index
            }
            recordFragment?.addRecord(record)
        }
    }

    override fun dispatchPayload(payload: ChestPayloadResponse) {
        payloadCallbacks.forEach { it.onPayload(payload) }
    }

    /**
     * Reuses or creates the list, then feeds each item through addBroadcast in order so the
     * ten-view cap and reuse rules apply as they do to live records. It then starts flipping and
     * creates the dialog on first use before handing it the list.
     */
    override fun showRecordList(chestRecordListResponse: ChestRecordListResponse) {
        if (recordList == null) {
            recordList = LinkedList()
        } else {
            recordList!!.clear()
        }

        chestRecordListResponse.items.forEach {
            addBroadcast(it)
        }

        vfBroadcasts.startFlipping()

        if (null == recordFragment) {
            recordFragment = LuckyBoxRecordFragment.newInstance()
        }
        recordFragment?.setRecords(recordList!!)
    }

    /**
     * Returns the index of the view it overwrote, or -1 when it appended a view or did nothing.
     * While under ten children, each record is appended to the list and gets a new view. After
     * that, views are overwritten from the last index backwards. With ten children, broadcastIndex
     * goes -1 to 9, then 8 down to 0, then back to 9.
     */
    private fun addBroadcast(record: ChestRecordResponse): Int {
        // Returns -1 without touching the list or views when the fragment is detached or the list
        // was never created.
        if (isAdded && recordList != null) {
            if (vfBroadcasts.childCount < 10) {
                recordList!!.add(record)
                // Inflated with no parent; addView below attaches it to the flipper.
                val textView = LayoutInflater.from(myContext).inflate(R.layout.item_pannel_chest_broadcast, null) as TextView
                setBroadcastText(textView, record)
                vfBroadcasts.addView(textView)
                return -1
            } else {
                // once full, reuse the existing views, moving backwards through them
                if (broadcastIndex <= 0) {
                    broadcastIndex = vfBroadcasts.childCount - 1
                } else {
                    broadcastIndex--
                }
                // Drops the oldest entry so the list never grows past the number of views, then
                // puts the new record at the head.
                if (recordList!!.size >= vfBroadcasts.childCount) {
                    recordList!!.removeLast()
                }
                recordList!!.add(0, record)
                val view = vfBroadcasts.getChildAt(broadcastIndex)
                // Only TextView children get new text; any other view is left as it is, though its
                // index is still returned.
                if (view is TextView) {
                    setBroadcastText(view, record)
                }
                return broadcastIndex
            }
        }
        return -1
    }

    private fun setBroadcastText(view: TextView, record: ChestRecordResponse) {
        view.text = record.content
    }

    private fun initTabs(titles: List<String>) {

        val unselectedColor = myContext.resources.getColor(R.color.gray_v2)
        val selectedColor = myContext.resources.getColor(R.color.yellow_v2)
        val lineHeight = DisplayUtils.dp2px(activity, 4f)
        val lineWidth = DisplayUtils.dp2px(activity, 20f)

        val commonNavigator = CommonNavigator(myContext)
        // With fewer than five titles the navigator's adjust mode spreads the tabs across the
        // width. Five or more keep their natural widths.
        if (titles.size < 5) {
            commonNavigator.adjustMode = true
        }

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 0.86f)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 15f
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                simplePagerTitleView.normalColor = unselectedColor
                simplePagerTitleView.selectedColor = selectedColor
                // Tapping a title moves the pager; ViewPagerHelper.bind in showChestGroups makes
                // the indicator follow page changes.
                simplePagerTitleView.setOnClickListener {
                    vpFragments.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = 2
                linePagerIndicator.lineHeight = lineHeight.toFloat()
                linePagerIndicator.lineWidth = lineWidth.toFloat()
                // Half the line height rounds the ends fully; a 4dp line gets a 2dp radius.
                linePagerIndicator.roundRadius = lineHeight / 2f
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(selectedColor)
                return linePagerIndicator
            }
        }

        miTabs.navigator = commonNavigator
    }

    /**
     * Clears the page and callback lists before rebuilding, so repeated group responses do not
     * leave stale pages receiving payloads twice. Each group's alias creates its page, and its
     * title becomes the matching tab.
     */
    override fun showChestGroups(group: ChestGroupResponse) {
        instructionUri = group.instruction_uri
        val titles = mutableListOf<String>()
        chestGroupFragments.clear()
        payloadCallbacks.clear()
        group.groups.forEach {
            val fragment = ChestGourpFragment.newInstance(it.alias).apply {
                setRefreshCallback(refreshCallback)
            }
            payloadCallbacks.add(fragment)
            chestGroupFragments.add(fragment)
            titles.add(it.title)
        }
        vpFragments.adapter = CommonAdapter(childFragmentManager, chestGroupFragments as List<BaseKtFragment>, titles)

        //tabs
        initTabs(titles)

        ViewPagerHelper.bind(miTabs, vpFragments)

        // Restores the previously selected position after the adapter swap. The navigator is then
        // told directly so the highlighted tab matches the page.
        vpFragments.currentItem = currentIndex

        miTabs.navigator?.onPageSelected(currentIndex)
    }

    override fun showUserDetail(detailResponse: UserDetailInfoResponse) {
        tvUserDiamond.text = "${detailResponse.diamond} "
        tvUserGold.text = "${detailResponse.cent} "
    }

    override fun showFragments(response: FragmentsResponse) {
        tvUserFragment.text = "${response.frag}"
    }

    /**
     * Returns whatever setPresenter stored, which is null until the presenter built in initData
     * registers itself.
     */
    override fun createPresenter(): BaseMvpPresenter? {
        return presenter as BaseMvpPresenter?
    }

    override fun setPresenter(presenter: PannelChestContract.Presenter?) {
        this.presenter = presenter
    }

    override fun showError(error: NetApi.ApiError?) {
        ToastUtils.showToast(error?.message)
    }

    /**
     * Drops the page references with the view, so payloads that arrive afterwards reach no pages.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        payloadCallbacks.clear()
    }

    companion object
}
