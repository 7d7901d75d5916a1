/*
 * Builds GuideData steps for UserGuideFragment, which switches on mode: 0 oval hole, 1
 * rounded-rectangle hole using cornerRadius, 2 square-cornered hole, 3 inflated custom layout,
 * anything else a zero-size hole. The view-based builders copy the target's on-screen position and
 * size, so the target must already be laid out. They put the gravity argument in paddingTop, which
 * the fragment reads to place the text above, below or centered. The shown flag picks which area
 * advances the guide on tap.
 */
package com.zalranor.detective.module.game.guide

import android.view.Gravity
import android.view.View

class GuideFactory {

    /**
     * Mode 3: resId goes into delay, which the fragment inflates into flContainer unless it is 0;
     * highlight fields stay 0 since the hole area is hidden.
     */
    fun createCustomView(
        resId: Int
    ): GuideData {
        return GuideData(
            mode = 3,
            highlightWidth = 0,
            highlightHeight = 0,
            highlightX = 0,
            highlightY = 0,
            paddingTop = 0,
            arrowOffset = 0,
            offset = 0,
            guideContent = GuideContent("", null),
            cornerRadius = 0
        ).apply {
            this.shown = false
            this.delay = resId
        }
    }

    /**
     * Mode -1 reaches the fragment's default branch, a zero-size hole, and Gravity.CENTER pins the
     * text between all four parent edges.
     */
    fun createCenterGuide(
        guideContent: GuideContent
    ): GuideData {
        return GuideData(
            mode = -1,
            highlightWidth = 0,
            highlightHeight = 0,
            highlightX = 0,
            highlightY = 0,
            paddingTop = Gravity.CENTER,
            arrowOffset = 0,
            offset = 0,
            guideContent = guideContent
        ).apply { this.shown = false }
    }

    /**
     * @param arrowOffset 引导内容与高亮区域的间距
     * @param gravity [Gravity]
     */
    fun createHighlight(
        highlight: View,
        arrowOffset: Int,
        offset: Int,
        gravity: Int,
        guideContent: GuideContent,
        cornerRadius: Int,
        showHand: Boolean
    ): GuideData {
        // Screen coordinates, which the fragment applies as margins inside clParent.
        val location = IntArray(2)
        highlight.getLocationOnScreen(location)
        return GuideData(
            mode = 2,
            highlightWidth = highlight.width,
            highlightHeight = highlight.height,
            highlightX = location[0],
            highlightY = location[1],
            paddingTop = gravity,
            arrowOffset = arrowOffset,
            offset = offset,
            guideContent = guideContent,
            cornerRadius = cornerRadius
        ).apply { this.shown = showHand }
    }

    /**
     * Mode 0 oval; a view wider than ratio gets a narrower centered hole, and the height check
     * keeps zero-height views out of the division.
     */
    fun createRatioHighlight(
        highlight: View,
        arrowOffset: Int,
        offset: Int,
        gravity: Int,
        guideContent: GuideContent,
        ratio: Float,
        showHand: Boolean
    ): GuideData {
        val location = IntArray(2)
        highlight.getLocationOnScreen(location)
        // Float division: width 300, height 100 gives 3.0, so with ratio 2.0 the hole becomes 200
        // wide and centered with x offset 50.
        return if (highlight.height > 0 && highlight.width.toFloat() / highlight.height > ratio) {
            // toInt truncates: height 33 with ratio 1.5 gives 49, and a view width of 100 shifts x
            // by (100 - 49) / 2 = 25.
            GuideData(
                mode = 0,
                highlightWidth = (highlight.height * ratio).toInt(),
                highlightHeight = highlight.height,
                highlightX = location[0] + (highlight.width - (highlight.height * ratio).toInt()) / 2,
                highlightY = location[1],
                paddingTop = gravity,
                arrowOffset = arrowOffset,
                offset = offset,
                guideContent = guideContent,
                cornerRadius = 0
            ).apply {
                this.shown = showHand
            }
        } else {
            // Width 100, height 100, ratio 2.0: 1.0 is not above 2.0, so the oval covers the full
            // bounds.
            GuideData(
                mode = 0,
                highlightWidth = highlight.width,
                highlightHeight = highlight.height,
                highlightX = location[0],
                highlightY = location[1],
                paddingTop = gravity,
                arrowOffset = arrowOffset,
                offset = offset,
                guideContent = guideContent,
                cornerRadius = 0
            ).apply {
                this.shown = showHand
            }
        }
    }

    fun createCircleHighlight(
        highlight: View,
        arrowOffset: Int,
        offset: Int,
        gravity: Int,
        guideContent: GuideContent,
        cornerRadius: Int,
        showHand: Boolean
    ): GuideData {
        val location = IntArray(2)
        highlight.getLocationOnScreen(location)
        return GuideData(
            mode = 1,
            highlightWidth = highlight.width,
            highlightHeight = highlight.height,
            highlightX = location[0],
            highlightY = location[1],
            paddingTop = gravity,
            arrowOffset = arrowOffset,
            offset = offset,
            guideContent = guideContent,
            cornerRadius = cornerRadius
        ).apply { this.shown = showHand }
    }
}
