package com.zalranor.detective.module.cases.casedetail

import com.zalranor.detective.model.source.response.CaseDetailResponse
import com.zalranor.detective.module.game.gaming.controller.PageChangeListener

/**
 * 案件详情数据提供者接口
 */
interface CaseDetailProvider : PageChangeListener {
    /**
     * 获取案件详情数据
     */
    fun getCaseDetail(): CaseDetailResponse?
}
