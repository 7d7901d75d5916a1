/*
 * Pairs the information screen's presenter and view; the view receives its presenter and errors
 * through ResultCallback2.
 */
package com.zalranor.detective.module.home.fragments.information;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface InformationContract {

    interface Presenter extends VoidCallback {

    }

    interface View2 extends ResultCallback2<Presenter> {

    }

}
