/*
 * Shows a two-column grid of items that can be exchanged for tickets, pages them in from the
 * presenter, and opens a dialog where the user picks a quantity and confirms. loadData registers
 * for events, creates the presenter and the adapter, and requests the first page. showItems and
 * appendItems then move the page counter that loadMore sends back, so page always holds the index
 * of the next page to fetch. A purchase event, becoming visible, and a successful exchange each
 * cause a reload through the presenter. Chest items go to the presenter first, and other items
 * open the dialog at once.
 */
package com.zalranor.detective.module.info.playmaster.exchange

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.event.MasterPurcahseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.model.source.response.MasterExchangeItem
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import com.zalranor.detective.module.game.product.lucky.luckybox.RewardItemsAdapter
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_play_master_exchage.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExchangeFragment : BaseKtFragment(), ExchangeContract.View {
    companion object {
        fun newInstance(): ExchangeFragment {
            return ExchangeFragment()
        }
    }

    var pageSize = 20
        private set

    /**
     * Index of the next page to request: reset to 0 by loadFirstPage, set to 1 by showItems and
     * increased by appendItems. Only this class can set it.
     */
    var page = 0
        private set

    private var presenter: ExchangeContract.Presenter? = null

    private var adapter: TicketsAdapter? = null

    /**
     * Runs on the main thread while the fragment is registered, which is from loadData until
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MasterPurcahseEvent) {
        presenter?.refresh()
    }

    override fun initView() {
        rvProps.layoutManager = GridLayoutManager(myContext, 2)
        rvProps.setHasFixedSize(true)
    }

    override fun loadData() {
        EventBusUtils.register(this)
        // The presenter is expected to hand itself back via onSuccess2; until then presenter
        // stays null and the calls below do nothing.
        ExchangePresenter(this)
        adapter = TicketsAdapter(arrayListOf()).apply {
            bindToRecyclerView(rvProps)
            // Sends the current page, which appendItems advances after each page arrives.
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    presenter?.loadMore(page, pageSize)
                }
            }, rvProps)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    quickAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // Ignores positions past the current item count, so the non-null assertion on
                    // getItem holds.
                    if (position < this@apply.itemCount) {
                        val item = this@apply.getItem(position)!!
                        // Only the "chest" type goes to the presenter. Every other type opens the
                        // dialog right away with a null detail, so the dialog shows the item's own
                        // icon and name.
                        when (item.type) {
                            "chest" -> {
                                presenter?.openChest(item)
                            }
                            else -> {
                                showExchangeDialog(item, null)
                            }
                        }
                    }


                }

            })
        }
        loadFirstPage()
        presenter?.refresh()
    }

    /**
     * Resets paging before reloading; showItems sets page to 1 when the result comes back.
     */
    private fun loadFirstPage() {
        page = 0
        presenter?.loadData(page, pageSize)
    }


    /**
     * This is the only place presenter is assigned, so every presenter?. call above is skipped
     * until it runs.
     */
    override fun onSuccess2(presenter: ExchangeContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter

    override fun getLayoutId() = R.layout.fragment_play_master_exchage

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in loadData, so events stop arriving once the view is gone.
        EventBusUtils.unregister(this)
    }

    override fun showTicketCount(response: PlayMasterInfoResponse) {
        tvTicketCount?.text = response.exchange_ticket.toString()
    }

    /**
     * Refreshes when the fragment becomes visible in a pager. It only does so once the fragment is
     * attached and the presenter exists, so calls made before loadData are ignored.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isAdded) {
            if (presenter != null && isVisibleToUser) {
                presenter?.refresh()
            }
        }
    }

    /**
     * Appends up to three reward names after a prefix string, separated by "、", and adds a closing
     * resource string after the last one. With five rewards A to E the text is prefix + "A、B、C" +
     * suffix. With one reward it is prefix + "A" + suffix. With none it is only the prefix.
     */
    private fun buildRewardText(list: List<LuckyBoxRewardItemDetailResponse>): String {
        val sb = StringBuilder(StringHelper.getResourceString(R.string.open_get_the_following_rewards_one))
        for (i in 0 until if (list.size > 3) 3 else list.size) {
            sb.append(list[i].name)
            // The cap of 3 is worked out again here so the suffix follows the last name shown, not
            // the last one in the list.
            if (i + 1 != (if (list.size > 3) 3 else list.size)) {
                sb.append("、")
            } else sb.append(StringHelper.getResourceString(R.string.waitwait))
        }
        return sb.toString()
    }

    override fun showExchangeDialog(item: MasterExchangeItem, response: LuckyBoxDetailResponse?) {
        // A disabled item shows its disable_reason as a toast and opens no dialog.
        if (!item.enable_exchange) {
            ToastUtils.showToast(item.disable_reason)
            return
        }
        val exchangeDialog = DialogUtils2.createDialog(R.layout.dialog_play_master_exchange_ticket, myContext)
        // With a box detail, the dialog lists the rewards as a description and a five-column grid.
        // Without one, it shows the item's icon and name.
        if (response != null) {
            exchangeDialog.findViewById<TextView>(R.id.tvDescription).apply {
                visibility = View.VISIBLE
                text = buildRewardText(response.items)
            }
            exchangeDialog.findViewById<RecyclerView>(R.id.rvProps).apply {
                visibility = View.VISIBLE
                layoutManager = GridLayoutManager(myContext, 5)
                RewardItemsAdapter(response.items, R.layout.item_master_exchange_reward).bindToRecyclerView(this)
            }
        } else {
            exchangeDialog.findViewById<ImageView>(R.id.ivProp).apply {
                visibility = View.VISIBLE
                ImageLoader.loadImage(this, item.icon)
            }
            exchangeDialog.findViewById<TextView>(R.id.tvPropName).apply {
                visibility = View.VISIBLE
                text = item.name
            }
        }
        val tvCount: TextView = exchangeDialog.findViewById(R.id.tvCount)
        val ivDecrese: ImageView = exchangeDialog.findViewById(R.id.ivDecrese)
        val ivIncrease: ImageView = exchangeDialog.findViewById(R.id.ivIncrease)
        val llConfirm: LinearLayout = exchangeDialog.findViewById(R.id.llConfirm)
        val tvConfirm: TextView = exchangeDialog.findViewById(R.id.tvConfirm)
        val sbCount: SeekBar = exchangeDialog.findViewById(R.id.sbCount)
        val buyLimit = item.fetchBuyLimit()
        // A limit above 1 enables the slider and the stepper buttons. Otherwise they are hidden
        // and the quantity is fixed at 1.
        if (buyLimit > 1) {
            sbCount.max = buyLimit
            // SeekBar.min exists only from API 26. On older versions the listener snaps progress 0
            // back to 1, so the usable range is 1 to buyLimit either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                sbCount.min = 1
            sbCount.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Setting progress calls this listener again with 1, and that call updates the
                    // labels.
                    if (progress < 1) sbCount.progress = 1
                    else {
                        // The total cost is quantity times price, for example 3 × 50 = 150.
                        tvConfirm.text = String.format(
                            StringHelper.getResourceString(R.string.duihaun),
                            sbCount.progress * item.price
                        )
                        tvCount.text = String.format(
                            StringHelper.getResourceString(R.string.count_a),
                            sbCount.progress,
                        )
                    }
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {}
                override fun onStopTrackingTouch(bar: SeekBar?) {}

            })
            sbCount.progress = 1

        } else {
            ivDecrese.visibility = View.INVISIBLE
            ivIncrease.visibility = View.INVISIBLE
            sbCount.visibility = View.INVISIBLE
        }
        // Starts with the price of one unit, which matches progress 1 or the fixed single
        // quantity.
        tvConfirm.text = String.format(
            StringHelper.getResourceString(R.string.duihaun),
            item.price,
        )
        ClickUtils.applyPressedViewScale(llConfirm, ivDecrese, ivIncrease)
        // shared by the confirm button and the count stepper buttons
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llConfirm -> {

                        // When the slider is hidden, exactly one unit is exchanged. The dialog
                        // closes whether or not a request is sent.
                        val count = if (sbCount.visibility == View.VISIBLE) sbCount.progress else 1
                        if (count > 0) {
                            presenter?.exchangeItem(item.id, count)
                        }
                        exchangeDialog.dismiss()
                    }
                    R.id.ivDecrese -> {
                        // The stepper moves the slider by one step, staying within 1 and max. Each
                        // change goes through the listener, which updates both labels.
                        if (sbCount.progress > 1) sbCount.progress = sbCount.progress - 1
                    }
                    R.id.ivIncrease -> {
                        if (sbCount.progress < sbCount.max) sbCount.progress = sbCount.progress + 1
                    }
                }
            }

        }
        llConfirm.setOnClickListener(clickListener)
        ivDecrese.setOnClickListener(clickListener)
        ivIncrease.setOnClickListener(clickListener)
    }


    /**
     * Reloads from page 0 and sets the balance label straight from the count passed in, without
     * waiting for a refresh.
     */
    override fun onExchangeSuccess(count: Int) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.For_successful))
        loadFirstPage()
        tvTicketCount.text = count.toString()
    }

    private fun refreshEmptyView() {
        // Adds the empty view only once; later calls find emptyViewCount above zero and do
        // nothing.
        if (adapter?.emptyViewCount == 0) {
            adapter?.setEmptyView(
                EmptyLayoutUtils.createEmptyView(
                    myContext
                )
            )
        }
    }

    /**
     * Replaces all rows with the first page, so the next load-more asks for page 1.
     */
    override fun showItems(list: List<MasterExchangeItem>) {
        refreshEmptyView()
        adapter?.setNewData(list)
        page = 1
        // Load-more stays on only after a full page. For example, 20 items out of a page size of
        // 20 keeps it on, while 19 turns it off.
        adapter?.setEnableLoadMore(list.size == pageSize)
    }

    override fun appendItems(list: List<MasterExchangeItem>) {
        // Ends the loading footer only if a load-more is in progress, then appends the rows and
        // moves to the next page.
        if (adapter?.isLoading == true) adapter?.loadMoreComplete()
        adapter?.addData(list)
        page += 1
        adapter?.setEnableLoadMore(list.size == pageSize)
    }

    /**
     * Shows the error message and makes sure an empty view exists, even if the list is empty.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        refreshEmptyView()
    }


}
