/*
 * Defines the pairing between a ranking page and its loader. The presenter offers one load method
 * per ranking kind, and every method answers through showRankList with the same item type.
 */
package com.zalranor.detective.module.live.liveroomrank.rank;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;

import java.util.List;

public interface LiveRoomRankContract {
    interface View extends ResultCallback2<Presenter> {
        void showRankList(List<LiveRankItemResponse> rankList);
    }

    interface Presenter extends VoidCallback {

        void loadDailyRank(String roomId);

        void loadCharmRank(String roomId, int type);

        void loadWeeklyRank(String roomId);

        void loadMonthlyRank(String roomId);
    }
}
