/*
 * Handles taps on the playbook's catalog button. onClick wraps the tap in an AspectJ join point
 * and passes it, with the listener and the view, to ClickSoundPlayer. onClickBody takes those same
 * three values and holds the toggle logic. When the catalog popup is absent or hidden, it selects
 * the entry whose title matches the current chapter id, or else the first entry, which also shows
 * the popup; when the popup is showing, it dismisses it.
 */
package com.zalranor.detective.module.game.gaming.playbook;

import android.text.TextUtils;
import android.view.View;

import com.example.clicksoundlib.sound.ClickSoundPlayer;
import com.zalranor.detective.utils.playbook.AppInstance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyPlayBookFragment$2 implements View.OnClickListener {
    /**
     * Built once in the static block, so every click reuses the same signature description.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final MyPlayBookFragment fragment;

    static {
        initStaticPart();
    }

    MyPlayBookFragment$2(MyPlayBookFragment myPlayBookFragment) {
        this.fragment = myPlayBookFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, view);
            ClickSoundPlayer player = ClickSoundPlayer.getInstance();
            // The array holds the listener, the view and the join point, in the same order as
            // onClickBody's parameters.
            Object[] args = {this, view, joinPoint};
            player.play(new ClickInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onClickBody(MyPlayBookFragment$2 listener, View view, JoinPoint joinPoint) {
        if (listener.fragment.catalogPopup == null || !listener.fragment.catalogPopup.isShowing()) {
            if (listener.fragment.catalogItems != null) {
                // Example: with titles [a, b, c] and current chapter b, the loop stops at index 1;
                // with no match it falls back to index 0.
                for (int i = 0; i < listener.fragment.catalogItems.size(); i++) {
                    // Empty titles are skipped, and the first matching entry wins.
                    if (!TextUtils.isEmpty(listener.fragment.catalogItems.get(i).getTitle())) {
                        if (listener.fragment.catalogItems.get(i).getTitle().equals(AppInstance.getInstance().getCurrentChapterId())) {
                            listener.fragment.selectCatalogItem(i);
                            return;
                        }
                    }
                }
                listener.fragment.selectCatalogItem(0);
                return;
            }
            // A null item list means the chapters are not loaded yet, so there is nothing to select.
            return;
        }
        listener.fragment.catalogPopup.dismiss();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MyPlayBookFragment.java", MyPlayBookFragment$2.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.zalranor.detective.module.game.gaming.playbook.MyPlayBookFragment$2", "android.view.View", "v", "", "void"), 156);
    }

    // Rethrows any throwable from the click handler without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
