/*
 * Shows two five-column ring grids, the ring box from loadWedNestRings and the user's owned rings
 * from loadUserRings, along with a capacity label and a description text. initData builds the
 * presenter, which hands itself back through onSuccess2, and then asks for both lists and the
 * description. Results come back through showRingCapacity, showUserRings and showDescription.
 * Tapping a cell opens a PropPreviewDialog whose callbacks call the presenter's selectRing or
 * applyProp. A successful select reloads only the box, while a successful apply or request code
 * 133 reloads both lists. Each grid gets, once, an empty view whose button opens
 * PropDetailActivity.
 */
package com.zalranor.detective.module.info.usernest.nestring

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ApplyPropBean
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.response.NestRingItem
import com.zalranor.detective.model.source.response.UserRingItem
import com.zalranor.detective.model.source.response.UserRingRes
import com.zalranor.detective.model.source.response.WedDescriptionRes
import com.zalranor.detective.model.source.response.WedNestRingRes
import com.zalranor.detective.module.game.product.prop.proppurchase.PropDetailBean
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPreviewDialog
import com.zalranor.detective.module.game.product.prop.proppurchase.PropPurchaseListener
import com.zalranor.detective.module.game.product.propdetail.PropDetailActivity
import com.zalranor.detective.module.info.usernest.NestRingDiffCallback
import com.zalranor.detective.module.info.usernest.PropRingDiffCallback
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_nest_rings.*

class NestRingActivity : BaseActivity(), NestRingContract.View2 {

