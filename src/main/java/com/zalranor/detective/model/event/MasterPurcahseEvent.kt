package com.zalranor.detective.model.event

/**
 * <pre>
 *
 * 主持人购买事件
 *
</pre> *
 */
class MasterPurcahseEvent {

    // 购买等级
    var purchaseLevel: Boolean = false
    // 购买高级卡
    var purchaseAdvancedCard: Boolean = false
}
