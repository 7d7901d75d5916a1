/*
 * Shows a cover image that, when tapped, opens BigVipPageActivity with the enterFrom source given
 * to newInstance. The fragment loads no data and has no presenter.
 */
package com.zalranor.detective.module.info.bigvip.vippage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 * 剧本大会员 大会员页面
 */
class BigVipPageFragment : BaseKtFragment() {

    companion object {

        /**
         * Stores both values as string arguments, so they are kept if the fragment is recreated.
         * enterFrom may be null.
         */
        fun newInstance(enterFrom: String?, itemName: String): BigVipPageFragment {
            val fragment = BigVipPageFragment()
            val bundle = Bundle()
            bundle.putString("itemName", itemName)
            bundle.putString("enterFrom", enterFrom)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivCover).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {

                // If the argument is missing, null is passed as the source to createIntent.
                startActivity(BigVipPageActivity.createIntent(myContext, arguments?.getString("enterFrom")))

            }

        })
    }


    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragemnt_big_vip_page
    override fun getPresenter(): VoidCallback? = null


}
