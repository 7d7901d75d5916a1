/*
 * Declares the two sides of the big-member page: the view shows member info and product info and
 * reacts to a successful gift, while the presenter loads member info, loads products and sends a
 * gift. The view gets its presenter through onSuccess2.
 */
package com.zalranor.detective.module.info.bigvip.vippage

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.SendBigVipBean
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.VipInfoRes

interface BigVipContract {

    interface BigVipView : ResultCallback2<BigVipPresenter> {

        fun showVipInfo(vipInfoRes: VipInfoRes)

        fun showProductInfo(productInfoRes: ProductInfoRes)


        fun onGiveSuccess()
    }

    interface BigVipPresenter : VoidCallback {

        fun loadVipInfo()

        fun loadProducts()

        fun giveVip(sendBigVipBean: SendBigVipBean)

    }
}
