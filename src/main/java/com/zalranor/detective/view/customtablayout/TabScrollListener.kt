package com.zalranor.detective.view.customtablayout

/**
 * Callbacks for tab scrolling; both carry the tab position and a fractional offset.
 */
interface TabScrollListener {
    /**
     * @param position tab位置
     * @param positionOffset 滚动偏移量
     */
    fun onTabScrolled(position: Int, positionOffset: Float)


    /**
     * 偏移量变化
     */
    fun onTabOffsetChanged(position: Int, positionOffset: Float)
}
