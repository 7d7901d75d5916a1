package com.zalranor.detective.model.event

/**
 * <pre>
 * 刷新MVP事件
 *
 */
class MvpRefreshEvnt (val mvpId: String)