    // Assigned only through onSuccess2, which the NestRingPresenter constructor calls; stays
    // null until initData runs.
    private var presenter: NestRingContract.Presenter? = null
    // Set in initData from the "proposeId" extra that createIntent puts.
    private var proposeId: String = ""
    // Both adapters are created in initData, so until then the show callbacks' safe calls on them
    // do nothing.
    private var ringBoxAdapter: RingBoxAdapter? = null
    private var userRingAdapter: UserRingAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_nest_rings
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        // Both grids use the same vertical five-column layout.
        rvWearedRings.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)
        rvUserRings.layoutManager = GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false)

    }

    override fun showDescription(res: WedDescriptionRes) {
        tvUseDes.text = res.description
    }

    override fun initData() {
        // The constructor registers itself through onSuccess2, so this must run before
        // reloadRings and loadWedDescription, or those calls hit a null presenter and do nothing.
        NestRingPresenter(this)
        proposeId = intent.getStringExtra("proposeId") ?: ""

        ringBoxAdapter = RingBoxAdapter(this, arrayListOf()).apply {
            bindToRecyclerView(rvWearedRings)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The bounds check stops the non-null assertion on getItem from running for a
                    // position past the adapter's count.
                    if (position < itemCount) {
                        val item = getItem(position)!!
                        showNestRingPreview(item)
                    }
                }
            })
        }

        userRingAdapter = UserRingAdapter(this, arrayListOf()).apply {
            bindToRecyclerView(rvUserRings)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (position < itemCount) {
                        val item = getItem(position)!!
                        showUserRingPreview(item)
                    }
                }
            })
        }
        // The two ring lists are requested here and again after every change, but the description
        // is requested only once.
        reloadRings()
        presenter?.loadWedDescription()
    }

    // A ring switch only touches the box, so only loadWedNestRings runs and the owned list is left
    // as it is.
    override fun onRingSelected() {
        presenter?.loadWedNestRings()
    }

    private fun showNestRingPreview(item: NestRingItem) {
        // The dialog is keyed by ring_id, while the selectRing calls below send item.id, the box
        // entry's own id.
        val propDetail = PropDetailBean(item.ring_id, item.name, item.description, item.svga, 0, 0, "ring", 0, false)
        propDetail.type = 3
        propDetail.selected = item.is_show == 1
        propDetail.quantity = 1
        // Only rings whose is_main is not 1 get price 1. A main ring keeps the 0 passed to the
        // constructor.
        if (item.is_main != 1) {
            propDetail.price = 1
        }
        val dialog = PropPreviewDialog.newInstance(propDetail)
        dialog.setPresenter(object : PropPurchaseListener() {
            override fun onSelectNumber(count: Int?) {
                // selectRing is sent with last argument 2 only when the dialog reports a count of
                // exactly 1. Any other count, null included, sends nothing.
                if (count == 1) {
                    getNestRingPresenter()?.selectRing(ProposeBean(null, null, item.id, 2))
                }
            }

            override fun onBuy(propType: String, id: Int, propId: String, price: Int) {
                // This toggles the ring's shown state. With is_show 0, the call is
                // ProposeBean(null, null, id, 1). With is_show 1, the last argument is 0 instead.
                if (item.is_show != 1) {
                    getNestRingPresenter()?.selectRing(ProposeBean(null, null, item.id, 1))
                } else {
                    getNestRingPresenter()?.selectRing(ProposeBean(null, null, item.id, 0))
                }
            }

            // Presenting is not offered from this screen, so the callback is left empty.
            override fun onPresent(propType: String, id: Int, propId: String, price: Int) {

            }
        })
        dialog.show(supportFragmentManager, "previewDialog")
    }

    // The preview for an owned ring is always built with selected = false, whatever the ring's state.
    private fun showUserRingPreview(item: UserRingItem) {
        val propDetail = PropDetailBean(item.ringPropId, item.name, item.description, item.svga, 0, 0, "ring", 0, false)
        propDetail.type = 3
        propDetail.selected = false
        propDetail.quantity = 1

        val dialog = PropPreviewDialog.newInstance(propDetail)
        dialog.setPresenter(object : PropPurchaseListener() {
            // The apply request uses the owned entry's id, not the ringPropId the preview was
            // built from.
            override fun onBuy(propType: String, id: Int, propId: String, price: Int) {
                val applyBean = ApplyPropBean()
                applyBean.user_prop_id = item.id
                getNestRingPresenter()?.applyProp(applyBean)
            }

            override fun onPresent(propType: String, id: Int, propId: String, price: Int) {
            }
        })
        dialog.show(supportFragmentManager, "previewDialog")
    }

    // Both lists are reloaded after an apply succeeds.
    override fun onApplyPropSuccess() {
        reloadRings()
    }

    private fun reloadRings() {
        presenter?.loadWedNestRings()
        presenter?.loadUserRings()
    }

    // The label changes only when both volumes are non-null, so a response missing either one
    // leaves the earlier text in place. With used_vol 3 and total_vol 5, the label reads the
    // wearable_a string, then "3" in white, then "/5)". The span covers only the used count.
    override fun showRingCapacity(nestRingRes: WedNestRingRes) {
        if (nestRingRes.total_vol != null && nestRingRes.used_vol != null) {
            val capacity = SpannableStringBuilder(getString(R.string.wearable_a))
            val at = SpannableString(nestRingRes.used_vol.toString())
            at.setSpan(ForegroundColorSpan(Color.WHITE), 0, at.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            capacity.append(at)
                    .append("/${nestRingRes.total_vol})")
            tvRingCapacity.text = capacity
        }
        // The list is replaced through NestRingDiffCallback, so cells are updated from the diff
        // rather than the whole grid being redrawn.
        ringBoxAdapter?.setNewDiffData(NestRingDiffCallback(nestRingRes.items))

        // emptyViewCount is 0 only before an empty view has been set. The empty view is therefore
        // inflated and wired on the first response only, and later responses skip this block.
        if (ringBoxAdapter?.emptyViewCount == 0) {
            val emptyView = EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_empty_nest_ring)
            val tvBuy: TextView = emptyView.findViewById(R.id.tvBuy)
            ClickUtils.applyPressedViewScale(tvBuy)
            tvBuy.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    // The button opens PropDetailActivity with "ring" and 0.
                    startActivity(PropDetailActivity.newIntent(this@NestRingActivity, "ring", 0))
                }
            })

            ringBoxAdapter!!.setEmptyView(emptyView)
        }
    }

    // This works the same way as showRingCapacity for the owned list, reusing the same empty
    // layout and the same PropDetailActivity button.
    override fun showUserRings(nestRingRes: UserRingRes) {
        userRingAdapter?.setNewDiffData(PropRingDiffCallback(nestRingRes.items))
        if (userRingAdapter?.emptyViewCount == 0) {
            val emptyView = EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_empty_nest_ring)
            val tvBuy: TextView = emptyView.findViewById(R.id.tvBuy)
            ClickUtils.applyPressedViewScale(tvBuy)
            tvBuy.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    startActivity(PropDetailActivity.newIntent(this@NestRingActivity, "ring", 0))
                }
            })

            userRingAdapter!!.setEmptyView(emptyView)
        }
    }

    // The presenter calls this from its init block. It is the only place the presenter field is
    // set.
    override fun onSuccess2(presenter: NestRingContract.Presenter?) {
        this.presenter = presenter
    }

    // This returns null until initData has built the presenter.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // Every request error is shown only as a toast of the exception's message. No list is cleared
    // or reloaded.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    companion object {
        /**
         * This puts the extra that initData reads back into proposeId.
         */
        fun createIntent(context: Context, proposeId: String): Intent {
            val intent = Intent(context, NestRingActivity::class.java)
            intent.putExtra("proposeId", proposeId)
            return intent
        }

    }

    // The dialog listeners use this to reach the current presenter, so a null presenter makes
    // their calls do nothing.
    fun getNestRingPresenter() = presenter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with request code 133 reloads both lists, whatever its resultCode.
        if (requestCode == 133) {
            reloadRings()
        }
    }
}
