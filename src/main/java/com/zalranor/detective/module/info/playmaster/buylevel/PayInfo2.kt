/*
 * A package ready to pay: product id, price as display text, and levels bought.
 */
package com.zalranor.detective.module.info.playmaster.buylevel

class PayInfo2(var productId: String, var price: String, var count: Int)
