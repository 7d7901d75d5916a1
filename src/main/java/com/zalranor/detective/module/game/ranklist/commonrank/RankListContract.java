/*
 * Defines the contract between a ranking view and its presenter. The presenter offers several load
 * methods, most keyed by an int category, plus refreshRank. The view receives the resulting list
 * through showRankList and passes on rank taps.
 */
package com.zalranor.detective.module.game.ranklist.commonrank;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.RankListBean;

import java.util.List;

/**
 * 排行榜契约类
 */

public interface RankListContract {
    interface RankListView extends ResultCallback2<Presenter> {
        void showRankList(List<RankListBean> rankList);

        void onRankClicked(String uid, String headImg);
    }

    interface Presenter extends VoidCallback {
        void loadRank();

        void loadTopRank(int cate);

        void loadRankList(int cate);

        void loadMonthRank(int cate);

        void loadSeasonRank(int cate);

        void loadSubRank(int cate);

        void refreshRank();

        void loadClubRank(int category);

        void loadWeekRank(int category);
    }
}
