/*
 * The BaseObserver subscriptions add their Disposable to disposableManager themselves, and the
 * CallbackObserver ones receive the same holder; each result is cast to its response type and
 * handed to the matching view callback. The free gift countdown keeps its own handle so a restart
 * cancels the previous timer. The energy stream is a single WebSocket subscriber whose text and
 * binary messages share one handler: "ping" is answered with "pong", and anything else is parsed
 * as JSON and routed by its stream name to the progress or reward callbacks.
 */
package com.zalranor.detective.module.game.gaming.giftfragment;

import androidx.annotation.Nullable;

import com.velvivik.base.AppConstants;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.dhh.websocket.WebSocketSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.source.bean.PresentPropGiftBean;
import com.zalranor.detective.model.source.bean.scoketbean.LuckyStreamBean;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.response.GiftEnergyProgressInfo;
import com.zalranor.detective.model.source.response.GiftEnergyProgressResponse;
import com.zalranor.detective.model.source.response.GiftEnergyRewardInfo;
import com.zalranor.detective.model.source.response.GiftListResponse;
import com.zalranor.detective.model.source.response.GiftReward;
import com.zalranor.detective.model.source.response.LiveFreeGiftCountDownRes;
import com.zalranor.detective.model.source.response.LivePropPresentResponse;
import com.zalranor.detective.model.source.response.PropPresentResponse;
import com.zalranor.detective.utils.log.LogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Loads gift data, runs the free gift countdown, sends gifts and listens to the energy stream;
 * dispose releases every subscription and the socket.
 */
public class GiftPresenter implements GiftContract.GiftContractPresenter {
    private GiftContract.GiftContractView view;

    /**
     * Handle of the running countdown, kept apart from the shared holder so startCountDown can
     * cancel just this timer; null until one has started.
     */
    @Nullable
    private Disposable countDownDisposable = null;
    /**
     * Collects the subscriptions that dispose releases.
     */
    private DisposableHolder disposableManager = new DisposableHolder();
    /**
     * Set only when the stream opens; used to answer pings and to close the socket, and reset to
     * null by closeStream.
     */
    private WebSocket webSocket;
    /**
     * The live stream subscription, replaced on each connectStream.
     */
    private WebSocketSubscriber streamClient;
    private PropRepository giftRepository = PropRepository.getInstance(new PropRemoteSource());
    private LiveRoomDataSource liveRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
    /**
     * Shared by the stream handlers to parse both the message envelope and its data payload.
     */
    private Gson gson;

    public GiftPresenter(GiftContract.GiftContractView view) {
        this.view = view;
        // Hands this presenter to the view before anything else runs, so the view can call back
        // into it.
        this.view.onSuccess2(this);
        // Socket settings go through a static call before any connectStream: OkHttp pings every
        // 100 seconds, reconnects are tried every 2 seconds and library logging is off.
        com.dhh.websocket.RxWebSocket.setConfig(
                new com.dhh.websocket.Config.Builder()
                        .setClient(new OkHttpClient.Builder()
                                .pingInterval(100, TimeUnit.SECONDS)
                                .build())
                        .setShowLog(false, "detective")
                        .setReconnectInterval(2, TimeUnit.SECONDS)
                        .build());
        gson = new Gson();
    }

