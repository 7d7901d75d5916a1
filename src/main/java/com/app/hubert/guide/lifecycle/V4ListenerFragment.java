/*
 * Relays the start, stop, view-destroy and destroy callbacks of an androidx Fragment to a
 * FragmentLifecycle listener. Each of these calls the base implementation first, so the listener
 * sees the fragment after the framework has handled the event. Start and destroy are also logged
 * under the NewbieGuide tag. The other four overrides forward nothing: they call the base class
 * and then report the event to the Sensors Data auto-track helper.
 */
package com.app.hubert.guide.lifecycle;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Fragment whose lifecycle callbacks are forwarded to the listener set through a(FragmentLifecycle); that
 * listener must be set before the fragment starts, since every forwarding call dereferences it
 * without a null check.
 */
public class V4ListenerFragment extends Fragment {
    // receives this fragment's lifecycle callbacks
    FragmentLifecycle a;

    /**
     * Overwrites any listener set earlier; only one listener is held at a time.
     */
    public void a(FragmentLifecycle listener) {
        a = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("NewbieGuide", "onStart: ");
        a.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        a.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        a.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("NewbieGuide", "onDestroy: ");
        a.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reported after the base call, in the same order as the other tracked overrides.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
