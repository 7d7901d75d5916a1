/*
 * Links the fan-club list screen to its presenter: the view receives the presenter through
 * ResultCallback2 and gets list and quit results back, while the presenter offers loading,
 * quitting and, through VoidCallback, dispose.
 */
package com.zalranor.detective.module.info.fanclub.fanclublist;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubListResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;

public interface FanClubListContract {

    interface Presenter extends VoidCallback {

        void loadFanClubs();

        void quitFanClub(FanClubExitBean exitBean);
    }


    interface View2 extends ResultCallback2<Presenter> {

        /**
         * Called with the full list response, which the view uses to replace its rows.
         */
        void onFanClubsLoaded(FanClubListResponse fanClubListResponse);

        void onQuitResult(BaseResponse baseResponse);
    }
}
