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
     * quantity is the number of items (or days), cate the cosplay category passed alongside it.
     */
    abstract fun onBuy(propType: String,cate:Int,propId:String,quantity:Int)
    open fun onPresent(propType: String,cate:Int,propId:String,quantity:Int) {}


}
