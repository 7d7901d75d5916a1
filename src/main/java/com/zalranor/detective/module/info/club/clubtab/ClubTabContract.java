/*
 * Pairs the club list screen's view callbacks, which open a found club or handle the create-club
 * config, with the presenter's search and create requests.
 */
package com.zalranor.detective.module.info.club.clubtab;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;

import java.util.HashMap;

/**
 * 俱乐部页面相关Contract
 */
public interface ClubTabContract {
    interface ClubTabView extends ResultCallback2<ClubTabPresenter> {

        void showClubDetail(ClubDetailResponse response);

        void showClubConfig(ClubConfigResponse response);
    }

    interface ClubTabPresenter extends VoidCallback {

        void searchClub(HashMap<String, String> params);

        void createClub();
    }

}
