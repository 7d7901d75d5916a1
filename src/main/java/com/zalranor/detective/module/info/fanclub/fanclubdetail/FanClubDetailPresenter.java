/*
 * Fetches fan club data from two sources and hands it to the view. Club detail and club exit go
 * through the app's remote source as Rx streams that run on an IO thread and are observed on the
 * main thread, and each subscription is stored in a DisposableHolder. Team, member and mute
 * requests go through the NIM TeamService, whose async callbacks check the attached flag before
 * reaching the view; the muted-member query answers synchronously. dispose clears that flag and
 * disposes the held subscriptions.
 */
package com.zalranor.detective.module.info.fanclub.fanclubdetail;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.utils.log.LogHelper;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class FanClubDetailPresenter implements FanClubDetailContract.Presenter {

    private FanClubDetailContract.View2 view;
    private FanClubRemoteSource repository;
    /**
     * True from construction until dispose. NIM callbacks are not held in disposables, so they
     * read this flag instead before calling the view.
     */
    private boolean attached;
    private DisposableHolder disposables;

    /**
     * Registers itself through view.setPresenter, so the caller only needs to construct it.
     */
    public FanClubDetailPresenter(FanClubDetailContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        disposables = new DisposableHolder();
        this.repository = FanClubRemoteSource.getInstance(new FanClubRemoteDataSource());
        attached = true;
    }

    @Override
    public void dispose() {
        // Clearing the flag stops pending team service results from reaching the view, and
        // disposing cancels the Rx requests.
        attached = false;
        disposables.dispose();
    }

    @Override
    public void loadFanClubDetail(String club) {
        // BaseObserver is given the view, and onNext casts each emission to FanClubDetailResponse.
        repository.getFanClubDetail(club).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object fanclubDetailResponse) {
                        view.showFanClubDetail((FanClubDetailResponse) fanclubDetailResponse);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Tracked so dispose can cancel the request once the screen goes away.
                        disposables.addDisposable(d);
                    }
                });

    }

    @Override
    public void loadTeam(String teamID) {
        NIMClient.getService(TeamService.class).queryTeam(teamID).setCallback(
                new RequestCallbackWrapper<Team>() {
                    @Override
                    public void onResult(int code, Team result, Throwable exception) {
                        // Only result code 200 counts as success. Other codes show a load-failed
                        // toast even after dispose, and any exception is logged whatever the code.
                        if (code == 200) {
                            if (attached) {
                                view.showTeam(result);
                            }
                        } else {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.load_team_failed));
                        }
                        if (exception != null) {
                            LogHelper.logError(exception.getMessage());
                        }
                    }
                });
    }

    @Override
    public void loadMembers(String teamID) {
        NIMClient.getService(TeamService.class).queryMemberList(teamID).setCallback(
                new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                        // Same code 200 rule as loadTeam, but exceptions are not logged here.
                        if (code == 200) {
                            if (attached) {
                                view.showMembers(result);
                            }
                        } else {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.get_group_member_list_fail));
                        }
                    }
                });

    }

    @Override
    public void loadMutedMembers(String teamID) {
        // Returns the team service's muted members synchronously; a null result becomes an empty
        // list, so showForbiddenMembers can read its size.
        List<TeamMember> mutedMembers = NIMClient.getService(TeamService.class).queryMutedTeamMembers(teamID);
        if (null == mutedMembers) {
            mutedMembers = new ArrayList<>();
        }
        view.showForbiddenMembers(mutedMembers);
    }

    @Override
    public void muteTeam2(String teamId, boolean isChecked) {
        // true maps to Mute and false to All. While attached, each of the three callbacks reports
        // through showMuteResult, which re-enables the switch that the activity disabled before
        // calling.
        NIMClient.getService(TeamService.class).muteTeam(teamId,
                isChecked ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (attached) {
                            view.showMuteResult(true, "");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (attached) {
                            view.showMuteResult(false, StringHelper.getResourceString(R.string.set_fail));
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (attached) {
                            // The failure text joins the set_exception string and the exception's
                            // message.
                            view.showMuteResult(false, StringHelper.getResourceString(R.string.set_exception) + exception.getMessage());
                        }
                    }
                });

    }

    /**
     * 退出粉丝团
     */
    @Override
    public void exitFanClub(FanClubExitBean bean) {
        // Any emitted response, whatever its contents, leads to onFanClubExited, which closes the
        // detail screen with RESULT_OK.
        repository.exitFanClub(bean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        BaseResponse baseResponse = (BaseResponse) response;
                        view.onFanClubExited();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

}
