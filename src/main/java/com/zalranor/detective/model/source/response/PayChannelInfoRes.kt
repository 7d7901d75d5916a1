/*
 * Holds channel entries; the constants give the wechat and alipay channel strings.
 */
package com.zalranor.detective.model.source.response

data class PayChannelInfoRes(val items: List<PayChannelInfoItem>) {
    companion object {
        const val WECHAT_PAY = "wechat"
        const val ALI_PAY = "alipay"
    }
}
