/*
 * Shows a three-column grid of buyable roles with their costs and a countdown, and sends a tapped
 * role to the presenter to buy. Everything comes from the arguments set by newInstance. loadData
 * first builds the presenter, which registers itself through setPresenter, then reads the
 * countdown, mode, room id and role list. The presenter calls updateCountDown on each tick and
 * showPurchaseSuccess on success. Success and missing arguments both end in close, which removes
 * the fragment and fires the optional callback.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.purcahserole

import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_living_wolf_purchase_role.*

class PurchaseRoleFragment : BaseKtFragment(), PurchaseRoleContract.View2 {

    companion object {
        /**
         * The keys written here must match the ones loadData reads back; a fragment created
         * without arguments closes itself as soon as loadData runs.
         */
        fun newInstance(roomId: String, ms: Long, mode: Int, list: ArrayList<WolfRoleResponse>
        ): PurchaseRoleFragment {
            return PurchaseRoleFragment().apply {
                arguments = Bundle().apply {
                    putLong("ms", ms)
                    putInt("mode", mode)
                    putString("roomId", roomId)
                    putParcelableArrayList("list", list)
                }
            }
        }
    }

    // Read from the ms argument; the presenter counts it down by one per second, and
    // updateCountDown shows each value with an s suffix.
    private var countDownMs: Long = 0
    // Passed unchanged to purchaseRole, where the value 10 selects a different repository call.
    var mode: Int = 0
        private set
    private var callback: EmptyCallback? = null
    var roomId: String = ""
        private set
    private var presenter: PurchaseRoleContract.Presenter? = null

    override fun initView() {
        // swallows clicks so they don't reach the views behind the panel
        llParent.setOnClickListener { }
        tvRobRole.typeface = Typeface.createFromAsset(myContext.assets, "fonts/wolf_title.ttf")
        rvRoles.layoutManager = GridLayoutManager(myContext, 3)
    }

    override fun loadData() {
        // Constructing the presenter is enough to wire it, because its init calls setPresenter; so
        // presenter is non-null from here on and the countdown below can start.
        PurchaseRolePresenter(this)

        val roleAdapter = RoleAdapter(mutableListOf())
        roleAdapter.bindToRecyclerView(rvRoles)
        roleAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Checks that the position still exists in the adapter before getItem is
                // dereferenced.
                if (position < roleAdapter.itemCount) {
                    val role = roleAdapter.getItem(position)!!
                    presenter?.purchaseRole(role.role, mode, roomId)
                }
            }
        })
        if (arguments != null) {
            countDownMs = arguments!!.getLong("ms", 0)
            mode = arguments!!.getInt("mode", 0)
            // A countdown of zero or less starts no timer, so tvCountDown keeps its layout text.
            presenter?.let { p ->
                if (countDownMs > 0) p.startCountDown(countDownMs)
            }
            roomId = arguments!!.getString("roomId", "")
            roleAdapter.setNewData(arguments!!.getParcelableArrayList("list"))
        } else close()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_living_wolf_purchase_role
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    class RoleAdapter(list: List<WolfRoleResponse>) : BaseQuickAdapter<WolfRoleResponse, BaseViewHolder>(R.layout.item_living_wolf_role, list) {
        override fun convert(helper: BaseViewHolder, item: WolfRoleResponse) {
            bindRole(helper, item)
        }

        /**
         * Sets the cost text, then picks the role icon by code 1 through 6; any other code leaves
         * ivRole unchanged.
         */
        protected fun bindRole(helper: BaseViewHolder, item: WolfRoleResponse) {
            helper.setText(R.id.tvCost, item.rush_cent_cost.toString())
            when (item.role) {
                1 -> helper.setImageResource(R.id.ivRole, R.drawable.ic_living_wolf_role_logo_people)
                2 -> helper.setImageResource(R.id.ivRole, R.drawable.ic_living_wolf_role_logo_seer)
                3 -> helper.setImageResource(R.id.ivRole, R.drawable.ic_living_wolf_role_logo_wolf)
                4 -> helper.setImageResource(R.id.ivRole, R.drawable.ic_living_wolf_role_logo_guard)
                5 -> helper.setImageResource(R.id.ivRole, R.drawable.ic_living_wolf_role_logo_hunter)
                6 -> helper.setImageResource(R.id.ivRole, R.drawable.ic_living_wolf_role_logo_witch)
                else -> {
                }
            }
        }
    }

    override fun updateCountDown(countDownMs: Long) {
        // For example, a tick value of 5 is shown as 5s.
        tvCountDown.text = countDownMs.toString() + "s"
    }

    fun setCallback(callback: EmptyCallback?) {
        this.callback = callback
    }

    // Removes the fragment first, then notifies the callback if one was set, so the listener runs
    // after removal has been requested.
    fun close() {
        FragmentUtils.remove(this)
        if (callback != null) callback!!.onTrigger()
    }

    override fun showPurchaseSuccess() {
        ToastUtils.showToastResId(R.string.operation_success)
        close()
    }

    // Shows the API error message as a toast and leaves the panel open.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun setPresenter(presenter: PurchaseRoleContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
