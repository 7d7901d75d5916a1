/*
 * Keeps one server-push room stream open over gRPC and fans its actions out to registered
 * MessageHandler listeners, as a bound service that puts itself in the foreground on creation. To
 * play or watch, it first asks the repository for a gRPC endpoint and connects GrpcClient, then
 * opens the stream inside a cancellable gRPC context so quitStream can tear it down. Each incoming
 * RoomStateResponse moves to the main thread and passes through dispatchAction, which may buffer
 * it, queue it until a listener acknowledges the head, or deliver it at once. The first room-info
 * update of a stream starts a periodic heartbeat. Repeated heartbeat failures feed back into the
 * stream's error handler, which reconnects with a backoff, reports, or ignores the error. The
 * other public methods wrap single gRPC requests in RxJava observables and report to callbacks
 * supplied by the caller.
 */
package com.zalranor.detective.module.game.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests.GameRequest;
import com.zalranor.detective.CommonProto.ConfigResponse;
import com.zalranor.detective.CommonProto.GeneralResponse;
import com.zalranor.detective.CommonProto.Heartbeat;
import com.zalranor.detective.CommonProto.Heartbeat.HeartbeatInfo;
import com.zalranor.detective.CommonProto.RequestHeader;
import com.zalranor.detective.DetectiveMessages.AgoraTokenResponse;
import com.zalranor.detective.DetectiveMessages.ChangePlaceRequest;
import com.zalranor.detective.DetectiveMessages.ChangePlaceResponse;
import com.zalranor.detective.DetectiveMessages.ChangeReadyStatusRequest;
import com.zalranor.detective.DetectiveMessages.CheckPlaybookVersionRequest;
import com.zalranor.detective.DetectiveMessages.CheckPlaybookVersionResponse;
import com.zalranor.detective.DetectiveMessages.GetAgoraTokenRequest;
import com.zalranor.detective.DetectiveMessages.GetPlaybookBasicInfoRequest;
import com.zalranor.detective.DetectiveMessages.GetPlaybookPasswordRequest;
import com.zalranor.detective.DetectiveMessages.GetPlaybookPasswordResponse;
import com.zalranor.detective.DetectiveMessages.GetRtcConfigRequest;
import com.zalranor.detective.DetectiveMessages.GetSceneRequest;
import com.zalranor.detective.DetectiveMessages.GetSceneResponse;
import com.zalranor.detective.DetectiveMessages.JoinRoomRequest;
import com.zalranor.detective.DetectiveMessages.JoinRoomWithCharacterRequest;
import com.zalranor.detective.DetectiveMessages.Payload;
import com.zalranor.detective.DetectiveMessages.PlaybookBasicInfoResponse;
import com.zalranor.detective.DetectiveMessages.RoomInfo;
import com.zalranor.detective.DetectiveMessages.RoomStateResponse;
import com.zalranor.detective.DetectiveMessages.RtcConfigResponse;
import com.zalranor.detective.DetectiveMessages.SwapCharacterReq;
import com.zalranor.detective.DetectiveMessages.SwapCharacterResp;
import com.zalranor.detective.DetectiveMessages.UpdateDownloadProgressRequest;
import com.zalranor.detective.DetectiveMessages.UseAbilityRequest;
import com.zalranor.detective.DetectiveMessages.UseAbilityResponse;
import com.zalranor.detective.DetectiveMessages.WatchRoomRequest;
import com.zalranor.detective.R;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.model.callback.ChangeCallback;
import com.zalranor.detective.model.callback.DataCallback;
import com.zalranor.detective.model.callback.GiftCallback;
import com.zalranor.detective.model.callback.PayloadUpdateCallback;
import com.zalranor.detective.model.callback.PurchaseCallback;
import com.zalranor.detective.model.callback.RefreshCallback;
import com.zalranor.detective.model.callback.StartStopCallback;
import com.zalranor.detective.model.handler.MessageHandler;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.model.net.ErrorHandler.ServerException;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.response.GrpcEndPointResponse;
import com.zalranor.detective.module.live.livingroom.callbacks.InteractionListener;
import com.blankj.utilcode.util.AppUtils;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.log.LogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The service passes itself to each ErrorObserver and BaseObserver it builds, and as
 * ResultCallback2 its onError2 sends failures to the listeners, or to a toast when none are
 * registered.
 */
public class GameStreamService extends Service implements ResultCallback2 {
    /**
     * Singleton repository obtained in onCreate; in this class it is used only to look up the gRPC
     * endpoint before a stream call starts.
     */
    private GameRoomRemoteSource gameRepository;
    /**
     * Holds the subscription of every request made here, the heartbeat timers included; quitStream
     * calls disposeOrClear(false) on it and onDestroy calls dispose().
     */
    protected DisposableHolder disposables;
    /**
     * Copy-on-write, so every dispatch loop iterates a snapshot. A handler that registers or
     * unregisters from inside a callback neither breaks the loop nor changes who receives the
     * action being delivered.
     */
    private List<MessageHandler> listeners = new CopyOnWriteArrayList<>();
    /**
     * FIFO of the sequenced kinds MSG, VOTERESULT, ROOMGAMERESULT, CHANGESCENE and PLAYCINEMATIC.
     * Only the head has been shown to listeners; the rest wait until dispatchFirstPendingRemove
     * and dispatchFirstPending advance the queue.
     */
    private LinkedList<RoomStateResponse> pendingActions;
    /**
     * Consecutive INTERNAL or UNAVAILABLE stream failures, shared by play and watch streams. It is
     * cleared to 0 when UPDATEROOMINFO arrives and set to 2 by a non-retryable error.
     */
    private int retryCount = 0;
    /**
     * A non-null value marks a stream as open; stopIfRunning and quitStream test it, and retries
     * replace it with a fresh observer.
     */
    private StreamObserver<RoomStateResponse> streamObserver;
    /**
     * True once the current stream has delivered an action and false after a stream error;
     * quitStream does not change it.
     */
    private boolean streaming = false;
    /**
     * Last room info taken from an UPDATEROOMINFO action; it stays set after the stream ends.
     */
    private RoomInfo roomInfo;

    /**
     * Cancellable gRPC context the stream call runs inside; cancelling it in quitStream ends that
     * call.
     */
    private io.grpc.Context.CancellableContext worker;
    /**
     * The context that was current before worker.attach(), kept so quitStream can pass it to
     * detach and restore it.
     */
    private io.grpc.Context workerTask;

