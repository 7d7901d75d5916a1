/*
 * Runs the screen where a room's game is played. initView wires the views and click handlers, and
 * initData reads the room id, title and watcher flag from the intent, makes the first presenter
 * calls and binds GameStreamService. Once the service connects, the activity registers
 * serviceCallback (a GamingMessageHandler built on this activity) as its listener, calls
 * resetCachedActions and feeds the service's current room info into that handler. Dialogs that
 * hold a queued stream message (story boards, final vote) call releaseGameStream when dismissed,
 * so the service moves on to its next pending message. onDestroy unregisters the listener before
 * unbinding.
 */
package com.zalranor.detective.module.game.gaming;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseGamingActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.handler.MessageHandler;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClueItemBean;
import com.zalranor.detective.model.source.bean.GameBarrageSendBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.StoryBoardBean;
import com.zalranor.detective.model.source.response.CommentContentResponse;
import com.zalranor.detective.model.source.response.EmotionInfoResponse;
import com.zalranor.detective.model.source.response.EmotionItem;
import com.zalranor.detective.model.source.response.GameBarrageResponse;
import com.zalranor.detective.model.source.response.GameResultDetailResponse;
import com.zalranor.detective.model.source.response.GameRoomRelationRes;
import com.zalranor.detective.model.source.response.GiftData;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.ShareInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.game.gaming.adapter.DecisionAdapter;
import com.zalranor.detective.module.game.gaming.cinematic.CinematicFragment;
import com.zalranor.detective.module.game.gaming.cluedetail.ClueListFragment;
import com.zalranor.detective.module.game.gaming.controller.ControllerFragment;
import com.zalranor.detective.module.game.gaming.gamerealkiller.RealKillerFragment;
import com.zalranor.detective.module.game.gaming.gamecomment.GameCommentFragment;
import com.zalranor.detective.module.game.gaming.gameresult.GameResultFragment;
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment;
import com.zalranor.detective.module.game.gaming.roomplayer.RoomPlayerFragment;
import com.zalranor.detective.module.game.gaming.skill.SkillFragment;
import com.zalranor.detective.module.game.gaming.targetsouce.TargetSourceFragment;
import com.zalranor.detective.module.game.gaming.votefragment.VoteFragment;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.game.waitroom.PlayerAdapter;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.model.source.bean.HQAudioBean;
import com.zalranor.detective.utils.audio.RtcListener;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.audio.UserIdentity;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.animplayer.AnimCallback;
import com.zalranor.detective.view.animplayer.AnimPlayer;
import com.zalranor.detective.view.dot.DotLayout;
import com.zalranor.detective.view.giftview.GiftEffectView;
import com.zalranor.detective.view.giftview.LivingGiftItemView;
import com.zalranor.detective.view.giftview.bean.GiftInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏页面
 * <p>
 * The table a play book is played at: it binds the game stream service, hands every room message
 * to the room-message handler (GamingMessageHandler) and shows players, map, clues, decisions and
 * gifts. The presenter (GamingPresenter) does the requests and calls back here.
 */
public class GamingActivity extends BaseGamingActivity implements GamingContract.GamingActivityView {

    /**
     * The only assignment is setPresenter, which onSuccess2 calls. initView constructs a
     * GamingPresenter with this activity but keeps no reference to it, and the very next lines
     * read this field (DecisionAdapter, initData). So it must already be set when that constructor
     * returns.
     */
    GamingPresenter presenter;

    /**
     * Starts as an empty string and is overwritten in initData from the "roomId" extra, which is
     * null if the extra is missing. It is then used in every request and fragment built here.
     */
    String roomId = "";
    private String roomTitle;
    String currentUid;
    /**
     * Read from the "watcher" extra, which newIntent never puts. Intents built by newIntent
     * therefore open the screen as a player.
     */
    boolean isWatcher;
    /**
     * 是否已收到第一条房间信息
     */
    boolean isActive;
    /**
     * 属性弹窗是否打开
     */
    boolean hasPendingAction;
    /**
     * animLevel and animPath describe the gift animation now playing. Both callbacks in initView
     * reset them to 0 and null, so after an animation ends isSameGiftAnim no longer matches it.
     */
    int animLevel;
    private String animPath;
    /**
     * Pixel size of one dp, taken once in initView and used for the shake distance in
     * shakeMainButton.
     */
    int dpUnit;
    String resultKey;
    /**
     * Map display width divided by bitmap width, set by showScene. It stays 0 until a scene map
     * has been decoded.
     */
    private float mapRatio;

