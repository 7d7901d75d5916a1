/*
 * Describes one exchangeable item with icon, price, type and purchase rules, and fetchBuyLimit
 * picks the per-purchase cap to use.
 */
package com.zalranor.detective.model.source.response

data class MasterExchangeItem(
    val icon: String,
    val id: Int,
    val prop_id:Int?,
    val name: String,
    val type: String,
    var per_buy_limit:Int?,
    var enable_exchange:Boolean,
    var disable_reason:String?,
    val price: Int,
) {
    // Falls back to 50 when no positive per-purchase limit is set
    fun fetchBuyLimit():Int{
        // The field is a var, so !! is used instead of a smart cast; for example, null or 0 gives
        // 50 and 3 gives 3.
        if (per_buy_limit!=null && per_buy_limit!!>0){
            return per_buy_limit!!
        }
        return 50
    }
    companion object {
        /**
         * These are the known values of type.
         */
        const val TYPE_NORMAL = "normal"
        const val TYPE_CHEST = "chest"
    }
}
