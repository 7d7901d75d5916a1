package com.zalranor.detective.view;

import android.view.View;

import com.example.clicksoundlib.core.ClickSoundManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click handler for the brightness button. It toggles the brightness panel.
 */
class PBBottomView$8 implements View.OnClickListener {
    final PBBottomView bottomView;

    private static /* synthetic */ org.b.a.a_2.a_3 staticPart;

    static {
        initStaticPart();
    }

    PBBottomView$8(PBBottomView pBBottomView) {
        this.bottomView = pBBottomView;
    }

    /**
     * If the brightness panel is already open, this closes the extend panel and clears both icons.
     * Otherwise it opens the brightness panel, hides the font panel, and selects the brightness
     * icon.
     */
    static final /*synthetic*/ void onClickAdvice(PBBottomView$8 inner, View v, org.b.a.a_2 joinPoint) {
        if (inner.bottomView.brightnessPanel.getVisibility() == View.VISIBLE && inner.bottomView.extendPanel.getVisibility() == View.VISIBLE) {
            inner.bottomView.extendPanel.setVisibility(View.GONE);
            PBBottomView.switchPanelOf(inner.bottomView, 2, true);
        } else {
            inner.bottomView.extendPanel.setVisibility(View.VISIBLE);
            inner.bottomView.brightnessPanel.setVisibility(View.VISIBLE);
            inner.bottomView.fontPanel.setVisibility(View.GONE);
            PBBottomView.switchPanelOf(inner.bottomView, 0, true);
        }
        // The listener is notified on every click, whether the panel opened or closed.
        if (inner.bottomView.listener != null) {
            inner.bottomView.listener.onBrightnessPanelClick(v);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        try {
            org.b.a.a_2 joinPoint = org.b.b.b.b_2.a(staticPart, this, this, v);
            // The click logic runs through ClickSoundManager, which receives this object, the view
            // and the join point. The constant is passed through unchanged.
            ClickSoundManager.getInstance().play(new BottomViewTaskEight(new Object[]{this, v, joinPoint}).a(69648));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            // Rethrows any throwable unchanged, so checked exceptions pass through onClick without
            // being declared.
            throw sneakyThrow(throwable);
        }
    }

    private static /* synthetic */ void initStaticPart() {
        org.b.b.b.b_2 factory = new org.b.b.b.b_2("PBBottomView.java", PBBottomView$8.class);
        staticPart = factory.a("method-execution", factory.a("1", "onClick", "com.zalranor.detective.view.PBBottomView$6", "android.view.View", "v", "", "void"), 217);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
