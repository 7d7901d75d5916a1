/*
 * Runs the game screen's logic: it turns calls from the game activity into network requests,
 * remote-procedure calls, audio playback, timers and overlay views, and passes each result back
 * through the activity's own callback methods. Repository calls and stub calls are wrapped in
 * observables, moved with RxSchedulers.ioToMainThread, and most of their subscriptions are
 * collected in one DisposableHolder. Stub callbacks are also kept in a synchronized list, so that
 * dispose can cancel every call still waiting. Per-channel state is kept in maps keyed by channel
 * name: queued audio, the repeating voicing timers and the gift removal timers. Background music
 * is tracked by a single audio id, and a saved level lets later calls pause and resume it. The
 * constructor must run before any other call, and dispose ends the presenter's work.
 */
package com.zalranor.detective.module.game.gaming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.handler.MessageHandler;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.GameBarrageSendBean;
import com.zalranor.detective.model.source.bean.InviteMessageBean;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.TeamShareRoomBean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.CommentRemoteSource;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.TeamRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.CommentDataSource;
import com.zalranor.detective.model.source.remote2.GameRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.PlaybookRepository;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.TeamRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.EmotionInfoResponse;
import com.zalranor.detective.model.source.response.GameBarrageResponse;
import com.zalranor.detective.model.source.response.GameResultDetailResponse;
import com.zalranor.detective.model.source.response.GameRoomRelationRes;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteItem;
import com.zalranor.detective.model.source.response.PlaybookNoteRes;
import com.zalranor.detective.model.source.response.ShareInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.utils.ImageViewHelper;
import com.zalranor.detective.utils.audio2.FileFilter;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.view.giftview.LivingGiftItemView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import retrofit2.HttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 游戏页面交互逻辑
 */

public class GamingPresenter implements GamingContract.DecisionListener, GamingContract.GamingView {
    /**
     * 游戏页面
     */
    private GamingActivity activity;

    /**
     * RXjava 订阅者list
     */
    private List<SafeObserver> subscriptions = Collections.synchronizedList(new ArrayList<>());

    /**
     * rxjava 释放
     */
    private DisposableHolder disposables;

    /**
     * 俱乐部数据
     */
    protected ClubRemoteSource shareRepository;

    /**
     * 音频文件id
     */
    private String currentAudioId = "";
    /**
     * 表情数据
     */
    private PropRepository emotionRepository;

    /**
     * 用户设置数据
     */
    private UserDataSource gameRepository;

    /**
     * 用户警告次数
     */
    private HashMap<String, Integer> playerWarnCounts = new HashMap<>();
    /**
     * 游戏房间数据
     */
    private GameRoomRemoteSource barrageRepository;

    /**
     * 临时存储音量
     */
    private int audioPosition = 0;

    /**
     * 待播放音频
     */
    private HashMap<String, List<DetectiveProto.Config>> pendingAudioQueues = new HashMap<>();

    /**
     * 倒计时
     */
    private Disposable countDownDisposable;

    /**
     * 用户信息订阅
     */
    private Disposable userInfoDisposable;

    /**
     * 主按钮提示计时
     */
    private Disposable barrageTimerDisposable = null;

    /**
     * 评论数据
     */
    private CommentDataSource commentRepository;

    /**
     * 玩法书仓库
     */
    PlaybookRepository playBookRepository = PlaybookRepository.getInstance(new PlaybookRemoteSource());

    /**
     * 自动取消任务订阅表
     */
    private HashMap<String, Disposable> delayedTasks;
    /**
     * 礼物动画任务订阅表
     */
    private LinkedHashMap<String, Disposable> giftAnimationDisposables = new LinkedHashMap<>();
    /**
     * 组队信息
     */
    private TeamRepository teamShareRepository = TeamRepository.Companion.getInstance(new TeamRemoteSource());

    /**
     * The view passed in is cast to GamingActivity, so any other implementation throws
     * ClassCastException. setPresenter is called before the repositories below are assigned, so
     * those fields are still null while setPresenter runs.
     */
    public GamingPresenter(GamingContract.GamingActivityView presenter) {
        this.activity = (GamingActivity) presenter;
        this.activity.setPresenter(this);
        disposables = new DisposableHolder();
        shareRepository = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
        emotionRepository = PropRepository.getInstance(new PropRemoteSource());
        gameRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        barrageRepository = GameRoomRemoteSource.getInstance(new GameRoomRemoteDataSource());
        commentRepository = CommentDataSource.getInstance(new CommentRemoteSource());
        // This map must exist before dispose runs, because dispose walks its values without a null
        // check.
        delayedTasks = new HashMap<>();
    }