    /**
     * Read by updateRoomStatusViews and onUserSettings but not assigned in this class;
     * onUserSettings returns early while it is null.
     */
    DetectiveMessages.RoomInfo roomInfo0;
    DetectiveProto.CaseScenario playBookInfo;
    RoomPlayerBean selfBean;
    /**
     * The same list instance is handed to PlayerAdapter, so it is changed in place (clear, add,
     * set) and each change is followed by a notify call; this class never reassigns it.
     */
    ArrayList<RoomPlayerBean> players = new ArrayList<>();
    List<GiftData> giftData = new ArrayList<>();
    /**
     * Replaced as a whole by onEmotionInfoLoaded. findEmotion searches it, and RoomPlayerFragment
     * receives the list current at the moment it is opened.
     */
    private List<EmotionItem> emotions = new ArrayList<>();

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. The direct uses here
     * check for null, but the target picker's submit lambda in sendAbility reads it later without
     * a check.
     */
    GameStreamService gameStreamService;
    private ServiceConnection gameServiceConnection;
    /**
     * 房间消息处理
     */
    MessageHandler serviceCallback = new GamingMessageHandler(this);

    android.app.Dialog activeDialog;
    PopupWindow attrsPopup;
    View anchorView;
    View countDownView;
    TextView attrBoxText;
    TextView watcherText;
    private TextView roomNameText;
    Button finishRoundButton;
    RecyclerView playersRecycler;
    RecyclerView decisionRecycler;
    PlayerAdapter playerAdapter;
    DotLayout clueLayout;
    DotLayout skillLayout;
    DotLayout playBookLayout;
    GiftEffectView giftEffectView;
    private AnimPlayer giftAnimPlayer;
    private LinearLayout giftContainer;
    private FrameLayout mapContainer;
    private FrameLayout indicatorContainer;
    private ImageView mapImage;
    private View unreadDot;

    ControllerFragment controllerFragment;
    private VoteFragment voteFragment;
    /**
     * 已打开过的投票
     */
    private final HashMap<String, Boolean> voteRecord = new HashMap<>();
    /**
     * 房间信息的阶段, 2 为游戏进行中
     */
    int roomStage = -1;
    private GamingChatFragment chatFragment;

