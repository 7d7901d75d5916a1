/*
 * Toggles the brightness panel of a PBBottomView. A click closes the extend panel if it already
 * shows brightness. Otherwise it shows the extend panel with brightness in it and font hidden. In
 * both cases switchPanelOf redraws the toolbar icons and the listener hears
 * onBrightnessPanelClick. onClick hands a PBBottomViewBrightnessClickInvoker closure with an
 * AspectJ join point to ClickSoundManager.play, then reports the click to the analytics helper.
 */
package com.zalranor.detective.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import com.example.clicksoundlib.core.ClickSoundManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PBBottomViewBrightnessClickListener implements View.OnClickListener {
    final PBBottomView bottomView;

    private static /* synthetic */ JoinPoint.StaticPart staticPart;

    static {
        initStaticPart();
    }

    PBBottomViewBrightnessClickListener(PBBottomView pBBottomView) {
        this.bottomView = pBBottomView;
    }

    static final /*synthetic*/ void aroundBody(PBBottomViewBrightnessClickListener inner, View v, JoinPoint joinPoint) {
        // Both checks are needed because brightnessPanel stays VISIBLE after the extend panel
        // closes. A second tap therefore finds the extend panel GONE and reopens it instead of
        // closing it again.
        if (inner.bottomView.brightnessPanel.getVisibility() == View.VISIBLE && inner.bottomView.extendPanel.getVisibility() == View.VISIBLE) {
            inner.bottomView.extendPanel.setVisibility(View.GONE);
            // Index 2 draws both toggle icons unselected, and the true flag has no effect for that
            // index.
            PBBottomView.switchPanelOf(inner.bottomView, 2, true);
        } else {
            inner.bottomView.extendPanel.setVisibility(View.VISIBLE);
            inner.bottomView.brightnessPanel.setVisibility(View.VISIBLE);
            inner.bottomView.fontPanel.setVisibility(View.GONE);
            // Index 0 with true selects the brightness icon and unselects the font icon.
            PBBottomView.switchPanelOf(inner.bottomView, 0, true);
        }
        if (inner.bottomView.listener != null) {
            inner.bottomView.listener.onBrightnessPanelClick(v);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            ClickSoundManager.getInstance().play(new PBBottomViewBrightnessClickInvoker(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            // sneakyThrow throws before returning, so any throwable, checked or not, leaves
            // onClick unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    private static /* synthetic */ void initStaticPart() {
        Factory factory = new Factory("PBBottomView.java", PBBottomViewBrightnessClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalranor.detective.view.PBBottomView$6", "android.view.View", "v", "", "void"), 217);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
