package com.zalranor.detective.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalranor.detective.application.App;
import com.zalranor.detective.utils.log.LogHelper;

/**
 * fragmentBase: inflates getLayoutId(), binds the views, then loads the data, either at once or,
 * for lazy fragments, the first time the page is visible.
 */
public abstract class BaseFragment extends Fragment {
    /** Set from isLazyLoad() before the view is built. */
    protected boolean lazyLoadEnabled;
    /** True once the view is inflated. */
    protected boolean isViewInitiated;
    private boolean viewReady;
    private boolean lazyDone;
    /** The view kept between onDestroyView and the next onCreateView when isCacheEnabled(). */
    private View cachedView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        if (cachedView != null) {
            if (cachedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cachedView.getParent()).removeView(cachedView);
            }
            return cachedView;
        }
        lazyLoadEnabled = isLazyLoad();
        View view = inflater.inflate(getLayoutId(), container, false);
        isViewInitiated = true;
        bindViews(view);
        initView(view);
        initViews(view);
        if (isCacheEnabled()) {
            cachedView = view;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        if (isLazyEnabled() || lazyLoadEnabled) {
            tryLazyInit();
        } else if (!lazyDone || cachedView == null) {
            lazyDone = true;
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyInit();
        }
    }

    private void tryLazyInit() {
        if (!viewReady || lazyDone || !getUserVisibleHint()) {
            return;
        }
        lazyDone = true;
        if (isLazyEnabled()) {
            onLazyInit();
        } else {
            lazyLoad();
            initData();
        }
    }

    public Context getHostContext() {
        return getActivity() != null ? getActivity() : getContext();
    }

    public Context getSafeContext() {
        // When detached, this returns the application context. That context can still be used, but
        // it is not suitable for showing UI.
        if (getActivity() == null) {
            LogHelper.logError("BaseFragment is not associated with your activity");
            return App.getApplicationContext();
        }
        return getActivity();
    }

    /**
     * True while the fragment is attached to a live activity.
     */
    protected boolean checkState() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected VoidCallback getPresenter() {
        return null;
    }

    protected void bindViews(View view) {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    /**
     * Loads the page's data once its views are up; fragments that load data override loadData.
     */
    protected void initData() {
        loadData();
    }

    protected void loadData() {
    }

    protected boolean isLazyLoad() {
        return false;
    }

    protected void lazyLoad() {
    }

    protected boolean isLazyEnabled() {
        return false;
    }

    /**
     * True keeps the fragment's view when it is destroyed, so coming back shows it as it was
     * instead of building and loading it again.
     */
    protected boolean isCacheEnabled() {
        return false;
    }

    protected void onLazyInit() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // As BaseActivity does: the presenter drops its requests, so no reply reaches a gone fragment.
        if (getPresenter() != null) {
            getPresenter().dispose();
        }
    }
}
