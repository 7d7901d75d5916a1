/*
 * Toggles a popup for the attribute box on each tap, running each click through an AspectJ
 * click-sound around-advice and then reporting it to Sensors Data tracking. onClick builds a join
 * point from a static part made once at class load. It hands a closure over this, the view and
 * that join point to the aspect, and the closure runs handleClick. The fragment's hasPendingAction
 * flag is the shared state: handleClick reads it to choose between opening and closing the popup,
 * flips it, and swaps the box's leading icon to match.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.clicksoundlib.aspect.AppClickSoundAspectJ;
import com.zalranor.detective.DetectiveMessages;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LivingLarpAttrBoxClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused for every click's join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;
    final LivingLarpMessageHandler outer;
    final DetectiveMessages.ChapterList chapterList;
    final Drawable closeIcon;
    final Drawable openIcon;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("LivingLarpFragment.java", LivingLarpAttrBoxClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.LivingLarpFragment$40$8", "android.view.View", "v", "", "void"), 1763);
    }

    LivingLarpAttrBoxClickListener(LivingLarpMessageHandler outer, DetectiveMessages.ChapterList chapterList, Drawable closeIcon, Drawable openIcon) {
        this.outer = outer;
        this.chapterList = chapterList;
        this.closeIcon = closeIcon;
        this.openIcon = openIcon;
    }

    // Click body, invoked through the woven around-advice closure
    static final void handleClick(LivingLarpAttrBoxClickListener self, View view, JoinPoint joinPoint) {
        // A false flag means the popup is closed, so this tap opens it and marks it open. The
        // close icon is shown only when the chapter list has more than one item.
        if (!self.outer.owner.hasPendingAction) {
            self.outer.owner.showAttrPopup();
            self.outer.owner.hasPendingAction = true;
            if (self.chapterList.getItemCount() > 1) {
                self.outer.owner.attrBoxView.setCompoundDrawables(self.closeIcon, null, null, null);
            }
        } else {
            // The popup may be null or already dismissed, so only a showing one is dismissed. The
            // flag and the open icon are reset either way, so the next tap opens the popup again.
            if (self.outer.owner.attrPopup != null && self.outer.owner.attrPopup.isShowing()) {
                self.outer.owner.attrPopup.dismiss();
            }
            self.outer.owner.hasPendingAction = false;
            self.outer.owner.attrBoxView.setCompoundDrawables(self.openIcon, null, null, null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            AppClickSoundAspectJ aspect = AppClickSoundAspectJ.aspectOf();
            Object[] closureArgs = {this, v, joinPoint};
            // As around-advice, the aspect decides whether the closure, and with it handleClick,
            // proceeds. The tracking call runs after the aspect returns.
            aspect.aroundClick(new LivingLarpInvoker(closureArgs).linkClosureAndJoinPoint(69648));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping it. T is inferred as
     * RuntimeException at the call site and the cast is erased, so the caught exception propagates
     * as it is. This method never returns, so the throw in onClick exists only for Java's flow
     * rules.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