    /**
     * 房间玩家变更
     */
    @Override
    public void showRoomPlayers(String chatroomId, List<RoomPlayerBean> players, String hostId, String playerId) {
        //房主在房间内且该玩家不在房间内时计数
        if (containsPlayer(players, hostId) && !containsPlayer(players, playerId)) {
            //按玩家id计数
            if (playerWarnCounts.containsKey(playerId)) {
                // A playerId that is already present can only have been stored by this method, so
                // the value is non-null and unboxes safely. Trace for one player: the first
                // absence stores 1, each later absence adds one, and the tenth absence reaches 10
                // and reports once. From then on the early return stops both counting and
                // reporting, so each player id is reported at most once for as long as this
                // presenter exists.
                Integer count = playerWarnCounts.get(playerId);
                //达到10次后不再计数
                if (count >= 10) return;

                // The new count is put back before the threshold check, so the map already holds
                // 10 when the report is sent.
                Integer value = count + 1;
                playerWarnCounts.put(playerId, value);

                if (value >= 10) {
                    //达到10次时上报
                    AnalyticsTracker.trackStreamBombing(chatroomId, "", playerId);
                }
            } else {
                playerWarnCounts.put(playerId, 1);
            }
        }

    }

    /**
     * Compares against getUid, not getId as findPlayerInfo does. Entries without player info are
     * skipped, an empty list gives false, and uid must not be null because equals is called on it.
     */
    private boolean containsPlayer(List<RoomPlayerBean> players, String uid) {
        for (RoomPlayerBean roomPlayerBean : players) {
            UserSettingResponse.PlayerInfo playerInfo = roomPlayerBean.getPlayerInfo();
            if (playerInfo != null && uid.equals(playerInfo.getUid())) return true;
        }
        return false;
    }

    /**
     * 显示房间关系列表
     */
    @Override
    public void showStatus(String roomId) {
        // CallbackObserver receives the shared holder directly, so this request is cancelled along
        // with the others when dispose runs.
        barrageRepository.getRoomRelations(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<GameRoomRelationRes>(disposables, activity) {
                    @Override
                    public void onNext(GameRoomRelationRes gameRoomRelationRes) {
                        activity.onRoomRelations(gameRoomRelationRes);
                    }
                });
    }

    /**
     * 释放音频与订阅
     */
    @Override
    public void dispose() {
        // Media is released first. The pending stub callbacks are then cancelled, then the
        // per-channel voicing timers, and the holder is disposed last.
        MediaManager.getInstance().release();

        // The loop walks a copy of the synchronized list, so a callback added by a subscribe
        // running on another thread cannot change the list during iteration.
        for (SafeObserver allObserver : new ArrayList<>(subscriptions)) {
            allObserver.cancel();
        }
        // Each voicing timer started by scheduleAction lives only in this map and is not in the
        // holder, so it has to be disposed here by itself.
        for (Disposable task : delayedTasks.values()) {
            task.dispose();
        }
        delayedTasks.clear();
        disposables.dispose();
    }

