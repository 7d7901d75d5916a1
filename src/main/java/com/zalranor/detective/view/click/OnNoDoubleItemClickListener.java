/*
 * Debounces item clicks from a BaseQuickAdapter. onItemClick builds an AspectJ join point, wraps
 * the listener, the adapter, the view, the boxed position and that join point in an
 * OnNoDoubleItemClickInvoker, and hands it to ClickSoundManager's around advice. When the closure
 * runs, onItemClickBody forwards a click to onNoDoubleItemClick only if more than
 * minClickDelayTime ms have passed since the last accepted click of this instance.
 */
package com.zalranor.detective.view.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ExceptionReporter;
import com.example.clicksoundlib.aspect.ClickSoundManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;

/**
 * 防快速点击
 */
public abstract class OnNoDoubleItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * The default is copied from the shared OnNoDoubleClickListener2 delay when the object is
     * built. Passing a value to the int constructor overrides it for this instance alone.
     */
    private int minClickDelayTime = OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME;
    private long lastClickTime = 0;
    private static JoinPoint.StaticPart joinPoint;

    public abstract void onNoDoubleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position);

    private static void initJoinPoints() {
        Factory factory = new Factory("OnNoDoubleItemClickListener.java", OnNoDoubleItemClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.zalranor.detective.view.noDoubleClick.OnNoDoubleItemClickListener", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 26);
    }

    static {
        initJoinPoints();
    }

    public OnNoDoubleItemClickListener() {
    }

    public OnNoDoubleItemClickListener(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    static final void onItemClickBody(OnNoDoubleItemClickListener onNoDoubleItemClickListener, BaseQuickAdapter baseQuickAdapter, View view, int position, JoinPoint thisJoinPoint) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Example with a 300 ms delay: after an accepted click at 2000, a click at 2300 differs by
        // exactly 300, which is not above it, so it is dropped. A click at 2301 passes. Dropped
        // clicks do not move lastClickTime.
        if (currentTimeMillis - onNoDoubleItemClickListener.lastClickTime > ((long) onNoDoubleItemClickListener.minClickDelayTime)) {
            onNoDoubleItemClickListener.lastClickTime = currentTimeMillis;
            try {
                onNoDoubleItemClickListener.onNoDoubleItemClick(baseQuickAdapter, view, position);
            } catch (Exception e) {
                // An Exception thrown by the handler is reported here rather than passed back to
                // the adapter.
                ExceptionReporter.report(e);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        try {
            JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(position)});
            ClickSoundManager.aspectOf().aroundClick(new OnNoDoubleItemClickInvoker(new Object[]{this, baseQuickAdapter, view, Conversions.intObject(position), thisJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables from the advice leave the method unchanged. The throw keyword is
            // there only because rethrow never returns normally.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