    /**
     * Puts the "roomId" and "title" extras that initData reads back.
     */
    public static Intent newIntent(Context context, String roomId, String title) {
        Intent intent = new Intent(context, GamingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gaming;
    }

    @Override
    protected void initView() {
        new GamingPresenter(this);
        // For example, on a screen with density 3 this gives 3, so the 4 dp shake in
        // shakeMainButton moves 12 px.
        dpUnit = DisplayUtils.dp2px(this, 1);
        roomNameText = findViewById(R.id.tv_room_name);
        watcherText = findViewById(R.id.tv_watcher_count);
        attrBoxText = findViewById(R.id.tv_attr_box);
        finishRoundButton = findViewById(R.id.btn_finish_round);
        countDownView = findViewById(R.id.layout_count_down);
        mapContainer = findViewById(R.id.fl_map_container);
        mapImage = findViewById(R.id.iv_map);
        indicatorContainer = findViewById(R.id.fl_indicator_container);
        giftContainer = findViewById(R.id.ll_gift_container);
        giftEffectView = findViewById(R.id.gift_effect_view);
        giftAnimPlayer = findViewById(R.id.anim_player);
        unreadDot = findViewById(R.id.v_unread_dot);
        clueLayout = findViewById(R.id.dl_clue);
        skillLayout = findViewById(R.id.dl_skill);
        playBookLayout = findViewById(R.id.dl_playbook);

        playersRecycler = findViewById(R.id.rv_players);
        playersRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the players list itself, so changes to that list show up after the
        // notify calls elsewhere in this class.
        playerAdapter = new PlayerAdapter(this, players);
        playersRecycler.setAdapter(playerAdapter);
        // a seat's avatar or select area opens its player card
        playerAdapter.setOnItemChildClickListener((adapter, view, position) -> showRoomPlayer(position));

        decisionRecycler = findViewById(R.id.rv_decision);
        decisionRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The decision list starts empty. It receives the presenter as it stands right after the
        // GamingPresenter constructor has run.
        decisionRecycler.setAdapter(new DecisionAdapter(this, new ArrayList<>(), presenter));

        // Both completion and failure clear the current animation, so the same gift at the same
        // level can play again afterwards.
        giftAnimPlayer.setAnimCallback(new AnimCallback() {
            @Override
            public void onComplete() {
                animLevel = 0;
                animPath = null;
            }

            @Override
            public void onFailed(String cause) {
                animLevel = 0;
                animPath = null;
            }
        });
        // Ending the round builds a LeaveRoomRequest for this room and hands it to
        // presenter.showResult.
        finishRoundButton.setOnClickListener(v -> presenter.showResult(
                DetectiveMessages.LeaveRoomRequest.newBuilder().setRoomId(roomId).build()));
        clueLayout.setOnClickListener(v -> showControllerFragment(1));
        playBookLayout.setOnClickListener(v -> showControllerFragment(0));
        skillLayout.setOnClickListener(v -> showSkillDialog());
        findViewById(R.id.iv_chat).setOnClickListener(v -> toggleChatFragment(true));
        // The gift panel opens with no preselected receiver and no energy box.
        findViewById(R.id.iv_gift).setOnClickListener(v -> showGiftDialog(null, null));
    }

    @Override
    protected void initData() {
        roomId = getIntent().getStringExtra("roomId");
        roomTitle = getIntent().getStringExtra("title");
        roomNameText.setText(roomTitle);
        // Defaults to false when the extra is absent.
        isWatcher = getIntent().getBooleanExtra("watcher", false);
        // a player at the table acts (abilities, clue options), a watcher only sees, as the larp room sets it
        PlayBookManager.getInstance().setShowHints(isWatcher);
        // The signed-in user's id. onUserSettings compares it with each player's uid to find
        // selfBean.
        currentUid = UserPreferences.getInstance().getUserId();
        playBookInfo = PlayBookManager.getInstance().getBookState();
        // These presenter calls run before the service binding starts, so their requests do not
        // wait for the stream.
        presenter.showLoading();
        presenter.refreshData();
        presenter.showRestart();
        presenter.showStart();

        gameServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                gameStreamService = ((GameStreamService.LocalBinder) service).getService();
                // If the activity is already going away when the bind completes, the listener is
                // never registered. The connection field is set, so onDestroy still unbinds.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                gameStreamService.registerListener(serviceCallback, true);
                // the room info came before the game started: the seats and names show from it
                DetectiveMessages.RoomInfo roomInfo = gameStreamService.getRoomInfo();
                // the wait room held the events back from "game running" on: they reach the table now
                gameStreamService.resetCachedActions();
                // The cached room info is passed to the handler as if it had just arrived. This
                // happens only after resetCachedActions, and it is skipped when the service holds
                // none yet.
                if (roomInfo != null) serviceCallback.onMessage(roomInfo);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                gameStreamService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until
        // unbindService in onDestroy.
        bindService(GameStreamService.createIntent(this), gameServiceConnection, BIND_AUTO_CREATE);
    }

    public void setPresenter(GamingContract.GamingView presenter) {
        // Casts without a check, so a GamingView that is not a GamingPresenter throws
        // ClassCastException here.
        this.presenter = (GamingPresenter) presenter;
    }

    @Override
    public void onSuccess2(GamingContract.GamingView result) {
        setPresenter(result);
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // Any API error is shown only as a toast of its message; no state here changes.
        ToastUtils.showToast(exception.message);
    }

    @Override
    protected void onImageSelected(String url, boolean showInModel) {
    }

    /**
     * Of these voice callbacks, only joining the channel and the audio-enabled query act; every
     * other event is ignored on this screen.
     */
    @Override
    protected RtcListener getVoiceConfig() {
        return new RtcListener() {
            @Override
            public void onEvent(int type, Object... param) {
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
            }

            @Override
            public void onUserOffline(String uid, int reason) {
            }

            @Override
            public void onUserJoined(String userid, int durationSecond) {
            }

            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
                // The RTC callback is switched onto the UI thread before the microphone and the
                // remote audio are unmuted.
                runOnUiThread(() -> {
                    setMuted(false);
                    muteRemote(false);
                });
            }

            @Override
            public void onAudioEffectFinished(int soundId) {
            }

            @Override
            public void onAudioVolumeIndication(List<UserIdentity> indices) {
            }

            @Override
            public boolean isAudioEnabled() {
                // Reports the inherited micEnabled flag, so the voice engine follows the base
                // activity's microphone state.
                return micEnabled;
            }

            @Override
            public HQAudioBean getHqAudioBean() {
                return null;
            }

            @Override
            public void onAudioMixingStateChanged(int state, int reason) {
            }
        };
    }

    @Override
    protected void onVoiceTokenReceived(String appId) {
        // Shows the appId as a toast, then tears down and closes the screen in the same way as
        // onExitRequest.
        runOnUiThread(() -> ToastUtils.showToast(appId));
        releaseResources();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed while the service reference is still valid, and before
        // unbinding, so no room message reaches the handler of a destroyed activity.
        if (gameStreamService != null) {
            gameStreamService.registerListener(serviceCallback, false);
        }
        if (gameServiceConnection != null) {
            unbindService(gameServiceConnection);
        }
        super.onDestroy();
    }

    ////////////////////////room message handler////////////////////////////////////

