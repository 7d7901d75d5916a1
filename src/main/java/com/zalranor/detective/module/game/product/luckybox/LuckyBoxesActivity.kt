/*
 * Runs the lucky-box screen, where the user opens boxes with gold, and acts as the view half of a
 * contract whose presenter calls back into these methods. initData builds the presenter, which
 * registers itself through setPresenter; the box adapter is then built from that presenter, and
 * the first loads are started. The box list, user balances, box details and open results arrive
 * through the show methods. Each open also feeds updateOpenedItem, which patches one row's lucky
 * progress in place, and addRecord, which feeds a scrolling broadcast strip. The recentRecords
 * list backs that strip, and the record fragment receives the same records.
 */
package com.zalranor.detective.module.game.product.luckybox

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.callback.DialogClickListener
import com.zalranor.detective.model.net.ApiErrors.ApiError
import com.zalranor.detective.model.source.response.ChestPayloadResponse
import com.zalranor.detective.model.source.response.ChestRecordResponse
import com.zalranor.detective.model.source.response.LuckyBoxBoomResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxItemResponse
import com.zalranor.detective.model.source.response.LuckyBoxListResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import com.zalranor.detective.model.source.response.LuckyMomentResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.luckybox.record.LuckyBoxRecordFragment
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.utils.DialogUtils
import com.zalranor.detective.utils.Router
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.listener.OnItemChildClickListener
import com.zalranor.detective.view.listener.OnSingleClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_lucky_boxes.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.LinkedList

/**
 * 开箱
 */
class LuckyBoxesActivity : BaseActivity(), LuckyBoxesContract.LuckyBoxesView {

    override fun createPresenter(): BasePresenter? = presenter as BasePresenter?

    private var presenter: LuckyBoxesContract.LuckyBoxesPresenter? = null
    private var adapter: BoxedAdapter? = null
    private var recordFragment: LuckyBoxRecordFragment? = null

