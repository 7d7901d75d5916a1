package com.zalranor.detective.module.home.fragments.game.notice;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

/**
 * Pairs the notice dialog with its presenter; the view receives the presenter as its result.
 */
public interface NoticeContract {
    interface NoticeContractView extends ResultCallback2<NoticeContractPresenter> {

    }

    interface NoticeContractPresenter extends VoidCallback {

    }
}
