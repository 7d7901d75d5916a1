/*
 * Serves the club settings screen. It loads the detail, the member list and the forbidden-member
 * list, and sends the exit request, passing each result to the matching view method. The calls do
 * not depend on each other; the view chains them by requesting both member lists from
 * showClubDetail.
 */
package com.zalranor.detective.module.info.playbookchat.setting;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.remote.PlaybookClubRemoteSource;
import com.zalranor.detective.model.source.remote2.ClubRepository;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

/**
 * Every request is sent through ClubRepository, switched to the main thread, and stored so
 * dispose can dispose it.
 */
public class PlaybookTeamSettingPresenter implements PlaybookTeamSettingContract.Presenter {
    private PlaybookTeamSettingContract.View2 view;
    private DisposableHolder requestManager;
    private ClubRepository repository;

    public PlaybookTeamSettingPresenter(PlaybookTeamSettingContract.View2 view) {
        this.view = view;
        // setPresenter runs before requestManager and repository are assigned, so the view must
        // only store the presenter there and not call into it.
        view.setPresenter(this);
        this.requestManager = new DisposableHolder();
        this.repository = ClubRepository.getInstance(new PlaybookClubRemoteSource());
    }

    @Override
    public void dispose() {
        // Cancels every request stored by the onSubscribe overrides below, including any that are
        // still running.
        requestManager.dispose();
    }

    @Override
    public void loadClubDetail(String clubId) {
        // Each call starts a fresh request, so a reload produces another showClubDetail and,
        // through it, new member requests.
        repository.getClubDetail(clubId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<PlaybookClubDetailResponse>(view) {
                    @Override
                    public void onNext(PlaybookClubDetailResponse response) {
                        handleClubDetail(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        requestManager.addDisposable(d);
                    }

                    public void handleClubDetail(PlaybookClubDetailResponse detail) {
                        view.showClubDetail(detail);
                    }
                });
    }

    @Override
    public void quitClub(PlaybookClubExitBean playbookClubExitBean) {
        // The exit result goes to onQuitSuccess, where the activity shows a toast and closes.
        repository.exitClub(playbookClubExitBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        handleExit(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        // Stored like the other requests, so dispose can cancel a pending exit.
                        requestManager.addDisposable(d);
                    }

                    public void handleExit(BaseResponse response) {
                        view.onQuitSuccess(response);
                    }
                });
    }

    @Override
    public void loadMembers(String clubId) {
        // Members and forbidden members come from the same repository call with different
        // arguments, (1, 0, 5) here and (0, 0, 99) below; the activity shows at most five of these
        // results.
        repository.getClubMembers(clubId, 1, 0, 5)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MemberResponse>(view) {
                    @Override
                    public void onNext(MemberResponse response) {
                        handleMembers(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        requestManager.addDisposable(d);
                    }

                    public void handleMembers(MemberResponse response) {
                        // Passes the whole response on; the activity decides how many avatars to
                        // show.
                        view.showMembers(response);
                    }
                });
    }


    @Override
    public void loadForbiddenMembers(String clubId) {
        // The activity counts every item returned by this call but shows at most three avatars.
        repository.getClubMembers(clubId, 0, 0, 99)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<MemberResponse>(view) {
                    @Override
                    public void onNext(MemberResponse response) {
                        handleForbiddenMembers(response);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        requestManager.addDisposable(d);
                    }

                    public void handleForbiddenMembers(MemberResponse response) {
                        // Passes the whole response on; the activity derives the forbidden count
                        // from its item list.
                        view.showForbiddenMembers(response);
                    }
                });
    }

}
