/*
 * Saves a team's announcement straight through the NIM TeamService and reports the outcome to the
 * view as a single boolean. onSuccess leads to dismissLoading(true), while both onFailed and
 * onException lead to dismissLoading(false). The constructor hands itself to the view through
 * onSuccess2 before creating its other fields.
 */
package com.zalranor.detective.module.info.fanclub.fanclubnotice;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

public class FanClubNoticePresenter implements FanClubNoticeContract.Presenter {

    private FanClubNoticeContract.View2 view;
    private DisposableHolder disposables;
    private FanClubRemoteSource repository;

    public FanClubNoticePresenter(FanClubNoticeContract.View2 view) {
        this.view = view;
        this.view.onSuccess2(this);
        this.disposables = new DisposableHolder();
        this.repository = FanClubRemoteSource.getInstance(new FanClubRemoteDataSource());
    }

    @Override
    public void dispose() {
        this.disposables.dispose();
    }

    @Override
    public void updateNotice(String content, String teamId) {

        // Only the Announcement field is changed, and the content is sent exactly as given; the
        // empty check happens in the activity.
        NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.Announcement,content).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {

                handleSuccess((Void)o);
            }

            @Override
            public void onFailed(int code) {

                // The failure code is discarded, so the view cannot tell failed requests apart
                // from exceptions.
                view.dismissLoading(false);

            }

            @Override
            public void onException(Throwable throwable) {

                view.dismissLoading(false);

            }

            public void handleSuccess(Void o){

                view.dismissLoading(true);
            }
        });

    }
}
