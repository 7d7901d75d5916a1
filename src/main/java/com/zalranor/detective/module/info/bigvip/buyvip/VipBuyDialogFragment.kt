package com.zalranor.detective.module.info.bigvip.buyvip

import android.os.Bundle
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback

/**
 * 购买大会员: opened from the vip page; type 1 buys for oneself, type 2 when there is no gift to send.
 */
class VipBuyDialogFragment : BaseKTDialogFragment() {

    companion object factory {
        private const val KEY_TYPE = "type"

        fun newInstance(type: Int): VipBuyDialogFragment {
            val fragment = VipBuyDialogFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_TYPE, type) }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_vip_buy

    override fun getPresenter(): VoidCallback? = null

    override fun loadData() {
    }
}
