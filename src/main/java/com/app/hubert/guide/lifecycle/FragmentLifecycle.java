package com.app.hubert.guide.lifecycle;

/**
 * The lifecycle of the fragment a guide is shown over, as V4ListenerFragment forwards it.
 */
public interface FragmentLifecycle {
    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
