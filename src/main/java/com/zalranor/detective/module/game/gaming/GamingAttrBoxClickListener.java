/*
 * Handles clicks on the attributes box in the game screen by opening or closing the attributes
 * popup and swapping the box's left drawable. All state is kept on the owner screen, reached
 * through outer.owner. The flag hasPendingAction records which way the next click goes. onClick
 * builds an AspectJ join point and hands the body, packed with its arguments, to
 * ClickSoundManager, then reports the click to Sensors Data; onClick_aroundBody2 holds the actual
 * toggle.
 */
package com.zalranor.detective.module.game.gaming;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.clicksoundlib.a.ClickSoundManager;
import com.zalranor.detective.DetectiveMessages.ChapterList;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GamingAttrBoxClickListener implements View.OnClickListener {
    /**
     * Join point description for onClick, built once when the class is initialised.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final GamingMessageHandler outer;
    final ChapterList chapterList;
    final Drawable activeDrawable;
    final Drawable inactiveDrawable;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GamingActivity.java", GamingAttrBoxClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalranor.detective.module.game.gaming.GamingActivity$39$7", "android.view.View", "v", "", "void"), 2336);
    }

    GamingAttrBoxClickListener(GamingMessageHandler outer, ChapterList chapterList, Drawable activeDrawable, Drawable inactiveDrawable) {
        this.outer = outer;
        this.chapterList = chapterList;
        this.activeDrawable = activeDrawable;
        this.inactiveDrawable = inactiveDrawable;
    }

    // Toggles the attributes popup and the matching indicator drawable
    static final void onClick_aroundBody2(GamingAttrBoxClickListener listener, View view, JoinPoint joinPoint) {
        // A false flag means the popup is closed, so this click opens it and flips the flag, and
        // the next click takes the closing branch below.
        if (!listener.outer.owner.hasPendingAction) {
            listener.outer.owner.showAttrsPopup();
            listener.outer.owner.hasPendingAction = true;
            // With one item or none the popup still opens and the flag still flips, but the
            // drawable is left as it was.
            if (listener.chapterList.getItemCount() > 1) {
                listener.outer.owner.attrBoxText.setCompoundDrawables(listener.activeDrawable, null, null, null);
                return;
            }
            return;
        }
        // The flag is cleared even when the popup is null or already hidden, so the box always
        // returns to its closed state.
        if (listener.outer.owner.attrsPopup != null && listener.outer.owner.attrsPopup.isShowing()) {
            listener.outer.owner.attrsPopup.dismiss();
        }
        listener.outer.owner.hasPendingAction = false;
        listener.outer.owner.attrBoxText.setCompoundDrawables(listener.inactiveDrawable, null, null, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            ClickSoundManager clickSoundManager = ClickSoundManager.getInstance();
            // Same order as the parameters of onClick_aroundBody2: listener, view, join point.
            Object[] args = {this, view, joinPoint};
            // The click runs through the click sound advice before the body above
            clickSoundManager.onViewClick(new GamingClickTask(args).linkClosureAndJoinPoint(69648));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable unchecked, since the cast to T is erased, and the RuntimeException
     * return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
