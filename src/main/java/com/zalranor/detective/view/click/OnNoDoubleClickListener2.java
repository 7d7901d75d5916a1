/*
 * Base click listener that drops clicks landing within MIN_CLICK_DELAY_TIME milliseconds of the
 * last accepted one. onClick builds an AspectJ join point, wraps the listener, the view and that
 * join point in an OnNoDoubleClickInvoker, and hands it to ClickSoundManager's around advice. When
 * the closure runs, onClickBody applies the time check and calls the subclass's onNoDoubleClick.
 */
package com.zalranor.detective.view.click;

import android.view.View;

import com.velvivik.base.utils.ExceptionReporter;
import com.example.clicksoundlib.aspect.ClickSoundManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;

public abstract class OnNoDoubleClickListener2 implements View.OnClickListener {
    /**
     * This value is shared by all instances. The item listeners copy it as their default when they
     * are constructed, so later changes do not reach item listeners that already exist.
     */
    public static int MIN_CLICK_DELAY_TIME = 300;
    private static JoinPoint.StaticPart joinPoint;
    private long lastClickTime = 0;

    public abstract void onNoDoubleClick(View view);

    private static void initJoinPoints() {
        Factory factory = new Factory("OnNoDoubleClickListener.java", OnNoDoubleClickListener2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalranor.detective.view.noDoubleClick.OnNoDoubleClickListener", "android.view.View", "v", "", "void"), 26);
    }

    static {
        initJoinPoints();
    }

    public OnNoDoubleClickListener2() {
    }

    public OnNoDoubleClickListener2(int minClickDelayTime) {
        MIN_CLICK_DELAY_TIME = minClickDelayTime;
    }

    static final void onClickBody(OnNoDoubleClickListener2 onNoDoubleClickListener, View view, JoinPoint thisJoinPoint) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Example with a 300 ms delay: after an accepted click at 1000, a click at 1250 differs by
        // 250, which is not above 300, so it is dropped and lastClickTime stays 1000. A click at
        // 1301 passes. The first click passes because lastClickTime starts at 0.
        if (currentTimeMillis - onNoDoubleClickListener.lastClickTime > ((long) MIN_CLICK_DELAY_TIME)) {
            // The time is stamped before the callback runs, so a handler that throws still starts
            // a new quiet period.
            onNoDoubleClickListener.lastClickTime = currentTimeMillis;
            try {
                onNoDoubleClickListener.onNoDoubleClick(view);
            } catch (Exception e) {
                // An Exception from the subclass is reported here and goes no further, so it does
                // not propagate out of onClick.
                ExceptionReporter.report(e);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        try {
            JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, view);
            ClickSoundManager.aspectOf().aroundClick(new OnNoDoubleClickInvoker(new Object[]{this, view, thisJoinPoint}).linkClosureAndJoinPoint(69648));
            // This runs after the advice returns, whether or not the click passed the time check.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
