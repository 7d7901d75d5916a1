/*
 * Connects a club-detail view to two remote sources, ClubRemoteSource for club data and
 * LiveRoomDataSource for rooms. Each contract method builds one request observable and applies
 * RxSchedulers.ioToMainThread(). It then subscribes and forwards a successful result to exactly
 * one matching View2 method. Error handling is left to BaseObserver or CallbackObserver, both of
 * which are given mView. Subscriptions go into the shared DisposableHolder, either handed to
 * CallbackObserver or added explicitly in onSubscribe, so that a single dispose call reaches all
 * of them.
 */
package com.zalranor.detective.module.info.club.clubdetail;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.ClubApplyBean;
import com.zalranor.detective.model.source.bean.ClubDissolveBean;
import com.zalranor.detective.model.source.bean.ClubExitBean;
import com.zalranor.detective.model.source.bean.ClubInviteBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubMembersResponse;
import com.zalranor.detective.model.source.response.ClubTaskInfoRes;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class ClubDetailPresenter implements ClubDetailContract.Presenter {

    /**
     * Receives every result and is also passed into each observer.
     */
    private ClubDetailContract.View2 mView;
    /**
     * Shared by every request this presenter starts, and it is the only handle dispose() uses to
     * cancel them.
     */
    private DisposableHolder mDisposables;
    /**
     * Obtained through getInstance with a freshly built ClubRemoteDataSource on each construction.
     * Whether an earlier instance is reused is up to getInstance.
     */
    private ClubRemoteSource mClubRepository;
    /**
     * Used only by loadLiveRooms.
     */
    private LiveRoomDataSource mLiveRepository;

    /**
     * The view gets the presenter reference only after mDisposables and the repositories are
     * created, so a request started from inside onSuccess2 finds them set.
     */
    public ClubDetailPresenter(ClubDetailContract.View2 view) {
        mView = view;
        mDisposables = new DisposableHolder();
        mClubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        mLiveRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        mView.onSuccess2(this);

    }

    /**
     * Disposes everything held in mDisposables, so RxJava stops delivering pending results to
     * mView. Call it when the view is torn down.
     */
    @Override
    public void dispose() {
        mDisposables.dispose();
    }

    /**
     * Takes no arguments, so the repository alone determines which member detail is fetched. Here
     * mDisposables goes into CallbackObserver instead of being added in an onSubscribe override.
     */
    @Override
    public void loadMemberDetail() {
        mClubRepository.getClubMemberDetail()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<ClubMemberDetailRes>(mDisposables, mView) {
                    @Override
                    public void onSuccess(ClubMemberDetailRes model) {
                        mView.showMemberDetail(model);
                    }
                });
    }

    /**
     * Uses the same CallbackObserver pattern as loadMemberDetail, and the task info goes straight
     * to showTaskInfo.
     */
    @Override
    public void loadTaskInfo() {
        mClubRepository.getClubTasks()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<ClubTaskInfoRes>(mDisposables, mView) {
                    @Override
                    public void onSuccess(ClubTaskInfoRes clubTaskInfo) {
                        mView.showTaskInfo(clubTaskInfo);
                    }
                });
    }

    @Override
    public void loadClubDetail(HashMap<String, String> params) {
        // The caller's params map is handed to getClubDetail as is, with no copy or validation
        // here.
        mClubRepository.getClubDetail(params)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<ClubDetailResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Call super before tracking so BaseObserver still does its own subscribe
                        // handling. The Disposable must also be added to mDisposables, or
                        // dispose cannot cancel this request.
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(ClubDetailResponse clubInfo) {
                        mView.showClubDetail(clubInfo);
                    }
                });
    }

    @Override
    public void loadClubMembers(String clubId, int page, int pagesize) {
        // Each call fetches one page. For example, page 2 with pagesize 20 becomes
        // getClubMembers(clubId, 2, 20). The response goes to showClubMembers without being merged
        // with earlier pages, so any accumulation is up to the view.
        mClubRepository.getClubMembers(clubId, page, pagesize)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<ClubMembersResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(ClubMembersResponse model) {
                        mView.showClubMembers(model);
                    }
                });
    }

    @Override
    public void applyClub(ClubApplyBean clubInfo) {
        // The view gets the whole BaseResponse rather than a parsed model, so it must read the
        // result from that object.
        mClubRepository.applyClub(clubInfo)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse clubInfo) {
                        mView.onApplyResult(clubInfo);
                    }
                });
    }

    @Override
    public void exitClub(ClubExitBean clubInfo) {
        // Same shape as applyClub. The onError override below only delegates to BaseObserver and
        // adds nothing.
        mClubRepository.exitClub(clubInfo)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse clubInfo) {
                        mView.onExitResult(clubInfo);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    public void dissolveClub(ClubDissolveBean clubInfo) {
        // Result goes to onDissolveResult. There is no local state here to clear afterwards, so
        // any follow-up after dissolving belongs to the view.
        mClubRepository.dissolveClub(clubInfo)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse clubInfo) {
                        mView.onDissolveResult(clubInfo);
                    }

                });
    }

    @Override
    public void inviteMember(ClubInviteBean clubInfo) {
        // The contract calls this inviteMember, but the repository method is inviteToClub, and the
        // response goes to onInviteResult.
        mClubRepository.inviteToClub(clubInfo)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse clubInfo) {
                        mView.onInviteResult(clubInfo);
                    }
                });
    }

    @Override
    public void updateClub(UpdateClubBean updateClubBean) {
        // Passes the bean to updateClub. The presenter does not reload club detail afterwards, so
        // the view must call loadClubDetail again if it wants fresh data.
        mClubRepository.updateClub(updateClubBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse clubInfo) {
                        mView.onUpdateClubResult(clubInfo);
                    }

                });
    }

    @Override
    public void loadLiveRooms(String clubId) {
        // This is the only request that goes through mLiveRepository.
        mLiveRepository.getRoomsByClub(clubId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<LiveRoomDetailResponse>>(mView) {
                    @Override
                    public void onSuccess(List<LiveRoomDetailResponse> model) {
                        mView.showLiveRooms(model);
                    }

                    // Declared after onSuccess here, but RxJava calls onSubscribe before any
                    // result, so the Disposable is still tracked before the list arrives.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.addDisposable(d);
                    }
                });
    }
}
