/*
 * A chosen package: product id, starting level, levels bought and display price.
 */
package com.zalranor.detective.module.info.playmaster.buylevel

class PurchaseRequest(var productId: String, var currentLevel: Int, var level: Int, var showPrice:Float)
