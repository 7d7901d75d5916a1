/*
 * Declares both halves of the home game screen: the presenter issues load requests, and the view
 * receives each result through a matching show method, with the presenter itself delivered through
 * onSuccess2. Several list results carry back the index given to loadTabList, so the view knows
 * which tab they fill. The presenter also holds small helpers for tab countdowns and cached
 * activity ids.
 */
package com.zalranor.detective.module.home.fragments.game;

import android.view.View;
import android.widget.TextView;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.HomeRecModuleItem;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.OfflinePlaybookItem;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PopupActivityListRes;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.model.source.response.UserBuffRes;
import com.zalranor.detective.model.source.response.UserRoomRes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface GameContract {
    interface View2 extends ResultCallback2<Presenter> {

        void showBanner(SysBannerResponse sysBannerResponse);

        void showUserRoom(UserRoomRes userRoomRes);

        void showGameRoom(GameRoomRes gameRoomInfo);

        void showPubList(PubListResponse pubListResponse);

        void showTabs(List<PannelV2TabItem> pannelV2TabGroups);

        void onTabsLoaded();

        /**
         * popupType is the value passed to loadPopupActivities, returned unchanged.
         */
        void showPopupActivities(PopupActivityListRes popupActivityListRes, int popupType);

        /**
         * index is the value passed to loadTabList, returned unchanged; showPlaybookList and
         * showOfflinePlaybooks use it the same way.
         */
        void showRoomList(int index, List<LiveRoomDetailResponse> roomDetailResponses);

        void showPlaybookList(int index, List<PlaybookFilterResponse.ItemsResponse> playbookResponses);

        void showUserBuff(UserBuffRes userBuffRes);

        void showRecPlaybooks(List<String> recPlaybookResponses);

        void showOfflinePlaybooks(int index, List<OfflinePlaybookItem> playbookList);

        void showHomeModules(List<HomeRecModuleItem> recModuleItems);
    }

    interface Presenter extends VoidCallback {
        void loadBanner(int pos);

        /**
         * 查询房间状态
         */
        void loadUserRoom(View userRoomView);

        void loadGameRoom();

        void loadPubList(int page);

        /**
         * In GamePresenter the first argument is a type string that selects the data source, not a
         * tab position; an unknown string loads nothing.
         */
        void loadTabList(String tabIndex, int index, HashMap<String, String> tags);

        void loadPopupActivities(int popupType);

        void updateGuideStatus();

        void loadUserBuff();

        void loadRecPlaybooks();

        void loadHomeModules();

        void cacheActivityIds(HashSet<String> cachedActivityIdSet);

        PannelV2TabItem findTodoTab(List<PannelV2TabItem> tabItems);

        void startCountdown(PannelV2TabItem pannelV2TabItem, TextView timeText);
    }
}
