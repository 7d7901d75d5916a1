/*
 * Connects the announcement editor to its presenter: the view receives the presenter through
 * ResultCallback2 and a success flag through dismissLoading, while the presenter offers
 * updateNotice.
 */
package com.zalranor.detective.module.info.fanclub.fanclubnotice;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface FanClubNoticeContract {

    interface Presenter extends VoidCallback {


        void updateNotice(String content,String teamId);
    }


    interface View2 extends ResultCallback2<Presenter> {
        void dismissLoading(boolean success);

    }
}
