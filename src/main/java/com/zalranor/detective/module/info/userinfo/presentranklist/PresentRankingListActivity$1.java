/*
 * A toolbar back-button listener for `PresentRankingListActivity`. `onBack` builds an AspectJ join
 * point for its own execution from a static part made once in the static initializer. It wraps the
 * join point, itself and the view in a `ClickClosure` and hands that to `ClickSoundManager.play`.
 * `onBackAdvice` holds the real back action, which calls `onBackPressed` on the outer activity.
 */
package com.zalranor.detective.module.info.userinfo.presentranklist;

import android.view.View;

import com.example.clicksoundlib.aspect.ClickSoundManager;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PresentRankingListActivity$1 extends CommonToolBar.CommonClickListener {
    /**
     * The activity whose `onBackPressed` the advice calls.
     */
    final PresentRankingListActivity outer;
    private static JoinPoint.StaticPart onBackStaticPart;

    static final void onBackAdvice(PresentRankingListActivity$1 o, View v, JoinPoint joinPoint) {
        o.outer.onBackPressed();
    }

    PresentRankingListActivity$1(PresentRankingListActivity activity) {
        this.outer = activity;
    }

    @Override
    public void onBack(View v) {
        try {
            ClickSoundManager.getInstance().play(new ClickClosure(new Object[]{this, v, Factory.makeJP(onBackStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the sound manager or closure is thrown on unchanged, checked or
            // not, via the generic cast in `rethrow`.
            throw rethrow(throwable);
        }
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PresentRankingListActivity.java", PresentRankingListActivity$1.class);
        onBackStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBack", "com.zalranor.detective.module.info.userinfo.presentranklist.PresentRankingListActivity$1", "android.view.View", "view", "", "void"), 69);
    }
}
