package com.zalranor.detective.model.source.response

//婚礼结束 结果礼物聚合
data class WedResultInfoRes(
        val items: List<WedGiftItem>,//json 送礼信息
        val total_gift_diamond_value: Int,//int	礼物总钻石价值
        val total_special_gift_cent_value: Int,//int	特殊礼物价值，非钻石
        val user_cnt: Int//int	送礼人数
)
