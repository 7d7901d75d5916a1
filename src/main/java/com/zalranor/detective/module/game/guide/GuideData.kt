package com.zalranor.detective.module.game.guide

/**
 * 引导参数类
 *
 */
class GuideData(
        val mode: Int = 0,//引导样式
        val highlightX: Int = 0,//镂空X偏移
        var highlightY: Int,//镂空偏移
        var highlightWidth: Int,//镂空宽度
        val highlightHeight: Int = 0,//镂空高度
        val cornerRadius: Int = 0,//镂空处圆角
        var paddingTop: Int = 48,
        var offset: Int = 0,//左右箭头Y偏移
        var arrowOffset: Int = 0,//左右箭头X偏移

        val guideContent: GuideContent,

        val stepIndex: Int = 0
) {

    /**
     * The order Java hosts pass a step in: the hole's size, then its place, the gravity of the
     * content (kept in paddingTop), the content's spacing from the hole and its left margin.
     */
    constructor(mode: Int, highlightWidth: Int, highlightHeight: Int, highlightX: Int, highlightY: Int, gravity: Int,
                arrowOffset: Int, offset: Int, guideContent: GuideContent, cornerRadius: Int) : this(
            mode = mode, highlightX = highlightX, highlightY = highlightY, highlightWidth = highlightWidth,
            highlightHeight = highlightHeight, cornerRadius = cornerRadius, paddingTop = gravity, offset = offset,
            arrowOffset = arrowOffset, guideContent = guideContent)

    companion object {

    }

    /**
     * Milliseconds or seconds are not shown here; the value only postpones showing this step.
     */
    var delay: Int = 0//延时显示时间
    /**
     * Starts true, so a step counts as shown until something clears it.
     */
    var shown = true//显示完成标志
}
