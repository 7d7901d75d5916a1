/*
 * Handles clicks on the catalog text of a PBBottomView, which it reaches through bottomView and
 * whose package-private extendPanel and listener it reads. onClick builds an AspectJ join point
 * from the static part and hands a BottomViewTaskOne closure carrying this, the clicked view and
 * that join point to ClickSoundManager.play. It then reports the click to the analytics helper.
 * aroundBody holds the click's effect, and onClick does not call it directly.
 */
package com.zalranor.detective.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.example.clicksoundlib.core.ClickSoundManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PBBottomView$1 implements View.OnClickListener {
    final PBBottomView bottomView;

    /**
     * Set once in the static initializer before any instance exists, so every onClick reuses the
     * same static part describing onClick(View).
     */
    private static /* synthetic */ JoinPoint.StaticPart staticPart;

    static {
        initStaticPart();
    }

    PBBottomView$1(PBBottomView pBBottomView) {
        this.bottomView = pBBottomView;
    }

    static final /*synthetic*/ void aroundBody(PBBottomView$1 inner, View v, JoinPoint joinPoint) {
        // Closing the extend panel first means neither the brightness nor the font panel stays
        // open behind the catalog. A panel that is GONE or INVISIBLE is left as it is.
        if (inner.bottomView.extendPanel.getVisibility() == View.VISIBLE) {
            inner.bottomView.extendPanel.setVisibility(View.GONE);
        }
        if (inner.bottomView.listener != null) {
            inner.bottomView.listener.onCatalogClick(v);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            ClickSoundManager.getInstance().play(new BottomViewTaskOne(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            // sneakyThrow throws before it can return, so the original throwable, checked or not,
            // leaves onClick unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    private static /* synthetic */ void initStaticPart() {
        Factory factory = new Factory("PBBottomView.java", PBBottomView$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalranor.detective.view.PBBottomView$1", "android.view.View", "v", "", "void"), 132);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
