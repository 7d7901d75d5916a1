/*
 * Defines the view and presenter pair for clue management, where the presenter is only disposable
 * and the view only receives it.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.clueagemanage;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface ClueManageContract {


    interface ClueManageView extends ResultCallback2<ClueManagePresenter> {

    }


    interface ClueManagePresenter extends VoidCallback {


    }

}
