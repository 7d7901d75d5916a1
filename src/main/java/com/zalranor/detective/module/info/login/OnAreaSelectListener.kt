package com.zalranor.detective.module.info.login

import com.zalranor.detective.model.source.response.SysAreaNumItem

/**
 * Receives the area picked in SysAreaPPW.
 */
interface OnAreaSelectListener {
    fun onAreaSelected(sysAreaNumItem: SysAreaNumItem)
}
