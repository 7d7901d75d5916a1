/*
 * Shows the gold-fragment exchange panel as a three-column grid: a full-width header holding
 * refresh cost and time, the user's items, and, when there are public items, a full-width divider
 * followed by them. loadData creates the presenter, which hands itself back through onSuccess2,
 * then wires up the list and asks for the first load. The presenter answers through showFragments,
 * ticks showRefreshCountdown once a minute and calls showExchangeSuccess after an exchange. The
 * header row is updated in place on each tick, and the whole list is reloaded when the time runs
 * out or an exchange succeeds. Tapping an item opens a preview dialog whose buy action starts the
 * exchange.
 */
package com.zalranor.detective.module.game.product.lucky.goldfragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.FragmentExchangeBean
import com.zalranor.detective.model.source.response.FragmentEntity
import com.zalranor.detective.model.source.response.FragmentItem
import com.zalranor.detective.model.source.response.FragmentsResponse
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_pannel_gold_fragments.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class GoldFragmentFragment : BaseKtFragment(), GoldFragmentContract.GoldFragmentView {

    companion object {
        /**
         * Both values go into the arguments bundle so they survive fragment re-creation; loadData
         * reads them back and turns a missing itemName into an empty string.
         */
        fun newInstance(enterFrom: String?, itemName: String): GoldFragmentFragment {
            val fragment = GoldFragmentFragment()
            val bundle = Bundle()
            bundle.putString("itemName", itemName)
            bundle.putString("enterFrom", enterFrom)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only through onSuccess2, which the presenter calls from its constructor; until
     * loadData runs it is null, so every presenter?. call before then does nothing.
     */
    private var presenter: GoldFragmentContract.GoldFragmentPresenter? = null

    var fragmentAdapter: FragmentAdapter? = null
    private var enterFrom: String? = null
    private var itemName: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_gold_fragments
    }

    override fun initView() {
        // Three spans per row; the span lookup set in loadData gives ordinary items one span each
        // and the header and divider rows all three.
        val gridLayoutManager = GridLayoutManager(myContext, 3)
        rvFragments.layoutManager = gridLayoutManager

        OverScrollDecoratorHelper.setUpOverScroll(rvFragments, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    override fun loadData() {
        // The instance is not kept here because its init block calls onSuccess2, which stores it
        // in presenter; this must run before presenter?.loadFragments() below, or that call is
        // skipped.
        GoldFragmentPresenterImpl(this)
        enterFrom = arguments?.getString("enterFrom")
        itemName = arguments?.getString("itemName") ?: ""

        // Starts empty; showFragments replaces the data once the first response arrives.
        val itemsList = mutableListOf<FragmentEntity>()
        fragmentAdapter = FragmentAdapter(itemsList, myContext)
        fragmentAdapter!!.bindToRecyclerView(rvFragments)
        fragmentAdapter!!.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, position: Int): Int {
                // header (2) and divider (3) rows take the full width
                return when (fragmentAdapter!!.getItemViewType(position)) {
                    3, 2 -> 3
                    else -> 1
                }
            }
        })
        fragmentAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                AnalyticsTracker.trackPannelDailyClick(enterFrom, "点击兑换", itemName)
                // Only ordinary entries (type 0) carry an item to preview, so taps on the header
                // or divider rows end without a dialog.
                val entity = fragmentAdapter?.getItem(position) ?: return
                val item = entity.fragmentItem
                if (entity.itemType == 0 && item != null) {
                    showPreviewDialog(item)
                }
            }

        })
        fragmentAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.llRefresh, R.id.llRefreshCost -> {
                        AnalyticsTracker.trackPannelDailyClick(enterFrom, "刷新", itemName)
                        // The cost in the prompt is read from the tapped entry, and showFragments
                        // sets refreshCost only on the header row.
                        val entity = fragmentAdapter?.getItem(position) ?: return
                        DialogUtils2.showListenerDialog(myContext,
                                String.format(StringHelper.getResourceString(R.string.Whether_the_cost_refresh), entity.refreshCost),
                                object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                        // Only the right button triggers the paid refresh; its
                                        // response rebuilds the whole list through showFragments.
                                        presenter?.refreshFragments()
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                                        return false
                                    }

                                })
                    }
                    R.id.tvTipAboutFragment -> {
                        // Opens the fragment rules page in the in-app web view.
                        startActivity(CommonWebViewActivity.createIntent(activity, ApiUrls.getWebUrl("/rules/chip")))
                    }
                }

            }

        })
        presenter?.loadFragments()
    }

    private fun showPreviewDialog(item: FragmentItem) {
        // Maps the fragment item onto the generic prop preview: the price shown is the fragment
        // price, the count is 0 and the type is fixed to cosplay.
        val itemDetail = PropDetailBean(item.cos_info.id.toString(), item.cos_info.name, item.cos_info.description,
                item.cos_info.previewImage, item.frag_price, 0, "cosplay", item.cos_info.cate, false)
        itemDetail.done = if (item.done ?: false is Int && item.done == 1) 1 else 0
        itemDetail.showType = 2
        val previewDialog = PropPreviewDialog.newInstance(itemDetail)
        previewDialog.setPresenter(object : PropPurchaseListener() {
            // The dialog's arguments are ignored; the exchange is keyed by the fragment item's id
            // and its cosplay id, both captured from item.
            override fun onBuy(propType: String, count: Int, propId: String, price: Int) {
                val exchangeBean = FragmentExchangeBean(item.id, item.cos_info.id)
                presenter?.exchangeFragment(exchangeBean)
            }

            override fun onPresent(propType: String, count: Int, propId: String, price: Int) {
                ToastUtils.showToast(StringHelper.getResourceString(R.string.not_supporte_gifting))
            }

        })

        previewDialog.show(childFragmentManager, "previewDialog")
    }

    override fun showRefreshCountdown(countdown: Long) {
        if (countdown <= 0) { // 刷新时间结束则重新读取碎片信息
            presenter?.loadFragments()
        }
        // Only the first entry without an item is updated, which is the header that showFragments
        // always puts first; the return inside the inlined forEachIndexed then leaves the whole
        // method, so the divider is never touched.
        fragmentAdapter?.data?.forEachIndexed { index, item ->
            if (item.fragmentItem == null) {
                item.refreshTime = countdown.toInt()
                fragmentAdapter?.notifyItemChanged(index)
                return
            }
        }
    }

    override fun showFragments(response: FragmentsResponse) {
        fragmentAdapter?.setCurrentCount(response.frag)
        // Restarts the presenter's minute timer from the server's remaining seconds; a value of 0
        // or less stops the previous timer and starts none.
        presenter?.startCountdown(response.refresh_left_seconds)
        val data = ArrayList<FragmentEntity>()
        // Header row of type 2 spans the full width and holds the cost and remaining time shown by
        // the refresh controls.
        data.add(FragmentEntity(2).apply {
            refreshCost = response.refresh_diamond_cost
            refreshTime = response.refresh_left_seconds
        })
        for (item in response.user_items) {
            val entity = FragmentEntity(0)
            entity.fragmentItem = item
            data.add(entity)
        }
        // The divider and public items are added only when there are public items: with 2 user
        // items and none public the list has 3 rows, and with 4 public items it has 8.
        if (response.pub_items.isNotEmpty()) {
            data.add(FragmentEntity(3))
            for (item in response.pub_items) {
                val entity = FragmentEntity(0)
                entity.fragmentItem = item
                data.add(entity)
            }
        }
        // Replaces the whole list, so each load or refresh rebuilds every row rather than patching
        // existing ones.
        fragmentAdapter?.setNewData(data)
    }

    override fun showExchangeSuccess() {
        // Reloads so the grid reflects the exchange; the confirm dialog needs an attached
        // activity, so a detached fragment falls back to a toast.
        presenter?.loadFragments()
        if (isAdded && activity != null) {
            DialogUtils2.showSimpleConfirmDialog(activity, "", StringHelper.getResourceString(R.string.For_successful),
                    StringHelper.getResourceString(R.string.affirm))
        } else {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.For_successful))
        }
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Called from the presenter's init block, and this is the only place presenter is assigned.
     */
    override fun onSuccess2(presenter: GoldFragmentContract.GoldFragmentPresenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
