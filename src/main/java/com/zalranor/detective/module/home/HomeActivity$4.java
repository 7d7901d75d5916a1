/*
 * Wraps each home-tab selection in a join point and hands it to ClickSoundAspect's around advice;
 * the page switch itself lives in onTabSelectedAroundBody. The static part describing
 * onTabSelected is built once, when the class loads, and reused for every selection.
 */
package com.zalranor.detective.module.home;

import com.example.clicksoundlib.aspect.ClickSoundAspect;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Tab listener of the home screen, its selection run through the click sound aspect.
 */
class HomeActivity$4 implements CustomTabLayout.OnTabSelectedListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final HomeActivity owner;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HomeActivity.java", HomeActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTabSelected", "com.zalranor.detective.module.home.HomeActivity$4", "com.zalranor.detective.view.customtablayout.CustomTabLayout$Tab", "tab", "", "void"), 0);
    }

    HomeActivity$4(HomeActivity outer) {
        owner = outer;
    }

    /**
     * Switches the home page to the selected tab's index through the owning activity.
     */
    static final void onTabSelectedAroundBody(HomeActivity$4 listener, CustomTabLayout.Tab tab, JoinPoint joinPoint) {
        listener.owner.selectTab(tab.getPosition());
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, tab);
            // The listener, the tab and the join point are packed in this order for
            // HomeTabSelectTask.
            Object[] state = {this, tab, joinPoint};
            ClickSoundAspect.aspectOf().aroundClick(new HomeTabSelectTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // onTabSelected declares no checked exceptions, so any Throwable from the advice is
            // rethrown unchecked, as it is.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable escapes unwrapped, and the return
     * type only satisfies the throw at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
