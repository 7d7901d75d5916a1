/*
 * Base for the package tabs. reload is an empty hook that subclasses may override, and isLazyLoad
 * returns true unless a subclass overrides it.
 */
package com.zalranor.detective.module.game.product.mypackage.fragment;

import com.zalranor.detective.base.BaseFragment;

/**
 * fragment页面基类
 */

public abstract class PackageFragment extends BaseFragment {
    public void reload() {

    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }
}
