/*
 * Shows one page of VIP rights in a three-column grid and opens a description dialog when a right
 * is tapped. newInstance stores the items in the arguments bundle under "vipRightsRightsItem", and
 * loadData reads them back, builds the VipRightAdapter and wires the click handler. initView only
 * installs the grid layout manager.
 */
package com.zalranor.detective.module.info.bigvip.vipbenefit

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.VipRightsRightsItem
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.item_vip_function_list.*

class PrivilegeFragment : BaseKtFragment() {

    private var adapter: VipRightAdapter? = null
    private var rightsItems: ArrayList<VipRightsRightsItem>? = null

    override fun initView() {
        rvVipFunctionItem.layoutManager = GridLayoutManager(activity, 3)
    }

    override fun loadData() {
        // If the arguments or the key are missing, rightsItems stays null, the let block is
        // skipped and the grid stays empty.
        rightsItems = arguments?.getParcelableArrayList("vipRightsRightsItem")
        rightsItems?.let {
            adapter = VipRightAdapter(R.layout.item_vip_right, it)
            rvVipFunctionItem.adapter = adapter
            // Items fade in through the adapter's alpha-in load animation.
            adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            adapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, itemView: View?, position: Int) {
                    // Positions at or past the item count are ignored before getItem and the !!
                    // operators are reached.
                    if (position < this@PrivilegeFragment.adapter!!.getItemCount()) {
                        val item = this@PrivilegeFragment.adapter!!.getItem(position)!!
                        // The dialog shows the title, the description in both the subtitle and
                        // body views, and image_detail instead of the grid's icon; the OK button
                        // dismisses it.
                        val dialog = DialogUtils2.createDialog(R.layout.dialog_bigvip_right_des, getHostContext())
                        dialog.findViewById<TextView>(R.id.tvTitle).text = item.title
                        dialog.findViewById<TextView>(R.id.tvSubTitle).text = item.description
                        dialog.findViewById<TextView>(R.id.tvRightDes).text = item.description
                        ImageLoader.loadUrl(dialog.findViewById<ImageView>(R.id.ivRight), item.image_detail)
                        dialog.findViewById<TextView>(R.id.tvOk).apply {
                            setOnClickListener(object : OnNoDoubleClickListener2() {
                                override fun onNoDoubleClick(v: View?) {
                                    dialog.dismiss()
                                }
                            })
                            // The OK button shrinks slightly while pressed, the same effect the
                            // adapters apply to their rows.
                            ClickUtils.applyPressedViewScale(this)
                        }
                    }

                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_vip_function_list
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun isLazyLoad(): Boolean {
        return true
    }

    companion object {
        fun newInstance(itemResponses: List<VipRightsRightsItem>): PrivilegeFragment {
            val fragment = PrivilegeFragment()
            val bundle = Bundle()
            // The cast requires callers to pass an ArrayList and throws ClassCastException
            // otherwise; BigVipBenefitFragment passes the ArrayList pages it builds in
            // setupPrivilegePages.
            bundle.putParcelableArrayList("vipRightsRightsItem", itemResponses as ArrayList<VipRightsRightsItem>)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