    /**
     * Type of the running stream: 0 for joinRoom and watchRoom, 1 for joinRoomWithCharacter, 2 for
     * newSession. Type 2 changes how heartbeats are scheduled and what a heartbeat tick does.
     */
    private int streamMode = 0;


    private boolean watching;
    /**
     * Non-null while caching is on. dispatchAction then appends every action here instead of
     * delivering it, until resetCachedActions replays the list.
     */
    private List<RoomStateResponse> cachedActions;
    /**
     * Consecutive heartbeat failures that force a stream error. startStream resets it to 10, and
     * the server config fetched in fetchHeartbeatConfig can replace it.
     */
    private int maxHeartbeatFailures = 10;
    /**
     * Consecutive failed heartbeat calls; a heartbeat reply or quitStream sets it back to 0.
     */
    private int heartbeatFailures = 0;
    /**
     * Subscription of the latest heartbeat timer, kept so a heartbeat reply can stop it. The same
     * subscription is also in disposables.
     */
    protected Disposable heartbeatDisposable;

    //房间状态 0未知 1房间运行中 2房间结束
    private int roomState = 0;

    /**
     * Explicit intent for binding to or starting this service.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, GameStreamService.class);
    }

    /**
     * Handed to clients in onBind; getService returns this same instance, so every bound client
     * shares one stream, one pending queue and one listener list.
     */
    public class LocalBinder extends Binder {
        public GameStreamService getService() {
            return GameStreamService.this;
        }
    }

    /**
     * Runs once per service instance. It sets up the holder and the repository, then moves the
     * service to the foreground at once, using the channel-based notification on API 26 and above,
     * where a channel is required.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        disposables = new DisposableHolder();
        gameRepository = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification();
        } else {
            showLegacyForegroundNotification();
        }

    }

    /**
     * Endpoint lookup with useBackup fixed at 0; watchRoom calls it with forceRefresh 0.
     */
    public void requestEndpointOnce(String roomId, RefreshCallback grpcCallback, int forceRefresh) {
        requestEndpoint(roomId, grpcCallback, forceRefresh, 0);
    }

