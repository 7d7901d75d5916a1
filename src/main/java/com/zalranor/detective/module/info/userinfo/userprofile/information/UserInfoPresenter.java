/*
 * Fetches the profile information screen's data (gifts, club detail, achievements, relation slots,
 * mentor status, label list) and cancels a mentor relation, passing each result to one
 * InformationContract.View2 method. Each call composes the source Observable onto
 * RxSchedulers.ioToMainThread() and subscribes a BaseObserver built with the view. That observer's
 * onSubscribe adds the Disposable to the shared holder, and its onNext forwards to onSuccess.
 * Three data sources are built in the constructor, and dispose() disposes the holder, which covers
 * every request started before it.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.information;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.RelationRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.RelationRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.MentorStatusResponse;
import com.zalranor.detective.model.source.response.RelationSlotsResponse;
import com.zalranor.detective.model.source.response.UserAchievementListResponse;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.zalranor.detective.model.source.response.UserLaberResoponse;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class UserInfoPresenter implements InformationContract.Presenter {

    private InformationContract.View2 view;
    private DisposableHolder disposables;
    private UserDataSource userRepository;
    private RelationRepository relationRepository;
    private ClubRemoteSource clubRepository;

    /**
     * view.onSuccess2 runs before disposables and the repositories are assigned, so any presenter
     * call made from inside onSuccess2 would find those fields null.
     */
    public UserInfoPresenter(InformationContract.View2 view) {
        this.view = view;
        this.view.onSuccess2(this);
        this.disposables = new DisposableHolder();
        this.userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        this.clubRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        relationRepository = RelationRepository.Companion.getInstance(new RelationRemoteSource());
    }

    @Override
    public void loadUserGifts(String uid) {
        // This call and the next two use the one-argument super.onSubscribe, while the rest pass
        // false; in both cases the Disposable is added to the holder.
        userRepository.getUserGift(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserGiftResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserGiftResponse userGiftResponse) {
                        onSuccess(userGiftResponse);
                    }

                    public void onSuccess(UserGiftResponse data) {
                        // A null response triggers no view call; otherwise only the items list
                        // reaches the view, not the whole UserGiftResponse.
                        if (data != null) {
                            view.showUserGifts(data.getItems());
                        }
                    }
                });

    }

    @Override
    public void loadClubDetail(HashMap<String, String> postBody) {
        // postBody goes to the source as given; the presenter adds no keys.
        clubRepository.getClubDetail(postBody).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<ClubDetailResponse>(view) {
                    @Override
                    public void onNext(ClubDetailResponse clubDetailResponse) {
                        onSuccess(clubDetailResponse);
                    }

                    public void onSuccess(ClubDetailResponse data) {
                        view.showClubDetail(data);
                    }

                    // Declared after onSuccess here, but source order does not matter: RxJava
                    // still calls onSubscribe before any onNext.
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }


    @Override
    public void loadAchievements(String uid) {
        userRepository.getAchievements(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserAchievementListResponse>(view) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserAchievementListResponse userAchievementListResponse) {
                        onSuccess(userAchievementListResponse);
                    }

                    public void onSuccess(UserAchievementListResponse data) {
                        view.showAchievements(data);
                    }
                });
    }


    @Override
    public void loadRelationSlots(String uid) {
        // The parameter is named uid here, though the interface calls it id; the value is passed
        // through unchanged.
        relationRepository.getRelationSlotsByUid(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<RelationSlotsResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(RelationSlotsResponse relationSlotsResponse) {
                        onSuccess(relationSlotsResponse);
                    }

                    public void onSuccess(RelationSlotsResponse data) {
                        view.showRelationSlots(data);
                    }
                });
    }

    @Override
    public void loadMentorStatus(String id) {
        // The whole MentorStatusResponse reaches showMentorStatus unread; any decision based on it
        // is made in the view.
        relationRepository.getMentorStatus(id).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<MentorStatusResponse>(view) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(MentorStatusResponse mentorStatusResponse) {
                onSuccess(mentorStatusResponse);
            }

            public void onSuccess(MentorStatusResponse data) {
                view.showMentorStatus(data);
            }
        });
    }

    @Override
    public void cancelMentor() {
        // Takes no argument, so this presenter does not pick which relation is cancelled. The
        // BaseResponse is not read, and success only triggers onMentorCancelled.
        relationRepository.postRelationSlotsExtra().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<BaseResponse>(view) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                onSuccess(baseResponse);
            }

            public void onSuccess(BaseResponse data) {
                view.onMentorCancelled();
            }
        });
    }

    @Override
    public void updateUserLabel(String uid, String type) {
        // Despite the name, this fetches the label list for uid and type. On success the view gets
        // that list and the same uid as content.
        userRepository.getLabelList(uid, type).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<UserLaberResoponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserLaberResoponse userLaberResoponse) {
                        onSuccess(userLaberResoponse);
                    }

                    public void onSuccess(UserLaberResoponse data) {
                        view.showUserLabel(data, uid);
                    }
                });
    }

    @Override
    public void dispose() {
        // Disposes every subscription added to the holder by the calls above in one step.
        disposables.dispose();
    }
}