    /**
     * 请求游戏状态并回调页面
     */
    @Override
    public void showScript(DetectiveMessages.GetSceneRequest payload) {
        // onSubscribe is overridden without calling super and only adds the disposable to the
        // shared holder. onComplete does nothing, so only onNext and the inherited error handling
        // reach the activity.
        ErrorObserver errorObserver = new ErrorObserver<DetectiveMessages.Payload>(this.activity) {


            @Override
            public void onNext(DetectiveMessages.Payload payload) {
                activity.onGameStateUpdated(payload);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }
        };
        // Wraps the callback-style stub call in an observable. Each GetSceneResponse is reduced to
        // its payload before it goes to the activity.
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.Payload>() {
                  @Override
                  public void subscribe(final ObservableEmitter<DetectiveMessages.Payload> emitter) throws Exception {
                      SafeObserver<DetectiveMessages.GetSceneResponse> observer = new SafeObserver<DetectiveMessages.GetSceneResponse>(emitter) {
                          @Override
                          public void onNext(DetectiveMessages.GetSceneResponse value) {
                              // Once the downstream is disposed, a late server response is dropped
                              // here and never reaches the emitter.
                              if (!emitter.isDisposed())
                                  emitter.onNext(value.getPayload());
                          }
                      };
                      // The observer is kept so dispose can cancel the call when resources are
                      // released.
                      subscriptions.add(observer);
                      // The stub call is made inside subscribe, so no request is sent until
                      // errorObserver subscribes.
                      StubFactory.createStub().getScene(payload, observer);
                  }
              }

        ).compose(RxSchedulers.ioToMainThread())
                .subscribe(errorObserver);
    }

    /**
     * 设置点击音
     */
    @Override
    public void showLoading() {
        // Initializes the click sound player with the application context, not the activity, so
        // the player does not hold on to the screen.
        com.example.clicksoundlib.ClickSoundPlayer.init(App.getApplicationContext());
    }

    /**
     * 显示倒计时视图
     */
    @Override
    public void showChatItem(DetectiveMessages.Notice2 notice, View view) {
        // When a countdown is already running, showPanel disposes it and hides the view first. The
        // lines below then make the view visible again and start a fresh timer, so only one
        // countdown ticks at a time.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            showPanel(view);
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        // The tag holds the milliseconds left, starting from the notice level. Each tick casts it
        // back to int, so the tag must stay an Integer.
        view.setTag(notice.getLevel());
        TextView countDownTitle = view.findViewById(R.id.tvCountDownTitle);
        ImageView countDownLock = view.findViewById(R.id.ivCountDownLock);

        // An empty description shows the lock icon in place of the title text.
        if (TextUtils.isEmpty(notice.getDescription())) {
            countDownTitle.setVisibility(View.GONE);
            countDownLock.setVisibility(View.VISIBLE);
        } else {
            countDownTitle.setVisibility(View.VISIBLE);
            countDownLock.setVisibility(View.GONE);
            countDownTitle.setText(notice.getDescription());
        }

        final TextView tvCountDownTime = view.findViewById(R.id.tv_count_down_time);
        // Ticks every 200 ms with no initial delay, so the first decrement happens right away.
        Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                        // The disposable goes both to the holder, which covers dispose, and to the
                        // field, which lets showPanel or the next showChatItem stop this timer
                        // alone.
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        // Each tick takes 200 ms off the tag and shows whole seconds of (tick −
                        // 200) / 1000. Trace with level 5000: ticks 4800 down to 1200 show 4s, 3s,
                        // 2s and then 1s. The tick at 1000 gives 800 / 1000 = 0, so the view
                        // hides, and 0s is never shown.
                        int tick = ((int) view.getTag()) - 200;
                        if (((tick - 200) / 1000) > 0) {
                            view.setTag(tick);
                            String seconds = (tick - 200) / 1000 + "s";
                            tvCountDownTime.setText(seconds);
                        } else {
                            showPanel(view);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the timer also hides the view, so it is never left stuck
                        // on the screen.
                        showPanel(view);
                    }

                    @Override
                    public void onComplete() {
                        showPanel(view);
                    }
                });
    }

    /**
     * 隐藏倒计时视图并停止计时
     */
    @Override
    public void showPanel(View view) {
        // A null view is accepted. INVISIBLE keeps the view's layout space, so nearby views do not
        // move when the countdown hides.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }

        // The timer is stopped whether or not the view was visible, so this also works as a plain
        // cancel.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
    }


    /**
     * 显示角色和状态
     *
     * @param roomPlayerBeans 房间玩家
     * @param items           玩家列表
     */
    @Override
    synchronized public void showRoles(ArrayList<RoomPlayerBean> roomPlayerBeans, List<DetectiveMessages.Item> items) {
        // Synchronized, so two calls cannot build their lists at the same time. It returns without
        // a callback when items is null or empty, or when roomPlayerBeans is null.
        if (items == null || items.size() == 0 || roomPlayerBeans == null) return;

        final UserSettingResponse response = new UserSettingResponse();
        final ArrayList<UserSettingResponse.PlayerInfo> list = new ArrayList<>();
        response.setItems(list);
        StringBuffer uids = new StringBuffer();

        // Each item name is matched against the room players' numeric ids. A match is updated in
        // place and kept. A miss is added to a comma-separated list of ids to fetch from the
        // server.
        for (DetectiveMessages.Item item : items) {
            UserSettingResponse.PlayerInfo playerInfo = findPlayerInfo(item.getName(), roomPlayerBeans);

            if (playerInfo != null) {
                playerInfo.updateGamePlayerInfo(item);
                list.add(playerInfo);
            } else {
                uids.append(item.getName());
                uids.append(",");
            }
        }

        // When every item matched locally, the activity gets the locally built response at once
        // and no request is made.
        if (TextUtils.isEmpty(uids)) {
            activity.onUserSettings(response);
            return;
        }

        // Only one lookup runs at a time: a lookup still in flight from an earlier call is
        // cancelled, so its older result cannot overwrite this one.
        if (userInfoDisposable != null && !userInfoDisposable.isDisposed()) {
            userInfoDisposable.dispose();
        }


        // The trailing comma is cut off, for example "12,34," becomes "12,34".
        gameRepository.getUserSettings(uids.substring(0, uids.length() - 1))
                .compose(RxSchedulers.ioToMainThread())
                .map(new Function<UserSettingResponse, UserSettingResponse>() {
                    @Override
                    public UserSettingResponse apply(UserSettingResponse userSettingResponse) throws Exception {
                        // The players fetched from the server are passed to the callback
                        // together with the room players matched locally above.
                        for (UserSettingResponse.PlayerInfo info : userSettingResponse.getItems()) {
                            // Fetched players are matched by uid, then the locally matched players
                            // are appended after them. The activity therefore gets both groups in
                            // one response, server entries first.
                            updatePlayerInfo(info, items);
                        }
                        userSettingResponse.getItems().addAll(list);
                        return userSettingResponse;
                    }
                })
                .subscribe(new BaseObserver<UserSettingResponse>(this.activity) {
                    @Override
                    public void onNext(UserSettingResponse base) {
                        activity.onUserSettings(base);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the field so the next call can cancel this lookup, and also
                        // added to the holder so dispose cancels it.
                        userInfoDisposable = d;
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * Returns the first room player whose id, written as a string, equals the item name, or null
     * when there is none or the list is empty.
     */
    private UserSettingResponse.PlayerInfo findPlayerInfo(String name, List<RoomPlayerBean> roomPlayerBeans) {
        for (RoomPlayerBean playerBean : roomPlayerBeans) {
            UserSettingResponse.PlayerInfo playerInfo = playerBean.getPlayerInfo();
            if (playerInfo != null && String.valueOf(playerInfo.getId()).equals(name)) {
                return playerInfo;
            }
        }
        return null;
    }

    /**
     * 播放指定声道的音频列表
     */
    @Override
    public void showRoomStatus(DetectiveMessages.NamedItemList noticeList) {
        // playNextAudio removes entries from the head of the list, so it gets a separate ArrayList
        // and not the message's own item list.
        List<DetectiveProto.Config> audioIds = noticeList.getItemsList();
        FileFilter channel = MediaManager.getInstance().getChannelByName(noticeList.getName());
        ArrayList<DetectiveProto.Config> audioQueue = new ArrayList<>();
        audioQueue.addAll(audioIds);
        playNextAudio(audioQueue, channel, noticeList.getName());
    }

    /**
     * 继续播放该声道待播放的音频
     */
    @Override
    public void showCountdown(int timeStamp) {
        // Maps a channel number to a channel name and ignores numbers that have no name. When that
        // channel still has queued audio and a channel object exists, the next file is played.
        // Otherwise scheduleAction with 0 stops the channel's voicing timer.
        String timeStampName = MediaManager.getInstance().nameOf(timeStamp);
        if (TextUtils.isEmpty(timeStampName)) return;

        if (pendingAudioQueues.get(timeStampName) != null && MediaManager.getInstance().getChannelByName(timeStampName) != null) {
            playNextAudio(pendingAudioQueues.get(timeStampName), MediaManager.getInstance().getChannelByName(timeStampName), timeStampName);
        } else {
            scheduleAction(timeStampName, 0);
        }

    }

    /**
     * 保存背景音乐状态
     */
    @Override
    public void hideLoading() {
        // Only saves state while background music is set. The current voice level is kept in
        // audioPosition before pausing, and showFinish restores it. With no music the saved level
        // is reset to 0.
        if (!TextUtils.isEmpty(currentAudioId)) {
            audioPosition = VoiceManager.getInstance().getVoiceLevel();
            VoiceManager.getInstance().pause();
        } else {
            audioPosition = 0;
        }
    }

    /**
     * 重新播放背景音乐
     */
    @Override
    public void showEnd() {
        // Restarts the current background track from its file path without restoring a volume. A
        // file that can no longer be found clears the id, so later calls skip playback.
        if (!TextUtils.isEmpty(currentAudioId)) {
            File audioFile = PlayBookManager.getInstance().getImageFile(currentAudioId);

            if (audioFile == null) {
                currentAudioId = "";
                return;
            }
            MediaManager.getInstance().playAudioFile(audioFile.getAbsolutePath());
        }
    }

    /**
     * 恢复背景音乐
     */
    @Override
    public void showFinish() {
        // Plays the background track again and then applies the level saved by hideLoading. If
        // playback reports failure, the id is cleared, so later resume calls do nothing.
        if (!TextUtils.isEmpty(currentAudioId)) {

            File audioFile = PlayBookManager.getInstance().getImageFile(currentAudioId);
            if (audioFile == null) {
                currentAudioId = "";
                return;
            }
            if (MediaManager.getInstance().playAudioFile(audioFile.getAbsolutePath())) {
                MediaManager.getInstance().setEffectVolume(audioPosition);
            } else {
                currentAudioId = "";
            }
        }
    }

    /**
     * 显示未读消息提示
     */
    @Override
    public void showStart() {
        // The unread count is read inside the observable, so the lookup runs on whatever thread
        // ioToMainThread subscribes on. The result is reduced to a yes or no for the unread dot.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(NIMClient
                        .getService(MsgService.class)
                        .getTotalUnreadCount() > 0);
                e.onComplete();
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<Boolean>(this.activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        activity.showUnreadDot(value);
                    }
                });
    }

    /**
     * 加载表情信息
     */
    @Override
    public void showRestart() {

        // Emotion products go straight to the activity, and the subscription joins the holder so
        // dispose cancels it.
        emotionRepository.getEmotionProducts()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<EmotionInfoResponse>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(EmotionInfoResponse emotionInfoResponse) {
                        activity.onEmotionInfoLoaded(emotionInfoResponse);
                    }
                });
    }

    /**
     * 发送弹幕
     */
    @Override
    public void showBarrage(GameBarrageSendBean bean) {
        // Only a successful response tells the activity the barrage was sent. Failures are left to
        // BaseObserver.
        barrageRepository.sendRoomBarrage(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(activity) {
                    @Override
                    public void onNext(BaseResponse value) {
                        activity.onBarrageSent();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 获取弹幕
     */
    @Override
    public void showWarning(String id) {
        // Loads the barrage list for the given room id and hands the whole response to the
        // activity.
        barrageRepository.getRoomBarrageInfo(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<GameBarrageResponse>(activity) {
                    @Override
                    public void onNext(GameBarrageResponse value) {
                        activity.onBarragesLoaded(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 延迟500毫秒后交给处理器
     */
    @Override
    public void showItemModel(MessageHandler messageHandler, DetectiveMessages.DetailHolder details) {
        // Handing off after 500 ms lets the message reach the handler after the current UI work.
        // This subscription is added to disposables.
        Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<Long>(activity) {
                    @Override
                    public void onNext(Long aLong) {
                        messageHandler.onMessage(details);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 在控件所在位置显示提示图片
     */
    @Override
    public void showPlayer(final View player, final DetectiveProto.SceneConfig sceneConfig) {
        // Positions are read in screen coordinates, and the overlay is added to the activity's
        // indicator container. When the configured image cannot be decoded, nothing is added.
        int[] location = new int[2];
        player.getLocationOnScreen(location);
        Bitmap iconBitmap = PlayBookManager.getInstance().decodeImage(sceneConfig.getConfig().getText());
        if (iconBitmap == null) return;
        int containerHeight = player.getHeight();
        int containerWidth = player.getWidth();
        //子元素的大小
        int imgWidth = DisplayUtils.dp2px(activity, iconBitmap.getWidth()) / 2 * PlayBookManager.getInstance().getSampleSize();
        int imgHeight = DisplayUtils.dp2px(activity, iconBitmap.getHeight()) / 2 * PlayBookManager.getInstance().getSampleSize();
        int marginTop = DisplayUtils.dp2px(activity, sceneConfig.getBounds().getTop()) / 2;
        int marginLeft = DisplayUtils.dp2px(activity, sceneConfig.getBounds().getLeft()) / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        final ImageView image = new ImageView(activity);

        image.setImageBitmap(iconBitmap);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is placed relative to the centre of the control. For a control at (100, 400)
        // that is 200 × 80, with offsets of 30 and 10, the left margin is 100 + 100 − 30 = 170 and
        // the top margin is 400 + 40 − 10 = 430.
        lp.setMargins(location[0] + containerWidth / 2 - marginTop, location[1] + containerHeight / 2 - marginLeft, 0, 0);
        final FrameLayout container = activity.getIndicatorContainer();
        container.addView(image, lp);

        // The delay is in seconds, so 3 removes the image after 3000 ms. A delay of zero or less
        // keeps the image until it is clicked.
        if (sceneConfig.getDelay() > 0) {
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A click may already have removed the image, so the timer checks that it is
                    // still a child before removing it.
                    if (container.indexOfChild(image) != -1) {
                        container.removeView(image);
                    }
                }
            }, sceneConfig.getDelay() * 1000);
        }
        image.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // When the scene loops, a click on the overlay is passed on to the control
                // underneath before the overlay is removed.
                if (player != null && sceneConfig.getLooping()) {
                    player.performClick();
                }
                if (container.indexOfChild(image) != -1) {
                    container.removeView(image);
                }
            }
        });
    }

    /**
     * 显示指示图
     */
    @Override
    public void showPlayerInfo(final DetectiveProto.SceneConfig sceneConfig) {
        // Returns when the map container is missing, before any view is created.
        if (activity.getMapContainer() == null) return;
        final ImageView indicator = addImageOverlay(sceneConfig.getTransition(), sceneConfig.getConfig().getText());
        indicator.setTag("indicator");

        // Timed removal and click removal both go through removeIndicator, whose presence check
        // turns the second of the two into a no-op.
        if (sceneConfig.getDelay() > 0) {
            indicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeIndicator(indicator);
                }
            }, sceneConfig.getDelay() * 1000);
        }
        indicator.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                removeIndicator(indicator);
            }
        });
    }

    /**
     * 发送通知请求
     */
    @Override
    public void showNotice(final DetectiveMessages.SubmitCinematicSelectionRequest notice) {

        // Submits the cinematic selection through the stub. The response is ignored, and errors go
        // only to the ErrorObserver base handling.
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {


            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                StubFactory.createStub().submitCinematicSelection(notice, safeObserver);
            }

        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(activity) {
                    @Override
                    public void onNext(CommonProto.GeneralResponse generalResponse) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overrides onSubscribe without calling super, so the only tracking is
                        // through the holder.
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
                });

    }

    /**
     * Removes the view only while it is a child of the map container, and then releases its image.
     * Calling it twice is therefore harmless.
     */
    private void removeIndicator(ImageView view) {

        if (activity.getMapContainer().indexOfChild(view) != -1) {
            activity.getMapContainer().removeView(view);
            ImageViewHelper.release(view);

        }
    }

    /**
     * 在地图上添加图片
     */

    public ImageView addImageOverlay(DetectiveProto.Bounds bounds, String data) {
        // Bounds fields are divided by the map ratio and truncated: bottom gives the width, right
        // the height, top the left margin and left the top margin. For example, with a ratio of 2,
        // a bottom of 400 gives a width of 200.
        float scale = activity.getMapRatio();

        // When the playbook manager reports a pending key for the data, the image is loaded from
        // its file through ImageLoader. Otherwise it is decoded straight into a bitmap.
        boolean b = PlayBookManager.getInstance().hasPendingKey(data);
        ImageView img = new ImageView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bounds.getBottom() / scale), (int) (bounds.getRight() / scale));

        lp.setMargins((int) (bounds.getTop() / scale), (int) (bounds.getLeft() / scale), 0, 0);
        if (b)
            ImageLoader.loadImage(img, PlayBookManager.getInstance().getImageFile(data));
        else
            img.setImageBitmap(PlayBookManager.getInstance().decodeImage(data));

        // The view is added to the map container before it is returned, so callers only attach
        // listeners or timers to it.
        activity.getMapContainer().addView(img, lp);
        return img;
    }

    /**
     * 设置倒计时
     *
     * @param button
     * @param delay  毫秒
     */
    @Override
    public void setButtonState(final Button button, int delay) {
        // Milliseconds are truncated to whole seconds, so 2500 becomes 2. The first emission comes
        // after one second, and seconds + 1 emissions are taken.
        final int seconds = delay / 1000;
        button.setText(String.format(StringHelper.getResourceString(R.string.confirm_count), seconds));

        Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .take((long) seconds + 1)
                .subscribe(new BaseObserver<Long>(activity) {
                    @Override
                    public void onNext(Long value) {
                        // Trace for seconds = 3: values 0, 1, 2 and 3 give 2, 1, 0 and −1. The
                        // button shows (2), then (1), then becomes enabled with the confirm text,
                        // and the last value changes nothing. With seconds = 0 the only value
                        // gives −1, so the button is never enabled here.
                        long remData = seconds - value - 1;
                        if (remData > 0) {
                            button.setText("确定" + "(" + remData + ")");
                        } else if (remData == 0) {
                            button.setEnabled(true);
                            button.setText(StringHelper.getResourceString(R.string.confirm_one));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 播放下一个音频
     */
    private void playNextAudio(List<DetectiveProto.Config> audioIds, final FileFilter channel, final String name) {
        // Takes the head entry and removes it from the list. The rest of the list is stored as
        // that channel's pending queue, or the channel's entry is dropped when nothing is left. An
        // empty list does nothing.
        if (audioIds.size() > 0) {
            final File audioFile = PlayBookManager.getInstance().getImageFile(audioIds.get(0).getText());
            audioIds.remove(0);
            if (audioIds.size() > 0) {
                // The same list object is stored, so the next call made through showCountdown
                // keeps shrinking it. Trace: [a, b, c] plays a and leaves [b, c], then b leaves
                // [c], then c removes the entry.
                pendingAudioQueues.put(name, audioIds);
            } else {
                if (pendingAudioQueues.containsKey(name)) {
                    pendingAudioQueues.remove(name);
                }
            }

            // Before a found file is handed to the channel, a one-second repeating voicing update
            // starts for the channel name. A missing file is skipped by recursing to the next
            // entry, one level for each missing file.
            if (audioFile != null) {
                scheduleAction(name, 100);
                channel.accept(audioFile);
            } else {
                playNextAudio(audioIds, channel, name);
            }
        }
    }

    @Override
    public void setTimer(final int delay) {

        // A delay of zero or less stops a running shake timer and clears the field. When no timer
        // is running, it does nothing.
        if (delay <= 0) {
            if (barrageTimerDisposable != null && !barrageTimerDisposable.isDisposed()) {
                barrageTimerDisposable.dispose();
                barrageTimerDisposable = null;
                return;
            }
        }

        // A new timer starts only while the field is null. A second positive delay while one is
        // running keeps the old period. For example, setTimer(5) shakes the main button every 5
        // seconds.
        if (delay > 0 && barrageTimerDisposable == null) {
            Observable.interval(delay, TimeUnit.SECONDS)
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(new CallbackObserver<Long>(disposables, activity) {
                        @Override
                        public void onNext(Long aLong) {
                            activity.shakeMainButton();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // The field is set as soon as the subscription exists, so a call that
                            // comes before the first tick already sees the running timer.
                            barrageTimerDisposable = d;
                        }
                    });
        }

    }

    /**
     * Any running timer for the name is disposed first, so each name has at most one. A limit of
     * zero or less only cancels and leaves the disposed entry in the map.
     */
    public void scheduleAction(String name, final int limit) {

        if (delayedTasks.get(name) != null && !delayedTasks.get(name).isDisposed()) {
            delayedTasks.get(name).dispose();
        }
        if (limit <= 0) {
            return;
        }

        // The first update comes one second after scheduling and repeats every second with the
        // same limit until it is cancelled here or by dispose.
        Disposable scheduled = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        activity.updatePlayerVoicing(name, limit);
                    }
                });
        delayedTasks.put(name, scheduled);
    }

    /**
     * 更新玩家信息
     */
    private void updatePlayerInfo(UserSettingResponse.PlayerInfo info, List<DetectiveMessages.Item> items) {
        // Matches item names against the fetched player's uid. Every matching item is applied, in
        // list order.
        for (DetectiveMessages.Item item : items) {
            if (item.getName().equals(info.getUid())) {
                info.updateGamePlayerInfo(item);
            }
        }
    }


    /**
     * 播放游戏步骤的音频
     */
    @Override
    public void showGameStep(DetectiveProto.Config baseConfig) {
        // Step audio always goes to channel 10001. A missing file is logged and nothing plays.
        final File audioFile = PlayBookManager.getInstance().getImageFile(baseConfig.getText());
        if (audioFile == null) {
            LogHelper.logError("没有找到音频文件");
            return;

        }
        FileFilter fileFilter = MediaManager.getInstance().getChannel(10001);
        fileFilter.accept(audioFile);
    }

    @Override
    public void hideGameStep(DetectiveProto.Config baseConfig) {
        // A null config or an empty text stops all audio and clears the background id. Asking for
        // the track that is already current returns early, so repeated calls do not restart it.
        if (baseConfig == null || TextUtils.isEmpty(baseConfig.getText())) {
            MediaManager.getInstance().stopAll();
            currentAudioId = "";
            return;
        } else {
            if (baseConfig.getText().equals(currentAudioId)) return;

        }
        //播放背景音乐
        MediaManager.getInstance().stopAll();
        currentAudioId = "";
        try {
            final File audioFile = PlayBookManager.getInstance().getImageFile(baseConfig.getText());
            if (audioFile == null) {
                LogHelper.logError("没有找到音频文件");
                return;
            }
            if (MediaManager.getInstance().playAudioFile(audioFile.getAbsolutePath())) {
                currentAudioId = baseConfig.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentAudioId = "";
        }


    }

    /**
     * 发送请求,失败时关闭页面
     */
    @Override
    public void showResult(final DetectiveMessages.LeaveRoomRequest payload) {

        // Sends the leave-room request. On success the activity gets the response, and on failure
        // the screen releases its resources and finishes, so the user leaves either way.
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {


            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                StubFactory.createStub().leaveRoom(payload, safeObserver);
            }

        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(CommonProto.GeneralResponse generalResponse) {
                        activity.onExitRequest(generalResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then release and finish.
                        super.onError(e);
                        activity.releaseResources();
                        activity.finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 显示进度条
     *
     * @param seekBar
     * @param time    毫秒
     * @param message
     */
    @Override
    public void onDecisionTick(final SeekBar seekBar, final int time, String message) {
        // The bar counts down from time to 0: progress is time minus elapsed play time. For time =
        // 10000, progress is 7500 after 2500 ms. When the animation ends, progress is set to
        // exactly 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                seekBar.setProgress(time - (int) animation.getCurrentPlayTime());
            }

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                seekBar.setProgress(0);

            }
        });
        // The animator is stored in the seek bar's tag, so code holding the bar can reach and stop
        // the running animation.
        seekBar.setTag(animator);
        animator.start();
    }

    /**
     * 加载礼物数据
     */
    @Override
    public void refreshData() {
        // Gift data goes straight to the activity, and the subscription joins the holder so
        // dispose cancels it.
        emotionRepository.getGiftData()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<GiftDateResponse>(activity) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(GiftDateResponse giftDateResponse) {
                        activity.onGiftDataLoaded(giftDateResponse);
                    }
                });
    }

    /**
     * 获取评论内容,400时清空评论
     */
    @Override
    public void showError(String id) {
        commentRepository.getUserCommentDetail(id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<CommentContentResponse>(activity) {
                    @Override
                    public void onNext(CommentContentResponse value) {
                        activity.onCommentLoaded(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    // The error is handled here without calling super. An HTTP 400 clears the
                    // shown comment, and any other failure is turned into an ApiException2 and
                    // reported to the activity.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (e instanceof HttpException && ((HttpException) e).code() == 400) {
                            activity.clearComment();
                        } else {
                            ErrorHandler.ApiException2 exception2 =
                                    ErrorHandler.toApiException(e);
                            activity.onError2(exception2);
                        }
                    }
                });

    }

    /**
     * 显示玩法书
     */
    @Override
    public void showMessage(String playbookId) {
        // The playbook detail goes to the activity. Cancellation on dispose comes from the holder
        // given to CallbackObserver.
        playBookRepository.getPlaybookDetail(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PlayBookDetailResponse>(disposables, activity) {
                    @Override
                    public void onNext(PlayBookDetailResponse playBookDetailResponse) {
                        activity.onPlayBookDetail(playBookDetailResponse);
                    }
                });

    }

    /**
     * 提交玩家评价
     */
    @Override
    public void showClue(final DetectiveMessages.CommentPlayerRequest request) {
        // Submits a player evaluation. A toast reports success, and a separate toast follows the
        // base error handling on failure.
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {


            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                StubFactory.createStub().commentPlayer(request, safeObserver);
            }

        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(CommonProto.GeneralResponse generalResponse) {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.submit_successfully_evaluate));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.comment_player_fail));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 加载剧本笔记
     */
    @Override
    public void showTitle(String playbookId) {
        // Nothing is passed to the activity. The open flag is stored as loadCount in
        // PlayBookManager, and each note is put into that manager in the order returned.
        playBookRepository.getNoteList(playbookId, null)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<PlaybookNoteRes>(disposables, activity) {
                    @Override
                    public void onNext(PlaybookNoteRes playbookNoteRes) {
                        Iterator<PlaybookNoteItem> itemIterator = playbookNoteRes.getItems().iterator();
                        PlayBookManager.getInstance().loadCount = playbookNoteRes.is_open();
                        while (itemIterator.hasNext()) {
                            PlaybookNoteItem item = itemIterator.next();
                            PlayBookManager.getInstance().putNote(item);
                        }
                    }
                });
    }

    @Override
    public void showVote(final DetectiveMessages.GetFinalVoteResultRequest noticeVote) {
        // Fetches the final vote result through the stub and hands the response to the activity.
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.FinalVoteResultResponse>() {
                  @Override
                  public void subscribe(ObservableEmitter<DetectiveMessages.FinalVoteResultResponse> e) throws Exception {
                      SafeObserver<DetectiveMessages.FinalVoteResultResponse> safeObserver = new SafeObserver<>(e);
                      subscriptions.add(safeObserver);
                      StubFactory.createStub().getFinalVoteResult(noticeVote, safeObserver);
                  }
              }

        ).compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<DetectiveMessages.FinalVoteResultResponse>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(DetectiveMessages.FinalVoteResultResponse entryList) {
                        activity.onControllerTabRequested(entryList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void showShare(final DetectiveMessages.MsgAckRequest messageAck) {

        // Acknowledges a message through the stub. A successful reply is only logged.
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> e) throws Exception {
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(e);
                subscriptions.add(safeObserver);
                StubFactory.createStub().msgAck(messageAck, safeObserver);
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(CommonProto.GeneralResponse data) {
                        LogHelper.logError("msgAck - onNext");
                    }
                });

    }

    /**
     * 提交决策
     */
    @Override
    public void onDecisionSubmit(final DetectiveMessages.MakeDecisionRequest decision) {
        // Only the data part of the decision response reaches the activity.
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.MakeDecisionResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.MakeDecisionResponse> emitter) throws Exception {
                SafeObserver<DetectiveMessages.MakeDecisionResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                StubFactory.createStub().makeDecision(decision, safeObserver);
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<DetectiveMessages.MakeDecisionResponse>(activity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(DetectiveMessages.MakeDecisionResponse response) {
                        activity.onDecisionResult(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    @Override
    public boolean isMatched(String giftId) {
        // True while the gift id has an entry, including after showTip has disposed its timer,
        // because the entry is removed only by removeGiftItem.
        return giftAnimationDisposables.containsKey(giftId);
    }

    /**
     * 取消礼物的移除计时
     */
    @Override
    public void showTip(String giftId) {
        // Disposes the three-second timer but keeps the entry and the view, so the gift stays on
        // screen until showLayout or removeGiftItem takes it away.
        if (giftAnimationDisposables.containsKey(giftId)) {
            Disposable disposable = giftAnimationDisposables.get(giftId);
            disposable.dispose();
        }
    }

    /**
     * 移除最早加入的礼物
     */
    @Override
    public void showLayout(LinearLayout giftContainer) {
        // The LinkedHashMap keeps insertion order, so the first entry is the oldest gift. The loop
        // removes that one and breaks, and an empty map does nothing.
        for (Map.Entry<String, Disposable> stringDisposableEntry : giftAnimationDisposables.entrySet()) {
            String giftId = stringDisposableEntry.getKey();
            LivingGiftItemView itemView = giftContainer.findViewWithTag(giftId);
            removeGiftItem(giftId, itemView);
            break;
        }
    }

    /**
     * The gift id must have an entry and itemView must be attached, because both are dereferenced
     * without checks. The timer is disposed and the entry dropped before the view leaves its
     * parent.
     */
    public void removeGiftItem(String giftId, LivingGiftItemView itemView) {
        Disposable disposable = giftAnimationDisposables.get(giftId);
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        giftAnimationDisposables.remove(giftId);
        ((ViewGroup) itemView.getParent()).removeView(itemView);
    }

    /**
     * 显示礼物,3秒后移除
     */
    @Override
    public void showGift(final String giftId, final LivingGiftItemView itemView) {
        // After 3000 ms the timer removes the gift's entry and its view through removeGiftItem.
        Disposable end = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        removeGiftItem(giftId, itemView);
                    }
                });
        // Putting an id that is already in the map replaces its disposable but keeps the id's
        // original place in the order, so showLayout still sees it as the older gift.
        giftAnimationDisposables.put(giftId, end);
    }

    /**
     * 显示游戏结算信息
     */
    @Override
    public void showSuccess(String roomId) {
        gameRepository.getGameResultDetail(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<GameResultDetailResponse>(activity) {
                    @Override
                    public void onNext(GameResultDetailResponse value) {
                        activity.onGameResultDetail(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Uses the one-argument base onSubscribe, unlike the nearby calls, which
                        // pass false.
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });


    }

    /**
     * 分享俱乐部房间
     */
    @Override
    public void showClubShare(ClubShareBean clubShareBean) {
        // A successful share of the club room is reported to the activity with showShareSuccess.
        shareRepository.shareClubRoom(clubShareBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(activity) {
                    @Override
                    public void onNext(BaseResponse value) {
                        activity.showShareSuccess();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 获取房间分享信息
     */
    @Override
    public void showHint(String share_id) {
        // Fetches share information for the given share id and opens the share dialog with the
        // response.
        gameRepository.getRoomShare(share_id)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<ShareInfoResponse>(activity) {
                    @Override
                    public void onNext(ShareInfoResponse value) {
                        activity.showShareDialog(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 发送邀请消息
     */
    @Override
    public void showInvite(final InviteMessageBean messageBean) {
        // On success the recipient's uid is passed back with true, so the activity can mark that
        // recipient as invited.
        gameRepository.sendInviteMessage(messageBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(activity) {
                    @Override
                    public void onNext(BaseResponse value) {
                        activity.onShareSuccessWithTag(messageBean.getTo_uid(), true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }
                });
    }

    /**
     * 分享房间到队伍
     */
    @Override
    public void showTeamShare(TeamShareRoomBean bean) {
        // The team share request is cancelled on dispose through the holder given to
        // CallbackObserver, and success is reported with onShareSuccess.
        teamShareRepository.shareTeamRoom(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver<BaseResponse>(disposables, activity) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        activity.onShareSuccess();
                    }
                });
    }

}