    /**
     * Looks up the gRPC endpoint for a room, connects GrpcClient to it, then calls onRefreshStart
     * so the caller can open its stream; onRefreshEnd signals that no stream will start.
     * startStream derives the flags from the item type, so a type 2 item sends (label, 0, 1) and a
     * type 1 item sends (label, 1, 0).
     */
    public void requestEndpoint(String roomId, RefreshCallback grpcCallback, int forceRefresh, int useBackup) {
        gameRepository.getGrpcEndpoint(roomId, forceRefresh, useBackup).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(this) {
            @Override
            public void onNext(Object object) {
                handleEndpoint((GrpcEndPointResponse) object);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Passes false to the base observer's subscribe hook, then records the
                // subscription so it is disposed along with the others.
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            public void handleEndpoint(GrpcEndPointResponse response) {
                // With no callback there is no one to open the stream, so the endpoint is not
                // connected at all.
                if (grpcCallback == null) {
                    return;
                }
                try {
                    // onRefreshStart sits inside the try, so an exception thrown while opening the
                    // stream is caught as well. It is posted through CrashReport and turned into
                    // onRefreshEnd, which startStream and watchRoom map to an empty error for
                    // listeners.
                    GrpcClient.connect(response.getAddr(), response.getPort());
                    grpcCallback.onRefreshStart();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    grpcCallback.onRefreshEnd();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed lookup ends the attempt through onRefreshEnd, after the base observer
                // has handled the error.
                if (grpcCallback == null) return;
                grpcCallback.onRefreshEnd();
            }

        });
    }


    /**
     * Foreground notification for API levels below 26, built without a channel. It is ongoing and
     * not auto-cancelled, so it stays for as long as the service runs in the foreground.
     */
    private void showLegacyForegroundNotification() {
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);
        mNotifyBuilder.setSmallIcon(R.mipmap.ic_round_icon);
        mNotifyBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_round_icon));
        mNotifyBuilder.setAutoCancel(false);
        mNotifyBuilder.setOngoing(true);
        mNotifyBuilder.setShowWhen(true);
        mNotifyBuilder.setContentTitle(StringHelper.getResourceString(R.string.big_detective_running));
        Notification notification = mNotifyBuilder.build();

        startForeground(1, notification);
    }


    /**
     * Registers a low-importance channel and shows the foreground notification on it. Creating a
     * channel whose id already exists only updates that channel, so repeated service creation does
     * not add channels.
     */
    private void showForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence name = getString(R.string.app_name);
        String description = getString(R.string.app_name);
        // IMPORTANCE_LOW shows the notification without making a sound.
        int importance = NotificationManager.IMPORTANCE_LOW;
        final String CHANNEL_ID = "detective_gaming_channel";
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new Notification.Builder(this)
                .setContentTitle(StringHelper.getResourceString(R.string.big_detective))
                .setContentText(StringHelper.getResourceString(R.string.you_gaming_room))
                .setSmallIcon(R.mipmap.ic_round_icon)
                .setChannelId(CHANNEL_ID)
                .build();

        // Both notification paths use id 1, so a later startForeground call with that id replaces
        // the notification instead of adding a second one.
        startForeground(1, notification);
    }

    /**
     * Asks the server for heartbeat settings, then starts the heartbeat timer for the room. The
     * getConfig reply sets maxHeartbeatFailures directly and emits the interval in seconds, which
     * onConfigLoaded passes to scheduleHeartbeat. An error ends the chain, and the stream then
     * runs with no heartbeat.
     */
    private void fetchHeartbeatConfig(String roomKey) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                SafeObserver<ConfigResponse> safeObserver = new SafeObserver<ConfigResponse>(emitter) {
                    @Override
                    public void onNext(ConfigResponse response) {
                        // Called for its effect on PlayBookManager with the player id from the
                        // reply; its return value is not used.
                        PlayBookManager.getInstance().getPlayerBean(response.getPlayerId());
                        // Set before the timer is scheduled, so the server's limit governs the
                        // failure count from this stream's first heartbeat.
                        maxHeartbeatFailures = response.getMaxHeartbeatFailures();
                        // The emitter is disposed if the holder was cleared while the call was in
                        // flight; the interval is then not emitted and no timer starts.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(response.getHeartbeatInterval());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(throwable);
                        } else {
                            LogHelper.logError("onError this is a terriable bug");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                };

                // Config uses timeout argument 6000, while each heartbeat uses 3000. The header
                // carries the app version name in all three of its version fields.
                StubFactory.createBlockingStub(6000)
                        .getConfig(RequestHeader.newBuilder().setVersion(AppUtils.getAppVersionName()).setAppVersion(AppUtils.getAppVersionName()).setClientVersion(AppUtils.getAppVersionName()).build(), safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver(this) {

                    @Override
                    public void onNext(Object object) {
                        onConfigLoaded((Integer) object);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    public void onConfigLoaded(Integer heartbeatInterval) {
                        scheduleHeartbeat(heartbeatInterval, roomKey);
                    }
                });
    }

    /**
     * Starts a timer that fires every interval seconds, with the first tick only after one full
     * interval. An interval of 0 or less schedules nothing, so a server config with interval 0
     * leaves the stream without heartbeats. Observable.interval ticks on RxJava's computation
     * scheduler, not on the main thread.
     */
    private void scheduleHeartbeat(int interval, String roomKey) {
        if (interval <= 0) return;
        Observable.interval(interval, TimeUnit.SECONDS).subscribe(new ErrorObserver(this) {
            @Override
            public void onNext(Object object) {
                onHeartbeatTick((Long) object);

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
                // Overwrites any earlier reference, so only the newest timer can be stopped
                // through this field.
                heartbeatDisposable = d;
            }

            @Override
            public void onError(Throwable e) {
                // Only logs; a timer error does not reach the listeners or the stream.
                LogHelper.logInfoWithTag("heartBeat", "onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void onHeartbeatTick(Long timer) {
                // Stream mode 2 sends nothing to the server on a tick and calls onHeartbeatFailed
                // instead; the other modes send a real heartbeat.
                if (streamMode == 2)
                    onHeartbeatFailed(roomKey);
                else
                    sendHeartbeat(roomKey);
            }

        });
    }


    /**
     * Runs on every tick in stream mode 2. It logs and shows the heartbeat_fail toast, with no
     * network call and no change to the failure count.
     */
    protected void onHeartbeatFailed(String roomKey) {

        LogHelper.logError("单人本心跳");
        ToastUtils.showToast(StringHelper.getResourceString(R.string.heartbeat_fail));

    }


    /**
     * Sends one heartbeat for the room with the current Unix time in seconds and, when
     * PlayBookManager has stats, those stats. The counters are reset as soon as the stats are
     * attached, before any reply, so stats from a heartbeat that fails are not sent again.
     */
    private void sendHeartbeat(String roomKey) {
        HeartbeatInfo info = PlayBookManager.getInstance().buildStats();
        Heartbeat.HeartbeatBuilder builder = Heartbeat.newBuilder().setRoomId(roomKey).setTimestamp(System.currentTimeMillis() / 1000);
        if (info != null) {
            builder.setStats(info);
            PlayBookManager.getInstance().resetCounters();
        }
        StubFactory.createBlockingStub(3000).heartbeat(builder.build(), new StreamObserver<GeneralResponse>() {
            @Override
            public void onNext(GeneralResponse generalResponse) {
                // A reply whose status code is 1 disposes the current heartbeat timer, so no
                // further ticks are sent for this stream.
                if (generalResponse.getStatus().getCode() == 1 && (heartbeatDisposable == null || !heartbeatDisposable.isDisposed())) {
                    heartbeatDisposable.dispose();
                }
                // A reply breaks a run of errors, so the limit checked in onError counts only
                // consecutive failures.
                heartbeatFailures = 0;
                LogHelper.logErrorWithTag("heartBeat", "onNext" + generalResponse.getStatus().getCode());
            }

            @Override
            public void onError(Throwable e) {
                // Counts the failure and, exactly at the limit, fails the room stream itself. With
                // the default of 10, the tenth failure in a row calls the observer's onError once.
                // The eleventh and later failures do not, because the test is equality, until a
                // reply or quitStream resets the count.
                heartbeatFailures++;
                // Read into a local so that quitStream, which nulls the field on another thread,
                // cannot leave it null between the check and the call.
                StreamObserver<RoomStateResponse> observer = streamObserver;
                if (heartbeatFailures == maxHeartbeatFailures && observer != null)
                    observer.onError(new Throwable(""));

                LogHelper.logErrorWithTag("heartBeat", "onError" + ErrorHandler.toApiException(new ServerException(e)).message);
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    /**
     * Sends the version-check request and passes the reply to callback.onData; on error the base
     * ErrorObserver handling runs first, then callback.onEmpty. The request methods below mostly
     * repeat this shape. Observable.create makes the async stub call on subscription, SafeObserver
     * forwards the gRPC reply into the emitter, and the subscription is added to disposables.
     */
    public void checkPlaybookVersion(CheckPlaybookVersionRequest request, DataCallback callback) {
        ErrorObserver<CheckPlaybookVersionResponse> itemObserver = new ErrorObserver<CheckPlaybookVersionResponse>(this) {

            @Override
            public void onNext(CheckPlaybookVersionResponse playbookResponse) {
                handleResult(playbookResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so the base error handling happens before the caller
                // falls back to its empty path.
                super.onError(e);
                callback.onEmpty();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResult(CheckPlaybookVersionResponse response) {
                callback.onData(response);
            }

        };
        Observable.create(new ObservableOnSubscribe<CheckPlaybookVersionResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CheckPlaybookVersionResponse> emitter) throws Exception {
                SafeObserver<CheckPlaybookVersionResponse> safeObserver = new SafeObserver<CheckPlaybookVersionResponse>(emitter);
                StubFactory.createStub().checkPlaybookVersion(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(itemObserver);
    }


    /**
     * Same shape: the reply goes to callback.onResult. callback.onComplete is called only on
     * error; a successful reply gets onResult alone.
     */
    public void getPlaybookBasicInfo(GetPlaybookBasicInfoRequest request, GiftCallback callback) {
        ErrorObserver<PlaybookBasicInfoResponse> itemObserver = new ErrorObserver<PlaybookBasicInfoResponse>(this) {

            @Override
            public void onNext(PlaybookBasicInfoResponse playbookResponse) {
                handleResult(playbookResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onComplete();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResult(PlaybookBasicInfoResponse response) {
                callback.onResult(response);
            }

        };
        Observable.create(new ObservableOnSubscribe<PlaybookBasicInfoResponse>() {
            @Override
            public void subscribe(ObservableEmitter<PlaybookBasicInfoResponse> emitter) throws Exception {
                SafeObserver<PlaybookBasicInfoResponse> safeObserver = new SafeObserver<PlaybookBasicInfoResponse>(emitter);
                StubFactory.createStub().getPlaybookBasicInfo(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(itemObserver);
    }

    /**
     * Ends the stream only when one is open. quitStream checks the same field itself, so the
     * effect of this guard is to skip the unconditional resets of room state and heartbeat
     * failures that quitStream makes first.
     */
    public void stopIfRunning() {
        if (streamObserver != null) {
            quitStream();
        }
    }

    /**
     * Type 1 makes startStream call joinRoomWithCharacter and send forceRefresh 1 for the endpoint
     * lookup.
     */
    public void startPlayStream(JoinRoomWithCharacterRequest item) {
        startStream(new ItemReference(item, 1));
    }

    /**
     * Type 0 makes startStream call joinRoom and send 0 for both endpoint flags.
     */
    public void startPlayStreamAlt(JoinRoomRequest item) {
        startStream(new ItemReference(item, 0));
    }

    /**
     * Opens a play stream for the item. It resets the failure limit, builds a fresh observer,
     * looks up the endpoint, and once connected runs the join call for the item's type inside a
     * new cancellable context. The observer moves every action and error onto the main thread, so
     * dispatchAction and the retry decisions run there. A retry calls this method again with the
     * same item, which builds a new observer each time.
     */
    public void startStream(ItemReference item) {

        watching = false;
        // Restores the default limit for the new stream; fetchHeartbeatConfig may replace it once
        // the room is running.
        maxHeartbeatFailures = 10;

        streamMode = item.getType();
        //设置streamObserver是为了下次判断服务是否正在运行
        streamObserver = new StreamObserver<RoomStateResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(RoomStateResponse roomStateResponse) {
                // gRPC calls onNext on its own threads; posting to the main thread keeps
                // dispatchAction, the pending queue and the listener callbacks on one thread.
                Observable.just(roomStateResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RoomStateResponse>() {
                    @Override
                    public void accept(RoomStateResponse response) throws Exception {
                        handleAction(response);
                    }

                    public void handleAction(RoomStateResponse response) throws Exception {
                        streaming = true;
                        dispatchAction(response);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Observable.just(e).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        // Marks the room ended before deciding. A later UPDATEROOMINFO moves it
                        // back to running and starts a heartbeat again, since the state is no
                        // longer 1.
                        roomState = 2;
                        ApiException2 ex = ErrorHandler.toApiException(new ServerException(throwable));
                        LogHelper.logError("changeRoom onError - " + ex.code + " - " + retryCount);
                        streaming = false;
                        // There are three outcomes. For retryable transport codes (the two Status
                        // checks) the stream reconnects, up to two attempts in a row. Other
                        // retryable codes are reported without reconnecting. For non-retryable
                        // codes the stream is torn down and reported, except for the code on
                        // Status.CANCELLED, which is ignored entirely.
                        if (shouldRetry(ex.code)) {
                            // The old stream is torn down before any reconnect, so a retry starts
                            // with a new context and observer.
                            quitStream();
                            if ((ex.code == Status.INTERNAL.getCode().value()) ||
                                    (ex.code == Status.UNAVAILABLE.getCode().value())) {
                                // Worked example from retryCount 0. The first failure makes 1 and
                                // retries after 500 ms; the second makes 2 and retries after 3000
                                // ms. The third makes 3, and since 3 % 3 is 0, listeners get the
                                // empty error and retrying stops. Counts 4 and 5 repeat the cycle
                                // unless UPDATEROOMINFO has reset the count.
                                ++retryCount;
                                if (retryCount % 3 != 0) {
                                    scheduleStreamRetry(item, retryCount);
                                } else {
                                    notifyEmptyError();
                                    onError2(ex);
                                }
                            } else {
                                //other codes with retry option
                                notifyListenersError(ex);
                                onError2(ex);
                            }
                        } else {
                            //no retry, just finish
                            if (ex.code != Status.CANCELLED.getCode().value()) {
                                quitStream();
                                notifyListenersError(ex);
                                onError2(ex);
                                // With the count at 2, a later INTERNAL or UNAVAILABLE failure
                                // that comes before UPDATEROOMINFO clears it brings the count to
                                // 3, so it is reported at once instead of retried.
                                retryCount = 2;
                            }

                        }
                    }
                });

            }
        };

        // Runs inside worker so the join call is bound to the cancellable context. resetRoomState
        // first flushes any cached actions and gives the new stream an empty pending queue.
        Runnable change = new Runnable() {
            @Override
            public void run() {
                resetRoomState();
                if (item.getType() == 1) {
                    // streamObserver is read when run executes, not when the Runnable is built, so
                    // the call receives whatever observer the field holds at that moment.
                    StubFactory.createStubWithTimeout(-1).joinRoomWithCharacter(item.getJoinWithCharacterRequest(), streamObserver);
                } else if (item.getType() == 0) {
                    StubFactory.createStubWithTimeout(-1).joinRoom(item.getJoinRequest(), streamObserver);
                } else if (item.getType() == 2) {
                    StubFactory.createFutureStub().newSession(item.getMatchRequest(), streamObserver);
                }

            }
        };
        // Endpoint flags follow the item type: type 1 sends forceRefresh 1, type 2 sends useBackup
        // 1, and type 0 sends 0 for both.
        requestEndpoint(item.getLabel(), new RefreshCallback() {
            @Override
            public void onRefreshStart() {
                // attach makes worker the current context and returns the previous one, which is
                // kept for quitStream to detach. run then executes the join with worker current,
                // so the call picks up its cancellation.
                worker = io.grpc.Context.current().withCancellation();
                workerTask = worker.attach();
                worker.run(change);
            }

            @Override
            public void onRefreshEnd() {
                // A failed endpoint lookup or stream start reaches listeners as an error with code
                // -1 and an empty message.
                notifyEmptyError();
            }
        }, item.getType() == 1 ? 1 : 0, item.getType() == 2 ? 1 : 0);
    }

    /**
     * Prepares for a new stream call. It sets the room state to unknown, replays any cached
     * actions and turns caching off, then installs a new empty pending queue so sequenced actions
     * from the previous stream cannot hold up the new one.
     */
    private void resetRoomState() {
        roomState = 0;
        resetCachedActions();
        pendingActions = new LinkedList<>();
    }

    /**
     * Delivers the head of the pending queue again without removing it; to advance, listeners call
     * dispatchFirstPendingRemove first and then this method. Example: MSG A arrives and is shown,
     * and VOTERESULT B is queued behind it. The remove call drops A, and this call shows B.
     * Calling it twice shows the same head twice, and an empty queue does nothing.
     */
    public synchronized void dispatchFirstPending() {
        // Created on demand so a call made before any stream has started does not fail.
        if (pendingActions == null) {
            pendingActions = new LinkedList<>();
        }
        if (pendingActions.size() > 0) {
            if (listeners != null) {
                RoomStateResponse roomStateResponse = pendingActions.getFirst();
                // Handles only the five sequenced kinds, because dispatchAction puts no other kind
                // in the queue.
                switch (roomStateResponse.getActionCase()) {
                    case MSG:
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getMsg());
                        }
                        break;
                    case VOTERESULT:
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getVoteResult());
                        }
                        break;
                    case ROOMGAMERESULT:
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getRoomGameResult());
                        }
                        break;
                    case CHANGESCENE:
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getChangeScene());
                        }
                        break;
                    case PLAYCINEMATIC:
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getPlayCinematic());
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }


    /**
     * Sends a ready-status change. startStopCallback.onStart means the server replied and onStop
     * means the call failed.
     */
    public void changeReadyStatus(ChangeReadyStatusRequest request, StartStopCallback startStopCallback) {
        ErrorObserver<GeneralResponse> itemObserver = new ErrorObserver<GeneralResponse>(this) {

            @Override
            public void onNext(GeneralResponse generalResponse) {
                handleResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                startStopCallback.onStop();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResult(GeneralResponse response) {
                startStopCallback.onStart();
            }

        };
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {
                StubFactory.createStub().changeReadyStatus(request, new SafeObserver<GeneralResponse>(emitter));
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(itemObserver);
    }

    /**
     * Sends a character swap request. A null callback is accepted, and both outcomes are then
     * dropped.
     */
    public void swapCharacter(SwapCharacterReq request, StartStopCallback startStopCallback) {
        ErrorObserver<GeneralResponse> itemObserver = new ErrorObserver<GeneralResponse>(this) {

            @Override
            public void onNext(GeneralResponse generalResponse) {
                handleResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (startStopCallback != null) {
                    startStopCallback.onStop();
                }
            }

            public void handleResult(GeneralResponse response) {
                if (startStopCallback != null) {
                    startStopCallback.onStart();
                }
            }

        };
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {
                StubFactory.createStub().swapCharacterReq(request, new SafeObserver<GeneralResponse>(emitter));
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(itemObserver);
    }

    /**
     * Sends the swap response message, with the same null-tolerant callback handling as
     * swapCharacter.
     */
    public void respondSwapCharacter(SwapCharacterResp request, StartStopCallback startStopCallback) {
        ErrorObserver<GeneralResponse> itemObserver = new ErrorObserver<GeneralResponse>(this) {

            @Override
            public void onNext(GeneralResponse generalResponse) {
                handleResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (startStopCallback != null) {
                    startStopCallback.onStop();
                }
            }

            public void handleResult(GeneralResponse response) {
                if (startStopCallback != null) {
                    startStopCallback.onStart();
                }
            }

        };
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {
                StubFactory.createStub().swapCharacterResp(request, new SafeObserver<GeneralResponse>(emitter));
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(itemObserver);
    }

    /**
     * Drops the head of the pending queue, which is the action listeners have finished with; an
     * empty queue is left as it is. It does not show the next item, so dispatchFirstPending must
     * follow.
     */
    public synchronized void dispatchFirstPendingRemove() {
        if (pendingActions == null) {
            pendingActions = new LinkedList<>();
        }
        if (pendingActions.size() > 0) {
            pendingActions.remove(0);
        }
    }

    /**
     * Every code is retryable except the code on Status.CANCELLED and the listed application and gRPC
     * codes. The listed codes always end the stream without a reconnect.
     */
    private boolean shouldRetry(int error) {
        // Example: Status.CANCELLED gives false here; Status.UNAVAILABLE, whose value is 14, stays
        // true; 2001 is forced to false by the list below.
        boolean result = error != Status.CANCELLED.getCode().value();
        if (error == 1002 || error == 2 || error == 1001 || error == 2001 || error == 2002 || error == 2003
                || error == 2004 || error == 2005 || error == 2006 || error == 2007) {
            result = false;
        }
        LogHelper.logError("shouldRetry" + result);
        return result;
    }

    /**
     * Waits, then restarts the stream with the same item. The delay is 500 ms when count % 3 is 1
     * and 3000 ms otherwise, so for counts 1 and 2 the first retry is quick and the second slower;
     * count 4 waits 500 ms again.
     */
    private void scheduleStreamRetry(ItemReference item, int count) {
        int delay = count % 3 == 1 ? 500 : 3000;
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onNext(Object object) {
                        restartStream((Long) object);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    // Timer errors are swallowed, so a failed wait means no retry and no report.
                    @Override
                    public void onError(Throwable e) {
                    }

                    public void restartStream(Long timer) {
                        startStream(item);
                    }
                });
    }

    /**
     * Same backoff as scheduleStreamRetry, but it restarts watchRoom with the original request,
     * and this observer keeps BaseObserver's default onError.
     */
    private void scheduleWatchRetry(WatchRoomRequest request, int count) {
        int delay = count % 3 == 1 ? 500 : 3000;
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onNext(Object object) {
                        restartWatch((Long) object);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }


                    public void restartWatch(Long timer) {
                        watchRoom(request);
                    }
                });
    }

    /**
     * Opens a spectator stream for the room, handling actions and errors the same way startStream
     * does, with three differences: stream mode is 0, the failure limit is not reset, and the
     * endpoint lookup uses no forced refresh. Its retry path comes back here through
     * scheduleWatchRetry.
     */
    public void watchRoom(WatchRoomRequest request) {
        watching = true;
        streamMode = 0;
        streamObserver = new StreamObserver<RoomStateResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(RoomStateResponse roomStateResponse) {
                Observable.just(roomStateResponse).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RoomStateResponse>() {
                    @Override
                    public void accept(RoomStateResponse response) throws Exception {
                        handleAction(response);
                    }

                    public void handleAction(RoomStateResponse response) throws Exception {
                        streaming = true;
                        dispatchAction(response);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Observable.just(e).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        roomState = 2;
                        ApiException2 ex = ErrorHandler.toApiException(new ServerException(throwable));
                        LogHelper.logError("watchRoom onError - " + ex.code + " - " + retryCount);
                        streaming = false;
                        if (shouldRetry(ex.code)) {
                            quitStream();
                            if ((ex.code == Status.INTERNAL.getCode().value()) ||
                                    (ex.code == Status.UNAVAILABLE.getCode().value())) {
                                ++retryCount;
                                if (retryCount % 3 != 0) {
                                    scheduleWatchRetry(request, retryCount);
                                } else {
                                    notifyEmptyError();
                                    onError2(ex);
                                }
                            } else {
                                //other codes with retry option
                                notifyListenersError(ex);
                                onError2(ex);
                            }
                        } else {
                            //no retry, just finish
                            if (ex.code != Status.CANCELLED.getCode().value()) {
                                quitStream();
                                // On this path onError2 runs before the listeners' onComplete, the
                                // reverse of the order in startStream.
                                onError2(ex);
                                notifyListenersError(ex);
                                retryCount = 2;
                            }

                        }
                    }
                });

            }
        };
        // Runs inside worker like the play stream's Runnable: it resets room state, then starts
        // watchRoom with the observer the field holds at that moment.
        Runnable change = new Runnable() {
            @Override
            public void run() {
                resetRoomState();
                StubFactory.createStubWithTimeout(-1).watchRoom(request, streamObserver);
            }
        };
        // requestEndpointOnce fixes useBackup at 0, and forceRefresh is passed as 0.
        requestEndpointOnce(request.getRoomId(), new RefreshCallback() {
            @Override
            public void onRefreshStart() {
                worker = io.grpc.Context.current().withCancellation();
                workerTask = worker.attach();
                worker.run(change);
            }

            @Override
            public void onRefreshEnd() {
                notifyEmptyError();
            }
        }, 0);
    }

    /**
     * Ends the stream for every listener through onComplete with the error. Both server errors and
     * the code -1 empty error go this way.
     */
    private void notifyListenersError(ApiException2 ex) {
        for (MessageHandler receiver : listeners) {
            receiver.onComplete(ex);
        }
    }

    /**
     * Used where no server error is available: a failed endpoint lookup or stream start, and the
     * third transport failure in a row.
     */
    private void notifyEmptyError() {
        notifyListenersError(new ApiException2("", -1));
    }


    /**
     * callback.onChanged receives the reply; on error callback.onCleared runs after the base
     * handling.
     */
    public void getPlaybookPassword(GetPlaybookPasswordRequest request, ChangeCallback callback) {
        ErrorObserver<GetPlaybookPasswordResponse> itemObserver = new ErrorObserver<GetPlaybookPasswordResponse>(this) {

            @Override
            public void onNext(GetPlaybookPasswordResponse generalResponse) {
                handleResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onCleared();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResult(GetPlaybookPasswordResponse response) {
                callback.onChanged(response);
            }

        };
        Observable.create(new ObservableOnSubscribe<GetPlaybookPasswordResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GetPlaybookPasswordResponse> emitter) throws Exception {
                SafeObserver<GetPlaybookPasswordResponse> safeObserver = new SafeObserver<GetPlaybookPasswordResponse>(emitter);
                StubFactory.createStub().getPlaybookPassword(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(itemObserver);
    }

    /**
     * Builds the observable first and subscribes at the end, the same flow as the methods above in
     * a different order. The reply goes to onResult and an error ends with onComplete.
     */
    public void getRtcConfig(GetRtcConfigRequest request, PurchaseCallback callback) {
        Observable<RtcConfigResponse> observable = Observable.create(new ObservableOnSubscribe<RtcConfigResponse>() {
            @Override
            public void subscribe(ObservableEmitter<RtcConfigResponse> emitter) throws Exception {
                StubFactory.createStub().getRtcConfig(request, new SafeObserver<RtcConfigResponse>(emitter));
            }
        });
        ErrorObserver<RtcConfigResponse> observer = new ErrorObserver<RtcConfigResponse>(this) {
            @Override
            public void onNext(RtcConfigResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onComplete();
            }

            public void handleResult(RtcConfigResponse response) {
                callback.onResult(response);
            }
        };
        observable.compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    /**
     * Fetches the token for the request. callback.onUpdate receives the reply and callback.onReset
     * runs on error.
     */
    public void getAgoraToken(GetAgoraTokenRequest request, PayloadUpdateCallback callback) {
        Observable<AgoraTokenResponse> observable = Observable.create(new ObservableOnSubscribe<AgoraTokenResponse>() {
            @Override
            public void subscribe(ObservableEmitter<AgoraTokenResponse> emitter) throws Exception {
                StubFactory.createStub().getAgoraToken(request, new SafeObserver<AgoraTokenResponse>(emitter));
            }
        });
        ErrorObserver<AgoraTokenResponse> observer = new ErrorObserver<AgoraTokenResponse>(this) {
            @Override
            public void onNext(AgoraTokenResponse generalResponse) {
                handleResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onReset();
            }

            public void handleResult(AgoraTokenResponse response) {
                callback.onUpdate(response);
            }
        };
        observable.compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    /**
     * Calls endGame on the stream stub with the request. The reply is discarded, and errors get
     * only the base ErrorObserver handling.
     */
    public void sendGameRequest(GameRequest request) {
        ErrorObserver<GeneralResponse> observer = new ErrorObserver<GeneralResponse>(this) {

            @Override
            public void onNext(GeneralResponse generalResponse) {
                handleResult(generalResponse);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResult(GeneralResponse response) {

            }

        };
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {
                SafeObserver<GeneralResponse> safeObserver = new SafeObserver<GeneralResponse>(emitter);
                StubFactory.createStreamStub().endGame(request, safeObserver);

            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    /**
     * Sends a use-ability request and feeds each returned RoomStateResponse through dispatchAction
     * in list order. The returned actions are therefore cached, queued or delivered exactly like
     * streamed ones.
     */
    public void fetchCachedActions(UseAbilityRequest request) {
        ErrorObserver<UseAbilityResponse> observer = new ErrorObserver<UseAbilityResponse>(this) {

            @Override
            public void onNext(UseAbilityResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            public void handleResult(UseAbilityResponse response) {
                for (RoomStateResponse item : response.getItemsList()) {
                    dispatchAction(item);
                }
            }

        };
        Observable.create(new ObservableOnSubscribe<UseAbilityResponse>() {
            @Override
            public void subscribe(ObservableEmitter<UseAbilityResponse> emitter) throws Exception {
                SafeObserver<UseAbilityResponse> safeObserver = new SafeObserver<UseAbilityResponse>(emitter);
                StubFactory.createStub().useAbility(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }

    /**
     * Turns caching off and replays what was buffered. The list is copied and the field nulled
     * before the replay, so dispatchAction delivers each item instead of appending it back into
     * the same list. With no buffer it only logs the listener count.
     */
    public synchronized void resetCachedActions() {

        if (listeners != null) {
            LogHelper.logError("resetCachedActions - " + listeners.size());
        }

        if (cachedActions != null) {

            List<RoomStateResponse> cached = new ArrayList<>();
            cached.addAll(cachedActions);
            cachedActions.clear();
            cachedActions = null;
            for (RoomStateResponse item : cached) {
                dispatchAction(item);
            }
        }
    }

    /**
     * Discards the buffered actions but leaves caching on, because the list stays non-null and new
     * actions keep being buffered.
     */
    public void clearCachedActions() {
        if (cachedActions != null) {
            cachedActions.clear();
        }
    }

    /**
     * Routes one action by its case. While caching is on, the action is only appended to the
     * buffer. Otherwise the five sequenced kinds join pendingActions and reach listeners at once
     * only if the queue was empty, while every other listed kind goes straight to every listener.
     * Cases not listed are dropped. It relies on pendingActions existing, which resetRoomState
     * sets up before each stream call.
     */
    private void dispatchAction(RoomStateResponse roomStateResponse) {
        if (cachedActions != null) {
            cachedActions.add(roomStateResponse);
        } else {
            switch (roomStateResponse.getActionCase()) {
                case MSG:
                    pendingActions.add(roomStateResponse);
                    // A size of 1 after the add means nothing was waiting, so the action is shown
                    // now; otherwise it waits until dispatchFirstPending reaches it. The other
                    // four sequenced kinds below follow the same rule.
                    if (pendingActions.size() == 1) {
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getMsg());
                        }
                    }
                    break;
                case EMOTION:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getEmotion());
                    }
                    break;
                case BARRAGE:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getBarrage());
                    }
                    break;
                case COUNTDOWN:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getCountdown());
                    }
                    break;
                case MEDIAPLAYER:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getMediaPlayer());
                    }
                    break;
                case VOTERESULT:
                    pendingActions.add(roomStateResponse);
                    if (pendingActions.size() == 1) {
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getVoteResult());
                        }
                    }
                    break;
                case ROOMGAMERESULT:
                    pendingActions.add(roomStateResponse);
                    if (pendingActions.size() == 1) {
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getRoomGameResult());
                        }
                    }
                    break;
                case CHANGESCENE:
                    pendingActions.add(roomStateResponse);
                    if (pendingActions.size() == 1) {
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getChangeScene());
                        }
                    }
                    break;
                case PLAYCINEMATIC:
                    pendingActions.add(roomStateResponse);
                    if (pendingActions.size() == 1) {
                        for (MessageHandler receiver : listeners) {
                            receiver.onMessage(roomStateResponse.getPlayCinematic());
                        }
                    }
                    break;
                case NPCAUDIO:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getNpcAudio());
                    }
                    break;
                case INDICATOR:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getIndicator());
                    }
                    break;
                case OPENSTORY:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getOpenStory());
                    }
                    break;
                case MVP:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getMvp());
                    }
                    break;
                case SWAPCHARACTERREQUEST:
                    for (MessageHandler receiver : listeners) {
                        // Swap requests go to onEventRequest rather than onMessage.
                        receiver.onEventRequest(roomStateResponse.getSwapCharacterRequest());
                    }
                    break;
                case SPCHARACTERUNLOCKED:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getSpCharacterUnlocked());
                    }
                    break;
                case SPPLAYBGM:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getSpPlayBgm());
                    }
                    break;
                case SPENDING:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getSpEnding());
                    }
                    break;
                case NEWROOM:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getNewRoom());
                    }
                    break;
                case WATCHERS:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getWatchers());
                    }
                    break;
                case UPDATEROOMINFO:
                    // A room update shows the stream is working, so the transport retry count
                    // starts over.
                    if (retryCount > 0) {
                        retryCount = 0;
                    }

                    // Stored before listeners are told, so getRoomInfo already returns the new
                    // value inside their callbacks.
                    roomInfo = roomStateResponse.getUpdateRoomInfo();

                    // When hints are shown, recording is always off. Otherwise recording follows
                    // the room type, and is on only when the type is 2.
                    if(PlayBookManager.getInstance().isShowHints()) {
                        PlayBookManager.getInstance().setRecording(false);
                    }else
                    {
                        PlayBookManager.getInstance().setRecording(roomInfo.getType() == 2);
                    }
                    // The state becomes 1 only on the first update of a stream, so the heartbeat
                    // starts once per stream. quitStream, resetRoomState and stream errors move
                    // the state off 1, which lets the next stream start its own heartbeat.
                    if(roomState!=1)
                    {
                        roomState=1;
                        if (streamMode == 2) {
                            //固定3秒间隔
                            scheduleHeartbeat(3, roomInfo.getLabel());
                        }else {
                            //发送第一次心跳前先从服务器拉取心跳配置参数，（heartbeatInerval time,maxFailures）
                            fetchHeartbeatConfig(roomInfo.getLabel());
                        }
                    }

                    // Listeners get the room info only after the recording flag and heartbeat
                    // setup are done.
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomInfo);
                    }
                    break;
                case KICKED:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getKicked());
                    }
                    break;
                case GIFT:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getGift());
                    }
                    break;
                case GAMERUNNING:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getGameRunning());
                    }
                    break;
                case UPDATESCENEINFO:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getUpdateSceneInfo());
                    }
                    break;
                case PLAYBGM:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getPlayBgm());
                    }
                    break;
                case GRANTCLUE:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getGrantClue());
                    }
                    break;
                case GRANTABILITY:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getGrantAbility());
                    }
                    break;
                case GRANTCHARACTERSTORY:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getGrantCharacterStory());
                    }
                    break;
                case PLACEVISIBLE:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getPlaceVisible());
                    }
                    break;
                case CLUEMADEPUBLIC:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getClueMadePublic());
                    }
                    break;
                case DECISION:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getDecision());
                    }
                    break;
                case ATTR:
                    for (MessageHandler receiver : listeners) {
                        receiver.onMessage(roomStateResponse.getAttr());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // incoming actions are held back until resetCachedActions() releases them
    public void startCachingActions() {
        // A new empty list replaces any earlier buffer, and actions still held in that buffer are
        // lost.
        cachedActions = new ArrayList<>();
    }

    /**
     * Sends the place change. The reply is ignored, and errors get only the base handling.
     */
    public void changePlace(ChangePlaceRequest request) {
        Observable.create(new ObservableOnSubscribe<ChangePlaceResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ChangePlaceResponse> emitter) throws Exception {
                SafeObserver<ChangePlaceResponse> safeObserver = new SafeObserver<ChangePlaceResponse>(emitter);
                StubFactory.createStub().changePlace(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(new ErrorObserver<ChangePlaceResponse>(this) {

            @Override
            public void onNext(ChangePlaceResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            public void handleResult(ChangePlaceResponse response) {

            }
        });
    }

    /**
     * Builds the progress request from the arguments, with resourceIds sent in the name field.
     * Only subscribeOn(Schedulers.io()) is applied, so the observer runs on the thread
     * SafeObserver emits from instead of being moved by a scheduler.
     */
    public void updateDownloadProgress(int level, boolean enabled, String resourceIds, String description) {
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> emitter) throws Exception {

                StubFactory.createStub().updateDownloadProgress(UpdateDownloadProgressRequest.newBuilder().setDescription(description).setEnabled(enabled).setLevel(level).setName(resourceIds).build(), new SafeObserver<GeneralResponse>(emitter));
            }
        }).subscribeOn(Schedulers.io()).subscribe(new ErrorObserver<GeneralResponse>(this) {

            @Override
            public void onNext(GeneralResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            public void handleResult(GeneralResponse response) {

            }
        });
    }

    /**
     * Fetches a scene and passes only its Payload to listener.onPayloadUpdate. The SafeObserver
     * subclass unwraps the reply, and onComplete is overridden to do nothing.
     */
    public void getScene(GetSceneRequest request, InteractionListener listener) {
        ErrorObserver<Payload> observer = new ErrorObserver<Payload>(this) {

            @Override
            public void onNext(Payload response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            public void handleResult(Payload payload) {
                listener.onPayloadUpdate(payload);
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create(new ObservableOnSubscribe<Payload>() {
            @Override
            public void subscribe(ObservableEmitter<Payload> emitter) throws Exception {
                SafeObserver<GetSceneResponse> safeObserver =
                        new SafeObserver<GetSceneResponse>(emitter) {
                            @Override
                            public void onNext(GetSceneResponse getSceneResponse) {
                                // Checked so a reply that arrives after disposal is dropped
                                // instead of emitted.
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(getSceneResponse.getPayload());
                                }
                            }
                        };
                StubFactory.createStub().getScene(request, safeObserver);

            }
        }).compose(RxSchedulers.ioToMainThread()).subscribe(observer);
    }


    /**
     * Returns a new binder on each bind; every binder hands back this same service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * With add true the listener is appended even if already present, so a handler added twice
     * receives each action twice; removal takes out one occurrence.
     */
    public synchronized void registerListener(MessageHandler listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Shows the message as a toast when nobody is listening and otherwise calls each listener's
     * onFailure. Stream errors call it either before or after notifyListenersError, depending on
     * the path.
     */
    @Override
    public void onError2(ApiException2 ex) {
        if (listeners == null || listeners.isEmpty()) {
            ToastUtils.showToast(ex.message);
        } else {
            for (MessageHandler listener : listeners) {
                listener.onFailure(ex);
            }

        }
    }

    @Override
    public void onSuccess2(Object genericResponse) {
    }

    /**
     * Tears down the current stream. Room state and heartbeat failures are always reset. Only when
     * a stream is open does it restore the context from before attach, cancel the worker, complete
     * and drop the observer, and call disposeOrClear(false) on the holder, which also holds the
     * heartbeat timer.
     */
    public synchronized void quitStream() {

        roomState = 0;
        heartbeatFailures = 0;
        if (streamObserver != null) {
            LogHelper.logError("quitStream");
            if (worker != null) {
                // detach must receive the context that attach returned, and it makes that context
                // current again.
                worker.detach(workerTask);
                // Cancelling ends the gRPC calls started inside the context. Their observers then
                // get CANCELLED, which both error handlers ignore.
                worker.cancel(null);
                worker = null;
            }
            // Both observers built in this class have an empty onCompleted, so this call has no
            // effect beyond the method itself.
            streamObserver.onCompleted();
            streamObserver = null;
            disposables.disposeOrClear(false);
        }
    }

    /**
     * Null until the first UPDATEROOMINFO has arrived.
     */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Stops the stream first, which clears the stream's subscriptions, then disposes the holder
     * itself before the service is destroyed.
     */
    @Override
    public void onDestroy() {
        quitStream();
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Reflects the flag set by the stream observers: true after an action, false after an error.
     */
    public boolean isStreaming() {
        return streaming;
    }

    /**
     * START_REDELIVER_INTENT asks the system to recreate the service after it is killed and
     * redeliver the last start intent; the intent is not read here.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return Service.START_REDELIVER_INTENT;
    }

}
