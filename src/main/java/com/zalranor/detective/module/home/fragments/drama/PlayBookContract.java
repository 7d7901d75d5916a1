/*
 * Pairs the playbook screen with its presenter. The presenter can be disposed and exposes its
 * disposable holder, and the view receives the presenter through onSuccess2.
 */
package com.zalranor.detective.module.home.fragments.drama;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface PlayBookContract {
    interface Presenter extends VoidCallback {
        DisposableHolder getDisposableManager();
    }

    interface View2 extends ResultCallback2<Presenter> {
    }
}
