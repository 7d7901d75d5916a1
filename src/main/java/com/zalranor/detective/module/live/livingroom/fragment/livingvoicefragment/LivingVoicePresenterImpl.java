/*
 * Carries out the seat, room, music, message and upload requests of the voice room and passes the
 * results to a LivingVoiceView. Each request is moved off and back onto the main thread by
 * RxSchedulers.ioToMainThread and subscribed with a BaseObserver on the view. Its Disposable joins
 * one shared DisposableHolder, so dispose() cancels every request and delay at once. Results go to
 * a view callback, a toast or a follow-up request: fetchBroadcaster reloads the seat list, and
 * uploadImage chains a token fetch, a file upload and a room update. Network calls use api, except
 * for the upload token, which comes from UploadRepository, and the file upload, which uses
 * QiniuZone2Uploader.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment;

import androidx.annotation.Nullable;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.observer.HostEffectManager;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.HostEffectItemResponse;
import com.zalranor.detective.model.source.response.LiveMsgResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.module.live.livingroom.LivingBaseFragment;
import com.zalranor.detective.utils.QiniuZone2Uploader;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LivingVoicePresenterImpl implements LivingVoiceContract.LivingVoicePresenter {

    /**
     * Shared by every request and delay started in this presenter.
     */
    protected DisposableHolder disposables;
    protected LiveRoomDataSource api;
    protected UserDataSource liveApi;

    protected LivingVoiceContract.LivingVoiceView view;
    /**
     * Created on the first uploadImage call and reused after that.
     */
    private UploadRepository uploadRepository;

    /**
     * The view receives the presenter through onSuccess2 before disposables and api are assigned,
     * so a request started synchronously inside onSuccess2 would find them null.
     */
    public LivingVoicePresenterImpl(LivingVoiceContract.LivingVoiceView view) {
        this.view = view;
        this.view.onSuccess2(this);
        disposables = new DisposableHolder();
        api = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        liveApi = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    /**
     * Returns the holder itself rather than a copy, so anything added through it is also cancelled
     * by dispose().
     */
    @Override
    public DisposableHolder getDisposables() {
        return disposables;
    }

    /**
     * This tears down the presenter: it disposes every pending request, countdown
     * and delay.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void loadHostEffects() {
        // onHostEffectsLoaded is called before the cache changes, so a view that reads the cache
        // in that callback sees its old contents.
        api.getSoundEffects().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // false is passed to the base onSubscribe, and the Disposable joins the
                        // shared holder so that dispose() cancels this request.
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onHostEffectsResponse((List<HostEffectItemResponse>) response);
                    }

                    public void onHostEffectsResponse(List<HostEffectItemResponse> response) {
                        view.onHostEffectsLoaded();
                        // An existing cache is only pruned; effects that are new on the server are
                        // not added to it.
                        if (HostEffectManager.Companion.getInstance().hasCache()) {
                            // drop cached effects the server no longer returns
                            for (HostEffectItemResponse mHostEffect :
                                    HostEffectManager.Companion.getInstance().getHostEffects()) {
                                if (!containsEffect(mHostEffect, response)) {
                                    HostEffectManager.Companion.getInstance().removeItem(mHostEffect);
                                }
                            }
                        } else {
                            // With no cache, at most the first ten effects are stored: 14 returned
                            // items give items 0 to 9, and 6 items give all 6. The new ArrayList
                            // keeps the cache apart from the response list and its subList view.
                            ArrayList newHostEffects =
                                    response.size() > 10 ? new ArrayList<>
                                            (response.subList(0, 10)) :
                                            new ArrayList<>(response);
                            HostEffectManager.Companion.getInstance().addAllItems(newHostEffects);
                        }
                    }

                });
    }

    /**
     * Linear scan by getId() compared with ==. An empty response returns false for every effect,
     * so the pruning loop removes the whole cache.
     */
    private boolean containsEffect(HostEffectItemResponse mHostEffect,
            List<HostEffectItemResponse> response) {
        for (HostEffectItemResponse itemResponse : response) {
            if (itemResponse.getId() == mHostEffect.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void fetchBroadcaster(String id, int membersCount) {
        // membersCount goes to api.fetchBroadcasters. The response body is not used, and the same
        // id is passed to loadBroadcasters as its idx.
        api.fetchBroadcasters(id, membersCount).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onBroadcasterFetched((BroadcastersResponse) response);
                    }

                    public void onBroadcasterFetched(BroadcastersResponse response) {
                        // the seats reload with the new broadcaster on them
                        loadBroadcasters(id);
                    }
                });
    }

    @Override
    public void leaveSeat(String id) {
        // Calls api.removeBroadcasters; success has no follow-up, and the view gets no callback.
        api.removeBroadcasters(id).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onLeaveSeatResponse((BaseResponse) response);
                    }

                    public void onLeaveSeatResponse(BaseResponse response) {
                    }
                });
    }

    @Override
    public void moveSeat(String id, int current) {
        HashMap<String, String> params = new HashMap<>();
        // The seat index is sent as a string form field: current 3 sends idx with the value 3.
        params.put("idx", String.valueOf(current));
        // Calls api.applyAsBroadcaster; success calls onActionSucceeded without passing any data.
        api.applyAsBroadcaster(id, params).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onMoveSeatResponse((BaseResponse) response);
                    }

                    public void onMoveSeatResponse(BaseResponse response) {
                        view.onActionSucceeded();
                    }
                });
    }

    @Override
    public void loadPendingApplies(String idx) {
        // The list from the server is handed to the view as it is, including an empty list.
        api.getPendingBroadcasters(idx).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onPendingAppliesResponse((List<LivePendingApplyItemResponse>) response);
                    }

                    public void onPendingAppliesResponse(List<LivePendingApplyItemResponse> response) {
                        view.onPendingApplyLoaded(response);
                    }
                });
    }

    @Override
    public void loadRankList(String roomId) {
        // roomId is passed to api.getDailyRewardRank, and the view gets the returned list
        // unchanged.
        api.getDailyRewardRank(roomId).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onRankListResponse((List<LiveRankItemResponse>) response);
                    }

                    public void onRankListResponse(List<LiveRankItemResponse> response) {
                        view.onRankLoaded(response);
                    }
                });
    }

    @Override
    public void changeSeatState(String broadcaster, int numVideoFrames) {
        // Calls api.forceRemoveBroadcaster. The only feedback on success is the operation_success
        // toast, and the seat list is not reloaded here.
        api.forceRemoveBroadcaster(broadcaster, numVideoFrames).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onChangeSeatStateResponse((BaseResponse) response);
                    }

                    public void onChangeSeatStateResponse(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.operation_success);
                    }
                });
    }

    @Override
    public void setCountdown(String id, int numVideoFrames, LiveCountdownBean countdownBean) {
        // Sends countdownBean through api.updateBroadcasterCountdown; success shows a toast and
        // nothing else.
        api.updateBroadcasterCountdown(id, numVideoFrames, countdownBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onCountdownResponse((BaseResponse) response);
                    }

                    public void onCountdownResponse(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.operation_success);
                    }
                });
    }

    @Override
    public void setMute(String id, int numVideoFrames, LiveMuteBean muteBean) {
        // Same shape as setCountdown, with muteBean sent through api.updateBroadcasterMute.
        api.updateBroadcasterMute(id, numVideoFrames, muteBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onMuteResponse((BaseResponse) response);
                    }

                    public void onMuteResponse(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.operation_success);
                    }
                });
    }

    @Override
    public void updateSeatSetting(String broadcaster, String id, int numVideoFrames, int applyCount) {
        // Calls api.addToBlacklist with all four arguments in their given order; success shows
        // operation_success.
        api.addToBlacklist(broadcaster, id, numVideoFrames, applyCount)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onSeatSettingResponse((BaseResponse) response);
                    }

                    public void onSeatSettingResponse(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.operation_success);
                    }
                });
    }

    @Override
    public void updateSeatInfo(String broadcaster, String id, int membersCount) {
        // Calls api.removeFromBlacklist with its three arguments in order; success shows the same
        // toast.
        api.removeFromBlacklist(broadcaster, id, membersCount)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onSeatInfoResponse((BaseResponse) response);
                    }

                    public void onSeatInfoResponse(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.operation_success);
                    }
                });
    }

    @Override
    public void sendLiveMessage(String id, int numVideoFrames, String content) {
        // Delegates with a null extra, so both entry points share one request path.
        sendLiveMessageWithExtra(id, numVideoFrames, content, null);
    }

    @Override
    public void sendLiveMessageWithExtra(String id, int numVideoFrames, String content,
            @Nullable String extra) {
        // extra is passed straight to api.sendRoomMessage, including when it is null.
        api.sendRoomMessage(id, numVideoFrames, content, extra)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onLiveMessageResponse((LiveMsgResponse) response);
                    }

                    public void onLiveMessageResponse(LiveMsgResponse response) {
                        // the sent message shows in the room as its chat signal would show it
                        if (view instanceof LivingBaseFragment && ((LivingBaseFragment) view).activity != null) {
                            ((LivingBaseFragment) view).activity.showSentMessage(response);
                        }
                    }
                });
    }

    @Override
    public void updateRoom(String broadcaster, LiveUpdateRoomBean updateRoomBean) {
        // The returned room detail goes to onRoomDetailUpdated. uploadToQiniu also ends here,
        // after it sets the background image.
        api.updateRoom(broadcaster, updateRoomBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onRoomUpdateResponse((LiveRoomDetailResponse) response);
                    }

                    public void onRoomUpdateResponse(LiveRoomDetailResponse response) {
                        view.onRoomDetailUpdated(response);
                    }
                });
    }

    @Override
    public void uploadImage(String broadcasterId, String path) {
        // The repository is built on first use and kept for later uploads.
        if (uploadRepository == null) {
            uploadRepository = UploadRepository.getInstance(new UploadTokenRemoteSource());
        }
        UploadTokenBean bean = new UploadTokenBean();
        // Requests an upload token of type image.
        bean.setType("image");
        uploadRepository.getUploadToken(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object response) {
                        onTokenResponse((UploadTokenResponse) response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    // Empty override: completion of the token request runs none of BaseObserver's
                    // onComplete.
                    @Override
                    public void onComplete() {

                    }

                    public void onTokenResponse(UploadTokenResponse tokenResponse) {
                        // broadcasterId is forwarded as the roomId of uploadToQiniu, which later
                        // passes it to updateRoom.
                        uploadToQiniu(tokenResponse, path, broadcasterId);
                    }

                });
    }

    @Override
    public void requestSeat(String loginId, int membersCount) {
        // Calls api.requestTransferHost; success shows request_success and nothing else.
        api.requestTransferHost(loginId, membersCount).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onRequestSeatResponse((BaseResponse) response);
                    }

                    public void onRequestSeatResponse(BaseResponse response) {

                        ToastUtils.showToastResId(R.string.request_success);
                    }
                });
    }

    @Override
    public void fetchSong(String idx, boolean isIncrement) {
        // idx goes to api.getRtmToken. If no item arrives within 2500 ms, RxJava's timeout ends
        // the stream with a TimeoutException, which is delivered to the observer's onError.
        api.getRtmToken(idx)
                .timeout(2500L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onSongResponse((LivingSongItemResponse) response);
                    }

                    public void onSongResponse(LivingSongItemResponse response) {
                        // isIncrement is captured from the call and handed back together with the
                        // response.
                        view.onSongLoaded(response, isIncrement);
                    }
                });

    }

    @Override
    public void sendRequest(String rtmToken, int numVideoFrames) {
        // Calls api.playNextMusic; success has no follow-up.
        api.playNextMusic(rtmToken, numVideoFrames).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onSendRequestResponse((BaseResponse) response);
                    }

                    public void onSendRequestResponse(BaseResponse response) {

                    }
                });
    }

    @Override
    public void loadBroadcasters(String idx) {
        // Also the final step of fetchBroadcaster; the list reaches onBroadcastersLoaded
        // unchanged.
        api.getRoomBroadcasters(idx).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onBroadcastersListResponse((List<BroadcastersResponse>) response);
                    }

                    public void onBroadcastersListResponse(List<BroadcastersResponse> response) {
                        view.onBroadcastersLoaded(response);
                    }
                });
    }

    @Override
    public void postDelayedAction(int mills, String tag) {
        // Observable.timer emits once after mills milliseconds. If the holder is disposed first,
        // the timer is cancelled and the view never gets the tag. Example: postDelayedAction(3000,
        // "x") calls onDelayedActionDone("x") about three seconds later.
        Observable.timer(mills, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        // The timer's emitted value is discarded; only tag is passed on.
                        onDelayResponse((Long) response);
                    }

                    public void onDelayResponse(Long response) {
                        view.onDelayedActionDone(tag);
                    }
                });
    }

    /**
     * Wraps the callback-style QiniuZone2Uploader in an Observable so the upload is tracked in
     * disposables like the other requests.
     */
    public void uploadToQiniu(final UploadTokenResponse tokenResponse, String uri,
            String roomId) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                String token = tokenResponse.getToken();
                // uri is treated as a local file path.
                final File file = new File(uri);
                QiniuZone2Uploader.upload(file, token, new QiniuZone2Uploader.Callback2() {
                    @Override
                    public void onSuccess(String url) {
                        // Success emits the uploaded URL once and then completes.
                        emitter.onNext(url);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure becomes an error carrying the uploader's message with code 400,
                        // converted by ErrorHandler.toApiException.
                        emitter.onError(ErrorHandler.toApiException(
                                new ErrorHandler.ApiException2(new Throwable(msg), 400)));
                    }
                });
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(Object response) {
                        onUploadedUrl((String) response);
                    }

                    public void onUploadedUrl(String response) {
                        // The URL becomes the room background, flagged as modified, and is saved
                        // through updateRoom with the roomId given to this method.
                        LiveUpdateRoomBean bean = new LiveUpdateRoomBean();
                        bean.setBackground_img_url(response);
                        bean.setBackground_img_url_modified(true);
                        updateRoom(roomId, bean);
                    }
                });
    }
}
