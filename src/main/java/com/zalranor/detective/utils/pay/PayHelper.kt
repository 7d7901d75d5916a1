/*
 * Routes in-app payment by distribution channel: one channel uses an IAP client to check the
 * environment, list owned purchases, open a purchase and consume it, and the other passes a
 * prepared order to GameCenterSDK for a single payment. The class keeps no state of its own; every
 * member sits in the companion and reports back through one of four listener interfaces. Each IAP
 * call is asynchronous and ends in exactly one success or failure listener on the returned task.
 * Every listener carries onResolutionRequired so the caller can act on a Status that has a
 * resolution. consumePurchase takes the HwPayBean shape that parseOwnedPurchases builds, so
 * owned-purchase results can feed consumption directly.
 */
package com.zalranor.detective.utils.pay

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.velvivik.base.utils.ExceptionReporter
import com.huawei.hms.api.HuaweiMobileServicesUtil
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.jos.JosApps
import com.huawei.hms.support.api.client.Status
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.HwPayBean
import com.zalranor.detective.model.source.response.OppoPayInfo
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.log.LogHelper
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.SinglePayCallback
import com.nearme.game.sdk.common.model.biz.PayInfo

class PayHelper {

    companion object {

        /**
         * The OPPO family is checked before the IAP channel here, and a channel that matches
         * neither initialises nothing.
         */
        fun initSdk(context: Context) {
            if (ChannelUtils.isOppoFamilyChannel()) {
                //OPPO
                GameCenterSDK.init("YOUR_OPPO_APP_SECRET", context)
            } else if (ChannelUtils.isHuaweiChannel()) {
                //HWPAY
                HuaweiMobileServicesUtil.setApplication(App.getInstance().application)
            }
        }

        /**
         * 华为支付时，初始化
         */
        fun initJosApps(app: Activity) {
            // On any other channel this is a no-op, so it can be called unconditionally.
            if (ChannelUtils.isHuaweiChannel()) {
                JosApps.getJosAppsClient(app).init()
            }
        }

        /**
         * 华为渠道
         */
        fun isHuawei() = ChannelUtils.isHuaweiChannel()

        /**
         * True only when getPayChannel returns 1 or 3.
         */
        fun isPaySupported() = getPayChannel() != -1

        // 1：华为，3：OPPO，-1：不支持
        fun getPayChannel(): Int {
            // The IAP channel is tested first, so a channel matching both checks yields 1.
            return if (ChannelUtils.isHuaweiChannel()) {
                1
            } else if (ChannelUtils.isOppoFamilyChannel()) {
                3
            } else {
                -1
            }
        }

        /**
         * 查询用户待消耗的订单，并获取商品信息
         */
        fun queryOwnedPurchases(activity: Activity, listener: OwnedPurchasesListener) {
            // The same priceType value is used by every IAP request in this class.
            val request = OwnedPurchasesReq().apply {
                priceType = 0
            }
            Iap.getIapClient(activity)
                    .obtainOwnedPurchases(request)
                    .addOnSuccessListener { result ->
                        if (result != null && !result.itemList.isNullOrEmpty()) {
                            // A non-empty item list with no purchase data is still reported as
                            // empty, because there is no token to match against.
                            if (result.inAppPurchaseDataList.isNullOrEmpty()) {
                                listener.onEmpty()
                                return@addOnSuccessListener
                            }


                            //按商品 id 匹配出对应的订单
                            val hwPayBeans = parseOwnedPurchases(result.inAppPurchaseDataList)
                            // Each product id in itemList is matched to the first parsed bean with
                            // that id, and ids with no bean are dropped; for example itemList [a,
                            // b] with beans [a] yields [beanA], and a repeated id yields the same
                            // bean twice.
                            val beans = result.itemList
                                    .mapNotNull { findBeanByProductId(it, hwPayBeans) }
                            listener.onOwnedPurchases(ArrayList(beans))
                        } else {
                            listener.onEmpty()
                        }
                    }
                    .addOnFailureListener { e ->
                        if (e is IapApiException) {
                            if (e.status.hasResolution()) {
                                val status = e.status
                                listener.onResolutionRequired(status)
                            } else {
                                listener.onEmpty()
                            }
                        } else {
                            listener.onEmpty()
                        }
                    }
        }

        fun parseOwnedPurchases(dataList: List<String>): List<HwPayBean> {
            val arrayList = mutableListOf<HwPayBean>()
            // The try wraps the whole loop, so if one entry throws while being parsed, the beans
            // collected before it are returned and the rest are skipped.
            try {
                for (data in dataList) {
                    val purchaseData = InAppPurchaseData(data)
                    val purchaseToken = purchaseData.purchaseToken
                    val productId = purchaseData.productId
                    // Entries lacking either a token or a product id are left out, so every
                    // returned bean has both fields set.
                    if (!TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(productId)) {
                        val hwPayBean = HwPayBean().apply {
                            product_id = (productId)
                            token = (purchaseToken)
                        }
                        arrayList.add(hwPayBean)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return arrayList
        }

        /**
         * Linear search that returns the first bean whose product_id equals id, or null when none
         * does or the list is empty.
         */
        fun findBeanByProductId(id: String, list: List<HwPayBean>): HwPayBean? {
            try {
                for (bean in list) {
                    if (bean.product_id == id) {
                        return bean
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        fun purchaseProduct(
            activity: Activity,
            productId: String,
            productName: String,
            price: String,
            payListener: PayListener,
        ) {
            val productIds = ArrayList<String>()
            productIds.add(productId)
            // The product info query covers only this one id, and its result is not read; success
            // only moves on to creating the purchase intent.
            val request = ProductInfoReq().apply {
                priceType = 0
                setProductIds(productIds)
            }
            Iap.getIapClient(activity)
                    .obtainProductInfo(request)
                    .addOnSuccessListener {
                        // An exception thrown while creating the intent is reported and not passed
                        // to payListener, so in that case the listener receives no call.
                        try {
                            requestPurchaseIntent(activity, productId, productName, price, payListener)
                        } catch (e: Exception) {
                            ExceptionReporter.report(e)
                        }
                    }
                    .addOnFailureListener { ex ->
                        ex?.let {
                            // The failure text has the exception message appended, and a null
                            // exception gets the bare failure text.
                            if (ex is IapApiException) {
                                if (ex.status.hasResolution()) {
                                    payListener.onResolutionRequired(ex.status)
                                } else {
                                    payListener.onFailure("${"支付失败"}${ex.localizedMessage}")
                                }
                            } else {
                                payListener.onFailure("${"支付失败"}${ex.localizedMessage}")
                            }
                        } ?: run {
                            payListener.onFailure("支付失败")
                        }
                    }
        }

        private fun requestPurchaseIntent(
            activity: Activity,
            productId: String,
            productName: String,
            price: String,
            payListener: PayListener,
        ) {
            val request = PurchaseIntentReq().apply {
                this.productId = productId
                priceType = 0
                // The product id is also sent as the developer payload.
                developerPayload = productId
            }
            val task = Iap.getIapClient(activity).createPurchaseIntent(request)
            // A null result produces no listener call.
            task.addOnSuccessListener { result ->
                if (result != null) {
                    val status = result.status

                    try {
                        if (status.hasResolution()) {
                            // On success the SDK's purchase screen is started with request code
                            // 126, so the outcome arrives in the activity's result handling rather
                            // than through payListener.
                            status.startResolutionForResult(activity, 126)
                        } else {
                            // A result without a resolution is reported as failure, since there is
                            // no screen to launch.
                            payListener.onFailure("支付失败")
                        }
                    } catch (exp: Exception) {
                        payListener.onFailure("${"支付失败"}${exp.localizedMessage}")
                    }
                }
            }.addOnFailureListener { ex ->
                ex?.let {
                    if (ex is IapApiException) {
                        if (ex.status.hasResolution()) {
                            payListener.onResolutionRequired(ex.status)
                        } else {
                            payListener.onFailure("${"支付失败"}${ex.localizedMessage}")
                        }
                    } else {
                        payListener.onFailure("${"支付失败"}${ex.localizedMessage}")
                    }
                } ?: run {
                    payListener.onFailure("支付失败")
                }
            }
        }

        /**
         * 消耗
         */

        fun consumePurchase(activity: Activity, bean: HwPayBean, callback: ConsumeListener) {
            val consumeOwnedPurchaseReq = ConsumeOwnedPurchaseReq().apply {
                // The token identifies the purchase to consume, and the bean's product id is sent
                // as the developer challenge.
                purchaseToken = bean.token
                developerChallenge = bean.product_id
            }

            Iap.getIapClient(activity)
                    .consumeOwnedPurchase(consumeOwnedPurchaseReq)
                    .addOnSuccessListener { result ->
                        if (result != null && result.returnCode == 0) {
                            // The success callback returns the consumed token.
                            callback.onSuccess(bean.token)
                        } else {
                            callback.onFailure("${"消费失败了"}${result?.returnCode}")
                        }
                    }
                    .addOnFailureListener { e ->
                        if (e != null && e is IapApiException) {
                            if (e.status.hasResolution()) {
                                val status = e.status
                                callback.onResolutionRequired(status)
                            } else {
                                callback.onFailure(e.message)
                            }
                        } else {
                            callback.onFailure(e?.message)
                        }
                    }
        }

        /**
         * Reports the SDK's own code on error, plus two fixed codes of its own: -101 when the
         * success result is null and -100 when the failure is not an API exception.
         */
        fun checkEnvReady(activity: Activity, listener: PaySupportListener) {
            val iapClient = Iap.getIapClient(activity)
            iapClient.isEnvReady.addOnSuccessListener { result ->
                if (result != null) {
                    if (result.returnCode == 0) {
                        listener.onEnvReady()
                    } else {
                        listener.onEnvError(result.returnCode)
                    }
                } else {
                    listener.onEnvError(-101)
                }
            }
                    .addOnFailureListener { e ->
                        if (e is IapApiException) {
                            if (e.status.hasResolution()) {
                                val status = e.status
                                listener.onResolutionRequired(status)
                            } else {
                                // For API exceptions without a resolution, the exception's status
                                // code is passed through.
                                listener.onEnvError(e.statusCode)
                            }
                        } else {
                            listener.onEnvError(-100)
                        }
                    }
        }

        fun payWithOppo(activity: Activity?, info: OppoPayInfo?, payListener: PayListener) {
            // A null activity or a null order info each ends in onFailure without calling the SDK.
            activity?.let { ac ->
                info?.let {
                    // The order number, attach value and amount come straight from the server-side
                    // OppoPayInfo, and name, description and callback URL are copied onto the
                    // PayInfo.
                    val payInfo = PayInfo(info.order, info.attach, info.amount).apply {
                        productName = info.productName
                        productDesc = info.productDesc
                        callbackUrl = info.callbackUrl
                        setUseCachedChannel(true)
                    }
                    GameCenterSDK.getInstance()
                            .doSinglePay(ac, payInfo, object : SinglePayCallback {
                                override fun onSuccess(resultMsg: String) {
                                    // The SDK's result message is ignored, and a fixed success
                                    // text is sent.
                                    payListener.onSuccess("支付成功")
                                }

                                override fun onFailure(resultMsg: String, i: Int) {
                                    // Failure code 1004 is reported with the cancel text, and
                                    // every other code with the failure text.
                                    if (1004 != i) {
                                        payListener.onFailure("支付失败")
                                    } else {
                                        payListener.onFailure("支付取消")
                                    }
                                }

                                override fun onCallCarrierPay(
                                    payInfo: PayInfo,
                                    z: Boolean,
                                ) {
                                    // This path only logs, and payListener is not called.
                                    LogHelper.logError("oppo onCallCarrierPay")
                                }
                            })
                } ?: run {
                    payListener.onFailure("支付失败")
                }
            } ?: run {
                payListener.onFailure("支付失败")
            }
        }

    }

    /**
     * Receives the outcome of checkEnvReady; onEnvError gets either an SDK code or one of the
     * fixed negative codes.
     */
    interface PaySupportListener {

        fun onEnvReady()

        fun onEnvError(code: Int)

        fun onResolutionRequired(status: Status)
    }

    /**
     * Shared by the IAP purchase flow and the GameCenterSDK flow; onSuccess is called only by the
     * GameCenterSDK path in this class.
     */
    interface PayListener {
        fun onSuccess(msg: String)

        fun onFailure(msg: String?)

        fun onResolutionRequired(status: Status)
    }

    /**
     * Receives either the matched owned purchases or onEmpty, which also covers most failures.
     */
    interface OwnedPurchasesListener {
        fun onEmpty()

        fun onOwnedPurchases(list: ArrayList<HwPayBean>)

        fun onResolutionRequired(status: Status)
    }

    /**
     * Receives the outcome of consumePurchase; onFailure may get a null message when the exception
     * has none.
     */
    interface ConsumeListener {

        fun onResolutionRequired(status: Status)

        fun onSuccess(token: String)

        fun onFailure(msg: String?)
    }

}