    override fun initViews() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
        llUserGold.setOnClickListener {
            startActivity(GoldActivity.createIntent(this))
        }
        llUserDiamond.setOnClickListener {
            startActivity(ProductActivity.createIntent(this, "chest"))
        }
        // Change animations are turned off so that the notifyItemChanged calls made by
        // updateOpenedItem redraw the row in place instead of cross-fading it.
        val itemAnimator = rvBoxes.itemAnimator
        if (itemAnimator != null && itemAnimator is DefaultItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        rvBoxes.setHasFixedSize(true)
        OverScrollDecoratorHelper.setUpOverScroll(rvBoxes, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    /**
     * Order matters here: setupAdapter dereferences presenter with !!, so the presenter
     * constructor must run first or this throws.
     */
    override fun initData() {
        // registers itself via setPresenter
        LuckyBoxesPresenterImpl(this)
        setupAdapter()
        presenter?.start()
        presenter?.refreshBoxes()
        // Called once at startup as well as after each result dialog closes, so the presenter's
        // post-reward step also runs on first entry.
        presenter?.onRewardDismissed()
    }

    private fun setupAdapter() {
        adapter = BoxedAdapter(presenter!!.getRxManager(), arrayListOf(), this)
        adapter?.bindToRecyclerView(rvBoxes)
        adapter?.setOnItemChildClickListener(
                object : OnItemChildClickListener() {
                    // Position indexes the activity's own adapter, reached through the qualified
                    // this, rather than the adapter parameter passed in.
                    override fun onChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        val data = this@LuckyBoxesActivity.adapter?.getItem(position) as LuckyBoxItemResponse?
                        data?.let {
                            when (view?.id) {
                                R.id.tv_purchase_gold -> {
                                    DialogUtils.showDialogWithCallback(this@LuckyBoxesActivity,
                                            "是否花费${data.cost_cents}金币开启1个${data.name}",
                                            object : DialogClickListener {
                                                override fun onConfirm(dialog: Dialog?, view: View?): Boolean {
                                                    // Confirming asks the presenter to open one box of
                                                    // this id; the results come back through
                                                    // showRewardResult, updateOpenedItem and addRecord.
                                                    presenter?.openBox(data.id, 1)
                                                    return false
                                                }

                                                override fun onCancel(dialog: Dialog?, view: View?): Boolean {
                                                    return false
                                                }
                                            })
                                }
                                R.id.tv_purchase_gold_10 -> {
                                    // The quoted price is the single-box cost times ten, e.g. a
                                    // box costing 50 is shown as 500 for ten opens.
                                    DialogUtils.showDialogWithCallback(this@LuckyBoxesActivity,
                                            "是否花费${data.cost_cents * 10}金币开启10个${data.name}",
                                            object : DialogClickListener {
                                                override fun onConfirm(dialog: Dialog?, view: View?): Boolean {
                                                    presenter?.openBox(data.id, 10)
                                                    return false
                                                }

                                                override fun onCancel(dialog: Dialog?, view: View?): Boolean {
                                                    return false
                                                }
                                            })
                                }
                                R.id.ll_box_introduction -> {
                                    presenter?.loadBoxDetail(data.id)
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * Replaces the adapter data and rebuilds the broadcast buffer from the server's recent
     * records. The record fragment is created only on the first call and reused afterwards, so it
     * keeps any records added through addRecord.
     */
    override fun showBoxList(luckyBoxListResponse: LuckyBoxListResponse) {
        ctbToolbar.setTitle(luckyBoxListResponse.title)
        adapter?.setNewData(luckyBoxListResponse.items)
        recentRecords.clear()
        if (recordFragment == null) {
            recordFragment = LuckyBoxRecordFragment.newInstance()
        }
        // A null record list is replaced with an empty one, so later code can treat it as
        // non-null.
        if (luckyBoxListResponse.recent_records == null) {
            luckyBoxListResponse.recent_records = arrayListOf()
        }
        // When the list is empty, neither the strip nor the fragment is updated, and whatever they
        // showed before stays in place.
        if (!luckyBoxListResponse.recent_records.isNullOrEmpty()) {
            recentRecords.addAll(luckyBoxListResponse.recent_records!!)
            showBroadcasts(luckyBoxListResponse.recent_records!!)
            recordFragment?.replaceRecords(luckyBoxListResponse.recent_records!!)
        }
        // The click listener is set again on every refresh; it opens the full record list as a
        // bottom dialog under a fixed tag.
        vfBroadcasts.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                recordFragment?.show(supportFragmentManager, "LuckyBoxRecordFragment")
            }

        })
    }

    /**
     * Front-first buffer of the records shown in the strip, filled by showBoxList and shifted by
     * addRecord.
     */
    private val recentRecords = LinkedList<ChestRecordResponse>()
    /**
     * Keeps the buffer length fixed once it holds anything: with 5 records, the oldest is dropped
     * from the end and the new one is inserted at index 0, leaving 5. With an empty buffer,
     * nothing is removed and the size grows to 1.
     */
    override fun addRecord(record: ChestRecordResponse) {
        recordFragment?.addRecord(record)
        if (recentRecords.size > 0) {
            recentRecords.removeLast()
        }
        recentRecords.add(0, record)
        showBroadcasts(recentRecords)
    }

    /**
     * Searches the rows linearly for the box whose id matches the payload. It applies the new
     * progress and lucky-item data to that row, then redraws only that row and stops at the first
     * match.
     */
    override fun updateOpenedItem(payload: ChestPayloadResponse) {
        adapter?.let {
            for (index in 0 until it.itemCount) {
                val data = it.getItem(index)!!
                if (data.id == payload.id) {
                    // With no lucky state yet, a new one is built from the payload; its item gets
                    // an empty image and is present only if the payload has lg.
                    if (data.lucky == null) {
                        data.lucky = LuckyMomentResponse(progress_percent = payload.p,
                                item = if (payload.lg != null) {
                                    LuckyBoxBoomResponse(
                                            payload.lg.id,
                                            "",
                                            payload.lg.m,
                                            payload.lg.exp)
                                } else {
                                    null
                                })
                    } else {
                        // With existing lucky state, progress is always overwritten, and the item
                        // is created, refreshed or cleared depending on whether both sides have
                        // it.
                        data.lucky?.let {
                            it.progress_percent = payload.p
                            if (it.item == null) {
                                it.item = if (payload.lg == null) {
                                    null
                                } else {
                                    LuckyBoxBoomResponse(payload.lg.id,
                                            "",
                                            payload.lg.m,
                                            payload.lg.exp)
                                }
                            } else {
                                // An existing item is mutated field by field rather than replaced,
                                // and its image path is rebuilt from the prop id in lg.
                                if (payload.lg != null) {
                                    it.item!!.exp = payload.lg.exp
                                    it.item!!.image = "https://static.cdn.example/product/prop/${payload.lg.id}"
                                    it.item!!.multiplier = payload.lg.m
                                    it.item!!.prop_id = payload.lg.id
                                } else {
                                    // A payload without lg clears the item that was previously
                                    // shown.
                                    it.item = null
                                }
                            }
                        }
                    }
                    it.notifyItemChanged(index)
                    break
                }
            }
        }
    }

    private fun showBroadcasts(records: List<ChestRecordResponse>) {
        // Inflating into a flipper after the activity is finishing would touch a dead window, so
        // the call is skipped.
        if (isDestroyed || isFinishing) return

        // Old text views are removed only when the flipper is currently flipping.
        if (vfBroadcasts.isFlipping) {
            vfBroadcasts.stopFlipping()
            vfBroadcasts.removeAllViews()
        }

        for (d in records) {
            // Each record becomes one inflated text line, and the flipper cycles through them in
            // list order.
            val textView = LayoutInflater.from(this).inflate(R.layout.item_lucky_box_broadcast, null) as TextView
            textView.text = d.content
            vfBroadcasts.addView(textView)
        }

        vfBroadcasts.startFlipping()
    }

    /**
     * Lays out reward entries for both the detail dialog and the result dialog.
     */
    class RewardItemsAdapter(data: List<LuckyBoxRewardItemDetailResponse>) : BaseQuickAdapter<LuckyBoxRewardItemDetailResponse, BaseViewHolder>(R.layout.item_gold_reward, data) {
        override fun convert(helper: BaseViewHolder?, item: LuckyBoxRewardItemDetailResponse?) {
            convertItem(helper!!, item!!)
        }

        protected fun convertItem(helper: BaseViewHolder, item: LuckyBoxRewardItemDetailResponse) {
            helper.setText(R.id.tv_reward_name,
                    if (item.prop_cnt <= 1) {
                        item.name
                    } else {
                        "${item.name} x ${item.prop_cnt}"
                    })
            ImageLoader.load(helper.getView<ImageView>(R.id.iv_reward_image), item.image)
        }
    }

    /**
     * Fills the box-detail dialog with its possible rewards in a 4-column grid.
     */
    override fun showBoxDetail(luckyBoxDetailResponse: LuckyBoxDetailResponse) {
        val dialog = DialogUtils.createDialog(R.layout.dialog_lucky_box_reward_items, this)
        val adapter = RewardItemsAdapter(luckyBoxDetailResponse.items)
        val rvRewardItems = dialog.findViewById<RecyclerView>(R.id.rv_reward_items)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_dialog_title)
        // An empty server title falls back to a sentence built from the box name.
        tvTitle.text = if (TextUtils.isEmpty(luckyBoxDetailResponse.title)) {
            "打开" + luckyBoxDetailResponse.name + "有机会获得"
        } else {
            luckyBoxDetailResponse.title
        }
        rvRewardItems.layoutManager = GridLayoutManager(this, 4)
        rvRewardItems.adapter = adapter
        val tvTips = dialog.findViewById<TextView>(R.id.tv_tips)
        val paint = tvTips.paint
        paint.isFakeBoldText = true
        tvTips.text = luckyBoxDetailResponse.instruction
        // The tips text is clickable only when an instruction link is present; the link is handed
        // to Router.
        if (!TextUtils.isEmpty(luckyBoxDetailResponse.instruction_uri)) {
            tvTips.setOnClickListener(object: OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    Router().open(luckyBoxDetailResponse.instruction_uri, this@LuckyBoxesActivity)
                }
            })
        }
    }

    override fun showRewardResult(luckyBoxRewardResponse: LuckyBoxRewardResponse) {

        val dialog = DialogUtils.createDialog(R.layout.dialog_lucky_box_open_result, this)
        val adapter = RewardItemsAdapter(luckyBoxRewardResponse.items)
        val rvRewardItems = dialog.findViewById<RecyclerView>(R.id.rv_reward_items)
        // The grid uses one column per item for 1 to 3 items, so 2 rewards make 2 columns. Any
        // other count, including 0 or 5, uses 4 columns.
        val spanCount = if (luckyBoxRewardResponse.items.size in 1..3) {
            luckyBoxRewardResponse.items.size
        } else {
            4
        }
        rvRewardItems.layoutManager = GridLayoutManager(this, spanCount)
        rvRewardItems.adapter = adapter
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.background =
                DrawableUtils.getDrawable(this, R.drawable.bg_radius_10_solid_yellow)
        tvConfirm.setOnClickListener { dialog.dismiss() }
        // Closing the dialog, by the confirm button or otherwise, lets the presenter run its
        // post-reward step.
        dialog.setOnDismissListener {
            presenter?.onRewardDismissed()
        }
        // The box list is refreshed as soon as the result arrives, without waiting for the dialog
        // to close.
        presenter?.refreshBoxes()
    }

    /**
     * Shortens large balances with integer division: a diamond balance of 12345 becomes 12k and
     * 9999 stays as is. Gold switches above 1000, so 1500 shows 1k and 1000 shows 1000.
     */
    override fun showUserInfo(response: UserDetailInfoResponse) {
        if (response.diamond >= 10000) {
            tvUserDiamond.text = "${response.diamond / 1000}k"
        } else {
            tvUserDiamond.text = "${response.diamond}"
        }
        if (response.cent > 1000) {
            tvUserGold.text = "${response.cent / 1000}k"
        } else {
            tvUserGold.text = "${response.cent}"
        }

    }

    override fun setPresenter(presenter: LuckyBoxesContract.LuckyBoxesPresenter?) {
        this.presenter = presenter
    }

    /**
     * A null error yields a null message passed to the toast helper.
     */
    override fun showError(error: ApiError?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int = R.layout.activity_lucky_boxes

    companion object {
        /**
         * Builds the plain intent that starts this screen; no extras are attached.
         */
        fun createIntent(context: Context) = Intent(context, LuckyBoxesActivity::class.java)
    }
}
