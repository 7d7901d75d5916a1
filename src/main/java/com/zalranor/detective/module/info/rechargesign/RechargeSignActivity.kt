/*
 * Daily recharge reward screen: it lays the days out in a seven-column grid through SignAdapter,
 * shows a header, a footer and a ticker count, and works through a RechargeSignPresenter. initData
 * constructs the presenter, which hands itself back through onSuccess2; only after that does
 * fetchDailyRecharge run. The presenter answers with showDailyRecharge or onError2. Tapping a day
 * either fills the reward dialog or asks the presenter to claim the reward, and a claim comes back
 * through showRewardClaimed. Returning from the product screen opened by tvRecharge triggers a
 * reload.
 */
package com.zalranor.detective.module.info.rechargesign

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.animation.ScaleInAnimation
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.activity_recharge_sign.*

/**
 * 每日充值奖励
 */

class RechargeSignActivity : BaseActivity(), RechargeSignContract.RechargeSignView {

    companion object {

        /**
         * Plain explicit intent with no extras; the screen loads all its data itself.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, RechargeSignActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_recharge_sign

    // Created in initData and set only there; the private setter keeps outside code from replacing
    // it.
    var signAdapter: SignAdapter? = null
        private set

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(mView: View?) {
                onBackPressed()
            }
        })

        // The ticker needs a character list before text changes animate; it shows 0 until
        // showDailyRecharge sets user_reward_count.
        tvTimes.setCharacterLists(TickerUtils.provideNumberList())
        tvTimes.text = 0.toString()

        tvRecharge.background = DrawableUtils.getDrawable(this, R.drawable.bg_radius_19_solid_yellow)

        // Seven columns, so each grid row holds seven days; for example, 14 days fill two rows.
        rvSigns.layoutManager = GridLayoutManager(this, 7)
        rvSigns.post { }
        tvRecharge.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                // The request code 119 must match the check in onActivityResult, or returning from
                // the product screen will not refetch.
                startActivityForResult(ProductActivity.createIntent(this@RechargeSignActivity, "日常_每日充值"), 119)
            }
        })


    }

    override fun initData() {
        // The presenter is expected to register itself via onSuccess2; fetchDailyRecharge below
        // relies on that having happened.
        RechargeSignPresenterImpl(this)
        // Starts empty; items arrive only through setNewDiffData in showDailyRecharge.
        val list = mutableListOf<DailyRechargeItemResponse>()
        signAdapter = SignAdapter(list)
        // The scale-in load animation starts from scale 0 and runs for 1000 ms.
        signAdapter?.setDuration(1000)
        signAdapter!!.openLoadAnimation(ScaleInAnimation(0f))
        signAdapter!!.bindToRecyclerView(rvSigns)
        signAdapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Uses the same branch order as the adapters: claimed days fill the received
                // dialog, done but unclaimed days are claimed, and all other days fill the
                // not-received dialog.
                signAdapter!!.getItem(position)!!.run {
                    if (this.has_reward == 1) {
                        showRewardDialog(this, true)
                    } else if (this.is_done == 1) {
                        // The position is passed along so that showRewardClaimed can fill the
                        // dialog for the same day once the claim returns.
                        presenter?.claimReward(this.record_id, position)
                    } else {
                        showRewardDialog(this, false)
                    }
                }
            }
        })
        presenter?.fetchDailyRecharge()
    }

    override fun showRewardClaimed(position: Int) {
        // Skips positions no longer in the list, for example when a reload shrank it between the
        // claim and the reply.
        if (position < signAdapter!!.itemCount) {
            showRewardDialog(signAdapter!!.getItem(position)!!, true)
        }

    }

    /**
     * 查看用户奖励弹窗
     * @param item DailyRechargeItemResponse
     * @param isReceived Boolean
     */
    private fun showRewardDialog(item: DailyRechargeItemResponse, isReceived: Boolean) {
        // Fills a dialog built from dialog_recharge_sign_props with a title from the day index, a
        // status text and colour chosen by isReceived, and a horizontal list of the day's props.
        val dialog = DialogUtils2.createDialog(R.layout.dialog_recharge_sign_props, this)
        dialog.window?.setWindowAnimations(R.style.SlideDownAnim)
        // recharge_reward_title is used as a format pattern that receives idx.
        dialog.findViewById<TextView>(R.id.tvTitle).text =
            this.resources.getString(R.string.recharge_reward_title).format(item.idx)
        val tvStatus = dialog.findViewById<TextView>(R.id.tvStatus)
        tvStatus.paint.isFakeBoldText = true
        if (isReceived) {
            tvStatus.text = this.getString(R.string.you_yi_get)
            tvStatus.setTextColor(Color.parseColor("#B38E8E8E"))
        } else {
            tvStatus.text = this.getString(R.string.you_unreceived)
            tvStatus.setTextColor(this.resources.getColor(R.color.yellow_v2))
        }

        val rvProps = dialog.findViewById<RecyclerView>(R.id.rvProps)
        rvProps.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Each tap on a prop shows its description in a toast.
        val adapter = SignPropAdapter(this, item.items)
        adapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter1: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val prop = adapter.getItem(position)
                ToastUtils.showToast(prop?.description)
            }
        })
        adapter.bindToRecyclerView(rvProps)
    }

    override fun showDailyRecharge(rechargeResponse: DailyRechargeResponse) {
        // Days are matched by idx against the current list, so only days whose drawn state changed
        // are rebound.
        signAdapter?.setNewDiffData(SignDiffCallback(rechargeResponse.items))
        tvRewardTime.text = rechargeResponse.header
        tvFootTips.text = rechargeResponse.footer
        // The ticker animates from the shown count to the new one.
        tvTimes.text = rechargeResponse.user_reward_count.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

       // Refetches whatever the result code is, so a recharge made on the product screen shows up
       // even if that screen returned without a success result.
       if (requestCode == 119) {

           presenter?.fetchDailyRecharge()
       }

    }

    // Gives BaseActivity the presenter set in onSuccess2; it is null until that call.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    private var presenter: RechargeSignContract.RechargeSignPresenter? = null
    // The presenter calls back with itself; the null-safe calls elsewhere make taps and reloads do
    // nothing until this has run.
    override fun onSuccess2(presenter: RechargeSignContract.RechargeSignPresenter?) {
        this.presenter = presenter

    }

    // API errors only show their message in a toast; the current list stays as it was.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }
}
