/*
 * Shows a dialog with a row of tab groups and, for the selected group, a list of items whose
 * content appears in a child container. loadData sets up both lists and asks the presenter to load
 * tabs from the arguments. showTabs then fakes a click on the target group, whose listener fills
 * the item list and fakes a click on an item, whose listener shows that item's content. Content is
 * either an image with a deep link or a child fragment chosen by item type. Fragments are cached
 * by group and item position and hidden rather than removed when another item is chosen.
 */
package com.zalranor.detective.module.home.fragments.game.activitytab

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PannelV2TabGroup
import com.zalranor.detective.model.source.response.PannelV2TabItem
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewFragment
import com.zalranor.detective.module.game.product.lucky.goldfragment.GoldFragmentFragment
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageFragment
import com.zalranor.detective.module.info.pannel.fragments.dailyspecial.SpecialFragment
import com.zalranor.detective.module.info.pannel.fragments.diamondcard.PannelCardFragment
import com.zalranor.detective.module.info.pannel.fragments.orderpackage.OrderPackageFragment
import com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup.ChestGourpFragment
import com.zalranor.detective.module.info.pannel.fragments.recharge.PannelRechargeFragment
import com.zalranor.detective.module.info.pannel.fragments.sign.PannelSignFragment
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

/**
 * 活动和礼包分页弹窗
 */
class ActivityTabFragment : BaseKTDialogFragment(), ActivityTabContract.ActivityTabView {


    /**
     * Keyed by groupPosition * 1000 + itemPosition from showItemContent; an entry is reused only
     * while its fragment is still added.
     */
    private val cachedFragments = SparseArray<Fragment>()
    private var currentFragment: Fragment? = null
    private var presenter: ActivityTabContract.ActivityTabPresenter? = null

    private var groupAdapter: ActivityTabAdapter? = null//TAB列表
    private var itemAdapter: ActivityTabItemAdapter? = null//TAB项列表

    private var enterFrom: String? = null
    /**
     * Read by the next successful group selection and then reset to 0, so only the first group
     * opened after showTabs jumps to a given item.
     */
    private var selectedItemIndex = 0 // 当切换TAB时，自动选中指定的子项

    companion object {
        /**
         * Stores all five values as strings in the arguments; loadData reads enterFrom for
         * tracking and passes the other four to the presenter.
         */
        fun newInstance(
                targetType: String?,
                groupId: String?,
                itemId: String?,
                enterFrom: String?,
                panelPos: String?
        ): ActivityTabFragment {
            val fragment = ActivityTabFragment()
            val argument = Bundle()
            argument.putString("targetType", targetType)
            argument.putString("groupId", groupId)
            argument.putString("itemId", itemId)
            argument.putString("enterFrom", enterFrom)
            argument.putString("panelPos", panelPos)
            fragment.arguments = argument
            return fragment
        }
    }


