/*
 * Backs a user profile screen by running remote requests and passing their results to the view.
 * Each public method starts one request, switches it to the main thread through RxSchedulers, and
 * hands the response to a matching view method. Almost every observer adds its Disposable to the
 * shared disposables holder, and getFollowState passes that holder to its CallbackObserver, so
 * dispose() is the one place that ends pending work. Some requests are chained: getUserRoomStatus
 * then getLiveRoomDetail, and uploadAvatar then uploadFile then updateBackground, where each next
 * step starts only from the previous step's onNext (getLiveRoomDetail is also started from
 * onError). checkEmpty zips a case request and a novel request into one Boolean for the view.
 */
package com.zalranor.detective.module.info.userinfo.userprofile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean;
import com.zalranor.detective.model.source.bean.RelationApplyBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse;
import com.zalranor.detective.model.source.remote.CaseRemoteSource;
import com.zalranor.detective.model.source.remote.FollowRemoteSource;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.NovelRemoteSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.RelationRemoteSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CaseRepository;
import com.zalranor.detective.model.source.remote2.FollowRepository;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.RelationRepository;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserInfoResponse;
import com.zalranor.detective.model.source.response.UserReleaseCaseResponse;
import com.zalranor.detective.model.source.response.UserRoomStatusResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.model.source.response.UserTitleEnableRes;
import com.zalranor.detective.utils.QiniuZone2Uploader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.io.File;

/**
 * describe : 个人资料
 */
public class UserProfilePresenterImpl implements UserProfileContract.UserProfilePresenter {

    /**
     * Set once in the constructor and used by every observer, both as the BaseObserver argument
     * and as the target for results.
     */
    private UserProfileContract.UserProfileView view;

    /**
     * These repositories are assigned in the constructor, each from getInstance wrapping a newly
     * built remote source, so they are null until the constructor finishes.
     */
    private UserDataSource userDataSource;
    private GameRoomRemoteSource gameRoomSource;
    private PlaybookRepository playbookRepository;
    private LiveRoomDataSource liveRoomSource;
    private RelationRepository relationRepository;
    private UploadRepository uploadRepository;
    private CaseRepository caseRepository;
    /**
     * Unlike the other sources, this one is built at declaration. The remote2 class needs its full
     * name because the imported NovelRemoteSource is the remote-package class that is passed to
     * getInstance. Only checkEmpty uses it.
     */
    private com.zalranor.detective.model.source.remote2.NovelRemoteSource novelSource = com.zalranor.detective.model.source.remote2.NovelRemoteSource.Companion.getInstance(new NovelRemoteSource());

    private FollowRepository followRepository;
    /**
     * Holds the subscriptions started by this presenter so dispose() can end them together.
     */
    private DisposableHolder disposables = new DisposableHolder();

