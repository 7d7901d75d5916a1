/*
 * Wraps the arguments of a tab-selection call so AspectJ around advice can proceed with them
 * later.
 */
package com.zalranor.detective.module.home;

import com.zalranor.detective.view.customtablayout.CustomTabLayout;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeTabSelectTask extends AroundClosure {
    public HomeTabSelectTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the listener, the selected tab and the join point, in that order; run calls
        // the tab-selected body with them and returns no value.
        HomeActivity$4.onTabSelectedAroundBody((HomeActivity$4) state[0], (CustomTabLayout.Tab) state[1], (JoinPoint) state[2]);
        return null;
    }
}
