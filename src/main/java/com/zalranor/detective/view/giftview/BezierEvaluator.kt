package com.zalranor.detective.view.giftview

import android.animation.TypeEvaluator
import android.graphics.PointF

/**
 * @param1 fraction 动画的完成度，在ObjectAnimator里面就是0到1的时间插值器了
 * @param2 startValue 就是ObjectAnimator.ofObject()中的start参数对象
 * @param3 endValue 就是ObjectAnimator.ofObject()中的end参数对象
 */
class BezierEvaluator(private val control: PointF) : TypeEvaluator<PointF> {
    /**
     * One shared result instance is mutated and returned on every call, so callers must copy it if
     * they keep it.
     */
    private val result: PointF = PointF()
    override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        return interpolate(fraction, startValue, endValue)
    }

    /**
     * 贝塞尔计算走的点
     * 代入贝塞尔公式  B(t) = (1 - t)^2 * P0 + 2t * (1 - t) * P1 + t^2 * P2, t ∈ [0,1]
     * 可以看出B(t)代表B点的坐标, t代表时间, P0，P1，P2代表三个点的坐标
     * 因为使用的是时间插值器,而我们需要得到fraction对应的B(t)的值, 所以需要转化为
     * ValueAnimator提供的时间插值器, 代入返回后就是我们想要得到的值
     */
    fun interpolate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        return bezierPoint(startValue, endValue, control, fraction)
    }

    /**
     * Quadratic Bézier through P0, control p1 and P2; at t=0.5 each coordinate is 0.25·P0 + 0.5·p1
     * + 0.25·P2.
     */
    private fun bezierPoint(P0: PointF, P2: PointF, p1: PointF, t: Float): PointF {
        // Kotlin index assignment here calls PointF.set(x, y).
        result[(1 - t) * (1 - t) * P0.x + 2 * t * (1 - t) * p1.x + t * t * P2.x] =
            (1 - t) * (1 - t) * P0.y + 2 * t * (1 - t) * p1.y + t * t * P2.y
        return result
    }
}
