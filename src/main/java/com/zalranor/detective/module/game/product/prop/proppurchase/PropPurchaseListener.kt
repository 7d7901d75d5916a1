package com.zalranor.detective.module.game.product.prop.proppurchase

/**
 * 购买界面接口回调
 */
abstract class PropPurchaseListener {

    /**
     * Optional hook; the count may be null.
     */
    open fun onSelectNumber(count: Int?) {}

    /**
     * quantity is the number of items, cost the value passed alongside it.
     */
    abstract fun onBuy(propId: String,cost:Int,propType:String,quantity:Int)
    abstract fun onPresent(propId: String,cost:Int,propType:String,quantity:Int)


}
