/*
 * Carries out actions on one room player through repositories and a stub from StubFactory,
 * switches results to the main thread and forwards them to View2. Each one-shot request subscribes
 * a BaseObserver or CallbackObserver and ends up in the shared DisposableHolder. The two watch
 * methods wrap server streaming calls in Observable.create and keep each SafeObserver in a
 * synchronized list. dispose cancels those stream observers and then disposes the holder, so it
 * must run when the view goes away. Success handlers usually show a toast and then either dismiss
 * the view or pass the response to a show method.
 */
package com.zalranor.detective.module.game.gaming.roomplayer;

import androidx.annotation.NonNull;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.bean.EmotionSendBean;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse;
import com.zalranor.detective.model.source.remote.FollowRemoteSource;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FollowRepository;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.EmotionItem;
import com.zalranor.detective.model.source.response.EmotionSendResponse;
import com.zalranor.detective.model.source.response.FollowListRes;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.LiveExistResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomPlayerPresenter implements RoomPlayerContract.Presenter {
    private RoomPlayerContract.View2 view;
    /**
     * Receives every request's Disposable, either handed to CallbackObserver or added in an
     * overridden onSubscribe, so a single dispose call cancels all of them.
     */
    private DisposableHolder disposables;

    private PropRepository emotionRepository;
    private UserDataSource userRepository;
    /**
     * Assigned at field initialization, so unlike the other three repositories it already exists
     * when the constructor calls onSuccess2.
     */
    private FollowRepository followRepository = FollowRepository.Companion.getInstance(new FollowRemoteSource());
    private LiveRoomDataSource liveRepository;
    /**
     * Holds the server stream observers so dispose can cancel them; entries are only added,
     * never removed, until teardown.
     */
    private List<SafeObserver> subscriptions = Collections.synchronizedList(new ArrayList<>());

    public RoomPlayerPresenter(RoomPlayerContract.View2 view2) {
        this.view = view2;
        disposables = new DisposableHolder();
        // The view gets the presenter before userRepository, liveRepository and emotionRepository
        // are assigned. Any presenter call made synchronously inside onSuccess2 would therefore
        // hit a null repository, except loadFollowList.
        this.view.onSuccess2(this);
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        liveRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        emotionRepository = PropRepository.getInstance(new PropRemoteSource());
    }

    /**
     * disposables is passed to the CallbackObserver constructor instead of being added in
     * onSubscribe as the BaseObserver requests do.
     */
    @Override
    public void loadFollowList(String followId) {
        followRepository.getFollowStatus(followId).compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(Object response) {
                        handleFollowList((FollowListRes) response);
                    }

                    private void handleFollowList(FollowListRes listRes) {
                        // Only the first item is shown. With an empty list the view gets no call
                        // at all.
                        if (!listRes.getItems().isEmpty()) {
                            view.showFollower(listRes.getItems().get(0));
                        }
                    }

                });
    }

    /**
     * The request is built from the room, the item's id, itemCode and a fixed final argument of 1.
     * emotionItem is captured so the view receives it together with the server response.
     */
    @Override
    public void sendEmotion(String roomId, String itemCode, EmotionItem emotionItem) {
        emotionRepository.sendEmotion(new EmotionSendBean(roomId, emotionItem.getId(), itemCode, 1)).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleEmotionSent((EmotionSendResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Uses the two-argument overload with false instead of the plain super
                        // call, then registers the subscription so dispose disposes it.
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleEmotionSent(EmotionSendResponse sendResponse) {
                        view.showEmotionSent(emotionItem, sendResponse);
                    }

                });
    }

    /**
     * A new stub call and a new SafeObserver are created on every subscription. Calling this twice
     * opens two streams, and both stay in subscriptions until dispose.
     */
    @Override
    public void watchPlayerUpdates(DetectiveMessages.GetCharacterAbilityListRequest roomPlayerRq) {
        // Unlike the one-shot calls, this observer keeps receiving ability lists until the stream
        // ends or dispose cancels it.
        ErrorObserver<DetectiveMessages.AbilityListResponse> errorObserver = new ErrorObserver<DetectiveMessages.AbilityListResponse>(view) {

            @Override
            public void onNext(DetectiveMessages.AbilityListResponse response) {
                handleAbilityList(response);
            }

            // This override only registers the disposable; unlike the one-shot observers it does
            // not call any super onSubscribe.
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.addDisposable(disposable);
            }

            private void handleAbilityList(DetectiveMessages.AbilityListResponse abilityListResponse) {
                view.showRoomState(abilityListResponse);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        // Nothing reaches the server until errorObserver subscribes, which triggers subscribe
        // below.
        Observable
                .create(new ObservableOnSubscribe<DetectiveMessages.AbilityListResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<DetectiveMessages.AbilityListResponse> emitter) throws Exception {
                        // Kept so the stream can be cancelled in dispose()
                        SafeObserver<DetectiveMessages.AbilityListResponse> safeObserver = new SafeObserver<>(emitter);
                        subscriptions.add(safeObserver);
                        StubFactory.createStub().getCharacterAbilityList(roomPlayerRq, safeObserver);
                    }
                })
                .compose(RxSchedulers.ioToMainThread()).subscribe(errorObserver);
    }

    /**
     * On success this shows a fixed toast and passes the returned item to showFollower, the same
     * view method that loadFollowList feeds.
     */
    @Override
    public void followUser(UserFollowBean userFollowBean) {
        userRepository.followUser(userFollowBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleFollowState((FollowStateResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleFollowState(FollowStateResponse followStateResponse) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.has_followed));
                        view.showFollower(followStateResponse.getItem());
                    }
                });
    }

    @Override
    public DisposableHolder getDisposables() {
        return disposables;
    }

    /**
     * zip emits once, and only after both the settings request and the blacklist check have
     * produced a value. If either one fails, the error goes to the BaseObserver and showUserDetail
     * is not called.
     */
    @Override
    public void loadUserDetail(String roomId, String uid, int position) {

        // Combines the user's settings with the blacklist state into one detail response
        Observable.zip(userRepository.getUserSettings(uid).compose(RxSchedulers.ioToMainThread()), liveRepository.checkBlacklist(roomId, uid, 1).compose(RxSchedulers.ioToMainThread()), new BiFunction<UserSettingResponse, LiveExistResponse, LiveUserDetailStateResponse>() {
            @Override
            public LiveUserDetailStateResponse apply(UserSettingResponse userSettingResponse, LiveExistResponse liveExistResponse) throws Exception {
                LiveUserDetailStateResponse detailStateResponse = new LiveUserDetailStateResponse();
                // If the settings list is null or empty, an empty PlayerInfo is used instead. This
                // means the view always receives a non-null player info. For example, an empty
                // items list leads to new UserSettingResponse.PlayerInfo().
                if (userSettingResponse.getItems() != null && userSettingResponse.getItems().size() > 0) {
                    detailStateResponse.setPlayerInfo(userSettingResponse.getItems().get(0));
                } else {
                    detailStateResponse.setPlayerInfo(new UserSettingResponse.PlayerInfo());
                }
                detailStateResponse.setExistResponse(liveExistResponse);
                return detailStateResponse;
            }
        })
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered with disposables so dispose can cancel this request.
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        handleUserDetail((LiveUserDetailStateResponse) response);
                    }

                    private void handleUserDetail(LiveUserDetailStateResponse stateResponse) {
                        view.showUserDetail(stateResponse, position);
                    }
                });
    }

    /**
     * Force-removes the broadcaster at position in roomId. On success it shows a toast and closes
     * the view.
     */
    @Override
    public void stepDownFromMic(String roomId, int position) {
        liveRepository.forceRemoveBroadcaster(roomId, position).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleStepDown((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleStepDown(BaseResponse resp) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.xiamai_success));
                        view.dismiss();
                    }
                });
    }

    /**
     * Updates the mute state of the broadcaster at position using the given LiveMuteBean.
     */
    @Override
    public void setMicMute(String roomId, int position, LiveMuteBean isMuted) {
        liveRepository.updateBroadcasterMute(roomId, position, isMuted).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleMicMute((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleMicMute(BaseResponse baseResponse) {
                        // The toast is chosen from the flag that was sent, not from the response.
                        // is_muted true shows the jingmai_success string, and false shows
                        // canceled_jingmai.
                        if (isMuted.isIs_muted()) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.jingmai_success));
                        } else {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.canceled_jingmai));
                        }
                        view.dismiss();
                    }

                });
    }

    /**
     * Sends the countdown for the broadcaster at position. The same call both sets and clears it.
     */
    @Override
    public void setCountdown(String roomId, int position, LiveCountdownBean countdownBean) {
        liveRepository.updateBroadcasterCountdown(roomId, position, countdownBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleCountdown((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleCountdown(BaseResponse baseResponse) {
                        // A countdown of 0 counts as cancelling and shows
                        // cancel_countdown_success. Any other value, for example 60, shows
                        // set_count_down_uccess.
                        if (countdownBean.getCountdown() == 0) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.cancel_countdown_success));
                        } else {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.set_count_down_uccess));
                        }
                        view.dismiss();
                    }

                });
    }

    /**
     * Adds uid to the room blacklist at position for countdown, then shows a fixed literal toast
     * that does not come from a string resource.
     */
    @Override
    public void muteUser(String roomId, String uid, int position, int countdown) {
        liveRepository.addToBlacklist(roomId, uid, position, countdown).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleMuteUser((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleMuteUser(BaseResponse baseResponse) {
                        ToastUtils.showToast("禁言成功");
                        view.dismiss();
                    }

                });
    }

    /**
     * Removes uid from the room blacklist at position. On success it shows a toast and closes the
     * view.
     */
    @Override
    public void cancelMute(String roomId, String uid, int position) {
        liveRepository.removeFromBlacklist(roomId, uid, position).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleCancelMute((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleCancelMute(BaseResponse baseResponse) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.canceled_jinyan));
                        view.dismiss();
                    }

                });
    }

    /**
     * Like loadFollowList, this hands disposables to CallbackObserver and forwards the decoded
     * UserDetailInfoResponse to showUserInfo.
     */
    @Override
    public void loadUserInfo(String uid) {
        userRepository.getUserInfo(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(@NonNull Object response) {
                        handleUserInfo((UserDetailInfoResponse) response);
                    }

                    private void handleUserInfo(@NonNull UserDetailInfoResponse userInfo) {
                        view.showUserInfo(userInfo);
                    }
                });
    }

    /**
     * Sends requestTransferHost for the seat. Its toast uses showToastResId directly instead of
     * resolving the string first.
     */
    @Override
    public void requestMic(String roomId, int position) {
        liveRepository.requestTransferHost(roomId, position).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        handleRequestMic((BaseResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    private void handleRequestMic(BaseResponse baseResponse) {
                        ToastUtils.showToastResId(R.string.request_success);
                        view.dismiss();
                    }

                });
    }

    /**
     * Uses the same stream pattern as watchPlayerUpdates, but carries AttrsResponse values that go
     * to showRoomEvent.
     */
    @Override
    public void watchRoomUpdates(DetectiveMessages.GetAttrsRequest roomRequest) {
        ErrorObserver<DetectiveMessages.AttrsResponse> errorObserver = new ErrorObserver<DetectiveMessages.AttrsResponse>(
                view) {

            @Override
            public void onNext(DetectiveMessages.AttrsResponse response) {
                handleAttrs(response);
            }

            // Only registers the disposable; no super onSubscribe is called.
            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.addDisposable(disposable);
            }

            private void handleAttrs(DetectiveMessages.AttrsResponse response) {
                view.showRoomEvent(response);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.AttrsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.AttrsResponse> emitter) {
                SafeObserver<DetectiveMessages.AttrsResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                StubFactory.createStub().getAttrs(roomRequest, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(errorObserver);
    }

    /**
     * Stream observers are cancelled through their SafeObserver, and the Rx side is disposed
     * through the holder. Together these stop both the server calls and every pending one-shot
     * request.
     */
    @Override
    public void dispose() {
        if (subscriptions != null) {
            // Iterating a Collections.synchronizedList requires holding its lock by hand. Without
            // it, a watch call adding an observer during the loop could fail the iteration.
            synchronized (subscriptions) {
                for (SafeObserver so : subscriptions) {
                    if (so != null) {
                        so.cancel();
                    }
                }
            }
        }
        // This runs after the loop, so every stored stream observer has already been cancelled
        // before the downstream Disposables are released.
        disposables.dispose();
    }
}
