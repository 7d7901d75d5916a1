/*
 * Shows the daily recharge check-in list, a banner for the next milestone reward not yet done, and
 * dialogs listing reward contents. loadData creates the presenter, whose constructor hands itself
 * back through onSuccess2. It then binds the sign adapter and requests data, which comes back
 * through showRechargeData. Scrolling sends the idx of the last visible item to findNextReward,
 * which answers through showNextReward. Tapping a cell either shows its rewards, claims them, or
 * opens the product screen; returning from that screen reloads the list.
 */
package com.zalranor.detective.module.info.pannel.fragments.recharge

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.animation.SlideInBottomAnimation
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse
import com.zalranor.detective.model.source.response.DailyRechargePropResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.info.rechargesign.PannelRechargeNextAdapter
import com.zalranor.detective.module.info.rechargesign.PannselSignAdapter
import com.zalranor.detective.module.info.rechargesign.SignDiffCallback
import com.zalranor.detective.module.info.rechargesign.SignPropAdapter
import com.zalranor.detective.utils.DialogUtils
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_pannel_daily_recharge.*

/**
 * 充值签到
 */
class PannelRechargeFragment : BaseKtFragment(), PannelRechargeContract.View2 {

    companion object {
        fun newInstance() = PannelRechargeFragment()
    }

    // Set only by onSuccess2 while the presenter is being constructed, so it is null until
    // loadData runs.
    private var presenter: PannelRechargeContract.Presenter? = null

    var signAdapter: PannselSignAdapter? = null

    private var nextAdapter: PannelRechargeNextAdapter? = null

    // Last list from showRechargeData, already sorted by the presenter; while it is null,
    // updateNextReward does nothing.
    private var items: List<DailyRechargeItemResponse>? = null

    override fun onSuccess2(presenter: PannelRechargeContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_daily_recharge
    }

