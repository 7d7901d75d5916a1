/*
 * Pairs a ranking view that displays one CharmResponse with a presenter that loads either a charm
 * ranking by uid or a fan club member ranking by club id.
 */
package com.zalranor.detective.module.info.userinfo.present.presentranklist;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.CharmResponse;

public interface PresentRankingContract {

    interface View2 extends ResultCallback2<Presenter> {
        void showRanking(CharmResponse charmResponse);

    }

    interface Presenter extends VoidCallback {

        void loadCharmRanking(String uid);

        void loadMemberRanking(String fanClubId);
    }
}
