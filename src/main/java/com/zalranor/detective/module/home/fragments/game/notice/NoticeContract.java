package com.zalranor.detective.module.home.fragments.game.notice;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.SysNoticeResponse;

/**
 * Pairs the notice dialog with its presenter; the view receives the presenter as its result.
 */
public interface NoticeContract {
    interface NoticeContractView extends ResultCallback2<NoticeContractPresenter> {

    }

    interface NoticeContractPresenter extends VoidCallback {

    }

    /**
     * The events or notices list; the view receives the presenter as its result.
     */
    interface NoticeView extends ResultCallback2<NoticePresenter> {
        void showNotices(SysNoticeResponse sysNoticeResponse);
    }

    interface NoticePresenter extends VoidCallback {
        /**
         * type 1 loads the events, 0 the notices.
         */
        void loadNotices(int type);
    }
}
