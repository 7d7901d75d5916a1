/*
 * Pairs the chat screen view, which receives club detail, with a presenter that loads it by club
 * id and can be disposed.
 */
package com.zalranor.detective.module.info.playbookchat.playbookteam;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

public interface PlaybookTeamContract {
    interface View2 extends ResultCallback2<Presenter> {

        void showClubDetail(PlaybookClubDetailResponse detail);
    }

    interface Presenter extends VoidCallback {

        void loadClubDetail(String clubId);
    }
}
