/*
 * Pairs the prop mall screen with its presenter: Presenter methods start loading and purchase
 * requests, and View2 methods are how their results come back. The presenter is given its View2
 * when it is built and hands itself back through ResultCallback2. VoidCallback supplies the
 * dispose hook for stopping pending work.
 */
package com.zalranor.detective.module.game.product.propmall

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.bean.PurchaseCosplayBean
import com.zalranor.detective.model.source.bean.PurchaseLiveBgBean
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean
import com.zalranor.detective.model.source.bean.UserSalepackBean
import com.zalranor.detective.model.source.response.CosplayPreviewResponse
import com.zalranor.detective.model.source.response.MallPropRecItem
import com.zalranor.detective.model.source.response.PropCateRes
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface PropMallContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showRecProps(recProps: List<RecPropItem>)
        fun showUserDetail(response: UserDetailInfoResponse)
        fun showPropCates(res: PropCateRes)
        /**
         * The preview response may be null, and the tapped item travels with it so the view can
         * tell which entry the preview belongs to.
         */
        fun showCosplayPreview(mallPropItem: MallPropRecItem, response: CosplayPreviewResponse?)
        /**
         * The message is nullable because some callers pass text taken from a server response
         * instead of a local string resource.
         */
        fun showMessage(message: String?)
    }

    interface Presenter : VoidCallback {
        fun initData()
        fun loadMyInfo()
        fun loadPropCategories()
        fun purchaseProp(bean: PropPurchaseBean)
        fun purchaseCosplay(purchaseCosplayBean: PurchaseCosplayBean)
        fun purchaseReadBg(purchaseReadBgBean: PurchaseReadBgBean)
        fun purchaseLiveBg(purchaseLiveBgBean: PurchaseLiveBgBean)
        fun purchaseSalepack(purchaseBean: UserSalepackBean)
        fun previewCosplay(cosplayId: String, category: Int, item: MallPropRecItem)
    }
}