    /**
     * Fetches the free gift countdown for roomId; a positive count_down starts a ticking
     * countdown, and zero or less shows 0 at once.
     */
    public void fetchFreeGiftCountDown(String roomId) {
        liveRepository.getFreeGiftCountdown(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposableManager, view) {
                    @Override
                    public void onNext(Object baseResult) {
                        handleCountDown((LiveFreeGiftCountDownRes) baseResult);
                    }

                    public void handleCountDown(LiveFreeGiftCountDownRes res) {
                        if (res.getCount_down() > 0) {
                            startCountDown(res.getCount_down());
                        } else {
                            view.showCountDown(0);
                        }

                    }
                });
    }

    /**
     * Cancels any running countdown first, so only the newest timer drives the view. intervalRange
     * emits 0 through countDownTime, the first at once and then one per second, and each tick
     * shows countDownTime minus the tick: for 3 the view sees 3, 2, 1, 0, ending on 0.
     */
    private void startCountDown(int countDownTime) {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        Observable.intervalRange(0, countDownTime + 1, 0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposableManager, view) {
                    @Override
                    public void onNext(Object o) {
                        handleCountDownTick((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable, boolean isConnected) {
                        super.onSubscribe(disposable, isConnected);
                        // Stored here, the first point the Disposable exists, so a later restart
                        // can cancel it.
                        countDownDisposable = disposable;
                    }

                    public void handleCountDownTick(Long i) {
                        view.showCountDown((int) ((long) countDownTime - i));
                    }


                });
    }

    /**
     * Loads gifts of the given type; position is passed through untouched to showGiftList.
     */
    public void loadGiftList(String type, int position) {
        giftRepository.getGiftList(null, type)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleGiftList((GiftListResponse) o);
                    }

                    public void handleGiftList(GiftListResponse response) {
                        view.showGiftList(response, position);
                    }


                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        // Registered so dispose can release a request still in flight.
                        disposableManager.addDisposable(disposable);

                    }
                });
    }

    /**
     * Closes the socket with status 1000, the WebSocket normal-closure code, then disposes the
     * subscriber; each step is skipped when its field is already null, so a second call does
     * nothing.
     */
    private void closeStream(boolean normal) {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        if (streamClient != null) {
            streamClient.dispose();
            streamClient = null;
        }
    }

    public void disconnectStream() {
        closeStream(false);
    }

    /**
     * Closes any earlier stream first, so only one subscriber handles messages. The URL uses the
     * test or production host chosen by AppConstants.httpDebugMode and requests the two streams
     * that handleStreamMessage routes on.
     */
    public void connectStream() {
        disconnectStream();
        StringBuilder sb = new StringBuilder((AppConstants.httpDebugMode ? "ws://stream-test.example:9443" : "wss://stream.example:9443"))
                .append("/stream?streams=");
        String streams = "giftBoxEnergyProgress/giftBoxEnergyBuy";
        sb.append(streams);

        streamClient = new WebSocketSubscriber() {
            @Override
            protected void onOpen(WebSocket webSocket) {
                super.onOpen(webSocket);
                // Kept on the presenter so ping replies and closeStream can reach the open socket.
                GiftPresenter.this.webSocket = webSocket;
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                LogHelper.logError("onError " + error.getMessage());
            }


            @Override
            protected void onMessage(String text) {
                super.onMessage(text);
                // answer the server's heartbeat, everything else is stream data
                if (text.equals("ping")) {
                    if (webSocket != null) {
                        webSocket.send("pong");
                    }
                } else {
                    handleStreamMessage(text);
                }

            }

            @Override
            protected void onClose() {
                super.onClose();
            }

            @Override
            protected void onMessage(ByteString bytes) {
                super.onMessage(bytes);
                // Binary frames are decoded as UTF-8 and fed to the text handler, so they get the
                // same ping check and parsing.
                onMessage(bytes.utf8());
            }


        };
        // Subscribing opens the connection; messages then arrive through streamClient's callbacks.
        com.dhh.websocket.RxWebSocket.get(sb.toString()).subscribe(streamClient);
    }


    /**
     * Requests energy progress for propId and shows it through showEnergyProgressDetail, while
     * stream updates go to showEnergyProgress instead.
     */
    public void loadEnergyProgress(int propId) {
        giftRepository.getGiftEnergyProgress(propId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleEnergyProgress((GiftEnergyProgressResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposableManager.addDisposable(disposable);

                    }

                    public void handleEnergyProgress(GiftEnergyProgressResponse data) {
                        view.showEnergyProgressDetail(data);
                    }
                });
    }


    /**
     * Sends a gift described by bean, then converts the PropPresentResponse into a
     * LivePropPresentResponse so both send paths report through the same showPresentResult; the
     * response's cnt becomes remain_gift_count.
     */
    public void presentProp(PresentPropGiftBean bean, @Nullable String plainContent, int buyCnt) {
        giftRepository.presentProp(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handlePropPresent((PropPresentResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposableManager.addDisposable(disposable);

                    }

                    public void handlePropPresent(PropPresentResponse response) {
                        LivePropPresentResponse data = new LivePropPresentResponse();
                        data.setId(response.getId());
                        data.setRemain_coin(response.getRemain_coin());
                        data.setRemain_gift_count(response.getCnt());
                        // useBag is true only when the bean's use_bag is 1; plainContent and
                        // buyCnt are passed back unchanged.
                        view.showPresentResult(data, plainContent, bean.getUse_bag() == 1, buyCnt);
                    }
                });
    }

    /**
     * Sends a gift to targetUid on channel; the response already has the live shape, and useBag 1
     * maps to true, any other value to false.
     */
    public void presentLiveProp(String channel, String targetUid, int propId, int payCode, @Nullable String diamondOrder, @Nullable String plainContent, int useBag, int buyCnt) {
        giftRepository.presentLiveProp(channel, targetUid, propId, payCode, diamondOrder, useBag)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleLivePresent((LivePropPresentResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposableManager.addDisposable(disposable);
                    }

                    public void handleLivePresent(LivePropPresentResponse response) {
                        view.showPresentResult(response, plainContent, useBag == 1, buyCnt);
                    }
                });
    }


    /**
     * Fires once after delayMillis; Observable.timer emits a single 0, which is ignored, and the
     * view is told the countdown finished.
     */
    public void scheduleEnergyRefresh(long delayMillis) {

        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleEnergyRefresh((Long) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposableManager.addDisposable(disposable);
                    }

                    /**
                     * 处理tick
                     */
                    public void handleEnergyRefresh(Long i) {
                        view.onCountDownFinished();
                    }
                });
    }


    /**
     * Closes the stream, then releases every registered subscription through the holder.
     */
    @Override
    public void dispose() {
        closeStream(true);
        disposableManager.disposeOrClear(false);
    }


    /**
     * Parsing runs inside Observable.create, so a Gson exception reaches onError, which logs the
     * raw message instead of throwing from the socket callback.
     */
    private void handleStreamMessage(String msg) {
        Observable.create(new ObservableOnSubscribe<LuckyStreamBean>() {
            @Override
            public void subscribe(ObservableEmitter<LuckyStreamBean> e) throws Exception {
                e.onNext(gson.fromJson(msg, LuckyStreamBean.class));
                e.onComplete();
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleLuckyStream((LuckyStreamBean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposableManager.addDisposable(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.logError("handleJson" + msg);
                    }

                    // Routes by stream name: giftBoxEnergyBuy carries a reward list, each item
                    // shown in order, and giftBoxEnergyProgress carries one progress snapshot; a
                    // null or empty list, a null snapshot or any other stream name shows nothing.
                    public void handleLuckyStream(LuckyStreamBean bean) {

                        JsonObject data = bean.getData();
                        String stream = bean.getStream();
                        switch (stream) {
                            case "giftBoxEnergyBuy": {
                                // data is the stream's JsonObject payload, parsed a second time
                                // into the type its stream name implies.
                                GiftReward reward = gson.fromJson(data, GiftReward.class);
                                List<GiftEnergyRewardInfo> rewards = reward != null ? reward.getItems() : null;
                                if (rewards != null && !rewards.isEmpty()) {
                                    for (GiftEnergyRewardInfo r : rewards) {
                                        view.showEnergyReward(r);
                                    }

                                }


                            }
                            break;
                            case "giftBoxEnergyProgress":
                                GiftEnergyProgressInfo info = gson.fromJson(data, GiftEnergyProgressInfo.class);
                                if (info != null) {
                                    view.showEnergyProgress(info);
                                }
                                break;
                        }

                    }


                });
    }

}
