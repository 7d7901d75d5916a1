package com.zalranor.detective.model.source.bean

/**
 * 碎片兑换参数
 */
data class FragmentExchangeBean(val id: Int, val cos_id: Int)