    override fun loadData() {
        // The result is not kept here, because the presenter's init block stores itself through
        // onSuccess2. This must run before loadRechargeData below, or presenter would still be
        // null and nothing would load.
        PannelRechargePresenter(this)

        signAdapter = PannselSignAdapter(arrayListOf())

        signAdapter!!.openLoadAnimation(SlideInBottomAnimation())

        signAdapter!!.bindToRecyclerView(rvSigns)

        // propClickListener is initialised when the fragment is constructed, so it is already set
        // here even though it is declared lower in the class.
        signAdapter!!.listener = propClickListener

        signAdapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A has_reward of 1 means the reward is collected, so its contents are shown. An
                // is_done of 1 without a reward is claimed by record_id, and position lets
                // onRewardReceived find the cell again. Otherwise the product screen opens with
                // request code 119, which onActivityResult matches.
                val item = signAdapter!!.getItem(position)!!

                if (item.has_reward == 1) {
                    showPropsDialog(item, true)
                } else {
                    if (item.is_done == 1) {
                        presenter?.receiveReward(item.record_id, position)
                    } else {
                        startActivityForResult(ProductActivity.createIntent(myContext, "日常_每日充值"), 119)
                    }
                }
            }
        })

        presenter?.loadRechargeData()
    }

    // Title is formatted with item.idx, the status text and colour depend on isReceive, and
    // item.items fill a horizontal list whose taps toast each prop's description.
    private fun showPropsDialog(item: DailyRechargeItemResponse, isReceive: Boolean) {
        val dialog = DialogUtils.createDialog(R.layout.dialog_recharge_sign_props, myContext)
        val window = dialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.SlideDownAnim)
        }

        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val rvProps = dialog.findViewById<RecyclerView>(R.id.rvProps)
        val tvStatus = dialog.findViewById<TextView>(R.id.tvStatus)

        tvTitle.text = String.format(resources.getString(R.string.recharge_reward_title), item.idx)
        val fakeBold = tvStatus.paint
        fakeBold.isFakeBoldText = true
        if (isReceive) {
            tvStatus.text = StringHelper.getResourceString(R.string.You_have_receive)
            tvStatus.setTextColor(Color.parseColor("#B38E8E8E"))
        } else {
            tvStatus.text = StringHelper.getResourceString(R.string.You_do_not_receive)
            tvStatus.setTextColor(resources.getColor(R.color.yellow_v2))
        }

        rvProps.layoutManager = LinearLayoutManager(myContext, RecyclerView.HORIZONTAL, false)
        val signPropAdapter = SignPropAdapter(myContext, item.items)
        signPropAdapter.onItemClickListener = PropDescriptionClickListener(signPropAdapter)
        signPropAdapter.bindToRecyclerView(rvProps)
    }

    override fun initView() {
        // findLastVisibleItemPosition belongs to LinearLayoutManager, so the listener is only
        // added for that layout.
        val layoutManager = rvSigns.layoutManager
        if (layoutManager is LinearLayoutManager) {
            rvSigns.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val lastVisibleItem = signAdapter?.getItem(lastVisibleItemPosition)
                    // A negative position means nothing is visible, and a null item covers an
                    // adapter that is not yet created or has no item there.
                    if (lastVisibleItemPosition < 0 || lastVisibleItem == null) {
                        return
                    }
                    // idx is used instead of the position because the presenter sorts by
                    // has_reward, so positions need not follow idx order.
                    val lastVisibleIndex = lastVisibleItem.idx
                    updateNextReward(lastVisibleIndex)
                }
            })
        }
    }

    override fun onRewardReceived(index: Int) {
        // Runs as soon as the reload is requested, so it reads whatever the adapter holds at the
        // tapped position. The bound check skips the dialog if the list is shorter.
        if (index < signAdapter!!.itemCount) {
            val dailyRechargeItemResponse = signAdapter!!.getItem(index)!!
            showPropsDialog(dailyRechargeItemResponse, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateNextReward(lastVisibleIndex: Int) {
        if (items == null || presenter == null) {
            return
        }
        presenter?.findNextReward(lastVisibleIndex, items!!)
    }

    // index is the chosen item's idx, formatted into the tip; for example, 14 fills the
    // accumulated top-up text with 14. A null item hides the banner with INVISIBLE, so its space
    // stays in the layout.
    override fun showNextReward(item: DailyRechargeItemResponse?, index: Int) {
        if (item != null) {
            flNextReward.visibility = View.VISIBLE;
            tvRechargeTips.text = String.format(StringHelper.getResourceString(R.string.accumulated_top_up), index)
            if (nextAdapter == null) {
                val recyclerView = rvNextRewards
                nextAdapter = PannelRechargeNextAdapter(item.items)
                nextAdapter?.bindToRecyclerView(recyclerView);
                // Props tapped in the banner take the same route as props in the sign list and end
                // in a preview dialog.
                nextAdapter?.onItemClickListener = object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        nextAdapter?.let {
                            val prop = it.getItem(position)
                            if (prop != null) {
                                propClickListener.onPropClick(prop)
                            }
                        }
                    }
                }
            } else {
                nextAdapter?.setNewData(item.items)
            }
        } else {
            flNextReward.visibility = View.INVISIBLE
        }
    }

    override fun showRechargeData(rechargeResponse: DailyRechargeResponse) {
        // Kept for findNextReward; the list is handed to the adapter through SignDiffCallback, not
        // a plain data reset.
        items = rechargeResponse.items
        signAdapter?.setNewDiffData(SignDiffCallback(rechargeResponse.items))
        tvFootTips.text = rechargeResponse.footer_new
    }

    // Every prop tap from the sign adapter and the banner ends here; the preview comes back
    // through showPropDetail.
    var propClickListener: OnPropClickListener = object : OnPropClickListener {
        override fun onPropClick(prop: DailyRechargePropResponse) {
            presenter?.loadPropPreview(prop)
        }
    }

    override fun showPropDetail(showPropBean: ShowPropBean) {
        DialogUtils2.showPropPreview(myContext, showPropBean, null)
    }

    override fun isLazyEnabled(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Reloads after any return from the product screen, whatever the resultCode, so a top-up
        // made there appears in the list.
        if (requestCode == 119) {
            presenter?.loadRechargeData()
        }
    }

    // Reads the adapter it was built with, not the callback's adapter argument.
    class PropDescriptionClickListener(private val signAdapter: SignPropAdapter) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val dailyRechargePropResponse = signAdapter.getItem(position)
            ToastUtils.showToast(dailyRechargePropResponse?.description)
        }
    }
}
