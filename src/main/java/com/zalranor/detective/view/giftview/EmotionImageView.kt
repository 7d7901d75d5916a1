/*
 * An ImageView moved through a PointF property, so that ObjectAnimator can drive its x and y
 * together along a curved path.
 */
package com.zalranor.detective.view.giftview

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.ImageView

class EmotionImageView : ImageView {

    // Animated through ObjectAnimator by property name; the setter only moves the view.
    var mPointF: PointF = PointF(0f, 0f)
        set(value) {
            // The backing field is never written, so reading mPointF gives the initial point
            // object rather than the last one set.
            this.x = value.x
            this.y = value.y
        }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(contextx: Context?, attributeSet: AttributeSet?, int: Int) : super(
        contextx,
        attributeSet,
        int
    )
}
