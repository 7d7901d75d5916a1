/*
 * Dialog that lists the coupons for a playbook order and lets one be chosen. newInstance puts the
 * playbook id and order values in the arguments. loadData creates the presenter, which registers
 * itself back through onSuccess2, requests the coupons and binds the adapter.
 * CouponItemClickListener moves the single check mark. On confirm, each checked coupon's prop_id
 * goes to selectListener and the dialog closes.
 */
package com.zalranor.detective.module.playbook.playbookdetail.choicefragment.couponslist

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PlaybookCouponsItem
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

class CouponsListFragment : BaseKTDialogFragment(), CouponsContract.View2 {
    /**
     * Stays null unless the host sets it; while it is null, confirming only dismisses the dialog.
     */
    var selectListener: CouponSelectListener? = null


    companion object Companion2 {
        fun newInstance(playbookId: String, orderCate: Int, orderType: Int): CouponsListFragment {
            val fragment = CouponsListFragment()
            val bundle = Bundle()
            bundle.putInt("orderCate", orderCate)
            bundle.putInt("orderType", orderType)
            bundle.putString("playbookId", playbookId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only through onSuccess2, which CouponsPresenter calls from its init block.
     */
    private var presenter: CouponsContract.Presenter? = null
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: CouponsContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_coupons_list
    }

    override fun initView() {
    }

    var couponsAdapter: CouponsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Fixes the dialog window at 292 by 432 dp.
        setWindowStyle(dialog?.window, DisplayUtils.dp2px(safeContext, 292F), DisplayUtils.dp2px(safeContext, 432F), true)
    }

    override fun loadData() {
        // The new instance is not stored here: its init block calls onSuccess2, so presenter is
        // already set on the next lines.
        CouponsPresenter(this)
        // A missing arguments bundle falls back to an empty id and zero order values.
        val id = arguments?.getString("playbookId") ?: ""
        val orderCate = arguments?.getInt("orderCate") ?: 0
        val orderType = arguments?.getInt("orderType") ?: 0
        // The request starts before the adapter exists; showCoupons depends on couponsAdapter
        // being set by the time the result is delivered on the main thread.
        presenter?.loadCoupons(id, orderCate, orderType)

        couponsAdapter = CouponsAdapter(mutableListOf())
        couponsAdapter?.bindToRecyclerView(requireView().findViewById(R.id.rvCoupons))


        // The !! holds because the adapter was assigned just above.
        couponsAdapter?.onItemClickListener = CouponItemClickListener(couponsAdapter!!)
        //确认选择优惠券
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                couponsAdapter?.let { adapter ->
                    for (item in adapter.data) {
                        if (item.checked == 1) {
                            selectListener?.onCouponSelected(item.prop_id)
                        }
                    }
                }
                dismiss()
            }
        })


    }

    override fun showCoupons(couponList: MutableList<PlaybookCouponsItem>) {
        // The empty view is added only while the dialog is visible and only once, because
        // emptyViewCount stays non-zero after that; the new data is set in every case.
        if (couponList.isEmpty() && this.isVisible) {
            if (couponsAdapter?.emptyViewCount == 0) {
                couponsAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(safeContext))
            }
        }
        couponsAdapter?.setNewData(couponList)
    }

    /**
     * Keeps at most one coupon checked. Example: with checked flags [0,1,0], a tap on index 2
     * clears index 1, checks index 2, and rebinds both rows.
     */
    class CouponItemClickListener(private val couponsAdapter: CouponsAdapter) : OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // A tap on the coupon that is already checked changes nothing, so a choice cannot be
            // cleared by tapping it again.
            if (couponsAdapter.data[position].checked != 1) {
                couponsAdapter.data.forEachIndexed { index, item ->
                    if (item.checked == 1) {
                        couponsAdapter.notifyItemChanged(index)
                        item.checked = 0
                    }
                }
                couponsAdapter.data[position].checked = 1
                couponsAdapter.notifyItemChanged(position)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