    /*
     * 个人资料的presenter
     */
    public UserProfilePresenterImpl(UserProfileContract.UserProfileView view) {
        this.view = view;
        // The presenter is handed to the view before any repository field is assigned, so a
        // presenter call made by the view during onSuccess2 would reach null fields.
        this.view.onSuccess2(this);
        userDataSource = UserDataSource.getInstance(new UserRemoteDataSource());
        gameRoomSource = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
        playbookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());
        liveRoomSource = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        relationRepository = RelationRepository.Companion.getInstance(new RelationRemoteSource());
        uploadRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
        caseRepository = CaseRepository.Companion.getInstance(new CaseRemoteSource());
        followRepository = FollowRepository.Companion.getInstance(new FollowRemoteSource());
    }

    @Override
    public void getFollowState(String userId) {
        // Only the first returned item is shown. An empty list leaves the view unchanged and calls
        // no view method.
        followRepository.getFollowStatus(userId)
                .compose(RxSchedulers.<FollowListRes>ioToMainThread()).subscribe(new CallbackObserver<FollowListRes>(disposables, view) {
            @Override
            public void onNext(FollowListRes baseResponse) {
                if (!baseResponse.getItems().isEmpty()) {
                    view.showFollowItem(baseResponse.getItems().get(0));
                }
            }
        });

    }

    @Override
    public void dispose() {
        // Call this when the view is torn down, because the held Disposables are the only handles
        // to requests still in flight.
        disposables.dispose();

    }

    @Override
    public void getUserSetting(String userId) {
        userDataSource.getUserSettings(userId)
                .compose(RxSchedulers.<UserSettingResponse>ioToMainThread())
                .subscribe(new BaseObserver<UserSettingResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Read requests use the two-argument onSubscribe with false. followUser,
                        // updateBlackList, applyRelation and the upload chain call the
                        // one-argument form instead.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserSettingResponse baseResponse) {
                        view.showUserSetting(baseResponse);
                    }
                });
    }

    @Override
    public void getUserDetail(String userId) {
        userDataSource.getUserInfo(userId)
                .compose(RxSchedulers.<UserDetailInfoResponse>ioToMainThread())
                .subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
                    @Override
                    public void onNext(UserDetailInfoResponse baseResponse) {
                        view.showUserDetail(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    // After the normal error handling, the view is told that the user details
                    // failed to load.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onUserDetailLoadFailed();

                    }
                });


    }


    @Override
    public void getUserRoomStatus(final String userId) {
        // The live room lookup runs after this request whether it succeeds or fails. On success
        // the room status is shown before the lookup starts.
        gameRoomSource.getUserRoomStatus(userId)
                .compose(RxSchedulers.<UserRoomStatusResponse>ioToMainThread())
                .subscribe(new BaseObserver<UserRoomStatusResponse>(view) {
                    @Override
                    public void onNext(UserRoomStatusResponse baseResponse) {
                        view.showUserRoomStatus(baseResponse);
                        // userId is already a String, so String.valueOf passes it unchanged,
                        // except that a null userId becomes the four-character text "null".
                        getLiveRoomDetail(String.valueOf(userId));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    // This override does not call super, so the base error handling is skipped and
                    // the failure only triggers the live room lookup.
                    @Override
                    public void onError(Throwable e) {
                        getLiveRoomDetail(String.valueOf(userId));
                    }
                });

    }

    public void getLiveRoomDetail(String roomNo) {
        liveRoomSource.getRoomByUser(roomNo)
                .compose(RxSchedulers.<LiveRoomDetailResponse>ioToMainThread()).subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            // Left empty so that a failed lookup calls no view method and the base observer's
            // error handling is not run.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LiveRoomDetailResponse baseResponse) {
                view.showLiveRoomDetail(baseResponse);

            }
        });
    }

    @Override
    public void followUser(UserFollowBean postBean) {
        // The response goes to showFollowState. unfollowUser reports through showFollowSuccess
        // instead.
        userDataSource.followUser(postBean)
                .compose(RxSchedulers.<FollowStateResponse>ioToMainThread())
                .subscribe(new BaseObserver<FollowStateResponse>(view) {
                    @Override
                    public void onNext(FollowStateResponse baseResponse) {
                        view.showFollowState(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }


    @Override
    public void unfollowUser(String targetId) {
        // The target id is wrapped in a DeleteUserFriendBean, and deleteFriend is the request that
        // undoes the follow.
        userDataSource.deleteFriend(new DeleteUserFriendBean(targetId))
                .compose(RxSchedulers.<FollowStateResponse>ioToMainThread())
                .subscribe(new BaseObserver<FollowStateResponse>(view) {
                    @Override
                    public void onNext(FollowStateResponse baseResponse) {
                        view.showFollowSuccess(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void updateBlackList(BlackListBean postBean) {
        // Success of the blacklist request is reported through showUnfollowSuccess, the same view
        // path a caller may use to clear the follow state.
        userDataSource.addBlacklist(postBean)
                .compose(RxSchedulers.<FollowStateResponse>ioToMainThread())
                .subscribe(new BaseObserver<FollowStateResponse>(view) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(FollowStateResponse baseResponse) {
                        view.showUnfollowSuccess(baseResponse);
                    }
                });

    }

    //作者详情
    @Override
    public void getAuthorDetail(String userId) {
        playbookRepository.getAuthorInfo(userId)
                .compose(RxSchedulers.<AuthorDetailResponse>ioToMainThread())
                .subscribe(new BaseObserver<AuthorDetailResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(AuthorDetailResponse baseResponse) {
                        view.showAuthorDetail(baseResponse);
                    }
                });


    }


    @Override
    public void applyRelation(RelationApplyBean relationBean) {
        // The response body is ignored. A successful reply only calls hideLoading, and errors go
        // to the base observer.
        relationRepository.postRelationApply(relationBean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.hideLoading();
                    }
                });
    }


    @Override
    public void getUserTitleEnable(@Nullable String userId) {
        // The nullable userId is passed straight to the data source without a check.
        userDataSource.getEnabledTitles(userId)
                .compose(RxSchedulers.<UserTitleEnableRes>ioToMainThread())
                .subscribe(new BaseObserver<UserTitleEnableRes>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserTitleEnableRes baseResponse) {
                        view.showUserTitleEnable(baseResponse);
                    }
                });
    }

    @Override
    public void uploadAvatar(UploadTokenBean postBean, final String path) {
        // This is the first of three steps. The token from this reply feeds uploadFile, whose
        // uploaded value feeds updateBackground. A failure at any step ends the chain there,
        // because each later step starts only from the previous onNext.
        uploadRepository.getUploadToken(postBean)
                .compose(RxSchedulers.<UploadTokenResponse>ioToMainThread())
                .subscribe(new BaseObserver<UploadTokenResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UploadTokenResponse baseResponse) {
                        uploadFile(path, baseResponse.getToken());
                    }
                });
    }


    @Override
    public void checkEmpty(String userId) {
        // 剧本和小说都为空时返回true
        Observable.zip(caseRepository.getAuthorCases(userId).compose(RxSchedulers.<UserReleaseCaseResponse>ioToMainThread()),
                novelSource.getAuthorNovels(userId, 0, 1, "newest").compose(RxSchedulers.<NovelListResponse>ioToMainThread()),
                new BiFunction<UserReleaseCaseResponse, NovelListResponse, Boolean>() {
                    @Override
                    @NonNull
                    public Boolean apply(@NonNull UserReleaseCaseResponse userReleaseCaseResponse, @NonNull NovelListResponse novelResponse) throws Exception {
                        // For example, no cases and one novel give true && false, which is false.
                        // Both lists empty give true.
                        return userReleaseCaseResponse.getItems().isEmpty() && novelResponse.getItems().isEmpty();
                    }
                })
                .compose(RxSchedulers.<Boolean>ioToMainThread())
                .subscribe(new BaseObserver<Boolean>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // true means the user has neither cases nor novels in the fetched results.
                        view.dismissLoading(aBoolean);
                    }
                });
    }


    /**
     * Turns the callback-based upload helper into an Observable. The upload runs only after
     * subscription, with the token captured from uploadAvatar.
     */
    private void uploadFile(final String path, final String token) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                File file = new File(path);
                // A missing file never reaches the uploader and is reported as a
                // NullPointerException with a message, which then goes through the base observer's
                // error handling.
                if (file.exists()) {
                    QiniuZone2Uploader.upload(file, token, new QiniuZone2Uploader.Callback2() {
                        @Override
                        public void onSuccess(String filePath) {
                            // The uploader's callback may arrive after dispose(), so the emitter
                            // is checked before each emission to avoid sending to a disposed
                            // subscriber.
                            if (!emitter.isDisposed()) {
                                emitter.onNext(filePath);
                                // Exactly one value is emitted per upload, so updateBackground
                                // runs at most once per call.
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onFailure(String err) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new IllegalStateException(err));
                            }
                        }
                    });
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new NullPointerException("文件不存在,上传失败"));
                    }
                }
            }
        }).compose(RxSchedulers.<String>ioToMainThread())
                .subscribe(new BaseObserver<String>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(String aString) {
                        // The value the uploader reports on success is treated as the image URL
                        // for the profile update.
                        updateBackground(aString);
                    }
                });
    }

    /**
     * Sends a UserInfoBean with only bg_img set. On success it shows the URL itself as the toast
     * text.
     */
    private void updateBackground(final String url) {
        UserInfoBean infoBean = new UserInfoBean();
        infoBean.setBg_img(url);
        userDataSource.updateUserInfo(infoBean)
                .compose(RxSchedulers.<UserInfoResponse>ioToMainThread())
                .subscribe(new BaseObserver<UserInfoResponse>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(UserInfoResponse baseResponse) {
                        view.showToast(url);
                    }
                });
    }


}
