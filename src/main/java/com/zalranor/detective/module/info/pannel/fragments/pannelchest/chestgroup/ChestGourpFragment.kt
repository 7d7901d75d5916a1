/*
 * Shows a swipeable carousel of chests from one group, with the price buttons, prize list and
 * wallet balances for the chest on screen, and in pop mode a flipping feed of recent openings.
 * loadData reads the arguments, creates the presenter and asks it for the group. showChestGroup
 * fills the ChestAdapter, and each page selection runs updateChestInfo, which requests details
 * that come back through showLuckyBoxDetail. A buy button opens a confirm dialog whose right
 * button requests the reward; the presenter answers through showRewardDialog, which then reloads
 * the wallet. In pop mode the presenter also feeds showRecordList, addRecord and onLuckyPayload,
 * which share recordList between the flipper and the record sheet.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestItem
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.LuckyBoxBoomResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import com.zalranor.detective.model.source.response.LuckyMomentResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.lucky.luckybox.RewardItemsAdapter
import com.zalranor.detective.module.game.product.lucky.luckybox.record.LuckyBoxRecordFragment
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.module.info.pannel.fragments.pannelchest.PannelChestPresenter
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.transforms.ScaleInTransformer
import kotlinx.android.synthetic.main.fragment_pannel_chest_group_item.*
import java.util.LinkedList

class ChestGourpFragment : BaseKtFragment(), ChestGroupContract.ChestGroupView {


    /**
     * Id of the chest whose details are shown. -1 means none, so the next updateChestInfo always
     * reloads.
     */
    private var currentChestId: Int = -1
    private var enterFrom: String? = null
    private var alias: String? = null
    private var chestAdapter: ChestAdapter? = null
    /**
     * True when the group has more than two chests; the carousel then wraps around through extra
     * pages at both ends.
     */
    private var canLoop: Boolean = false
    /**
     * Set while ViewPager2 reports a non-idle scroll state, and gates the updates of currentPage.
     */
    private var isScrolling: Boolean = false
    /**
     * Last page selected while scrolling. It is checked on idle to decide the wrap-around jump.
     */
    private var currentPage: Int = -1
    private var presenter: ChestGroupContract.Presenter? = null
    private var instructionUri: String? = null
    private var chestPropAdapter: ChestPropAdapter? = null
    private var groupName: String? = null
    private var pannelPresenter: PannelChestPresenter? = null
    private var popMode: Boolean = false
    /**
     * Flipper child most recently overwritten once the flipper is full. It is -1 before the first
     * reuse.
     */
    private var broadcastIndex: Int = -1
    private var currentChest: ChestItem? = null
    /**
     * Newest-first window of records, created by showRecordList. While it is null, addRecord
     * ignores incoming records.
     */
    private var recordList: LinkedList<ChestRecordResponse>? = null
    private var recordFragment: LuckyBoxRecordFragment? = null


    companion object Factory {
        /**
         * Packs the values that loadData reads back from the arguments; enterFrom may be null.
         */
        fun newInstance(alias: String, topImage: String, popMode: Boolean, groupName: String, enterFrom: String?): ChestGourpFragment {
            return ChestGourpFragment().apply {
                arguments = Bundle().apply {
                    putString("alias", alias)
                    putString("topImage", topImage)
                    putString("groupName", groupName)
                    putString("enterFrom", enterFrom)
                    putBoolean("popMode", popMode)
                }
            }
        }
    }

    fun getEnterFrom(): String? {
        return enterFrom
    }

    fun getGroupName(): String? {
        return groupName
    }

    fun getChestAdapter() = chestAdapter

    /**
     * On idle, wraps a looping carousel without animation. With a pageCount of 3, a stop at page 0
     * jumps to page 3 and a stop at page 4 jumps to page 1, so scrolling never rests on an end
     * padding page.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // The display count falls back to 0 when there is no adapter, so the loop jumps below then
                // target page 0 or 1.
                val pageCount = getChestAdapter()?.getDisplayCount() ?: 0
                isScrolling = false
                // When looping, jump from the padding pages at both ends back to the real ones
                if (canLoop && currentPage == 0) {
                    vpChest.setCurrentItem(pageCount, false)
                } else if (canLoop && currentPage == pageCount + 1) {
                    vpChest.setCurrentItem(1, false)
                }
            } else {
                isScrolling = true
            }
            updateArrows(state)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Info is updated on every selection, including the silent wrap-around jumps.
            // updateChestInfo skips the reload when the chest id is unchanged.
            updateChestInfo(position)
            if (isScrolling) {
                currentPage = position
            }

        }
    }

    /**
     * Binds the name and up to two price buttons for the chest at the given page and requests its
     * details. Out-of-range pages and the chest already shown are ignored. A price of type 0 shows
     * its diamond cost and the diamond icon; any other type shows cent_cost and the gold icon.
     */
    private fun updateChestInfo(index: Int) {
        chestAdapter?.let {
            if (index in 0 until it.itemCount) {
                val item = it.items[index]
                if (currentChestId == item.id) return
                instructionUri = item.instruction_uri
                currentChestId = item.id
                currentChest = item
                presenter?.loadLuckyBoxDetail(item.id)
                tvChestName.text = item.name
                if (item.price_info.isNotEmpty()) {
                    gOne.visibility = View.VISIBLE
                    val firstPrice = item.price_info[0]
                    tvBuyOne.text = firstPrice.btn_text
                    tvPriceOne.text = (if (firstPrice.type == 0) firstPrice.diamond_cost else firstPrice.cent_cost).toString()
                    tvPriceOriginOne.text = firstPrice.getOriginCost()
                    // The icon's tag remembers the type last drawn, so the image is only reset
                    // when the type changes.
                    if (firstPrice.type != ivDiamondOne.tag) {
                        ivDiamondOne.tag = firstPrice.type
                        ivDiamondOne.setImageResource(if (firstPrice.type == 0) R.drawable.ic_diamond else R.drawable.ic_gold_normal)
                    }
                } else {
                    // INVISIBLE keeps the button's space in the layout, so the other button does
                    // not shift.
                    gOne.visibility = View.INVISIBLE
                }
                if (item.price_info.size > 1) {
                    gTwo.visibility = View.VISIBLE
                    val secondPrice = item.price_info[1]
                    tvBuyTwo.text = secondPrice.btn_text
                    tvPriceTwo.text = (if (secondPrice.type == 0) secondPrice.diamond_cost else secondPrice.cent_cost).toString()
                    tvPriceOriginTwo.text = secondPrice.getOriginCost()
                    if (secondPrice.type != ivDiamondTwo.tag) {
                        ivDiamondTwo.tag = secondPrice.type
                        ivDiamondTwo.setImageResource(if (secondPrice.type == 0) R.drawable.ic_diamond else R.drawable.ic_gold_normal)
                    }
                } else {
                    gTwo.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun showLuckyBoxDetail(luckyBoxDetailResponse: LuckyBoxDetailResponse) {
        chestPropAdapter?.setNewData(luckyBoxDetailResponse.items)
        // Scrolls the prize row back to its start because the list now holds the prizes of the
        // newly selected chest.
        rvProps.smoothScrollToPosition(0)
    }

    /**
     * Takes a ViewPager2 scroll state, not a position. Both arrows are visible only when the
     * carousel loops and the state is 0, which is SCROLL_STATE_IDLE; otherwise both are hidden.
     * Does nothing before the adapter exists.
     */
    private fun updateArrows(index: Int) {
        chestAdapter?.let {
            if (canLoop && index == 0) {
                ivPrevious.visibility = View.VISIBLE
                ivNext.visibility = View.VISIBLE
            } else {
                ivPrevious.visibility = View.INVISIBLE
                ivNext.visibility = View.INVISIBLE
            }
        }

    }


    override fun initView() {
        val layoutManager = LinearLayoutManager(myContext, LinearLayoutManager.HORIZONTAL, false)
        rvProps.layoutManager = layoutManager
        vpChest.setPageTransformer(ScaleInTransformer(0.61f))
        // Assigning flags replaces all paint flags, so anti-aliasing is switched back on right
        // after the strike-through is set.
        tvPriceOriginOne.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvPriceOriginOne.paint.isAntiAlias = true
        tvPriceOriginTwo.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvPriceOriginTwo.paint.isAntiAlias = true
        ClickUtils.applyPressedViewScale(tvBuyTwo, tvBuyOne, ivDoubt, llUserDiamond, llUserGold)
        // One listener serves all the clickable views and dispatches on view id.
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.tvBuyOne -> {
                        currentChest?.let {
                            if (it.price_info.isNotEmpty()) {
                                val priceInfo = it.price_info[0]
                                AnalyticsTracker.trackPannelChestClick(getEnterFrom(), priceInfo.btn_text, getGroupName(), it.name)
                                // The confirm text is built from the open_count format with the
                                // cost, the currency name, the number of opens and the chest name.
                                // Confirming requests the reward for the chest selected at that
                                // moment.
                                DialogUtils2.showListenerDialog(myContext, String.format(StringHelper.getResourceString(R.string.open_count),
                                        if (priceInfo.type == 0) priceInfo.diamond_cost else priceInfo.cent_cost,
                                        if (priceInfo.type == 0) StringHelper.getResourceString(R.string.diamond)
                                        else StringHelper.getResourceString(R.string.gold), priceInfo.cnt, it.name), object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                        presenter?.loadLuckyBoxReward(currentChest!!.id, priceInfo.cnt)
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                        return false
                                    }
                                })
                            }
                        }

                    }
                    // Same flow as the first button, but using the second price entry.
                    R.id.tvBuyTwo -> {
                        currentChest?.let {
                            if (it.price_info.size > 1) {
                                val priceInfo = it.price_info[1]
                                AnalyticsTracker.trackPannelChestClick(getEnterFrom(), priceInfo.btn_text, getGroupName(), it.name)
                                DialogUtils2.showListenerDialog(myContext, String.format(StringHelper.getResourceString(R.string.open_count),
                                        if (priceInfo.type == 0) priceInfo.diamond_cost else priceInfo.cent_cost,
                                        if (priceInfo.type == 0) StringHelper.getResourceString(R.string.diamond)
                                        else StringHelper.getResourceString(R.string.gold), priceInfo.cnt, it.name), object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                        presenter?.loadLuckyBoxReward(currentChest!!.id, priceInfo.cnt)
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                        return false
                                    }
                                })
                            }
                        }

                    }
                    // Opens the full record sheet, which exists only after showRecordList has run.
                    R.id.vfBroadcasts -> {
                        recordFragment?.show(childFragmentManager, "LuckyBoxRecordFragment")
                    }
                    R.id.llUserGold -> {
                        // The label passed along combines the group name with a fixed
                        // recharge-source text.
                        startActivity(GoldActivity.newIntent(myContext, "宝箱_${getGroupName()}_金币充值"))
                    }
                    R.id.llUserDiamond -> {
                        startActivity(ProductActivity.createIntent(myContext, "宝箱_${getGroupName()}_钻石充值"))
                    }
                    // Opens the chest's instruction link through DeepLinkHandler; nothing happens
                    // when the chest has no link.
                    R.id.ivDoubt -> {
                        currentChest?.let {
                            it.instruction_uri?.let { uri ->
                                DeepLinkHandler().handleUri(uri, myContext)
                            }
                        }
                    }
                }
            }
        }
        ivDoubt.setOnClickListener(clickListener)
        tvBuyOne.setOnClickListener(clickListener)
        tvBuyTwo.setOnClickListener(clickListener)
        llUserDiamond.setOnClickListener(clickListener)
        llUserGold.setOnClickListener(clickListener)
        vfBroadcasts.setOnClickListener(clickListener)

    }

    override fun showUserWallet(userDetailInfoResponse: UserDetailInfoResponse) {
        llUserWallet.visibility = View.VISIBLE
        // Diamonds of 10000 or more are shown as truncated thousands, e.g. 12345 becomes "12k".
        if (userDetailInfoResponse.diamond >= 10000) {
            tvUserDiamond.text = "${(userDetailInfoResponse.diamond / 1000)}k"
        } else {
            tvUserDiamond.text = "${userDetailInfoResponse.diamond}"
        }
        // Gold uses a lower threshold than diamonds and is shown in thousands above 1000. For
        // example, 1500 becomes "1k", while exactly 1000 stays "1000".
        if (userDetailInfoResponse.cent > 1000) {
            tvUserGold.text = "${(userDetailInfoResponse.cent / (1000))}k"
        } else {
            tvUserGold.text = "${userDetailInfoResponse.cent}"
        }
    }

    override fun showRewardDialog(luckyBoxRewardResponse: LuckyBoxRewardResponse) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_lucky_box_open_result, myContext)
        val rvResult = dialog.findViewById<RecyclerView>(R.id.rv_reward_items)
        // The column count matches the reward count from 1 to 3; any other count, including 0,
        // uses four columns. For example, 6 rewards fill one row of 4 and one row of 2.
        val layoutManager = GridLayoutManager(
                myContext,
                if (luckyBoxRewardResponse.items.size in 1..3) luckyBoxRewardResponse.items.size else 4
        )
        rvResult.layoutManager = layoutManager
        val rewardItemsAdapter = RewardItemsAdapter(luckyBoxRewardResponse.items)
        rvResult.adapter = rewardItemsAdapter

        val tvClose = dialog.findViewById<TextView>(R.id.tv_close)
        tvClose.background = DrawableUtils.getDrawable(myContext, R.drawable.bg_radius_10_solid_yellow)
        tvClose.setOnClickListener { dialog.dismiss() }
        pannelPresenter?.refresh()
        // After an opening, the balances are refreshed by asking the presenter for the user info
        // again.
        presenter?.loadUserInfo()

    }

    /**
     * Asks the presenter for a preview of the tapped prize; the result comes back through
     * showPropDialog. Positions at or beyond the item count are ignored.
     */
    private class PropItemClickListener(private val propAdapter: ChestPropAdapter, private val fragment: ChestGourpFragment) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            if (position < propAdapter.itemCount) {
                val item: LuckyBoxRewardItemDetailResponse = propAdapter.getItem(position)!!
                fragment.presenter?.loadPropPreview(item)
            }

        }
    }

    override fun loadData() {
        // presenter must be set through setPresenter by the time ChestAdapter is created below,
        // because it is dereferenced with !! there.
        ChestGroupPresenter(this)
        ImageLoader.loadUrl(ivChestHeader, arguments?.getString("topImage"))
        alias = arguments?.getString("alias")
        enterFrom = arguments?.getString("enterFrom")
        groupName = arguments?.getString("groupName")
        popMode = arguments?.getBoolean("popMode") ?: false
        // Only pop mode shows the header and flipper, and only pop mode asks for records and the
        // live stream.
        if (popMode) {
            ivChestHeader.visibility = View.VISIBLE
            vfBroadcasts.visibility = View.VISIBLE
            presenter?.loadChestRecords()
            presenter?.connectStream()
        } else {
            ivChestHeader.visibility = View.GONE
            vfBroadcasts.visibility = View.GONE
        }
        chestAdapter = ChestAdapter(myContext, presenter!!.getDisposables(), mutableListOf())
        vpChest.adapter = chestAdapter
        presenter?.loadChestGroup(alias)
        // The page callback is registered after the adapter and the group request, and it is
        // removed again in onDestroyView.
        vpChest.registerOnPageChangeCallback(pageChangeCallback)
        vpChest.offscreenPageLimit = 2

        val propAdapter = ChestPropAdapter(mutableListOf())
        propAdapter.bindToRecyclerView(rvProps)
        propAdapter.onItemClickListener = PropItemClickListener(propAdapter, this)
        chestPropAdapter = propAdapter

        presenter?.loadUserInfo()
    }

    /**
     * Rebuilds recordList from the response and starts the flipper. The record sheet is created
     * once and reused, and it is given recordList on each call.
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
        if (recordFragment == null) {
            recordFragment = LuckyBoxRecordFragment.newInstance()
        }
        recordFragment?.setRecords(recordList!!)
    }

    /**
     * Ignores records that arrive before showRecordList has run, and records whose id is already
     * in the list. Otherwise it adds the record to the flipper, jumps to the child that was
     * overwritten if there was one, and forwards the record to the record sheet.
     */
    override fun addRecord(record: ChestRecordResponse) {
        if (recordList != null) {
            recordList!!.forEach {
                if (it.id == record.id) return
            }
            val nextIndex = addBroadcast(record)
            if (nextIndex >= 0) {
                vfBroadcasts.displayedChild = nextIndex
            }
            recordFragment?.addRecord(record)
        }
    }

    /**
     * While the flipper has fewer than 10 children, each record gets a new inflated TextView, is
     * appended to recordList, and -1 is returned. After that, views are reused in descending
     * order: broadcastIndex goes from -1 to 9, then 8, down to 0, then back to 9. The oldest
     * record is dropped, the new one goes first, and the reused index is returned.
     */
    private fun addBroadcast(response: ChestRecordResponse): Int {
        // Returns early when the fragment is detached, since the flipper views and the context are
        // needed below.
        if (!isAdded) return -1
        if (recordList == null) return -1
        if (vfBroadcasts.childCount >= 10) {
            broadcastIndex = if (broadcastIndex <= 0) {
                vfBroadcasts.childCount - 1
            } else {
                broadcastIndex - 1
            }
            if (recordList!!.isNotEmpty()) {
                recordList!!.removeLast()
                recordList!!.add(0, response)
            }
            val view = vfBroadcasts.getChildAt(broadcastIndex)
            if (view != null && view is TextView) {
                bindBroadcastText(view, response)
            }
            return broadcastIndex
        } else {
            recordList!!.add(response)
            val broadcastTextView = LayoutInflater.from(myContext).inflate(R.layout.item_pannel_chest_broadcast, null) as TextView
            bindBroadcastText(broadcastTextView, response)
            vfBroadcasts.addView(broadcastTextView)
        }
        return -1
    }

    private fun bindBroadcastText(view: TextView, response: ChestRecordResponse) {
        view.text = response.content
    }

    override fun showPropDialog(showPropBean: ShowPropBean) {
        DialogUtils2.showPropPreview(myContext, showPropBean, null)
    }

    /**
     * Applies a live lucky-progress payload to the chest with the same id. It sets
     * progress_percent and creates the lucky info or its item when missing. Otherwise it updates
     * exp, image, multiplier and prop id from lg, and clears the item when lg is null. Every
     * adapter position is rebound afterwards, whether it matched or not.
     */
    fun updateLuckyProgress(payload: ChestPayloadResponse) {
        if (!isAdded) return
        chestAdapter?.let {
            var i = 0
            val size = it.items.size
            while (i < size) {
                val item = it.items[i]
                if (item.id == payload.id) {
                    val lg = payload.lg
                    val luckyResponse = item.lucky
                    if (luckyResponse == null) {
                        item.lucky = LuckyMomentResponse(payload.p, lg?.let { lgResponse -> LuckyBoxBoomResponse(lgResponse.id, "", lgResponse.m, lgResponse.exp) })
                    } else {
                        luckyResponse.progress_percent = payload.p
                        if (luckyResponse.item == null) luckyResponse.item = if (lg == null) null else LuckyBoxBoomResponse(lg.id, "", lg.m, lg.exp)
                        else {
                            if (lg != null) {
                                luckyResponse.item!!.exp = lg.exp
                                luckyResponse.item!!.image = "https://static.example/product/prop/${lg.id}"
                                luckyResponse.item!!.multiplier = lg.m
                                luckyResponse.item!!.prop_id = lg.id
                            } else {
                                luckyResponse.item = null
                            }
                        }
                    }
                }
                chestAdapter!!.notifyItemChanged(i)
                i++
            }
        }

    }

    /**
     * With three or more chests, the carousel loops and opens on page 1, the first real chest.
     * Otherwise both arrows are hidden if the pager is idle. Details are then loaded for whichever
     * page is current.
     */
    override fun showChestGroup(chestGroupResponse: ChestGroupResponse) {
        canLoop = chestGroupResponse.items.size > 2
        chestAdapter?.items?.clear()
        chestAdapter?.loopEnabled = canLoop
        chestAdapter?.appendItems(chestGroupResponse.items)
        if (canLoop) vpChest.setCurrentItem(1, false) else if (vpChest.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            updateArrows(0)
        }
        updateChestInfo(vpChest.currentItem)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_chest_group_item
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: ChestGroupContract.Presenter?) {
        this.presenter = presenter
    }

    override fun showError(errorMsg: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(errorMsg?.message)
    }

    override fun onLuckyPayload(payload: ChestPayloadResponse) {
        updateLuckyProgress(payload)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that the recreated view reloads details even for the same chest.
        currentChestId = -1
        vpChest.unregisterOnPageChangeCallback(pageChangeCallback)
    }


}
