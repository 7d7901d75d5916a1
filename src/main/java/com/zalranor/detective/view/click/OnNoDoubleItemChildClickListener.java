/*
 * Debounces item-child clicks from a BaseQuickAdapter. onItemChildClick packs the adapter, the
 * view and the position into an AspectJ join point and an OnNoDoubleItemChildClickInvoker, then
 * passes the invoker to ClickSoundManager's around advice. When the closure runs,
 * onItemChildClickBody accepts a click only if more than minClickDelayTime ms have passed since
 * the last accepted one, and then calls onNoDoubleItemChildClick. Each instance keeps its own
 * delay and its own last-click time.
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
public abstract class OnNoDoubleItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The delay defaults to the shared OnNoDoubleClickListener2 value as read at construction. The
     * int constructor replaces it for this instance only.
     */
    private int minClickDelayTime = OnNoDoubleClickListener2.MIN_CLICK_DELAY_TIME;
    private long lastClickTime = 0;
    private static JoinPoint.StaticPart joinPoint;

    public abstract void onNoDoubleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position);

    private static void initJoinPoints() {
        Factory factory = new Factory("OnNoDoubleItemChildClickListener.java", OnNoDoubleItemChildClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemChildClick", "com.zalranor.detective.view.noDoubleClick.OnNoDoubleItemChildClickListener", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 28);
    }

    static {
        initJoinPoints();
    }

    public OnNoDoubleItemChildClickListener() {
    }

    public OnNoDoubleItemChildClickListener(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    static final void onItemChildClickBody(OnNoDoubleItemChildClickListener onNoDoubleItemChildClickListener, BaseQuickAdapter baseQuickAdapter, View view, int position, JoinPoint thisJoinPoint) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Example with a 300 ms delay: after an accepted click at 5000, a click at 5200 is dropped
        // and leaves lastClickTime unchanged, while a click at 5301 passes. The first click passes
        // because lastClickTime starts at 0.
        if (currentTimeMillis - onNoDoubleItemChildClickListener.lastClickTime > ((long) onNoDoubleItemChildClickListener.minClickDelayTime)) {
            // The time is stamped before the handler runs, so a throwing handler still blocks
            // clicks for the next delay window.
            onNoDoubleItemChildClickListener.lastClickTime = currentTimeMillis;
            try {
                onNoDoubleItemChildClickListener.onNoDoubleItemChildClick(baseQuickAdapter, view, position);
            } catch (Exception e) {
                // An Exception from the handler is reported here and does not propagate to the
                // adapter.
                ExceptionReporter.report(e);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        try {
            // The position is boxed because both the join point arguments and the closure state
            // are Object arrays.
            JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, new Object[]{baseQuickAdapter, view, Conversions.intObject(position)});
            ClickSoundManager.aspectOf().aroundClick(new OnNoDoubleItemChildClickInvoker(new Object[]{this, baseQuickAdapter, view, Conversions.intObject(position), thisJoinPoint}).linkClosureAndJoinPoint(69648));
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
