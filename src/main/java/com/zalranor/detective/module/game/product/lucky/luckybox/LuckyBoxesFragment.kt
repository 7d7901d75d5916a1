/*
 * Drives the lucky box screen, which shows a grid of boxes, the user's gold and diamond balances,
 * and a flipping strip of recent opening records. The presenter registers itself when it is
 * constructed in initData, then pushes results back through the view callbacks (box list, records,
 * progress, detail, reward, user info, errors). recordList mirrors what the broadcast strip shows
 * and is the reference for de-duplicating live records. A bottom record fragment is created once
 * and reused. Buy buttons confirm through a dialog before asking the presenter to open a box.
 */
package com.zalranor.detective.module.game.product.lucky.luckybox

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.callback.ConfirmDialogListener
import com.zalranor.detective.model.net.error.ApiError
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.LuckyBoxBoomResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxItemResponse
import com.zalranor.detective.model.source.response.LuckyBoxListResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import com.zalranor.detective.model.source.response.LuckyMomentResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.lucky.luckybox.contract.LuckyBoxesPresenter
import com.zalranor.detective.module.game.product.lucky.luckybox.contract.LuckyBoxesView
import com.zalranor.detective.module.game.product.lucky.luckybox.record.LuckyBoxRecordFragment
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.utils.DialogUtils
import com.zalranor.detective.utils.UrlRouter
import com.zalranor.detective.view.listener.ItemChildClickListener
import com.zalranor.detective.view.listener.SingleClickListener
import java.util.LinkedList
import kotlinx.android.synthetic.main.fragment_lucky_boxes.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * Lucky Box page
 */
class LuckyBoxesFragment : BaseKtFragment(), LuckyBoxesView {

    /**
     * Set from setPresenter, which the presenter calls while it is being constructed, so it is
     * null until initData runs.
     */
    private var presenter: LuckyBoxesPresenter? = null
    private var adapter: BoxedAdapter? = null

    private var recordFragment: LuckyBoxRecordFragment? = null

    /**
     * Records currently shown in the broadcast strip, newest first; appendRecord checks ids
     * against it.
     */
    private val recordList = LinkedList<ChestRecordResponse>()

    override fun createPresenter(): BasePresenter? {
        return getPresenter()
    }

