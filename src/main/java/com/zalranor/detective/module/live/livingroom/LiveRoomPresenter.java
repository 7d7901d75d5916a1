/*
 * Runs a live chat room screen. It joins and leaves rooms through the room data sources, keeps
 * membership alive with timed heartbeats, and turns incoming JSON signals into view calls,
 * listener callbacks and chat bubbles. handleSignal is the hub: it drops stale signals per action
 * code, parses each one with Gson and routes it by action code to the view, to the bound
 * SignalHandler, wolf, wedding or turtle-soup listeners, or to the bubble builders. Bubbles that
 * show user medals go through a one-at-a-time icon queue (queueUserIcons, loadIconDrawables,
 * loadIcon), so messages come out in the order they were requested even though their Glide images
 * finish at different times. Heartbeat, gift, red pack and dialog timers are kept in fields keyed
 * by id, and most network and timer subscriptions are added to netHelper, which dispose() clears.
 */
package com.zalranor.detective.module.live.livingroom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ExceptionReporter;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.Md5Utils;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.velvivik.base.utils.nethelper.UserPrefs;
import com.google.gson.Gson;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.download.aria.MultiDownloadListener;
import com.zalranor.detective.model.net.download.aria.MultiDownloadModule;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.InviteMessageBean;
import com.zalranor.detective.model.source.bean.SignalTurtleQuestionBean;
import com.zalranor.detective.model.source.bean.SignalTurtleSoupRes;
import com.zalranor.detective.model.source.bean.SignalWeddingInfo;
import com.zalranor.detective.model.source.bean.signalbean.LiveRankListResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcastBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawAnswerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawStatusBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalGiftBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalMessageBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalMsgBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPiaBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong;
import com.zalranor.detective.model.source.bean.signalbean.SignalProgressBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalRedPackBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalRedPackRain;
import com.zalranor.detective.model.source.bean.signalbean.SignalRoomMsgBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalUpdateModeBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDGameResult;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDStatus;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDVoteBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfDeadResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfGameResultResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfStatusBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfVoteResultResponse;
import com.zalranor.detective.model.source.bean.signalbean.WolfIdxBean;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GiftData;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveActivityItem;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LiveEmotionMsgResponse;
import com.zalranor.detective.model.source.response.LiveEnterAnimItem;
import com.zalranor.detective.model.source.response.LiveEnterAnimRes;
import com.zalranor.detective.model.source.response.LiveMsgCacheBean;
import com.zalranor.detective.model.source.response.LiveMsgResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomFavoriteResponse;
import com.zalranor.detective.model.source.response.LiveRoomInfoResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.LiveRtmTokenRes;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.PkInfoResponse;
import com.zalranor.detective.model.source.response.RedPackItemResponse;
import com.zalranor.detective.model.source.response.RedPackResultRes;
import com.zalranor.detective.model.source.response.RoomHeatRes;
import com.zalranor.detective.model.source.response.ShareInfoResponse;
import com.zalranor.detective.model.source.response.TransferHostBean;
import com.zalranor.detective.module.game.gaming.barrage.BarrageMessage;
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.module.live.livingroom.callbacks.SignalHandler;
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.MicLabel;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener;
import com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.TurtleSoupStatusView;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.WeddingSignalCallback;
import com.zalranor.detective.module.live.status.UidSchemeBuilder;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;
import com.zalranor.detective.view.giftview.LivingGiftItemView;
import com.netease.nim.uikit.netease_extension.net.bean.UserTaskMarkBean;
import com.netease.nim.uikit.netease_extension.net.repository.CommonRepository;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveRoomPresenter implements LivingRoomContract.LivingRoomPresenter {
    /**
     * Matches a whole anchor element: "<a", its attributes, href= with an optional whitespace
     * character and a quote, the link up to the next quote, the rest of the opening tag, the inner
     * text matched lazily, and a closing "</a>" with an optional space. handleBroadcast uses it
     * only to test whether the content holds an anchor at all.
     */
    static String ANCHOR_REGEX = "<a\\b[^>]+\\bhref=((\\s){0,1})[\"|']([^\"'<]*)[\"|'][^>]*>([\\s\\S]*?)</a(\\s){0,1}>";
    static String HREF_REGEX = "(?<=href=((\\s){0,1})[\"|'])([^\"]*)(?=[\"|'][^\"]*>)";
    /**
     * Both patterns are compiled once in static fields and shared by every presenter instance, so
     * each broadcast only pays for matching.
     */
    private static Pattern anchorPattern = Pattern.compile(ANCHOR_REGEX);
    private static Pattern hrefPattern = Pattern.compile(HREF_REGEX);
    /**
     * SparseArray keys for extra pictures merged into a user's medal icons: 100 holds a gift or
     * emotion picture and 101 a gift box picture. Medals use keys 0 to 2 and the VIP icon uses 11,
     * so these two extras never collide with them.
     */
    private final int emotionKey = 100;
    private final int giftKey = 101;
    /**
     * Key of the VIP icon in every icon map. loadIcon shifts this drawable by 2*density on both
     * axes, and appendUserInfo appends it after the nickname.
     */
    private final int vipKey = 11;
    /**
     * Target of all results, and also the source of room status, gift data, emotion icons, mute
     * and permission checks used while building bubbles.
     */
    private LivingRoomContract.LivingRoomView view;
    @Nullable
    private WolfGameEventListener wolfView;
    @Nullable
    private WeddingSignalCallback weddingView;
    /**
     * Holds the subscriptions that dispose() clears. loadIcon also checks isActive() on it before
     * delivering a Glide result.
     */
    private DisposableHolder netHelper;
    private Gson gson;

    private LiveRoomDataSource roomRepo;
    private PropRepository animRepo;
    private ClubRemoteSource clubRepo;
    private UserDataSource giftRepo;
    private MultiDownloadModule downloadModule;

    /**
     * Set through setCurrentUid. It filters type-3 room messages by visibleTo, gates turtle-soup
     * questions through view.hasPermission, and lets onUserEnter skip the user's own repeated
     * enter signals.
     */
    private String currentUid = "";

    /**
     * Receives most room signals, but handleSignal calls it only while isReady() returns true.
     * Signals that arrive before that are skipped, not queued.
     */
    private SignalHandler liveListener;
    private TurtleSoupStatusView turtleSoupView;

    /**
     * Subscription of the running heartbeat interval. quitRoom disposes it. It stays null until
     * scheduleHeartbeat subscribes.
     */
    private Disposable heartbeatTimer = null;
    /**
     * Wall-clock milliseconds of the last heartbeat actually sent. Starting at 0 makes the first
     * tick always send.
     */
    private long lastHeartbeatTime = 0;
    /**
     * Milliseconds added through addHeartbeatElapsed. sendHeartBeat reports it in whole seconds.
     */
    private long heartbeatElapsed = 0;

    /**
     * Pixels per dp, taken from dp2px(1). Icon sizes are built from it: at density 3,
     * largeIconSize is 14*2*3 = 84 px and smallIconSize is 9*2*3 = 54 px.
     */
    private int density;
    private int largeIconSize;
    private int smallIconSize;
    /**
     * Filled by initEmotionIcons with codes 3 to 10 and read by getEmojiCode.
     */
    private SparseArray<String> iconPaths;

    /**
     * Last accepted signal id per action code. handleSignal uses it to drop stale signals. A
     * missing action reads as -1.
     */
    private SparseArray<Long> lastActionIds = new SparseArray<>();

    private int vipColor;
    /**
     * FIFO of icon requests that arrived while iconLoading was true. drainIconQueue starts them
     * one at a time from the front.
     */
    private ArrayList<LiveMsgCacheBean> pendingMessages = new ArrayList<>();
    /**
     * True while one icon request is in flight. Every completion path of queueUserIcons resets it
     * through drainIconQueue.
     */
    private boolean iconLoading = false;
    /**
     * Users waiting for an entrance video, keyed by download URL. showEnterAnim creates it lazily,
     * and the download listener removes each URL's entry when that download completes or fails.
     */
    private HashMap<String, ArrayList<LiveUserResponse>> pendingDownloads;
    /**
     * Becomes true on the first onUserEnter call, whoever entered. The fallback in
     * scheduleUserRefresh checks it both before and after its delay.
     */
    private boolean hasEntered;

    /**
     * Running red pack countdowns keyed by pack index. setCountdown disposes the old one for the
     * same index before starting another.
     */
    private SparseArray<Disposable> redPackCountdowns;

    private String[] defaultAnswers = new String[]{
            StringHelper.getResourceString(R.string.yes),
            StringHelper.getResourceString(R.string.no),
            StringHelper.getResourceString(R.string.uncertain),
            StringHelper.getResourceString(R.string.independent),
            StringHelper.getResourceString(R.string.approch),
            StringHelper.getResourceString(R.string.best_answer)
    };

    /**
     * Pending red pack rain timers keyed by red pack item id, so a repeated 1304 signal restarts
     * the wait instead of stacking a second one.
     */
    private SparseArray<Disposable> redPackTimers = new SparseArray<>();

    /**
     * Color used for gift names, counts and the give text in gift bubbles.
     */
    private int highlightColor = Color.parseColor("#6DFFC6");
    /**
     * Removal timers per gift product id. LinkedHashMap keeps insertion order, so
     * removeFirstGiftItem finds the oldest product first. Putting an existing product again keeps
     * its original position.
     */
    private LinkedHashMap<String, Disposable> giftTimers = new LinkedHashMap<>();
    /**
     * Latest dismissal timer from scheduleDialogDismiss. A call with delay 0 or less disposes it.
     */
    private Disposable dialogTimer;

    /**
     * view.setPresenter runs before any other setup. The view context must already be usable here,
     * because density is computed from view.getViewContext() before the download listener exists.
     */
    public LiveRoomPresenter(LivingRoomContract.LivingRoomView iView) {
        view = iView;
        netHelper = new DisposableHolder();
        view.setPresenter(this);
        gson = new Gson();
        roomRepo = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        animRepo = PropRepository.getInstance(new PropRemoteSource());
        giftRepo = UserDataSource.getInstance(new UserRemoteDataSource());
        clubRepo = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        density = DisplayUtils.dp2px(view.getViewContext(), 1.0F);
        largeIconSize = 14 * 2 * density;
        smallIconSize = 9 * 2 * density;
        vipColor = App.getAppContext().getResources().getColor(R.color.vip_color);
        redPackCountdowns = new SparseArray<>();
        initEmotionIcons();
        // Downloads entrance videos requested by showEnterAnim. Callbacks for URLs that are not in
        // pendingDownloads do nothing apart from logging.
        downloadModule = new MultiDownloadModule(new MultiDownloadListener() {
            @Override
            public void onFailed(String url) {
                LogHelper.logError("failed " + url);
                // One toast per failed URL. The entry is then removed, so every user waiting on
                // that URL gets no animation, and a later request for the same URL starts a new
                // download.
                if (pendingDownloads != null && pendingDownloads.containsKey(url)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.download_vap_failed));
                    pendingDownloads.remove(url);
                }
            }

            @Override
            public void onComplete(String url) {
                LogHelper.logError("onComplete " + url);
                if (null == pendingDownloads) return;
                if (pendingDownloads.containsKey(url)) {
                    // Looks up the file under the same md5(url) name that showEnterAnim gave as
                    // the download target. If the file is missing, nobody waiting gets the tip,
                    // but the entry is still removed.
                    File vap = new File(FileUtils.getLiveEnterCacheDir(), Md5Utils.md5(url));
                    if (vap.exists()) {
                        for (LiveUserResponse user : pendingDownloads.get(url)) {
                            showEnterTip(user, vap);
                        }
                    }
                    pendingDownloads.remove(url);
                }
            }
        });
    }

    /**
     * Maps codes 3 to 10 to bundled video paths. Codes 0 to 2 have no entry, and getEmojiCode
     * clamps anything above 10 down to 10.
     */
    private void initEmotionIcons() {
        iconPaths = new SparseArray<>();
        iconPaths.put(3, "enteranim/video20.mp4");
        iconPaths.put(4, "enteranim/video30.mp4");
        iconPaths.put(5, "enteranim/video40.mp4");
        iconPaths.put(6, "enteranim/video50.mp4");
        iconPaths.put(7, "enteranim/video60.mp4");
        iconPaths.put(8, "enteranim/video70.mp4");
        iconPaths.put(9, "enteranim/video80.mp4");
        iconPaths.put(10, "enteranim/video90.mp4");
    }

    @Override
    public void dispose() {
        // Download callbacks are cut off first, so a finishing download cannot reach the view
        // after teardown. Then every subscription added to netHelper is disposed. Gift timers in
        // giftTimers were subscribed directly and are not part of netHelper.
        downloadModule.unregister();
        netHelper.dispose();
    }

    @Override
    public void loadRoomInfo(String msg) {
        // Observable.zip waits for both the RTM token and the room detail and pairs them into one
        // LiveRoomInfoResponse. If either request fails, no pair is built and onError closes the
        // screen through finishWithError.
        Observable.zip(roomRepo.getRtmToken(msg).compose(RxSchedulers.ioToMainThread()),
                roomRepo.getRoomDetail(msg), new BiFunction<LiveRtmTokenRes, LiveRoomDetailResponse, LiveRoomInfoResponse>() {
                    @Override
                    public LiveRoomInfoResponse apply(LiveRtmTokenRes tokenRes, LiveRoomDetailResponse roomRes) throws Exception {
                        return new LiveRoomInfoResponse(roomRes, tokenRes);
                    }
                }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleRoomInfo((LiveRoomInfoResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        netHelper.addDisposable(d);
                    }

                    public void handleRoomInfo(LiveRoomInfoResponse response) {
                        view.showRoomInfo(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.finishWithError("");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    // Shows the own enter message if no enter signal arrived within the delay.
    private void scheduleUserRefresh(long delay) {
        // hasEntered is checked here and again when the timer fires, because a 1101 enter signal
        // may arrive during the delay and has then already printed the line.
        if (!hasEntered) {
            Observable.timer(delay, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
                    .subscribe(new CallbackObserver(netHelper, view) {
                        @Override
                        public void onNext(Object o) {
                            onRefreshTick((Long) o);
                        }

                        public void onRefreshTick(Long tick) {
                            if (!hasEntered) {
                                // A second check at fire time; if an enter already happened, the
                                // timer just ends without fetching.
                                fetchSelfUser();
                            }
                        }
                    });
        }
    }

    private void fetchSelfUser() {
        // Loads the current user and replays it as an enter with effects allowed. The user then
        // sees their own enter line even when no 1101 signal arrives within the delay.
        roomRepo.getUserInfo().compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(netHelper, view) {
                    @Override
                    public void onNext(Object o) {
                        onSelfUser((LiveUserResponse) o);
                    }

                    public void onSelfUser(LiveUserResponse user) {
                        onUserEnter(false, user);
                    }
                });
    }

    @Override
    public void joinRoom(String roomId, String password, @Nullable String type, String joinFromLinkGrab) {
        Observable<LiveRoomDetailResponse> joinStatus = null;
        // TextUtils.isEmpty covers both null and "", so the repository receives either a real
        // password or null.
        if (TextUtils.isEmpty(password)) password = null;
        // Normalizes the flag: only the exact string "1" is kept, and every other value, including
        // null, becomes null.
        if ("1".equals(joinFromLinkGrab)) {
            joinFromLinkGrab = "1";
        } else {
            joinFromLinkGrab = null;
        }
        // Room status 10 selects the werewolf join endpoint. quitRoom and sendRoomMessage make the
        // same choice on the same status.
        if (view.getRoomStatus() == 10) {
            joinStatus = roomRepo.joinWerewolfRoom(roomId, password, type, joinFromLinkGrab);
        } else {
            joinStatus = roomRepo.joinRoom(roomId, password, type, joinFromLinkGrab);
        }
        joinStatus.compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                handleRoomDetail((LiveRoomDetailResponse) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                netHelper.addDisposable(d);
            }

            public void handleRoomDetail(LiveRoomDetailResponse response) {
                // After a successful join the view gets the detail, heartbeats start for this room
                // id, and the fallback that shows the user's own enter line is armed for 2000 ms.
                // A failed join closes the screen instead, so heartbeats only ever start after a
                // join.
                view.updateRoomDetail(response);
                view.showRoomDetail(response);
                startHeartbeat(roomId);
                scheduleUserRefresh(2000L);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.finishWithError("");
            }
        });
    }

    public void startHeartbeat(String roomId) {
        // The heartbeat interval comes from the rooms meta endpoint, so that is loaded first and
        // scheduleHeartbeat runs only on success. A failure here skips super.onError and closes
        // the room with the heartbeat error text.
        roomRepo.getRoomsMeta().compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onMeta((LiveRoomMetaResponse) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                netHelper.addDisposable(d);
            }

            public void onMeta(LiveRoomMetaResponse response) {
                scheduleHeartbeat(response.getHeartbeat_interval(), roomId);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.finishWithError(StringHelper.getResourceString(R.string.error_heartbeat));
            }
        });
    }

    // Sends a heartbeat every interval seconds, skipping ticks that come too soon after the last one.
    private void scheduleHeartbeat(final int interval, String roomId) {
        // Minimum gap between sends, one second less than the interval. For interval 30 the gap is
        // 29000 ms: a tick 29500 ms after the last send goes out, while one 20000 ms after it is
        // skipped and reported to AnalyticsTracker with the interval.
        final int lastTime = interval * 1000 - 1000;
        Observable.interval(interval, TimeUnit.SECONDS).
                compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onHeartbeatTick((Long) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                // The handle is kept so quitRoom can stop heartbeats before leaving the room.
                heartbeatTimer = d;
                netHelper.addDisposable(d);
            }

            public void onHeartbeatTick(Long tick) {
                long timeNow = System.currentTimeMillis();
                // Observable.interval emits its first tick only after one full interval, so the
                // first heartbeat goes out interval seconds after the meta response.
                if (timeNow - lastHeartbeatTime > lastTime) {
                    lastHeartbeatTime = timeNow;
                    sendHeartBeat(roomId);
                } else {
                    AnalyticsTracker.trackClientError("heart_beat", "" + interval);
                }
            }
        });
    }

    @Override
    public void resetHeartbeatElapsed() {
        // heartbeatElapsed accumulates milliseconds through addHeartbeatElapsed and is reported in whole
        // seconds with the next heartbeat.
        heartbeatElapsed = 0;
    }

    @Override
    public void addHeartbeatElapsed(int delta) {
        heartbeatElapsed += delta;
    }

    private void sendHeartBeat(String author) {
        // Every heartbeat hides the loading dialog, including the one shown by signal 1104.
        view.hideLoadingDialog();
        // Whole seconds, truncated: 45900 ms accumulated is sent as 45. The counter itself is not
        // reset here; resetHeartbeatElapsed does that.
        long cur = heartbeatElapsed / 1000;
        roomRepo.sendHeartbeat(author, cur).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onHeartbeat((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onHeartbeat(BaseResponse response) {
                        LogHelper.logError("heartBeat " + author);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A 417 answer to a heartbeat leads straight into the quit-room flow via
                        // quitRoom. The argument passed is the room id used for the heartbeat.
                        if (ErrorHandler.toApiException(e).code == 417) {
                            LogHelper.logError("417 error");
                            quitRoom(author);
                        }
                    }
                });
    }

    @Override
    public void bindTurtleListener(TurtleSoupStatusView turtleSoupStatusView) {
        this.turtleSoupView = turtleSoupStatusView;
    }

    @Override
    public void quitRoom(String uid) {
        // Heartbeats stop before the quit request, so no tick can send a heartbeat for the room
        // being left. The handle is null if scheduleHeartbeat never subscribed, hence the check.
        if (heartbeatTimer != null && !heartbeatTimer.isDisposed()) {
            heartbeatTimer.dispose();
        }
        Observable<BaseResponse> quit = null;
        // Status 10 uses the werewolf quit endpoint, matching joinRoom. On failure the screen is
        // closed with finishWithError.
        if (view.getRoomStatus() == 10) {
            quit = roomRepo.quitWerewolfRoom(uid);
        } else {
            quit = roomRepo.quitRoom(uid);
        }
        quit.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onQuit((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onQuit(BaseResponse response) {
                        view.onRoomQuit(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.finishWithError("");
                    }
                });
    }

    @Override
    public void sendRoomMessage(String uid, int type, String content) {
        // Status 10 picks the werewolf message endpoint, the same rule joinRoom uses. The last
        // argument is always null here.
        Observable<LiveMsgResponse> room = null;
        if (view.getRoomStatus() == 10) {
            room = roomRepo.sendWerewolfMessage(uid, type, content, null);
        } else {
            room = roomRepo.sendRoomMessage(uid, type, content, null);
        }
        // The response is not used; nothing is added to the chat by this call itself.
        room.compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {

                    @Override
                    public void onNext(Object o) {
                        onMessage((LiveMsgResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onMessage(LiveMsgResponse response) {

                    }
                });
    }

    @Override
    public void loadFavorite(String uid) {
        // Fetches the favorite flag for the room and passes isIs_favorite to the view.
        roomRepo.getFavoriteRoom(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onFavorite((LiveRoomFavoriteResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onFavorite(LiveRoomFavoriteResponse response) {
                        view.setFavorite(response.isIs_favorite());
                    }
                });
    }

    @Override
    public void favoriteRoom(String uid) {
        // After a successful call the view is set to favorite directly, without reloading the flag
        // from the server.
        roomRepo.favoriteRoom(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onFavorited((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onFavorited(BaseResponse response) {
                        view.setFavorite(true, true);
                    }
                });
    }

    @Override
    public void loadRoomActivities(String uid) {
        // Loads the room's activity list and hands it straight to the view.
        roomRepo.getRoomActivities(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onActivities((List<LiveActivityItem>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onActivities(List<LiveActivityItem> response) {
                        view.showActivities(response);
                    }

                });
    }

    /**
     * @param icons    the pairs of the icons and position
     * @param callback the callback to return image result
     */
    private void loadIconDrawables(SparseArray<String> icons, SparseDrawableCallback callback) {
        if (icons.size() == 0)
            return;
        // Completion is counted by how many keys drawables holds. Each key gets a drawable on
        // success or null on failure, and the callback fires once the count reaches iconNum. For
        // keys 0, 1 and 11 with key 1 failing, drawables ends with two drawables and one null, and
        // the callback runs then.
        final int iconNum = icons.size();
        final SparseArray<Drawable> drawables = new SparseArray<>();
        for (int i = 0, size = icons.size(); i < size; ++i) {
            final int position = icons.keyAt(i);
            if (position < 0) {
                drawables.put(position, null);
                return;
            }
            final String icon = icons.get(position);
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                @Override
                public void onUrlReady(int key, @Nullable String url) {
                    try {
                        drawables.put(key, null);
                        if (drawables.size() == iconNum) {
                            callback.onDrawablesLoaded(drawables);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ExceptionReporter.report(e);
                    }
                }

                @Override
                public void onDrawableReady(int key, @NonNull Drawable drawable) {
                    drawables.put(key, drawable);
                    if (drawables.size() == iconNum) {
                        callback.onDrawablesLoaded(drawables);
                    }
                }
            };
            // An empty URL counts as a failure at once. A user without, say, a charm icon still
            // completes the set with null in that slot.
            if (TextUtils.isEmpty(icon)) {
                imageLoadCallback.onUrlReady(position, "");
            } else {
                loadIcon(icon, position, imageLoadCallback);
            }
        }
    }

    private void loadIcon(String url, final int position, final ImageLoadCallback callback) {
        try {
            Glide.with(view.getViewContext()).load(url)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // A loaded drawable is delivered only while netHelper.isActive()
                            // returns false; otherwise it is dropped.
                            if (!netHelper.isActive()) {
                                int left = 0;
                                int top = 0;
                                // Only the VIP icon is offset, by 2*density on both axes. Every
                                // icon keeps its intrinsic size as bounds.
                                if (position == vipKey) {
                                    left = 2 * density;
                                    top = 2 * density;
                                }
                                resource.setBounds(left, top, left + resource.getIntrinsicWidth(),
                                        top + resource.getIntrinsicHeight());
                                callback.onDrawableReady(position, resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (!netHelper.isActive()) {
                                callback.onUrlReady(position, "onLoadFailed");
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure is reported through onUrlReady, so the key still counts toward
            // the loadIconDrawables total.
            e.printStackTrace();
            callback.onUrlReady(position, "下载失败了");
        }
    }

    /**
     * Loads the user's medal icons.
     */
    public void prepareUserIcons(LiveUserResponse user, SparseDrawableCallback callback) {
        // A request with no extra icons, so only the medal and VIP icons from buildIconMap are
        // loaded.
        queueUserIcons(user, null, callback);
    }

    public void queueUserIcons(LiveUserResponse bean, @Nullable SparseArray<String> addition,
                               SparseDrawableCallback callback) {
        try {
            // Serializes icon loading. While a request is in flight, new ones wait in
            // pendingMessages, and each finished request calls drainIconQueue to start the next.
            // Chat bubbles therefore come out in request order even though Glide finishes at
            // different speeds.
            if (iconLoading) {
                pendingMessages.add(new LiveMsgCacheBean(bean, addition, callback));
                return;
            }
            iconLoading = true;
            // A null user completes at once with null drawables. Callers such as signal 1200 use
            // this to keep their place in the queue without loading anything.
            if (bean == null) {
                callback.onDrawablesLoaded(null);
                drainIconQueue();
                return;
            }
            SparseArray<String> icons = buildIconMap(bean, true);
            // Extra icons with keys 0 or higher are added to the medal map and replace an entry
            // with the same key. Negative keys are skipped.
            if (null != addition && addition.size() > 0) {
                for (int i = 0, size = addition.size(); i < size; ++i) {
                    int position = addition.keyAt(i);
                    if (position >= 0) {
                        icons.put(position, addition.get(position));
                    }
                }
            }
            // A user with no icon URLs at all also completes at once with null drawables.
            if (icons.size() == 0) {
                callback.onDrawablesLoaded(null);
                drainIconQueue();
            } else {
                loadIconDrawables(icons, new SparseDrawableCallback() {
                    @Override
                    public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                        callback.onDrawablesLoaded(drawables);
                        drainIconQueue();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception still answers the caller with null drawables and releases the queue;
            // without this, every later message would wait behind the failed one.
            e.printStackTrace();
            ExceptionReporter.report(e);
            callback.onDrawablesLoaded(null);
            drainIconQueue();
        }
    }

    private void drainIconQueue() {
        // The flag is cleared before the next request starts, so that request runs instead of
        // queueing itself again. Requests that complete synchronously recurse through here,
        // draining several queued items in one call chain.
        iconLoading = false;
        if (pendingMessages.size() > 0) {
            LiveMsgCacheBean pendingBean = pendingMessages.remove(0);
            queueUserIcons(
                    pendingBean.getUser(),
                    pendingBean.getCustomIcons(),
                    pendingBean.getCallback());
        }
    }

    private SparseArray<String> buildIconMap(LiveUserResponse bean, boolean needScript) {
        SparseArray<String> icons = new SparseArray<>();
        // needScript is true for the call from queueUserIcons. When view.isSelfSpeaking() is also
        // true, key 0 holds an icon URL from view.translateText(user id), and rich and charm move
        // to keys 1 and 2. If that text is empty, neither rich nor charm is added.
        if (view.isSelfSpeaking() && needScript) {
            final String hex = view.translateText(bean.getId());
            if (!TextUtils.isEmpty(hex)) {
                icons.put(0, ImageUrlUtils.withHeight(hex, smallIconSize));
                final String richIcon = bean.getRich_level_icon();
                icons.put(1, ImageUrlUtils.withHeight(richIcon, smallIconSize));
                final String charmIcon = bean.getCharm_level_icon();
                icons.put(2, ImageUrlUtils.withHeight(charmIcon, smallIconSize));
            }
        } else {
            // Default layout: rich level icon under key 0 and charm level icon under key 1, both
            // at smallIconSize height.
            final String richIcon = bean.getRich_level_icon();
            icons.put(0, ImageUrlUtils.withHeight(richIcon, smallIconSize));
            final String charmIcon = bean.getCharm_level_icon();
            icons.put(1, ImageUrlUtils.withHeight(charmIcon, smallIconSize));
        }
        // The VIP icon is requested at 6*2*density pixels high, for example 36 px at density 3,
        // and only when big_vip has a non-empty icon.
        if (null != bean.getBig_vip() && !TextUtils.isEmpty(bean.getBig_vip().getIcon())) {
            icons.put(vipKey, ImageUrlUtils.withHeight(bean.getBig_vip().getIcon(), 6 * 2 * density));
        }
        return icons;
    }

    public int getColor(int color) {
        // Resolves a color resource through the view's context. The signal bubbles use it for the
        // mic line color.
        return view.getViewContext().getResources().getColor(color);
    }

    public ImageUrlHandler getTextLinker() {
        return view.getTextParser();
    }

    @Override
    public void handleSignal(String wm, String msg) {
        try {
            SignalMsgBean bean = gson.fromJson(msg, SignalMsgBean.class);
            // Stale-signal filter per action code. With 50 stored, an incoming id 48 is dropped
            // when pri is 0, and handled without updating the store when pri is non-zero. Ids of
            // 50 or more are handled and stored, so a repeated id 50 is handled again.
            if (lastActionIds.get(bean.getAction(), Long.valueOf(-1)) > bean.getId()) {
                if (bean.getPri() == 0) {
                    LogHelper.logInfo("this is an invalid action" + msg);
                    return;
                } else {
                    LogHelper.logInfo("this is a delay show action" + msg);
                }
            } else {
                lastActionIds.put(bean.getAction(), bean.getId());
            }
            switch (bean.getAction()) {
                /*房间*/
                case 1000:
                    SignalLiveRoomDetailResponse response = gson.fromJson(bean.getParam(),
                            SignalLiveRoomDetailResponse.class);
                    // The view always receives the new room detail; the listener gets the full
                    // signal only when it is ready.
                    view.updateRoomDetail(response.getRoom());
                    if (liveListener != null && liveListener.isReady()) {
                        liveListener.onRoomDetail(response);
                    }
                    break;
                case 1008: // CP上麦
                case 1001: // 上麦
                    SignalBroadcasterBean broadcasterBean = gson.fromJson(bean.getParam(), SignalBroadcasterBean.class);
                    // Action 1008 labels the seat with the cp_mic text. Action 1001 asks MicLabel
                    // for a name from the viewer's role and the seat idx.
                    final String micPositionText = bean.getAction() == 1008 ? StringHelper.getResourceString(R.string.cp_mic) : MicLabel.Companion.getMicName(view.getUserRole(), broadcasterBean.getBroadcaster().getIdx());
                    final LiveUserResponse user = broadcasterBean.getBroadcaster().getUser();
                    // The chat line waits in the icon queue, but the listener below is told at
                    // once. The seat change can therefore appear before its chat line.
                    prepareUserIcons(broadcasterBean.getBroadcaster().getUser(),
                            new SparseDrawableCallback() {
                                @Override
                                public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                                    view.showMessage(appendUser(new BubbleEntity.Builder(), user, drawables)
                                            .appendColored(" " + StringHelper.getResourceString(R.string.shangle) + micPositionText, getColor(R.color.yellow_v4))
                                            .build());
                                }
                            });
                    if (liveListener != null && liveListener.isReady()) {
                        liveListener.onBroadcaster(broadcasterBean);
                    }
                    break;
                case 1009: // CP下麦
                case 1002: // 下麦
                    // Down-mic signals are parsed only when a ready listener exists to receive
                    // them; otherwise they are ignored.
                    if (liveListener != null && liveListener.isReady()) {
                        SignalDownMicBean micBean = gson.fromJson(bean.getParam(), SignalDownMicBean.class);
                        liveListener.onDownMic(micBean);
                    }
                    break;
                case 1003:
                    SignalPendingBroadcasterBean applyBroadcaster = gson.fromJson(bean.getParam(),
                            SignalPendingBroadcasterBean.class);
                    if (liveListener != null && liveListener.isReady()) {
                        // Adds an applicant to the pending list; 1004 below removes one with the
                        // same bean type.
                        liveListener.onPendingBroadcaster(applyBroadcaster);
                    }
                    break;
                case 1004:
                    SignalPendingBroadcasterBean removeApplyBroadcaster = gson.fromJson(bean.getParam(),
                            SignalPendingBroadcasterBean.class);
                    if (liveListener != null && liveListener.isReady()) {
                        liveListener.removePendingBroadcaster(removeApplyBroadcaster);
                    }
                    break;
                case 1005:
                    SignalBroadcasterBean rbb = gson.fromJson(bean.getParam(), SignalBroadcasterBean.class);
                    if (liveListener != null && liveListener.isReady()) {
                        liveListener.removeBroadcaster(rbb);
                    }
                    break;
                case 1006:
                    SignalPlayingSong song = gson.fromJson(bean.getParam(), SignalPlayingSong.class);
                    if (liveListener != null && liveListener.isReady()) {
                        // Passes the currently playing song to the ready listener.
                        liveListener.onPlayingSong(song);
                    }
                    break;
                case 1007:
                    SignalBroadcasterListBean listBroadcasters = gson.fromJson(bean.getParam(), SignalBroadcasterListBean.class);
                    if (liveListener != null && liveListener.isReady()) {
                        liveListener.onBroadcasterList(listBroadcasters);
                    }
                    break;
                case 1010:
                    SignalUpdateModeBean modeBean = gson.fromJson(bean.getParam(), SignalUpdateModeBean.class);
                    // The mode switch goes to the view directly, with no listener check.
                    view.switchRoomMode(modeBean.getMode());
                    break;
                /*用户*/
                case 1103:
                    TransferHostBean hostBean = gson.fromJson(bean.getParam(), TransferHostBean.class);
                    // The transfer-host request goes straight to the view. ackTransferHost is the
                    // call that answers it.
                    view.showTransferHost(hostBean);
                    break;
                case 1101:
                    SignalUserEnterResponse enter = gson.fromJson(bean.getParam(), SignalUserEnterResponse.class);
                    // The listener is told first. onUserEnter then writes the chat line and may
                    // play an entrance effect unless hide_effect is set.
                    if (liveListener != null && liveListener.isReady()) {
                        liveListener.onUserEnter(enter);
                    }
                    LiveUserResponse enterUser = enter.getUser();
                    onUserEnter(enter.isHide_effect(), enterUser);
                    break;
                case 1102:
                    if (liveListener != null && liveListener.isReady()) {
                        SignalUserResponse userResponse = gson.fromJson(bean.getParam(), SignalUserResponse.class);
                        liveListener.onUserUpdate(userResponse);
                    }
                    break;
                case 1104:
                    // The dialog stays up until the next sendHeartBeat hides it.
                    view.showLoadingDialog();
                    break;
                /*text*/
                case 1200: //房间或弹幕
                    final SignalRoomMsgBean roomMsgBean = gson.fromJson(bean.getParam(), SignalRoomMsgBean.class);
                    SignalRoomMsgBean.ExtraBean extras = roomMsgBean.getExtra();
                    // Only types 0 and 3 are shown. A type 3 message with a visibleTo list is
                    // shown only if the list contains currentUid; without extras or a list it is
                    // shown to everyone.
                    if (roomMsgBean.getType() != 0 && roomMsgBean.getType() != 3) {
                        return;
                    }
                    if (extras != null) {
                        if (roomMsgBean.getType() == 3) {
                            if (extras.getVisibleTo() != null && !extras.getVisibleTo().contains(currentUid)) {
                                return;
                            }
                        }
                    }
                    // No icons are needed, but the request still passes through the icon queue, so
                    // this line keeps its place among bubbles that are still waiting for images.
                    prepareUserIcons(null, new SparseDrawableCallback() {
                        @Override
                        public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                            view.showMessage(new BubbleEntity.Builder()
                                    .appendHtml(roomMsgBean.getData(), getTextLinker())
                                    .build());
                        }
                    });
                    break;
                case 1201: //聊天消息
                    final SignalMessageBean messageBean = gson.fromJson(bean.getParam(), SignalMessageBean.class);
                    final LiveUserResponse sender = messageBean.getMsg().getUser();
                    prepareUserIcons(sender, new SparseDrawableCallback() {
                        @Override
                        public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                            // Message type 1 is a chat line: name with medals, an optional role
                            // badge, an optional @mention, then the content. Type 2 also feeds the
                            // game barrage. Other types show nothing.
                            if (messageBean.getMsg().getMsg_type() == 1) {
                                final BubbleEntity.Builder builder = appendUser(new BubbleEntity.Builder(), sender, drawables);
                                Drawable tip = null;
                                // The ic_live_room_owner badge is used when view.isMuted is true
                                // for the sender, otherwise ic_live_room_manager when
                                // view.isBlocked is true. Bounds are 12*2*density wide and
                                // 13*density high, for example 72 by 39 px at density 3.
                                if (view.isMuted(sender.getId())) {
                                    tip = view.getViewContext().getDrawable(R.drawable.ic_live_room_owner);
                                    tip.setBounds(0, 0, 12 * 2 * density, 6 * 2 * density + density);
                                } else if (view.isBlocked(sender.getId())) {
                                    tip = view.getViewContext().getDrawable(R.drawable.ic_live_room_manager);
                                    tip.setBounds(0, 0, 12 * 2 * density, 6 * 2 * density + density);
                                }
                                if (null != tip) {
                                    // The separating space before the badge is added only for
                                    // senders without big_vip.
                                    if (sender.getBig_vip() == null) {
                                        builder.appendText(" ");
                                    }
                                    builder.appendDrawable(tip);
                                }
                                // A target user triggers view.showMention with that id and adds an
                                // @nickname link to the uid scheme in cyan.
                                if (messageBean.getMsg().getTo_user() != null) {
                                    view.showMention(messageBean.getMsg().getTo_user().getId());
                                    builder.appendLink("@" + messageBean.getMsg().getTo_user().getNickname() + " ",
                                            "bbdzt://uid?uid=" + messageBean.getMsg().getTo_user().getId(), Color.parseColor("#67FAFC"), getTextLinker());
                                }
                                // The sender's custom chat bubble is applied only when
                                // view.isHost() is true; otherwise it is set to null.
                                builder.appendText("：" + messageBean.getMsg().getContent())
                                        .setSignalBubble(view.isHost() ? sender.getChat_bubble() : null);
                                view.showMessage(builder.build());
                            } else if (messageBean.getMsg().getMsg_type() == 2) {
                                view.showMessage(appendUser(new BubbleEntity.Builder(), sender, drawables)
                                        .appendText(messageBean.getMsg().getContent())
                                        .setSignalBubble(view.isHost() ? sender.getChat_bubble() : null)
                                        .build());
                                BarrageMessage bgMsg = new BarrageMessage(messageBean.getMsg().getContent(), sender.getAvatar());
                                bgMsg.setExtra(sender.getId());
                                view.showGamingState(bgMsg);
                            }
                        }
                    });
                    break;
                case 1202:
                    final SignalEmotionBean emotionBean = gson.fromJson(bean.getParam(), SignalEmotionBean.class);
                    // Nothing is shown unless the listener is ready, because both branches consult
                    // it.
                    int type = emotionBean.getEmotion().getEmotion_type();
                    if (liveListener == null || !liveListener.isReady()) {
                        return;
                    }
                    final LiveUserResponse emUser = emotionBean.getEmotion().getUser();
                    // Type 2, and type 1 from a user for which hasUserBanned returns true, go to
                    // the listener as an animated emotion through view.getEmotionIcon(id, true); a
                    // null icon drops the emotion. Other type 1 emotions become a chat bubble. Any
                    // other type shows nothing.
                    if (type == 2 || (type == 1 && liveListener.hasUserBanned(emUser.getId()))) {
                        String emotionId = emotionBean.getEmotion().getEmotion_id();
                        emotionId = view.getEmotionIcon(emotionId, true);
                        if (emotionId != null) {
                            LogHelper.logError("msg " + msg);
                            liveListener.onEmotion(emotionBean, emotionId);
                        }
                    } else if (type == 1) {
                        // The emotion picture is loaded at largeIconSize height under emotionKey,
                        // next to the sender's medals, and read back by that key.
                        String path = ImageUrlUtils.withHeight(view.getEmotionIcon(emotionBean.getEmotion().getEmotion_id(), false)
                                , largeIconSize);
                        SparseArray<String> icons = new SparseArray<>();
                        icons.put(emotionKey, path);
                        queueUserIcons(emUser, icons, new SparseDrawableCallback() {
                            @Override
                            public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                                view.showMessage(appendUser(new BubbleEntity.Builder(), emUser, drawables)
                                        .appendDrawable(drawables.get(emotionKey))
                                        .build());
                            }
                        });
                    }
                    break;
                /*红包*/
                case 1304:
                    final SignalRedPackRain rain = gson.fromJson(bean.getParam(), SignalRedPackRain.class);
                    RedPackItemResponse item = rain.getItem();
                    // The rain is scheduled only when open_at is after start_at and start_at is
                    // not before server_timestamp. For start 1000, open 1060 and server 990, it
                    // appears 10 s later.
                    if (item.getOpen_at() > item.getStart_at() && item.getStart_at() >= item.getServer_timestamp()) {
                        scheduleRedPackRain(rain);
                    }
                    break;
                case 1302:
                    final SignalRedPackBean redPackBean = gson.fromJson(bean.getParam(), SignalRedPackBean.class);
                    // Signal updates pass false as the second argument; loadRedPacks passes true
                    // for the full list.
                    view.showRedPackList(redPackBean.getItems(), false);
                    break;
                /*房间 - 游戏互动*/
                //PIA数据更新
                case 1403:
                    SignalPiaBean piaBean = gson.fromJson(bean.getParam(), SignalPiaBean.class);
                    // Only the pia config part of the signal reaches the view.
                    view.showPiaConfig(piaBean.getPia_config());
                    break;
                //进度更新
                case 1401:
                    if (liveListener != null && liveListener.isReady()) {
                        SignalProgressBean progressBean = gson.fromJson(bean.getParam(), SignalProgressBean.class);
                        // Progress signals need a ready listener; otherwise they are not even
                        // parsed.
                        liveListener.onProgress(progressBean);
                    }
                    break;
                //剧本杀相关信息
                case 1402:
                    if (liveListener != null && liveListener.isReady()) {
                        LarpRoomPlaybookResponse playbookResponse = gson.fromJson(bean.getParam(), LarpRoomPlaybookResponse.class);
                        liveListener.onPlaybook(playbookResponse);
                    }
                    break;
                case 1300:
                case 1303: // 全麦礼物
                    // 1300 is a gift to one recipient, and 1303 goes through the same bubble code
                    // once its recipient is replaced.
                    SignalGiftBean giftBean = gson.fromJson(bean.getParam(), SignalGiftBean.class);

                    if (bean.getAction() == 1303) {
                        // For 1303 the recipient becomes a synthetic user with id "1" and the
                        // all_mic_user nickname. isAllMicGift then makes buildGiftBubble leave
                        // that nickname without a profile link and put the gong text before the
                        // count.
                        LiveUserResponse lw = new LiveUserResponse();
                        lw.setId("1");
                        lw.setAvatar("");
                        lw.setAvatar_mask("");
                        lw.setCharm_level(10);
                        lw.setRich_level(10);
                        lw.setCharm_level_icon("");
                        lw.setRich_level_icon("");
                        lw.setGender(0);
                        lw.setNickname(StringHelper.getResourceString(R.string.all_mic_user));

                        giftBean.setTo_user(lw);
                        giftBean.setAllMicGift(true);
                    }

                    // A bubble is built only when isGiftMissingUser is false and the gift is
                    // known locally. Unknown gift ids are dropped.
                    if (!view.isGiftMissingUser(giftBean)) {
                        GiftData giftData = view.getGiftData(giftBean.getGift_id());
                        if (giftData == null) return;
                        buildGiftBubble(giftBean, giftData, 0, new AdapterItemCallback() {
                            @Override
                            public void onItemSelected(@NonNull BubbleEntity bubble) {
                                view.showMessage(bubble);
                            }
                        });
                    }
                    break;
                case 1301:
                    if (liveListener != null && liveListener.isReady()) {
                        List<LiveRankItemResponse> ranks = gson.fromJson(bean.getParam(), LiveRankListResponse.class).getRanks();
                        // Ranks are unwrapped from the list response before they reach the
                        // listener.
                        liveListener.onRankList(ranks);
                    }
                    break;
                case 1310:
                    SignalLotteryBean signalLotteryBean = gson.fromJson(bean.getParam(), SignalLotteryBean.class);
                    // Lottery and PK updates go to the view with no listener check.
                    view.showLottery(signalLotteryBean);
                    break;
                case 1320:
                    PkInfoResponse pkInfoResponse = gson.fromJson(bean.getParam(), PkInfoResponse.class);
                    view.updatePkInfo(pkInfoResponse);
                    break;
                //公告
                case 1500:
                    SignalBroadcastBean broadcastBean = gson.fromJson(bean.getParam(), SignalBroadcastBean.class);
                    // Anchor markup in the content is rewritten by handleBroadcast before the view
                    // sees it.
                    handleBroadcast(broadcastBean);
                    break;
                /*我画你猜*/
                //状态更新
                case 1600:
                    SignalDrawStatusBean statusBean = gson.fromJson(bean.getParam(), SignalDrawStatusBean.class);
                    // Draw-and-guess signals (1600 to 1602) pass straight to the view.
                    view.showDrawStatus(statusBean.getData());
                    break;
                //答案信息更新
                case 1601:
                    SignalDrawAnswerBean answerBean = gson.fromJson(bean.getParam(), SignalDrawAnswerBean.class);
                    view.showDrawAnswer(answerBean);
                    break;
                //喜欢列表更新
                case 1602:
                    SignalDrawLikeResponse likeResponse = gson.fromJson(bean.getParam(), SignalDrawLikeResponse.class);
                    view.showDrawLike(likeResponse);
                    break;
                /*谁是卧底*/
                //房间状态更新
                case 1700:
                    SignalWDStatus wdStatus = gson.fromJson(bean.getParam(), SignalWDStatus.class);
                    // Signals 1700 to 1702 go straight to the view, with no listener involved.
                    view.showWdRoomStatus(wdStatus.getData());
                    break;
                //游戏结果
                case 1701:
                    SignalWDGameResult wdGameResult = gson.fromJson(bean.getParam(), SignalWDGameResult.class);
                    view.showWdGameResult(wdGameResult);
                    break;
                //投票结果
                case 1702:
                    SignalWDVoteBean wdVoteBean = gson.fromJson(bean.getParam(), SignalWDVoteBean.class);
                    view.showWdVote(wdVoteBean);
                    break;
                /*狼人杀*/
                //房间状态更新
                case 1800:
                    if (wolfView == null) break;
                    SignalWolfStatusBean wolfStatusBean = gson.fromJson(bean.getParam(), SignalWolfStatusBean.class);
                    // Actions 1800 to 1804 are forwarded with 6 as the last argument, and 2100 to
                    // 2104 with 10. With no wolf listener bound, all of them are dropped.
                    wolfView.onWolfStatus(wolfStatusBean.getData(), 6);
                    break;
                //游戏结果
                case 1801:
                    if (wolfView == null) break;
                    SignalWolfGameResultResponse wolfGameResultResponse = gson.fromJson(bean.getParam(), SignalWolfGameResultResponse.class);
                    wolfView.onGameResult(wolfGameResultResponse, 6);
                    break;
                //投票结果
                case 1802:
                    if (wolfView == null) break;
                    SignalWolfVoteResultResponse wolfIdxVoteResultResponse = gson.fromJson(bean.getParam(), SignalWolfVoteResultResponse.class);
                    wolfView.onVoteResult(wolfIdxVoteResultResponse, 6);
                    break;
                //玩家死亡
                case 1803:
                    if (wolfView == null) break;
                    SignalWolfDeadResponse wolfDeadResponse = gson.fromJson(bean.getParam(), SignalWolfDeadResponse.class);
                    wolfView.onPlayerDead(wolfDeadResponse, 6);
                    break;
                //阶段切换
                case 1804:
                    if (wolfView == null) break;
                    wolfView.onStageChanged(6);
                    break;
                case 1900://结婚相关信息
                    // Wedding and room heat signals need a bound wedding listener; otherwise they
                    // are dropped.
                    if (weddingView == null) break;
                    SignalWeddingInfo weddingResponse = gson.fromJson(bean.getParam(), SignalWeddingInfo.class);
                    weddingView.onWeddingSignal(weddingResponse);
                    break;
                case 1901://房间热度
                    if (weddingView == null) break;
                    RoomHeatRes roomHeatRes = gson.fromJson(bean.getParam(), RoomHeatRes.class);
                    weddingView.onRoomHeat(roomHeatRes);
                    break;
                /*TurtleSoup*/
                //房间状态更新
                case 2000:
                    if (turtleSoupView == null) break;
                    // 2000 calls showRoomStatusUpdate while 2003 calls showRoomStatus, both on the
                    // turtle-soup view.
                    SignalTurtleSoupRes turtleSoupRes = gson.fromJson(bean.getParam(), SignalTurtleSoupRes.class);
                    turtleSoupView.showRoomStatusUpdate(turtleSoupRes.getData());
                    break;
                //提问信息更新
                case 2001:
                    SignalTurtleQuestionBean questionBean = gson.fromJson(bean.getParam(), SignalTurtleQuestionBean.class);
                    // Questions are shown only when view.hasPermission(currentUid) is true. Extras
                    // key 1 holds the action code and key 2 the question id, which 2002 later uses
                    // to remove this line.
                    if (turtleSoupView == null || !view.hasPermission(currentUid)) break;
                    SparseArray<String> extra = new SparseArray<>();
                    extra.put(2, questionBean.getId());
                    extra.put(1, String.valueOf(2001));
                    prepareUserIcons(questionBean.getUser(), new SparseDrawableCallback() {
                        @Override
                        public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                            view.showMessage(appendUser(new BubbleEntity.Builder(), questionBean.getUser(), drawables)
                                    .setItemType(3)
                                    .appendColored(StringHelper.getResourceString(R.string.turtle_question), Color.parseColor("#30FFE1"))
                                    .appendText(questionBean.getQuestion())
                                    .setSignalBubble(questionBean.getUser().getChat_bubble())
                                    .setExtras(extra)
                                    .build());
                        }
                    });
                    break;
                //回答信息更新
                case 2002:
                    final SignalTurtleQuestionBean questionBean2 = gson.fromJson(bean.getParam(), SignalTurtleQuestionBean.class);
                    if (turtleSoupView == null) break;
                    // The pending question with this id is removed before the answered version is
                    // added, with the answer under extras key 3. Only one line per question
                    // remains.
                    view.removeQuestionMessages(questionBean2.getId());
                    SparseArray<String> extra2 = new SparseArray<>();
                    extra2.put(2, questionBean2.getId());
                    extra2.put(3, String.valueOf(questionBean2.getAnswer()));
                    extra2.put(1, String.valueOf(2002));
                    prepareUserIcons(questionBean2.getUser(), new SparseDrawableCallback() {
                        @Override
                        public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                            view.showMessage(appendUser(new BubbleEntity.Builder(), questionBean2.getUser(), drawables)
                                    .setItemType(3)
                                    .appendColored(StringHelper.getResourceString(R.string.turtle_question), Color.parseColor("#30FFE1"))
                                    .appendText(questionBean2.getQuestion())
                                    .setSignalBubble(questionBean2.getUser().getChat_bubble())
                                    .setExtras(extra2)
                                    .build());
                        }
                    });
                    break;
                case 2003:
                    if (turtleSoupView != null) {
                        SignalTurtleSoupRes turtleSoupRes0 = gson.fromJson(bean.getParam(), SignalTurtleSoupRes.class);
                        turtleSoupView.showRoomStatus(turtleSoupRes0.getData());
                    }
                    break;
                case 2004:
                    final SignalTurtleQuestionBean tipBean = gson.fromJson(bean.getParam(), SignalTurtleQuestionBean.class);
                    if (turtleSoupView == null) break;
                    // A tip bubble carries just the action code 2004 in its extras, with no
                    // question id or answer.
                    prepareUserIcons(tipBean.getUser(), new SparseDrawableCallback() {
                        @Override
                        public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                            SparseArray<String> extra3 = new SparseArray<>();
                            extra3.put(1, String.valueOf(2004));
                            view.showMessage(appendUser(new BubbleEntity.Builder(), tipBean.getUser(), drawables)
                                    .setItemType(3)
                                    .appendColored(StringHelper.getResourceString(R.string.turtle_tip), Color.parseColor("#30FFE1"))
                                    .appendText(tipBean.getQuestion())
                                    .setSignalBubble(tipBean.getUser().getChat_bubble())
                                    .setExtras(extra3)
                                    .build());
                        }
                    });
                    break;
                /*狼人杀*/
                //房间状态更新
                case 2100:
                    if (wolfView == null) break;
                    SignalWolfStatusBean wolfStatusBean3 = gson.fromJson(bean.getParam(), SignalWolfStatusBean.class);
                    wolfView.onWolfStatus(wolfStatusBean3.getData(), 10);
                    break;
                //游戏结果
                case 2101:
                    if (wolfView == null) break;
                    SignalWolfGameResultResponse wolfGameResultResponse2 = gson.fromJson(bean.getParam(), SignalWolfGameResultResponse.class);
                    wolfView.onGameResult(wolfGameResultResponse2, 10);
                    break;
                //投票结果
                case 2102:
                    if (wolfView == null) break;
                    SignalWolfVoteResultResponse wolfIdxVoteResultResponse2 = gson.fromJson(bean.getParam(), SignalWolfVoteResultResponse.class);
                    wolfView.onVoteResult(wolfIdxVoteResultResponse2, 10);
                    break;
                //玩家死亡
                case 2103:
                    if (wolfView == null) break;
                    SignalWolfDeadResponse wolfDeadResponse3 = gson.fromJson(bean.getParam(), SignalWolfDeadResponse.class);
                    wolfView.onPlayerDead(wolfDeadResponse3, 10);
                    break;
                //阶段切换
                case 2104:
                    if (wolfView == null) break;
                    wolfView.onStageChanged(10);
                    break;
                //竞选发言
                case 2106:
                    if (wolfView == null) break;
                    SignalWolfVoteResultResponse wolfCampaignStatusBean = gson.fromJson(bean.getParam(), SignalWolfVoteResultResponse.class);
                    // Three outcomes: idx -1 with no pk_idxes deselects with the marker -2; idx 0
                    // or more deselects that seat; anything else, such as idx -1 with pk_idxes [2,
                    // 5], is forwarded as a campaign-mode vote result with idx set to -1.
                    if (wolfCampaignStatusBean.getIdx() == -1 && wolfCampaignStatusBean.getPk_idxes().size() == 0) {
                        wolfView.onWolfDeselected(new WolfIdxBean(-2));
                    } else if (wolfCampaignStatusBean.getIdx() >= 0) {
                        wolfView.onWolfDeselected(new WolfIdxBean(wolfCampaignStatusBean.getIdx()));
                    } else {
                        wolfCampaignStatusBean.setIdx(-1);
                        wolfCampaignStatusBean.setCampaignMode(true);
                        wolfView.onVoteResult(wolfCampaignStatusBean, 10);
                    }
                    break;
                case 2107:
                    if (wolfView == null) break;
                    // Explicit removal and addition of a wolf seat index, parsed straight into
                    // WolfIdxBean.
                    WolfIdxBean removeIdx = gson.fromJson(bean.getParam(), WolfIdxBean.class);
                    wolfView.onWolfDeselected(removeIdx);
                    break;
                case 2108:
                    if (wolfView == null) break;
                    WolfIdxBean addIdx = gson.fromJson(bean.getParam(), WolfIdxBean.class);
                    wolfView.onWolfSelected(addIdx);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any parse or handling error is posted to CrashReport and shown through onError2 as a
            // parse failure. The id already stored in lastActionIds stays.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            view.onError2(ErrorHandler.toApiException(new Throwable("解析消息结构失败")));
        }
    }

    private void onUserEnter(boolean hideCarAnim, LiveUserResponse enterUser) {
        // Once hasEntered is true, enter events for currentUid are ignored. The fallback from
        // scheduleUserRefresh and the real 1101 signal therefore print the user's line only once.
        if (hasEntered && enterUser.getId().equals(currentUid)) return;
        if (!hasEntered) hasEntered = true;
        //enter with animation
        if (view.isPlayingGame() && !hideCarAnim) {
            // Reached only while view.isPlayingGame() is true and effects are not hidden. A
            // configured enter effect plays its video; without one, users with charm or rich level
            // 30 or more get the plain tip.
            LiveEnterAnimItem animItem = findEnterAnim(enterUser);
            if (animItem != null) {
                showEnterAnim(enterUser, animItem.getVap());
            } else if (enterUser.getCharm_level() >= 30 || enterUser.getRich_level() >= 30) {
                showEnterTip(enterUser, null);
            }
        }
        //immediately show text
        prepareUserIcons(enterUser, new SparseDrawableCallback() {
            @Override
            public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                // The text line is written for every accepted enter, effect or not, after the
                // user's medals load.
                view.showMessage(appendUser(new BubbleEntity.Builder(), enterUser, drawables)
                        .appendText(" ")
                        .appendText(StringHelper.getResourceString(R.string.enter_live_room))
                        .build());
            }
        });
    }

    private LiveEnterAnimItem findEnterAnim(LiveUserResponse enter) {
        // An effect id of 0 or less means no effect; a positive id is looked up through the view,
        // which may still return null.
        if (enter.getInter_enter_effect() > 0) {
            return view.getEnterAnimItem(enter.getInter_enter_effect());
        } else {
            return null;
        }
    }

    private void showEnterTip(LiveUserResponse enter, @Nullable File vap) {
        // Uses the rich icon and level when the rich level is at least the charm level, otherwise
        // charm. The level is divided by 10 with integer division, so rich 45 and charm 30 send
        // the rich icon with 4. vap is null for the plain tip.
        boolean isRi = enter.getRich_level() >= enter.getCharm_level();
        final String title = StringHelper.truncate(enter.getNickname(), 0, 6, "…");
        String suffix = title + "  " + StringHelper.getResourceString(R.string.enter_live_room);
        view.showIconMessage(isRi ? enter.getRich_level_icon() : enter.getCharm_level_icon(), suffix,
                (isRi ? enter.getRich_level() : enter.getCharm_level()) / 10, vap);
    }

    private void showEnterAnim(LiveUserResponse enter, String url) {
        // Three cases by cache state: a file named md5(url) already in the enter cache plays at
        // once; a URL already downloading just adds the user to its waiting list; otherwise a new
        // list starts and one download is queued. Users with the same effect share one download.
        if (null == pendingDownloads) {
            pendingDownloads = new HashMap<>();
        }
        final File file = new File(FileUtils.getLiveEnterCacheDir(), Md5Utils.md5(url));
        if (file.exists()) {
            showEnterTip(enter, file);
        } else if (pendingDownloads.containsKey(url)) {
            pendingDownloads.get(url).add(enter);
        } else {
            ArrayList<LiveUserResponse> record = new ArrayList<>();
            record.add(enter);
            pendingDownloads.put(url, record);
            downloadModule.addDownloadTask(url, file.getAbsolutePath());
        }
    }

    @Override
    public void answerTurtleSoup(String roomId, String uid, int kickDuration) {
        // The response body is not used; errors go to CallbackObserver.
        roomRepo.answerTurtleSoup(roomId, uid, kickDuration)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(netHelper, view) {

                    @Override
                    public void onNext(Object o) {
                        onAnswered((BaseResponse) o);
                    }

                    public void onAnswered(BaseResponse response) {

                    }
                });
    }

    @Override
    public void ackTransferHost(String roomId, String uid, int setTop) {
        // The response body is not used; it only tells the server the transfer was acknowledged.
        roomRepo.ackTransferHost(roomId, uid, setTop)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(netHelper, view) {

                    @Override
                    public void onNext(Object o) {
                        onAck((BaseResponse) o);
                    }

                    public void onAck(BaseResponse response) {

                    }
                });
    }

    @Override
    public void loadEmotions(final int position) {
        roomRepo.getEmotions(position).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onEmotions((List<LiveEmotionItemResponse>) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                netHelper.addDisposable(d);
            }

            public void onEmotions(List<LiveEmotionItemResponse> response) {
                // Position 0 goes to showEmotions; any other position goes to updateEmotions.
                if (position == 0) {
                    view.showEmotions(response);
                } else {
                    view.updateEmotions(response);
                }
            }
        });
    }

    @Override
    public void sendInvite(InviteMessageBean send) {
        // Success shows the share_success toast; nothing else changes.
        giftRepo.sendInviteMessage(send).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onInviteSent((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onInviteSent(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.share_success);
                    }
                });
    }

    @Override
    public void setCurrentUid(String uid) {
        // Replaces the uid used by the visibility, permission and self-enter checks in
        // handleSignal and onUserEnter.
        this.currentUid = uid;
    }

    @Override
    public void showGiftAnimation(final String productId, final LivingGiftItemView view) {
        // A 3000 ms timer removes the product's gift item. It is subscribed with a plain Consumer
        // and kept only in giftTimers.
        Disposable timer = Observable.timer(3000L, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onTimeout((Long) o);
                    }

                    public void onTimeout(Long tick) throws Exception {
                        removeGiftItem(productId, view);
                    }
                });
        // Each product keeps a 3 s timer that removes its gift item. hasGiftTimer reports whether
        // that timer is still registered.
        giftTimers.put(productId, timer);
    }

    @Override
    public boolean hasGiftTimer(String productId) {
        // True from showGiftAnimation until removeGiftItem deletes the entry. cancelGiftTimer
        // alone does not change it.
        return giftTimers.containsKey(productId);
    }

    @Override
    public void cancelGiftTimer(final String productId) {
        // Stops the timer but leaves the entry, so the item stays on screen until removeGiftItem
        // or removeFirstGiftItem runs.
        if (giftTimers.containsKey(productId)) {
            Disposable timer = giftTimers.get(productId);
            timer.dispose();
        }
    }

    @Override
    public void removeFirstGiftItem(LinearLayout barLayout) {
        // Handles only the first, oldest entry, finding its view by a tag equal to the product id.
        // With no entries nothing happens.
        for (Map.Entry<String, Disposable> entry : giftTimers.entrySet()) {
            final String k = entry.getKey();
            removeGiftItem(k, (LivingGiftItemView) barLayout.findViewWithTag(k));
            break;
        }
    }

    @Override
    public void markFirstShare(String target) {
        // The local record, keyed by the current user id and target, is written only after the
        // server accepts the task mark.
        CommonRepository.getInstance().taskMark(new UserTaskMarkBean("first_share_interactive_room"))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onTaskMarked((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onTaskMarked(BaseResponse response) {
                        UserPrefs.saveFirstShareInteractiveRoom(UserPreferences.getInstance().getUserId(), target);
                    }
                });
    }

    /**
     * remove GiftItemView and dispose its timeout runner
     *
     * @param productId product id
     * @param view      the LivingGiftItemView
     */
    public void removeGiftItem(final String productId, LivingGiftItemView view) {
        // Requires a giftTimers entry for productId and a view that still has a parent. The timer
        // is disposed if still running, and the entry is removed before the view is detached.
        Disposable disposable = giftTimers.get(productId);
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        giftTimers.remove(productId);
        ViewGroup parent = ((ViewGroup) view.getParent());
        parent.removeView(view);
    }

    @Override
    public void loadRedPacks(String uid) {
        // The full list is shown with true as the second argument, unlike the 1302 signal, which
        // passes false.
        roomRepo.getRedPacks(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onRedPacks((List<RedPackItemResponse>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onRedPacks(List<RedPackItemResponse> response) {
                        view.showRedPackList(response, true);
                    }
                });
    }

    @Override
    public void loadPkInfo(String roomId) {
        roomRepo.getPkInfo(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onPkInfo((PkInfoResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onPkInfo(PkInfoResponse response) {
                        // PK info is shown only when the id is non-zero and both uid1 and uid2 are
                        // non-empty. onError is overridden without super, so a failure leaves the
                        // view unchanged.
                        if (response.getId() != 0
                                && !TextUtils.isEmpty(response.getUid1()
                        ) && !TextUtils.isEmpty(response.getUid2())) {
                            view.showPkInfo(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void loadShareInfo(String roomId) {
        // Fetches share info for the interactive room and hands it to the view.
        giftRepo.getInteractiveRoomShare(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onShareInfo((ShareInfoResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onShareInfo(ShareInfoResponse response) {
                        view.showShareInfo(response);
                    }
                });
    }

    @Override
    public void shareClub(ClubShareBean shareBean) {
        // After a successful club share the view reloads the room.
        clubRepo.shareClubRoom(shareBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onShared((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onShared(BaseResponse response) {
                        view.refreshRoom();
                    }
                });
    }

    @Override
    public void bindWeddingListener(WeddingSignalCallback liveListener) {
        // Enables signals 1900 and 1901 and label resolution through resolveLabel.
        this.weddingView = liveListener;
    }

    @Override
    public String resolveLabel(@Nullable String label) {
        // Without a wedding listener the fixed label "wedding_guests" is returned, whatever label
        // was passed.
        if (weddingView != null) {
            return weddingView.resolveLabel(label);
        }
        return "wedding_guests";
    }

    @Override
    public void bindWolfListener(@Nullable WolfGameEventListener liveListener) {
        this.wolfView = liveListener;
    }

    @Override
    public void unbindWolfListener() {
        // After unbinding, every wolf signal is dropped by the null checks in handleSignal.
        wolfView = null;
    }

    @Override
    public void bindSignalListener(SignalHandler fragment) {
        // Signals reach this handler only while its isReady() returns true.
        this.liveListener = fragment;
    }

    @Override
    public void scheduleDialogDismiss(int delay, final Dialog result) {
        // A delay of 0 or less cancels the pending dismissal. A positive delay dismisses the
        // dialog after that many milliseconds if it is still showing. dialogTimer always holds the
        // newest subscription, which is the one a later cancel disposes.
        if (delay <= 0) {
            if (dialogTimer != null && !dialogTimer.isDisposed()) {
                dialogTimer.dispose();
            }
        } else {
            Observable.timer(delay, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
                    .subscribe(new CallbackObserver(netHelper, view) {
                        @Override
                        public void onNext(Object o) {
                            onDismissTick((Long) o);
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            super.onSubscribe(d);
                            dialogTimer = d;
                        }

                        public void onDismissTick(Long tick) {
                            if (result != null && result.isShowing()) {
                                result.dismiss();
                            }
                        }
                    });
        }
    }

    private void scheduleRedPackRain(final SignalRedPackRain rain) {
        RedPackItemResponse item = rain.getItem();
        // Restarts the wait for this red pack id by disposing any older pending timer first.
        Disposable timer = redPackTimers.get(item.getId());
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        // Seconds until the rain starts: 1000 minus 990 gives a 10 s timer. A difference of 0 or
        // less shows it at once.
        long delta = item.getStart_at() - item.getServer_timestamp();
        if (delta <= 0) {
            view.showRedPackRain(rain);
        } else {
            Observable.timer(delta, TimeUnit.SECONDS).compose(RxSchedulers.ioToMainThread())
                    .subscribe(new BaseObserver(view) {
                        @Override
                        public void onNext(Object o) {
                            onRainTick((Long) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d, false);
                            netHelper.addDisposable(d);
                            redPackTimers.put(item.getId(), d);
                        }

                        public void onRainTick(Long tick) {
                            view.showRedPackRain(rain);
                        }
                    });
        }
    }

    /**
     * @param builder   bubble builder
     * @param sender    user info
     * @param medalIcon icon Drawables from Glide thread
     */
    private BubbleEntity.Builder appendUser(BubbleEntity.Builder builder,
                                            LiveUserResponse sender,
                                            SparseArray<Drawable> medalIcon) {
        // The nickname links to a profile scheme built from the sender id.
        return appendUserInfo(builder, sender, sender.getNickname(),
                UidSchemeBuilder.buildUidScheme(sender.getId()), medalIcon);
    }

    private BubbleEntity.Builder appendUserInfo(BubbleEntity.Builder builder, LiveUserResponse user,
                                                String nickname, String profileScheme, SparseArray<Drawable> drawables) {
        // Bubble order: medal drawables, then the nickname link in vipColor for big_vip users or
        // in the default style otherwise, then the VIP drawable if one loaded under vipKey.
        // drawables can be null when the icon queue had nothing to load, so it is null-checked
        // before the VIP lookup.
        builder.appendDrawables(drawables);
        if (user.getBig_vip() != null) { // VIP user
            builder.appendLink(nickname, profileScheme, vipColor, view.getTextParser());
        } else {
            builder.appendLinkDefault(nickname, profileScheme, view.getTextParser());
        }
        if (drawables != null && drawables.get(vipKey) != null) {
            builder.appendDrawable(drawables.get(vipKey));
        }
        return builder;
    }

    @Override
    public void buildGiftBubble(final SignalGiftBean giftBean, final GiftData giftData,
                         final int gift_count, final AdapterItemCallback callback) {
        // Extras tag the bubble: key 1 is "1300", key 2 is "from-to-gift" ids, key 3 is the
        // combined count. For sender 7, recipient 9, gift 5, gift_count 3 and extra count 2, key 2
        // is "7-9-5" and both key 3 and the shown number are 5.
        StringBuilder key = new StringBuilder(giftBean.getFrom_user().getId())
                .append("-").append(giftBean.getTo_user().getId()).append("-").
                        append(giftBean.getGift_id());
        final SparseArray<String> bubbleExtra = new SparseArray<>();
        bubbleExtra.put(1, String.valueOf(1300));
        bubbleExtra.put(2, key.toString());
        bubbleExtra.put(3, String.valueOf(giftBean.getGift_count() + gift_count));
        final SparseArray<String> giftIcons = new SparseArray<>();
        // The box picture is requested only when the box gift is known locally. Otherwise the box
        // text is also skipped in the bubble below.
        if (giftBean.getIs_from_box()) {
            GiftData boxData = view.getGiftData(giftBean.getBox_id());
            if (null != boxData) {
                giftIcons.put(giftKey, ImageUrlUtils.withHeight(boxData.getImage(), largeIconSize));
            }
        }
        // The gift picture shares emotionKey with emotion bubbles, at largeIconSize height.
        giftIcons.put(emotionKey, ImageUrlUtils.withHeight(giftData.getImage(), largeIconSize));
        queueUserIcons(giftBean.getFrom_user(), giftIcons,
                new SparseDrawableCallback() {
                    @Override
                    public void onDrawablesLoaded(@NonNull SparseArray<Drawable> drawables) {
                        BubbleEntity.Builder builder = appendUser(new BubbleEntity.Builder(),
                                giftBean.getFrom_user(), drawables);
                        boolean openGift = false;
                        //是否开箱
                        if (giftBean.getIs_from_box()) {
                            GiftData data = view.getGiftData(giftBean.getBox_id());
                            if (null != data) {
                                openGift = true;
                                builder.appendText(" ").appendText(StringHelper.getResourceString(R.string.unfold)).
                                        appendText(" ").appendColored(data.getName(), highlightColor).
                                        appendDrawable(drawables.get(giftKey));
                            }
                        }
                        // When the box part was written, give is plain text; otherwise give itself
                        // is highlighted.
                        if (openGift) {
                            builder.appendText(" ").appendText(StringHelper.getResourceString(R.string.give)).appendText(" ");
                        } else {
                            builder.appendText(" ").appendColored(StringHelper.getResourceString(R.string.give), highlightColor).appendText(" ");
                        }
                        // All-mic gifts get an empty link target and the gong text before the
                        // count. Normal gifts link to the recipient's uid scheme.
                        builder.appendLinkDefault(giftBean.getTo_user().getNickname(),
                                giftBean.isAllMicGift() ? "" : "bbdzt://uid?uid=" + giftBean.getTo_user().getId(), getTextLinker()).
                                appendColored(
                                        (giftBean.isAllMicGift() ? " " + StringHelper.getResourceString(R.string.gong) : " ")
                                                + (giftBean.getGift_count() + gift_count) + StringHelper.getResourceString(R.string.ge)
                                                + giftData.getName(), highlightColor).
                                appendDrawable(drawables.get(emotionKey)).
                                setExtras(bubbleExtra);
                        // A non-empty gift message is appended after the gift picture in the
                        // highlight color.
                        if (!TextUtils.isEmpty(giftBean.getMsg())) {
                            builder.appendColored(giftBean.getMsg(), highlightColor);
                        }
                        callback.onItemSelected(builder.build());
                    }
                });
    }

    private void handleBroadcast(SignalBroadcastBean bean) {
        final Matcher matcher = anchorPattern.matcher(bean.getContent());
        final StringBuilder content = new StringBuilder();
        // For an anchor tag, the href becomes the target URL and the text between the first ">"
        // after the href and the last "</" becomes the content. Text without an anchor is passed
        // through unchanged.
        if (matcher.find()) {
            // Content is read here so that both the href lookup and the inner-text slice work on
            // the same original string before it is replaced.
            String text = bean.getContent();
            //如果是a标签，则需要抽取a标签内的内容
            final Matcher hrefMatcher = hrefPattern.matcher(text);
            if (hrefMatcher.find()) {
                final int hrefStart = hrefMatcher.start();
                final int hrefEnd = hrefMatcher.end();
                //内容匹配
                final int contentStart = text.indexOf(">", hrefEnd) + 1;
                final int contentEnd = text.lastIndexOf("</");
                //跳转链接
                bean.setTargetUrl(bean.getContent().substring(hrefStart, hrefEnd));
                //拼接文本
                if (contentStart > 0 && contentEnd >= 0) {
                    String c = text.substring(contentStart, contentEnd);
                    content.append(c);
                    LogHelper.logError("href" + bean.getContent().substring(hrefStart, hrefEnd));
                    LogHelper.logError("content" + c);
                } else {
                    content.append(text);
                }
            } else {
                content.append(text);
            }
        } else {
            content.append(bean.getContent());
        }
        bean.setContent(content.toString());
        view.showBroadcast(bean);
    }

    @Override
    public void sendEmotion(String roomId, int type, String emotion) {
        // The response is not used; only errors reach the view through BaseObserver.
        roomRepo.sendEmotion(roomId, type, emotion).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onEmotionSent((LiveEmotionMsgResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onEmotionSent(LiveEmotionMsgResponse response) {

                    }
                });
    }

    @Override
    public void loadGiftData() {
        // Gift data loaded here is what view.getGiftData later answers from when gift signals
        // arrive.
        animRepo.getGiftData().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onGiftData((GiftDateResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onGiftData(GiftDateResponse response) {
                        view.showGiftData(response);
                    }
                });
    }

    @Override
    public void loadEnterAnims() {
        // Entrance effect data goes to the view, which answers view.getEnterAnimItem when a user
        // enters.
        animRepo.getEnterRoomEffectData().compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(netHelper, view) {
                    @Override
                    public void onNext(Object o) {
                        onEnterAnim((LiveEnterAnimRes) o);
                    }

                    public void onEnterAnim(LiveEnterAnimRes response) {
                        view.showEnterAnim(response);
                    }
                });
    }

    @Override
    public void setCountdown(final int packIndex, final Long totalSeconds) {
        // Replaces any countdown for packIndex; a negative total only cancels.
        Disposable timer = redPackCountdowns.get(packIndex);
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        if (totalSeconds >= 0) {
            // intervalRange emits 1 through totalSeconds + 1, the first after one second, and each
            // tick reports totalSeconds minus the tick. For totalSeconds 3 the first report is 2.
            Observable.intervalRange(1, totalSeconds + 1, 1, 1, TimeUnit.SECONDS).compose(RxSchedulers.ioToMainThread())
                    .subscribe(new BaseObserver(view) {
                        @Override
                        public void onNext(Object o) {
                            onCountdownTick((Long) o);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d, false);
                            netHelper.addDisposable(d);
                            redPackCountdowns.put(packIndex, d);
                        }

                        public void onCountdownTick(Long tick) {
                            view.updateCountdown(packIndex, totalSeconds - tick);
                        }
                    });
        }
    }

    @Override
    public void openRedPack(String redPackId, String roomId, String code) {
        // The response body is not used here.
        roomRepo.openRedPack(redPackId, roomId, code).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onRedPack((RedPackResultRes) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        netHelper.addDisposable(d);
                    }

                    public void onRedPack(RedPackResultRes response) {

                    }
                });
    }

    @Override
    public String getEmojiCode(int code) {
        // Codes above 10 are clamped to 10, so 12 returns enteranim/video90.mp4. Codes below 3
        // have no entry and return null.
        if (code > 10) {
            code = 10;
        }
        return iconPaths.get(code);
    }

    @Override
    public com.velvivik.base.utils.nethelper.DisposableHolder getNetHelper() {
        // The same holder that dispose() clears, so subscriptions added by others end with this
        // presenter.
        return netHelper;
    }

}
