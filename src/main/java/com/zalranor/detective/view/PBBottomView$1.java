package com.zalranor.detective.view;

import android.view.View;

import com.example.clicksoundlib.core.ClickSoundManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click handler for the catalog text.
 */
class PBBottomView$1 implements View.OnClickListener {
    final PBBottomView bottomView;

    private static /* synthetic */ org.b.a.a_2.a_3 staticPart;

    static {
        initStaticPart();
    }

    PBBottomView$1(PBBottomView pBBottomView) {
        this.bottomView = pBBottomView;
    }

    /**
     * Closes the extend panel if it is open, then reports the catalog click.
     */
    static final /*synthetic*/ void onClickAdvice(PBBottomView$1 inner, View v, org.b.a.a_2 joinPoint) {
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
            org.b.a.a_2 joinPoint = org.b.b.b.b_2.a(staticPart, this, this, v);
            // The click logic runs through ClickSoundManager, which receives this object, the view
            // and the join point. The constant is passed through unchanged.
            ClickSoundManager.getInstance().play(new BottomViewTaskOne(new Object[]{this, v, joinPoint}).a(69648));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            // Rethrows any throwable unchanged, so checked exceptions pass through onClick without
            // being declared.
            throw sneakyThrow(throwable);
        }
    }

    private static /* synthetic */ void initStaticPart() {
        org.b.b.b.b_2 factory = new org.b.b.b.b_2("PBBottomView.java", PBBottomView$1.class);
        staticPart = factory.a("method-execution", factory.a("1", "onClick", "com.zalranor.detective.view.PBBottomView$1", "android.view.View", "v", "", "void"), 132);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
