/*
 * Base for the app's dialog fragments. onCreateView removes the dialog title, inflates the
 * subclass layout and passes its root to bindViews. onViewCreated then calls initData and makes
 * the dialog cancel on an outside touch. The show methods print exceptions instead of crashing,
 * onDismiss runs an optional callback, and onDestroyView disposes the presenter if one is
 * returned. Visibility and lifecycle changes are also forwarded to the Sensors Data auto-track
 * helper.
 */
package com.zalranor.detective.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalranor.detective.application.App;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.utils.log.LogHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * dialogBase
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Optional. It is set through setDismissCallback and runs after each dismissal that reaches
     * onDismiss.
     */
    private EmptyCallback dismissCallback;

    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Needs getDialog to be non-null here, which holds only when the fragment is shown as a
        // dialog. The title feature must be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so layout parameters declared on the layout's root element
        // are not applied.
        View v = inflater.inflate(getLayoutId(), null);
        bindViews(v);
        return v;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        // Set after initData, so a value a subclass sets for this inside initData is overwritten
        // with true.
        getDialog().setCanceledOnTouchOutside(true);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 数据初始化
     */
    protected abstract void initData();

    /**
     * 绑定view
     *
     * @param v
     */
    protected abstract void bindViews(View v);

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    protected abstract VoidCallback getPresenter();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 when the superclass throws; otherwise it returns the id of the commit.
        int ret = -1;
        try {
            ret = super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDismissCallback(EmptyCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss on every dismissal the fragment handles, not only on a user
        // cancel.
        if (dismissCallback != null) {
            dismissCallback.onTrigger();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getPresenter is called again for dispose, so both calls must yield the same instance. A
        // null presenter is skipped.
        if (getPresenter() != null) {
            getPresenter().dispose();
        }
    }

    public Context getSafeContext() {
        // When the fragment is detached, the error is logged and the application context is
        // returned instead. That context cannot host window-bound UI such as dialogs.
        if (getActivity() == null) {
            LogHelper.logError("BaseFragment is not associated with your activity");
            return App.getApplicationContext();
        }
        return getActivity();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // The served analytics SDK (4.3) tracks no fragment pause.
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