    /**
     * 交出游戏流的下一条排队消息: 处理完的一条出队, 下一条发给页面
     */
    void releaseGameStream() {
        // Without a connected service there is no queue, and nothing is advanced.
        if (gameStreamService != null) {
            gameStreamService.dispatchFirstPendingRemove();
            gameStreamService.dispatchFirstPending();
        }
    }

    /**
     * 释放语音、游戏流与音频
     */
    void releaseResources() {
        // The voice channel is left first, then the stream service is stopped, then the presenter
        // is disposed. Both callers call finish() right after, since the presenter is not used
        // once disposed.
        leaveVoiceChannel();
        if (gameStreamService != null) {
            gameStreamService.stopIfRunning();
        }
        presenter.dispose();
    }

    /**
     * Parses the suffix as a decimal int: "12" gives 12, while "ab", "" and null give -1. A
     * literal "-1" is indistinguishable from a failed parse.
     */
    int resolveStatusCode(String suffix) {
        try {
            return Integer.parseInt(suffix);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    void updateRoomStatusViews() {
        // Only a non-empty room name replaces the text, so the title from the intent stays until
        // the room info has a name.
        if (roomInfo0 != null && !TextUtils.isEmpty(roomInfo0.getName())) {
            roomNameText.setText(roomInfo0.getName());
        }
    }

    boolean isVoteRunning() {
        // True while the vote fragment is attached. A vote hidden by its close view still counts
        // as running.
        return voteFragment != null && voteFragment.isAdded();
    }

    public float getMapRatio() {
        return mapRatio;
    }

    public FrameLayout getMapContainer() {
        return mapContainer;
    }

    public FrameLayout getIndicatorContainer() {
        return indicatorContainer;
    }

    /**
     * 显示场景地图, ratio 为地图显示宽度与图片宽度之比
     */
    void showScene(DetectiveProto.Config scene) {
        // The scene's text is decoded as an image by PlayBookManager. On a null result the
        // previous map and ratio stay as they are.
        Bitmap map = PlayBookManager.getInstance().decodeImage(scene.getText());
        if (map == null) {
            return;
        }
        mapImage.setImageBitmap(map);
        // Float division: a 1080 px wide container and a 2160 px wide bitmap give 0.5. If the
        // container has not been laid out yet, its width is 0 and so is the ratio.
        mapRatio = mapContainer.getWidth() / (float) map.getWidth();
    }

    /**
     * 座位数随房间玩家变化
     */
    void updatePlayers(DetectiveMessages.RoomInfo roomInfo) {
        // Seats are rebuilt only when the item count changes. A room info with the same count
        // leaves the roles and player info untouched.
        if (players.size() == roomInfo.getItemsList().size()) {
            return;
        }
        // The new beans carry no player info, so names and avatars stay empty until onUserSettings
        // runs again. selfBean still points at an old bean.
        players.clear();
        for (int i = 0; i < roomInfo.getItemsList().size(); i++) {
            // The seat row reads the role (characterInfo): the one the player chose, from the play
            // book's roles; a seat whose role the book does not hold shows none.
            DetectiveProto.Config2 role = playBookInfo == null ? null
                    : PlayBookManager.getInstance().findPlayer(roomInfo.getItems(i).getSelectedCharacterId(), false);
            RoomPlayerBean seat = new RoomPlayerBean();
            // A seat whose role is not found, or any seat while no play book state is loaded, gets
            // the default Config2, so getCharacterInfo never returns null here.
            seat.setCharacterInfo(role != null ? role : DetectiveProto.Config2.getDefaultInstance());
            players.add(seat);
        }
        playerAdapter.notifyDataSetChanged();
    }

    public void onUserSettings(UserSettingResponse response) {
        if (roomInfo0 == null) {
            return;
        }
        List<DetectiveMessages.Item> items = roomInfo0.getItemsList();
        // A player matches a seat when the seat item's name equals either the player's uid or
        // their numeric id as text. The inner loop stops at the shorter of the items and players
        // lists, so items without a seat are skipped.
        for (UserSettingResponse.PlayerInfo info : response.getItems()) {
            for (int i = 0; i < items.size() && i < players.size(); i++) {
                String name = items.get(i).getName();
                if (name.equals(info.getUid()) || name.equals(String.valueOf(info.getId()))) {
                    players.get(i).setPlayerInfo(info);
                    // selfBean is set only for the seat whose info carries the current user's uid.
                    // That also guarantees selfBean has player info, which showSkillDialog relies
                    // on.
                    if (info.getUid() != null && info.getUid().equals(currentUid)) {
                        selfBean = players.get(i);
                    }
                }
            }
        }
        playerAdapter.notifyDataSetChanged();
    }

    public List<RoomPlayerBean> getRoomPlayers() {
        return players;
    }

    public RoomPlayerBean getPlayerAt(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing.
        return position >= 0 && position < players.size() ? players.get(position) : null;
    }

    /**
     * 玩家在座位列表中的位置, 没有时为 -1
     */
    int getPlayerPosition(String uid) {
        // Only seats that already have player info can match. A null uid never matches and yields
        // -1.
        for (int i = 0; i < players.size(); i++) {
            UserSettingResponse.PlayerInfo info = players.get(i).getPlayerInfo();
            if (info != null && uid != null && uid.equals(info.getUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 座位头像在屏幕上的中心坐标
     */
    int[] getPlayerLocation(int position) {
        // Returns null for a seat whose view is not laid out, for example one scrolled off the
        // list.
        View seat = playersRecycler.getLayoutManager().findViewByPosition(position);
        if (seat == null) {
            return null;
        }
        int[] location = new int[2];
        seat.getLocationOnScreen(location);
        // Turns the view's top-left screen point into its centre: a seat at x 100 and 80 px wide
        // gives x 140.
        location[0] += seat.getWidth() / 2;
        location[1] += seat.getHeight() / 2;
        return location;
    }

    EmotionItem findEmotion(String id) {
        for (EmotionItem item : emotions) {
            // Ids are compared as text, so "7" matches an item whose id is 7. Before
            // onEmotionInfoLoaded the list is empty and the result is null.
            if (String.valueOf(item.getId()).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 地图上目标所在的视图
     */
    View findMapView(String target) {
        // The target string is matched against the map views' tags with equals. Null is returned
        // when no view carries it.
        return mapContainer.findViewWithTag(target);
    }

    boolean isSameGiftAnim(String path, int level) {
        // The path must not be null, since equals is called on it. It matches only when both the
        // path and the level equal the animation now playing.
        return path.equals(animPath) && level == animLevel;
    }

    void playGiftAnim(String path, int level) {
        // The state is recorded before play starts, so a repeat of the same gift can be recognised
        // by isSameGiftAnim while this one runs.
        animLevel = level;
        animPath = path;
        giftAnimPlayer.play(path);
    }

    /**
     * 礼物条, 同一送礼人、收礼人与礼物的连送累加数量
     */
    void showGiftItem(GiftInfo giftInfo) {
        // The row key joins the three ids without a separator: sender "u1", receiver "u2" and gift
        // "g3" give "u1u2g3". The container is searched for a row with that tag.
        String tag = giftInfo.getSenderUid() + giftInfo.getReceiverUid() + giftInfo.getGiftId();
        LivingGiftItemView itemView = giftContainer.findViewWithTag(tag);
        // An existing row is reused only when the presenter also reports the tag as matched. Then
        // the new count is added to that row instead of a second row appearing.
        if (itemView != null && presenter.isMatched(tag)) {
            presenter.showTip(tag);
            itemView.addCount(giftInfo.getCount());
        } else {
            // With three or more rows already shown, the container is passed to
            // presenter.showLayout before the new row is added.
            if (giftContainer.getChildCount() >= 3) {
                presenter.showLayout(giftContainer);
            }
            itemView = new LivingGiftItemView(this);
            itemView.setTag(tag);
            itemView.setGift(giftInfo);
            giftContainer.addView(itemView);
            itemView.show();
        }
        // Runs for both new and reused rows, with the row that now shows the gift.
        presenter.showGift(tag, itemView);
    }

    void showStoryBoards(ArrayList<StoryBoardBean> storyBoards) {
        Fragment shown = getSupportFragmentManager().findFragmentByTag("CinematicFragment");
        // one whose dialog is closing (its dismiss hands on the next queued item) takes no more boards
        android.app.Dialog showing = shown instanceof CinematicFragment ? ((CinematicFragment) shown).getDialog() : null;
        // A dialog still showing takes the new boards onto its own list and keeps its existing
        // dismiss callback; no second fragment is created.
        if (showing != null && showing.isShowing()) {
            ((CinematicFragment) shown).appendStoryBoards(storyBoards);
            return;
        }
        CinematicFragment fragment = CinematicFragment.newInstance();
        fragment.loadStoryBoards(storyBoards, null);
        fragment.show(getSupportFragmentManager(), "CinematicFragment");
        // Set right after show(). show only commits a transaction, so the callback is in place
        // before the dialog can be dismissed and release the next queued message.
        fragment.setDismissCallback(this::releaseGameStream);
    }

    void showClues(ArrayList<ClueItemBean> clues, int position, boolean newClue) {
        ClueListFragment fragment = ClueListFragment.newInstance(clues, position, newClue);
        // an ability picked in a clue is used; closing the clues hands on none
        fragment.setClickListener(ability -> {
            if (ability != null) useAbility(ability);
        });
        fragment.show(getSupportFragmentManager(), "ClueListFragment");
    }

    /**
     * 座位上玩家的卡片, 卡片上的能力会被使用
     */
    void showRoomPlayer(int position) {
        // The card is added over the whole content view. commitAllowingStateLoss lets this run
        // even after the activity state has been saved.
        RoomPlayerFragment fragment = RoomPlayerFragment.newInstance(emotions, roomTitle, roomId, position);
        fragment.setItemCallback(this::useAbility);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "RoomPlayerFragment").commitAllowingStateLoss();
    }

    /**
     * 自己角色的技能
     */
    void showSkillDialog() {
        // The skill dot is cleared even when a watcher taps, before the watcher check.
        skillLayout.setDotVisible(false);
        if (isWatcher) {
            ToastUtils.showToastResId(R.string.watcher_can_not_perform_click);
            return;
        }
        // Nothing opens until onUserSettings has matched the current user to a seat.
        if (selfBean == null) return;
        DetectiveProto.Config2 role = selfBean.getCharacterInfo();
        SkillFragment fragment = SkillFragment.newInstance(selfBean.getPlayerInfo().getAvatar(), role.getSubtitle(), role.getBody(), role.getId());
        fragment.setSkillSelectListener(this::useAbility);
        fragment.show(getSupportFragmentManager(), "SkillFragment");
    }

    /**
     * 使用能力: 需确认的先确认, 有目标的先选目标, 然后发出 UseAbility, 它带来的消息如房间消息处理
     */
    void useAbility(DetectiveMessages.PlayerProfile ability) {
        // Abilities whose isVip flag is false go out directly. The others first show a dialog with
        // the ability's note, and only its right button calls sendAbility.
        if (!ability.getIsVip()) {
            sendAbility(ability);
            return;
        }
        android.app.Dialog dialog = DialogUtils2.showListenerDialog(this, ability.getNote(), new DialogButtonListener() {
            @Override
            public boolean onLeftClick(android.app.Dialog dialog, View dialogView) {
                return false;
            }

            @Override
            public boolean onRightClick(android.app.Dialog dialog, View dialogView) {
                sendAbility(ability);
                return false;
            }
        });
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
    }

    private void sendAbility(DetectiveMessages.PlayerProfile ability) {
        if (gameStreamService == null) return;
        // The request carries the game id and takes its fields from the ability: label as ability
        // id, rank as target id, note as extra and title as label.
        DetectiveMessages.UseAbilityRequest.UseAbilityRequestBuilder request = DetectiveMessages.UseAbilityRequest.newBuilder()
                .setGameId(PlayBookManager.getInstance().getGameId()).setAbilityId(ability.getLabel()).setTargetId(ability.getRank())
                .setExtra(ability.getNote()).setLabel(ability.getTitle());
        // With no targets the request is built and passed to fetchCachedActions at once.
        if (ability.getTargetsCount() == 0) {
            gameStreamService.fetchCachedActions(request.build());
            return;
        }
        TargetSourceFragment picker = TargetSourceFragment.newInstance();
        picker.setData(ability.getTargetsList(), ability.getRank());
        // With targets, the picker's chosen targets are added as request attributes on submit, and
        // only then is it passed to the service.
        picker.setOnSubmit(targets -> gameStreamService.fetchCachedActions(request.putAllAttributes(targets).build()));
        picker.show(getSupportFragmentManager(), "TargetSourceFragment");
    }

    void onCluesGranted(DetectiveMessages.NamePair3 message) {
        // The message content is not read. It only makes an attached controller panel refresh its
        // child.
        if (controllerFragment != null && controllerFragment.isAdded()) {
            controllerFragment.refreshChild();
        }
    }

    void applyChapterData(String items) {
        attrBoxText.setText(items);
    }

    /**
     * 打开控制面板 (0 剧本, 1 线索, 2 笔记)
     */
    void showControllerFragment(int page) {
        showControllerFragment(page, false, null);
    }

    void showControllerFragment(int page, boolean readMode, String playbookKey) {
        // Opening the clue page (1) clears the clue dot; the other pages leave it alone.
        if (page == 1) {
            clueLayout.setDotVisible(false);
        }
        // Each call makes a new panel and replaces whatever occupies the controller container.
        controllerFragment = ControllerFragment.Companion.newInstance(roomId);
        controllerFragment.setStartPage(page);
        controllerFragment.setReadMode(readMode);
        controllerFragment.setPlaybookId(playbookKey);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_controller_container, controllerFragment).commitAllowingStateLoss();
    }

    /**
     * 投票结果: 请求最终投票结果, onControllerTabRequested 显示真凶
     */
    void onRoleChanged(DetectiveMessages.Role role) {
        // The role is not read. Any call requests the final vote result for the current game id.
        presenter.showVote(DetectiveMessages.GetFinalVoteResultRequest.newBuilder()
                .setGameId(PlayBookManager.getInstance().getGameId()).build());
    }

    void onAck(DetectiveMessages.Ack ack) {
        // The ack's content is not read; each one re-requests the scene.
        updateSceneInfo();
    }

    /**
     * 请求场景状态, onGameStateUpdated 收到
     */
    void updateSceneInfo() {
        // The room id goes into the request's text field.
        presenter.showScript(DetectiveMessages.GetSceneRequest.newBuilder().setText(roomId).build());
    }

    void showAttrsPopup() {
        TextView content = new TextView(this);
        content.setText(attrBoxText.getText());
        // Sized to its content, the popup shows the attribute text as it is at the moment of
        // opening, just below that text.
        attrsPopup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        attrsPopup.showAsDropDown(attrBoxText);
    }

    /**
     * 游戏结算
     */
    void showGameResult() {
        // The result dialog is opened with this room id, 0 and no extra data.
        GameResultFragment fragment = GameResultFragment.newInstance(roomId, 0, null);
        fragment.setPlayerActionListener(new GameResultFragment.PlayerActionListener() {
            @Override
            public void onPraise(String uid) {
                // Praising a player builds a CommentPlayerRequest for that uid in this room and
                // passes it to presenter.showClue.
                presenter.showClue(DetectiveMessages.CommentPlayerRequest.newBuilder().setPlayerId(uid).setRoomId(roomId).build());
            }

            @Override
            public void onComplain(String uid) {
                // as in the larp room, a complaint sends nothing
            }
        });
        fragment.show(getSupportFragmentManager(), "GameResultFragment");
    }

    ////////////////////////callers////////////////////////////////////

    public void showGiftDialog(String targetUid, String energyBoxId) {
        List<GiftUserBean> users = new ArrayList<>();
        // Only seats that already have player info become possible gift receivers.
        for (RoomPlayerBean player : players) {
            UserSettingResponse.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                GiftUserBean user = new GiftUserBean();
                user.setUid(info.getUid());
                user.setNickName(info.getNickname());
                user.setAvatar(info.getAvatar());
                users.add(user);
            }
        }
        CommonGiftFragment giftFragment = CommonGiftFragment.newInstance(roomId, CommonGiftFragment.TYPE_PERSONAL, "game");
        // commitNowAllowingStateLoss runs the transaction at once, so the fragment is attached
        // before setGiftUsers is called on it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_gift_panel, giftFragment).commitNowAllowingStateLoss();
        giftFragment.setGiftUsers(users, targetUid, energyBoxId);
    }

    public void toggleChatFragment(boolean show) {
        // The chat fragment is created and added on first use only. Later calls just show or hide
        // its container, so a call with false before any chat still creates it.
        if (chatFragment == null) {
            chatFragment = new GamingChatFragment();
            chatFragment.setRoomId(roomId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_chat_container, chatFragment).commitNowAllowingStateLoss();
        }
        findViewById(R.id.fl_chat_container).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBarrageInput() {
        // The barrage settings come first; onBarragesLoaded opens the input when barrages are on.
        presenter.showWarning(roomId);
    }

    public void requestComment() {
        // Passes the room id to presenter.showError; onCommentLoaded then opens the comment
        // dialog.
        presenter.showError(roomId);
    }

    ////////////////////////presenter callbacks////////////////////////////////////

    public void onRoomRelations(GameRoomRelationRes res) {
        // Each seat with player info is checked against every relation item, and when several
        // items share a uid the last one wins.
        for (RoomPlayerBean player : players) {
            UserSettingResponse.PlayerInfo info = player.getPlayerInfo();
            for (com.zalranor.detective.model.source.response.GameRoomRelationItem item : res.getItems()) {
                if (info != null && item.getUid().equals(info.getUid())) {
                    player.setRoomRelation(item);
                }
            }
        }
        playerAdapter.notifyDataSetChanged();
    }

    public void onGameStateUpdated(DetectiveMessages.Payload payload) {
        updateRoomStatusViews();
        checkVote(payload);
    }

    /**
     * 场景中的投票 (title 为投票列表 id) 只打开一次, 场景没有投票时关闭
     */
    private void checkVote(DetectiveMessages.Payload payload) {
        // The payload's title is used as the vote list id. An empty title means the scene has no
        // vote.
        String voteListId = payload.getTitle();
        if (TextUtils.isEmpty(voteListId)) {
            hideVote();
        } else if (!voteRecord.containsKey(voteListId) && !isWatcher) {
            voteRecord.put(voteListId, payload.getEnabled());
            hideVote();
            // The own role's subtitle is passed, or an empty string while selfBean is not yet
            // known.
            voteFragment = VoteFragment.newInstance(selfBean == null ? "" : selfBean.getCharacterInfo().getSubtitle(), voteListId);
            voteFragment.setOnVoteStateListener(hasVoted -> {
                // Once the user has voted, the fragment is removed, not just hidden.
                if (hasVoted) hideVote();
            });
            // its close hides the vote, which still counts down and sends at its end
            View closeView = new View(this);
            closeView.setOnClickListener(v -> getSupportFragmentManager().beginTransaction().hide(voteFragment).commitNowAllowingStateLoss());
            voteFragment.setCloseView(closeView);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_vote_container, voteFragment).commitAllowingStateLoss();
        }
    }

    void hideVote() {
        // The field is kept after removal. isVoteRunning turns false once the removal has been
        // executed.
        if (voteFragment != null && voteFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(voteFragment).commitAllowingStateLoss();
        }
    }

    public void showUnreadDot(Boolean unread) {
        // Unboxes the Boolean, so a null argument throws.
        unreadDot.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    public void onEmotionInfoLoaded(EmotionInfoResponse response) {
        // Fragments already open keep the list they were given.
        emotions = response.getItems();
    }

    public void onBarrageSent() {
        ToastUtils.showToastResId(R.string.send_success);
    }

    public void onBarragesLoaded(GameBarrageResponse response) {
        // Only an enable value of exactly 1 opens the editor; any other value ends here silently.
        if (response.getEnable() != 1) {
            return;
        }
        // Empty text cannot be submitted.
        FloatEditorConfig config = new FloatEditorConfig.Builder().setAllowEmptySubmit(false).build();
        FloatEditorDialog.start(this, config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String text) {
                // The text and room id go to presenter.showBarrage; a successful send ends in
                // onBarrageSent.
                presenter.showBarrage(new GameBarrageSendBean(text, roomId));
            }
        });
    }

    public void shakeMainButton() {
        // Slides the button 4 dp to the right over the default animation duration, then snaps it
        // back to 0 when the animation ends.
        finishRoundButton.animate().translationX(4 * dpUnit).withEndAction(() -> finishRoundButton.setTranslationX(0)).start();
    }

    /**
     * limit is not used. name must not be null, and every seat whose voicing id equals it is
     * redrawn.
     */
    public void updatePlayerVoicing(String name, int limit) {
        for (int i = 0; i < players.size(); i++) {
            if (name.equals(players.get(i).getVoicingId())) {
                playerAdapter.notifyItemChanged(i);
            }
        }
    }

    public void onExitRequest(CommonProto.GeneralResponse response) {
        // Releases voice, stream and presenter before closing, whatever the response holds.
        releaseResources();
        finish();
    }

    public void onGiftDataLoaded(GiftDateResponse response) {
        giftData = response.getItems();
    }

    public void onCommentLoaded(CommentContentResponse response) {
        // The loaded content is not read. The comment dialog opens for this room with 0 as its
        // first argument.
        GameCommentFragment.Factory.newInstance(0, roomId).show(getSupportFragmentManager(), "GameCommentFragment");
    }

    public void clearComment() {
    }

    public void onPlayBookDetail(PlayBookDetailResponse response) {
    }

    /**
     * 真凶: 最终投票结果与座位上的玩家, 关闭后交出下一条排队消息
     */
    public void onControllerTabRequested(DetectiveMessages.FinalVoteResultResponse response) {
        // Any open vote is removed first. The result dialog is then built from the response
        // chapters and the current seats.
        hideVote();
        RealKillerFragment fragment = new RealKillerFragment();
        fragment.buildVoteOptions(response.getChaptersList(), players);
        // Dismissing this dialog hands the next queued stream message to the screen.
        fragment.setDismissCallback(this::releaseGameStream);
        fragment.show(getSupportFragmentManager(), "RealKillerFragment");
    }

    public void onDecisionResult(String data) {
        ToastUtils.showToast(data);
    }

    public void onGameResultDetail(GameResultDetailResponse response) {
        // The details are not read; the result dialog loads from the room id.
        showGameResult();
    }

    public void showShareSuccess() {
        ToastUtils.showToastResId(R.string.share_success);
    }

    public void showShareDialog(ShareInfoResponse response) {
    }

    public void onShareSuccessWithTag(String uid, boolean invited) {
        // The uid and invited flag are not read; the same toast shows as for the other share
        // callbacks.
        ToastUtils.showToastResId(R.string.share_success);
    }

    public void onShareSuccess() {
        ToastUtils.showToastResId(R.string.share_success);
    }
}