    override fun initView() {
        val dividerSize = DisplayUtils.dp2px(getSafeContext(), 1f)
        // From API 23 the divider comes from a drawable; older versions draw a 1dp line in a fixed
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<RecyclerView>(R.id.rvTabItems).addItemDecoration(
                DividerItemDecoration(
                    getSafeContext(),
                    RecyclerView.VERTICAL,
                    R.drawable.divider_activity_tab
                )
            )
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvTabItems).addItemDecoration(
                DividerItemDecoration(
                    getSafeContext(),
                    RecyclerView.VERTICAL,
                    dividerSize,
                    Color.parseColor("#525058")
                )
            )
        }
    }

    /**
     * Locates a target within the groups already loaded; does nothing before the group adapter has
     * been created.
     */
    fun filterGroups(targetType: String?, groupId: String?, itemId: String?, panelPos: String?) {
        groupAdapter?.data?.let {
            presenter?.locateTab(it, targetType, groupId, itemId, panelPos)
        }
    }


    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, and fixes it at 340 by 560 dp over a
        // transparent background.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_shape_transparent)
        setWindowStyle(dialog?.window, DisplayUtils.dp2px(getSafeContext(), 340f), DisplayUtils.dp2px(getSafeContext(), 560f))
    }

    override fun loadData() {
        // The new object is not kept here; the presenter field is set only through setPresenter,
        // and the loadTabs call below is skipped while it stays null.
        ActivityTabPresenterImpl(this)

        // The item list must exist first, because the group click listener fills it and the first
        // group selection can arrive through showTabs.
        initItemList()//先初始化TAB项列表
        initGroupList()//先初始化TAB列表

        enterFrom = arguments?.getString("enterFrom")
        AnalyticsTracker.trackPageVisit("活动面板", enterFrom)

        presenter?.loadTabs(arguments?.getString("targetType"),
                arguments?.getString("groupId"),
                arguments?.getString("itemId"),
                arguments?.getString("panelPos"))
    }


    private fun initGroupList() {
        groupAdapter = ActivityTabAdapter(mutableListOf())
        groupAdapter!!.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Groups with a uri open it as a deep link and leave the current selection and
                // item list unchanged.
                groupAdapter!!.getItem(position)?.also {//选择TAB
                    if (TextUtils.isEmpty(it.uri)) {
                        // Items are reloaded only when the selection actually changes, so tapping
                        // the selected group again does nothing.
                        if (groupAdapter!!.selectPosition(position)) {
                            ImageLoader.loadUrl(requireView().findViewById(R.id.ivItemHead), it.top_left_icon)
                            // Clears the item selection before the list is replaced and the item
                            // at selectedItemIndex is clicked programmatically.
                            itemAdapter?.setSelectedPosition(-1)//清理
                            itemAdapter?.setNewData(it.items)
                            itemAdapter?.onItemClickListener?.onItemClick(itemAdapter, null, selectedItemIndex)//自动选中
                            selectedItemIndex = 0//重置
                        }
                    } else {
                        DeepLinkHandler().handleUri(it.uri, getSafeContext())
                    }
                }
            }
        }
        groupAdapter?.bindToRecyclerView(requireView().findViewById(R.id.rvTabs))
    }


    // 展示TAB列表
    override fun showTabs(tabGroups: MutableList<PannelV2TabGroup>, groupIndex: Int?, itemIndex: Int?) {

        groupAdapter?.setNewData(tabGroups)

        // With a target group, selectedItemIndex takes itemIndex only if it is below that group's
        // item count; e.g. itemIndex 3 is kept for a group of 5 items but ignored for a group of
        // 3, which leaves the previous value, normally 0.
        if (groupIndex != null) {
            // The item index is bounds-checked against the items of the group at groupIndex.
            if (itemIndex != null && !tabGroups.isNullOrEmpty() && itemIndex < (tabGroups.getOrNull(groupIndex)?.items?.size
                        ?: 0)
            ) {
                selectedItemIndex = itemIndex
            }
            // Resetting to -1 makes selectPosition treat groupIndex as a change, so the items
            // reload even when the same group was selected before the new data arrived.
            groupAdapter?.selectedPosition = -1//清理
            groupAdapter?.onItemClickListener?.onItemClick(groupAdapter, null, groupIndex)//自动选中
        } else {
            // Without a target the first group is opened; if it has a uri, that uri is opened as a
            // deep link instead.
            groupAdapter?.onItemClickListener?.onItemClick(groupAdapter, null, 0)//自动选中第一个
        }
    }

    private fun initItemList() {
        itemAdapter = ActivityTabItemAdapter(mutableListOf())
        itemAdapter?.bindToRecyclerView(requireView().findViewById(R.id.rvTabItems))
        itemAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Content is shown only when selectItem reports a new selection.
                if (itemAdapter?.selectItem(position) == true) {
                    val item = itemAdapter?.getItem(position)
                    showItemContent(item, position)
                    if (item != null && item.hasTodo()) {
                        groupAdapter?.markViewed(item.unique_id)//红点消除
                    }
                }
            }
        })
    }

    private fun removeCurrentFragment() {
        // Only a visible fragment is hidden and forgotten; executePendingTransactions applies the
        // hide at once, so it is done before the next fragment is shown or added.
        currentFragment?.takeIf { it.isVisible }?.run {
            FragmentUtils.hide(this)
            this@ActivityTabFragment.childFragmentManager.executePendingTransactions()
            currentFragment = null
        }
    }


    private fun showItemContent(item: PannelV2TabItem?, itemPosition: Int) {
        val currentGroup = groupAdapter?.getItem(groupAdapter!!.selectedPosition)
        AnalyticsTracker.trackPannelItemClick(enterFrom, currentGroup?.bottom_title ?: "", item?.title
                ?: "")

        // Cache key: e.g. group 2 and item 3 give 2003; keys stay distinct while each group has
        // fewer than 1000 items, and 1000 is used only when there is no group adapter.
        var index = 1000
        if (groupAdapter != null) {
            val groupPosition = groupAdapter!!.selectedPosition
            index = groupPosition * 1000 + itemPosition
        }
        // The previous content is hidden before either kind of new content is shown.
        removeCurrentFragment()

        // web-image items show no child fragment: the image view is made visible, and tapping it
        // opens params.uri.
        if (item?.type == "web-image") {
            requireView().findViewById<ImageView>(R.id.ivWebImage).run {
                visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.ivWebImage).run {
                ImageLoader.loadUrlWithPlaceholder(this, item.params?.image ?: "", R.drawable.ic_default_oval_avatar)
                setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        DeepLinkHandler().handleUri(item.params?.uri, getSafeContext())
                    }
                })
            }

        } else {
            requireView().findViewById<ImageView>(R.id.ivWebImage).run {//先隐藏
                visibility = View.INVISIBLE
            }

            val fragment = cachedFragments.get(index, null)
            // A cached fragment is reused only while it is still added; after onDestroyView
            // removes all children, isAdded is false and a new fragment replaces the entry.
            if (fragment != null && fragment.isAdded) {
                currentFragment = fragment
                FragmentUtils.show(fragment)
                if (fragment is CommonWebviewFragment) {
                    // A reshown web page is told through a JavaScript call that it is visible
                    // again.
                    fragment.callJsFunction("onShowAgain")
                }
            } else {
                // Each known type creates its fragment, records it as current, caches it under
                // index and adds it to flContainer.
                when (item?.type) {
                    "everyday-checkin" -> {
                        PannelSignFragment.newInstance().run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    "month-card" -> {
                        PannelCardFragment.newInstance(enterFrom, item.title).run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    "everyday-recharge" -> {
                        PannelRechargeFragment.newInstance().run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    "everyday-odds" -> {
                        SpecialFragment.newInstance(item.params?.id ?: "").run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    "activity" -> {
                        CommonWebviewFragment.newInstance(item.params?.uri ?: "").run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            // This add also passes the tag tag$index and false for hiding and for
                            // back-stack use, so the web page is shown at once and not placed on
                            // the back stack.
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer, "tag$index", false, false)
                        }
                    }

                    "chests" -> {
                        ChestGourpFragment.newInstance(item.params?.id ?: "",
                                item.params?.image ?: "",
                                true, item.title, enterFrom).run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    "order-package" -> {
                        OrderPackageFragment.newInstance(packageId = item.params?.id ?: "").run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }

                    }

                    "fragments" -> {
                        GoldFragmentFragment.newInstance(enterFrom, item.title).run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    "svip" -> {
                        BigVipPageFragment.newInstance(enterFrom, item.title).run {
                            currentFragment = this
                            cachedFragments.put(index, this)
                            FragmentUtils.add(this@ActivityTabFragment.childFragmentManager, this, com.netease.nim.uikit.R.id.flContainer)
                        }
                    }

                    else -> ToastUtils.showToast(StringHelper.getResourceString(R.string.Not_to_identify))
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_tabs

    /**
     * Returns the presenter set through setPresenter, or null before that.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: ActivityTabContract.ActivityTabPresenter) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes all child fragments together with the view; their cache entries remain but fail
        // the isAdded check on the next display.
        FragmentUtils.removeAll(childFragmentManager)
    }

}