    override fun initView() {
        //disable update animations.
        val itemAnimator = rvBoxes.itemAnimator
        // With change animations off, the notifyItemChanged calls from updateBoxProgress redraw
        // the row in place instead of cross-fading it.
        if (null != itemAnimator && itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        llUserGold.setOnClickListener { startActivity(GoldActivity.newIntent(activity as Context)) }
        llUserDiamond.setOnClickListener {
            startActivity(ProductActivity.createIntent(activity, "chest"))
        }
        rvBoxes.setHasFixedSize(true)
        OverScrollDecoratorHelper.setUpOverScroll(rvBoxes, 0)
    }

    /**
     * Order matters: the presenter must exist before setupAdapter, which dereferences it with !!,
     * and before the three fetches.
     */
    override fun initData() {
        // the presenter registers itself through setPresenter
        LuckyBoxesPresenterImpl(this)
        setupAdapter()
        presenter?.fetchUserInfo()
        presenter?.fetchBoxList()
        presenter?.fetchRecords()
    }

    private fun setupAdapter() {
        // The adapter starts empty and is filled later by showBoxList through setNewData.
        adapter = BoxedAdapter(presenter!!.getImageLoader(), ArrayList<LuckyBoxItemResponse>(), context = myContext)
        adapter?.bindToRecyclerView(rvBoxes)
        adapter?.setOnItemChildClickListener(object : ItemChildClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int
            ) {
                // Only clicks on a position that still has an item reach the when; clicks on other
                // child views fall through with no action.
                this@LuckyBoxesFragment.adapter?.getItem(position)?.let { boxItem ->
                    when (view?.id) {
                        // The single-open prompt shows cost_cents as the price; confirming opens
                        // one box, and returning false is passed back to the dialog helper for
                        // both confirm and cancel.
                        R.id.tv_purchase_gold -> DialogUtils.showConfirmDialog(myContext, "是否花费${boxItem.cost_cents}金币开启1个${boxItem.name}", object : ConfirmDialogListener {
                            override fun onConfirm(dialog: Dialog, confirmView: View?): Boolean {
                                presenter?.openBox(boxItem.id, 1)
                                return false
                            }

                            override fun onCancel(dialog: Dialog, cancelView: View?): Boolean {
                                return false
                            }
                        })
                        // The ten-open prompt multiplies cost_cents by 10, so a box costing 50
                        // shows 500.
                        R.id.tv_purchase_gold_10 -> DialogUtils.showConfirmDialog(myContext, "是否花费${boxItem.cost_cents * 10}金币开启10个${boxItem.name}", object : ConfirmDialogListener {
                            override fun onConfirm(dialog: Dialog, confirmView: View?): Boolean {
                                presenter?.openBox(boxItem.id, 10)
                                return false
                            }

                            override fun onCancel(dialog: Dialog, cancelView: View?): Boolean {
                                return false
                            }
                        })
                        R.id.ll_box_introduction -> presenter?.fetchBoxDetail(boxItem.id)
                    }
                }
            }

        })
    }

    /**
     * Replaces the grid data and rebuilds recordList from recent_records; when that list is empty,
     * neither the strip nor the record fragment is updated.
     */
    override fun showBoxList(luckyBoxListResponse: LuckyBoxListResponse) {
        adapter?.setNewData(luckyBoxListResponse.items)
        //load broadcasts
        recordList.clear()
        // The record fragment is created once and kept, so later calls reuse the same instance and
        // its records.
        if (null == recordFragment) {
            recordFragment = LuckyBoxRecordFragment.newInstance()
        }

        // Normalises a null recent_records to an empty list so the apply block below can run.
        if (luckyBoxListResponse.recent_records == null) luckyBoxListResponse.recent_records = arrayListOf()
        luckyBoxListResponse.recent_records?.apply {
            if (!this.isEmpty()) {
                recordList.addAll(this)
                showBroadcasts(this)
                recordFragment?.setRecords(this)
            }
        }
        // The click listener is set again on every list refresh; it opens the reused record
        // fragment.
        vfBroadcasts.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                recordFragment?.show(childFragmentManager, "LuckyBoxRecordFragment")
            }

        })
    }

    /**
     * Ignores a record whose id is already in recordList, so a repeated push is not shown twice.
     */
    override fun appendRecord(record: ChestRecordResponse) {
        recordList.forEach {
            if (it.id == record.id) {
                return
            }
        }
        recordFragment?.addRecord(record)
        // Once the list has items, dropping the oldest and prepending the new record keeps its
        // size fixed; for example, five records stay five. An empty list grows to one.
        if (recordList.size > 0) {
            recordList.removeLast()
        }
        recordList.add(0, record)
        showBroadcasts(recordList)
    }

    /**
     * Finds the first grid item whose id matches the payload, merges the progress and optional
     * lucky item into it, redraws only that row, and stops. If no id matches, nothing changes.
     */
    override fun updateBoxProgress(payload: ChestPayloadResponse) {
        if (adapter != null) {
            for (index in 0 until adapter!!.itemCount) {
                val item = adapter!!.getItem(index)!!
                if (item.id == payload.id) {
                    // With no lucky data yet, a new object is built from the progress value and,
                    // when present, a lucky item with an empty image string.
                    if (item.lucky == null) {
                        item.lucky = LuckyMomentResponse(
                            payload.p,
                            if (payload.lg != null) LuckyBoxBoomResponse(payload.lg.id, "", payload.lg.m, payload.lg.exp) else null
                        )
                    } else {
                        item.lucky!!.progress_percent = payload.p
                        if (item.lucky!!.item == null) {
                            // An existing lucky entry without an item gains one only if the
                            // payload carries it.
                            item.lucky!!.item = if (payload.lg == null) null else LuckyBoxBoomResponse(payload.lg.id, "", payload.lg.m, payload.lg.exp)
                        } else if (payload.lg != null) {
                            item.lucky!!.item!!.exp = payload.lg.exp
                            // The image is rebuilt from a fixed static prefix plus the payload's
                            // prop id.
                            item.lucky!!.item!!.image = "https://static.example/product/prop/${payload.lg.id}"
                            item.lucky!!.item!!.multiplier = payload.lg.m
                            item.lucky!!.item!!.prop_id = payload.lg.id
                        } else {
                            // A payload without a lucky item clears the one shown.
                            item.lucky!!.item = null
                        }
                    }
                    adapter!!.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * Refills the view flipper with one text view per record, in list order, and restarts
     * flipping.
     */
    private fun showBroadcasts(records: List<ChestRecordResponse>) {
        // Does nothing while the fragment is not attached, because the views and context are used
        // below.
        if (!isAdded) return

        if (vfBroadcasts.isFlipping) {
            vfBroadcasts.stopFlipping()
            vfBroadcasts.removeAllViews()
        }
        records.forEach {
            val view = LayoutInflater.from(myContext).inflate(R.layout.item_lucky_box_broadcast, null) as TextView
            view.text = it.content
            vfBroadcasts.addView(view)
        }
        vfBroadcasts.startFlipping()
    }

    /**
     * The dialog title falls back to a text built from the box name when the response title is
     * empty.
     */
    override fun showBoxDetail(luckyBoxDetailResponse: LuckyBoxDetailResponse) {
        //show detail dialog.
        val dialog = DialogUtils.createDialog(R.layout.dialog_lucky_box_reward_items, myContext)
        val rvRewardItems: RecyclerView = dialog.findViewById(R.id.rv_reward_items)
        val tvDialogTitle: TextView = dialog.findViewById(R.id.tv_dialog_title)
        tvDialogTitle.text = if (TextUtils.isEmpty(luckyBoxDetailResponse.title)) "打开${luckyBoxDetailResponse.name}有机会获得" else luckyBoxDetailResponse.title
        // Possible rewards are always laid out in four columns.
        rvRewardItems.layoutManager = GridLayoutManager(myContext, 4)
        rvRewardItems.adapter = RewardItemsAdapter(luckyBoxDetailResponse.items)
        val tvTips: TextView = dialog.findViewById(R.id.tv_tips)
        tvTips.paint.isFakeBoldText = true
        tvTips.text = luckyBoxDetailResponse.instruction
        // The tips text opens its link only when instruction_uri is non-empty; otherwise it stays
        // plain text.
        if (!TextUtils.isEmpty(luckyBoxDetailResponse.instruction_uri)) {
            tvTips.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick(v: View?) {
                    UrlRouter().open(luckyBoxDetailResponse.instruction_uri, activity)
                }

            })
        }
    }

    override fun showRewardResult(luckyBoxRewardResponse: LuckyBoxRewardResponse) {
        val dialog = DialogUtils.createDialog(R.layout.dialog_lucky_box_open_result, myContext)
        //reward item grid
        val rvRewardItems: RecyclerView = dialog.findViewById(R.id.rv_reward_items)
        // Uses one column per item for one to three items, and four columns otherwise, including
        // zero items; for example, 2 items give 2 columns and 7 items give 4.
        val spanCount = luckyBoxRewardResponse.items.size.let {
            if (it in 1..3) {
                it
            } else {
                4
            }
        }
        rvRewardItems.layoutManager = GridLayoutManager(myContext, spanCount)
        rvRewardItems.adapter = RewardItemsAdapter(luckyBoxRewardResponse.items)
        //confirm button.
        val tvConfirm: TextView = dialog.findViewById(R.id.tv_confirm)
        tvConfirm.background = DrawableUtils.getDrawable(myContext, R.drawable.bg_radius_10_solid_yellow)
        tvConfirm.setOnClickListener(DismissClickListener(dialog))
        // Records are fetched again only after the result dialog closes.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                presenter?.fetchRecords()
            }
        })
        // Refreshes the box list as soon as the result is shown, so progress and contents match
        // the new state.
        presenter?.fetchBoxList()
    }

    override fun showUserInfo(response: UserDetailInfoResponse) {
        // Diamonds from 10000 up are shown in thousands with integer division, so 12345 displays
        // as 12k.
        if (response.diamond >= 10000)
            tvUserDiamond?.text = "${response.diamond / 1000}k"
        else
            tvUserDiamond?.text = response.diamond.toString()

        // Gold above 1000 is shown in thousands with integer division, so 1500 displays as 1k and
        // 1000 shows as 1000.
        if (response.cent > 1000)
            tvUserGold?.text = "${response.cent / 1000}k"
        else
            tvUserGold?.text = response.cent.toString()
    }

    protected fun getPresenter(): LuckyBoxesPresenter? {
        return presenter
    }

    override fun setPresenter(presenter: LuckyBoxesPresenter?) {
        this.presenter = presenter
    }

    override fun showError(error: ApiError?) {
        ToastUtils.showToast(error?.message)
    }

    override val layoutId: Int
        get() = R.layout.fragment_lucky_boxes

    /**
     * Closes the dialog it was built with; used by the reward result's confirm button.
     */
    private class DismissClickListener constructor(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    companion object {
        fun create(): LuckyBoxesFragment {
            return LuckyBoxesFragment()
        }
    }

}
