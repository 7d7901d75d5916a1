package com.zalranor.detective.module.home;

import com.zalranor.detective.view.customtablayout.CustomTabLayout;

public class HomeTabSelectTask extends org.b.b.a.a_2 {
    public HomeTabSelectTask(Object[] objArr) {
        super(objArr);
    }

    /**
     * Always returns null; the result of the forwarded call is not passed back.
     */
    @Override
    public Object a(Object[] objArr) {
        // Forwards the three stored arguments in order; the casts fail if the array holds other
        // types at those positions.
        HomeActivity$4.a((HomeActivity$4) a[0], (CustomTabLayout.OnTabSelectedListener) a[1], (org.b.a.a_2) a[2]);
        return null;
    }
}
