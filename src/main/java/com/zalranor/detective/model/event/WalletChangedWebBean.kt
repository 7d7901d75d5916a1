package com.zalranor.detective.model.event

/**
 * <pre>
 * desc   :钱包变动通知
 */
data class WalletChangedWebBean(val type: Int,
                                val amount: Int)
