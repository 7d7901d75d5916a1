package com.zalranor.detective.model.source.response

/**
 * 弹窗和tab数据
 */
data class PannelPopAndTabRes(
    /**
     * 启动弹窗列表
     */
    val pops: List<PannelPopItem>,
    /**
     * 所有tab标签
     */
    val allTabs: List<PannelV2TabItem>,
)
