/*
 * Fragment base that defers loading. lazyLoad runs once, the first time the view has been created
 * and setUserVisibleHint has marked the fragment visible, in whichever order those two happen.
 * Hiding the fragment and showing it again does not repeat the load.
 */
package com.zalranor.detective.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseFragment {
    private boolean isViewCreated;
    private boolean isVisibleToUser;
    private boolean isDataLoaded = false;// 是否已被加载过,确保控制量，做懒加载

    public BaseLazyFragment() {
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This applies only when the inherited lazyLoadEnabled flag is set. Otherwise
        // isViewCreated stays false, and lazyLoad never runs from here or from setUserVisibleHint.
        if (lazyLoadEnabled) {
            isViewCreated = true;
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLazyLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    private void tryLazyLoad() {
        // isDataLoaded is set after lazyLoad returns and is never cleared, so each instance loads
        // at most once. If lazyLoad throws, the flag stays false and a later visible hint tries
        // again.
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }


    @Override
    protected boolean checkState() {
        return super.checkState();
    }

    //懒加载调用，需要时在子类重写覆盖
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViews(View view) {

    }
}
