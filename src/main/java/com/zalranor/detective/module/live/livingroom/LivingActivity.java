package com.zalranor.detective.module.live.livingroom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.RxSchedulers;
import com.zalranor.detective.model.source.bean.HQAudioBean;
import com.zalranor.detective.model.source.bean.ShareBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcastBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawAnswerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalGiftBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalMessageBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalMsgBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalRedPackRain;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDGameResult;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDVoteBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GiftData;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.LiveActivityItem;
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LiveEnterAnimItem;
import com.zalranor.detective.model.source.response.LiveEnterAnimRes;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveMsgResponse;
import com.zalranor.detective.model.source.response.LiveRoomInfoResponse;
import com.zalranor.detective.model.source.response.LiveRtcAgoraProvider;
import com.zalranor.detective.model.source.response.LiveRtcConfigRes;
import com.zalranor.detective.model.source.response.LiveRtmTokenRes;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.model.source.response.PkInfoResponse;
import com.zalranor.detective.model.source.response.RedPackItemResponse;
import com.zalranor.detective.model.source.response.ShareInfoResponse;
import com.zalranor.detective.model.source.response.TransferHostBean;
import com.zalranor.detective.model.source.response.WDRoomStatusResponse;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.module.game.gaming.barrage.BarrageMessage;
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment;
import com.zalranor.detective.module.game.gaming.recroom.RecRoomActions;
import com.zalranor.detective.module.game.gaming.recroom.RecRoomData;
import com.zalranor.detective.module.game.gaming.recroom.RecRoomFragment;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity;
import com.zalranor.detective.module.live.floatwindow.FloatWindowManager;
import com.zalranor.detective.module.live.floatwindow.permission.OverlayPermissionHelper;
import com.zalranor.detective.module.live.livingroom.adapter.MessageAdapter;
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.module.live.livingroom.callbacks.LivingStyleListener;
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.LivingBoardFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.LivingLarpFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.LivingWolfFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener;
import com.zalranor.detective.module.live.livingroom.fragment.pkinfo.PkInfoFragment;
import com.zalranor.detective.module.live.livingroom.fragment.pkinfo.PkInfoProvider;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.WeddingFragment;
import com.zalranor.detective.module.live.livingroom.fragment.wedding.WeddingSignalCallback;
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.audio.RtcListener;
import com.zalranor.detective.utils.audio.UserIdentity;
import com.zalranor.detective.utils.ShareUtils;
import com.zalranor.detective.utils.audio.rtm.RtmListener;
import com.zalranor.detective.utils.audio.rtm.RtmManager;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.richtext.callback.ImageUrlHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The living room screen: the view of LiveRoomPresenter, which enters, keeps and quits the room and
 * turns its signals into messages; holds the room's fragment, its voice channel state and what the
 * room fragments share (room detail, emotions, messages, the game stream). It listens on the room's
 * RTM channel, whose messages are the room's signals.
 */
public class LivingActivity extends BaseActivity implements LivingRoomContract.LivingRoomView, LivingStyleListener, RtmListener, PkInfoProvider {
    public static final String EXTRA_ROOM_ID = "roomId";

    private String roomId;
    @Nullable
    private LiveRoomDetailResponse roomDetail;
    @Nullable
    private List<LiveEmotionItemResponse> emotionList;
    @Nullable
    private List<LiveEmotionItemResponse> extraEmotionList;
    private final List<BubbleEntity> messages = new ArrayList<>();
    private final Set<Integer> redPackIds = new HashSet<>();
    /** A pack of the rain falls every RAIN_INTERVAL ms, each taking up to RAIN_FALL_TIME ms. */
    private static final int RAIN_INTERVAL = 500, RAIN_FALL_TIME = 2000;
    @Nullable
    private RedPackRainView redPackRain;
    @Nullable
    private WolfGameEventListener wolfCallback;
    private PiaController piaController;
    private GameStreamService gameStream;
    private GestureDetector gestureDetector;
    private LivingRoomContract.LivingRoomPresenter presenter;
    private MessageAdapter messageAdapter;
    private RecyclerView messageList;
    private final SparseArray<GiftData> giftData = new SparseArray<>();
    private final List<LiveEnterAnimItem> enterAnims = new ArrayList<>();
    /** Plays a user's enter effect over the room (a VAP file, as the shop's preview of it plays it). */
    private AnimView enterEffect;
    @Nullable
    private List<LiveActivityItem> activities;
    @Nullable
    private PkInfoResponse pkInfo;
    /** The user's votes by PK id, and the PK whose panel was put away. */
    private final SparseArray<String> pkVotes = new SparseArray<>();
    private int packedPkId;
    @Nullable
    private ShareInfoResponse shareInfo;
    private boolean favorite;
    private boolean allMuted;
    private boolean speakerEnabled = true;
    private boolean audioEnabled;
    private boolean chatInputEnabled = true;
    private boolean publicChatOpen;
    private boolean roomActive;
    @Nullable
    private String voiceToken;
    @Nullable
    private GiftUserBean giftTarget;
    @Nullable
    private String giftTargetUid;

    private final ServiceConnection gameServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gameStream = ((GameStreamService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gameStream = null;
        }
    };

    public static Intent createIntent(Context context, String roomId) {
        Intent intent = new Intent(context, LivingActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        return intent;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(LivingRoomContract.LivingRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_living;
    }

    @Override
    protected void initView() {
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        if (roomId == null) roomId = "";
        piaController = new PiaController(this, roomId);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
        messageList = findViewById(R.id.rv_room_messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(messages, getTextParser(), this, null);
        messageAdapter.bindToRecyclerView(messageList);
        initEnterEffect();
        new LiveRoomPresenter(this);
    }

    @Override
    protected void initData() {
        bindService(GameStreamService.createIntent(this), gameServiceConnection, BIND_AUTO_CREATE);
        presenter.setCurrentUid(UserPreferences.getInstance().getUserId());
        // The room fragments read the detail when they start, so it is loaded first (showRoomInfo).
        presenter.loadRoomInfo(roomId);
        presenter.loadGiftData();
        // the room's enter effects (showEnterAnim)
        presenter.loadEnterAnims();
        presenter.loadEmotions(0);
        // the VIP emotions (the emotion panel's second tab) and a running PK
        presenter.loadEmotions(1);
        presenter.loadPkInfo(roomId);
    }

    @Nullable
    private LivingBaseFragment roomFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_room_content);
        return fragment instanceof LivingBaseFragment ? (LivingBaseFragment) fragment : null;
    }

    private void showRoomFragment(int mode) {
        LivingBaseFragment fragment = createRoomFragment(mode);
        // the fragment places the message list and styles its bubbles (LivingStyleListener)
        fragment.setPresenter(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_room_content, fragment)
                .commitNowAllowingStateLoss();
        presenter.bindSignalListener(fragment);
        if (fragment instanceof WeddingSignalCallback) presenter.bindWeddingListener((WeddingSignalCallback) fragment);
    }

    // Each room mode has its fragment; the modes a fragment takes are those its isOtherMode lets in.
    private LivingBaseFragment createRoomFragment(int mode) {
        switch (mode) {
            case 1:
                return LivingLarpFragment.newInstance(roomId);
            case 4:
                return LivingBoardFragment.Companion.newInstance(roomId);
            case 6:
            case 10:
                return LivingWolfFragment.Companion.newInstance(roomId);
            case 8:
                return WeddingFragment.Companion.newInstance(roomId);
            default:
                return LivingVoiceFragment.newInstance(roomId);
        }
    }

    @Override
    protected void onDestroy() {
        if (redPackRain != null) redPackRain.dispose();
        enterEffect.stopPlay();
        // the room's channel is left, so that the next room logs in with its own listener
        RtmManager.getInstance().release();
        // and its voice session ends, so that the next room joins its own voice channel
        releaseChannel();
        unbindService(gameServiceConnection);
        super.onDestroy();
    }

    public String getRoomId() {
        return roomId;
    }

    @Nullable
    public LiveRoomDetailResponse getRoomDetail() {
        return roomDetail;
    }

    @Nullable
    public List<LiveEmotionItemResponse> getEmotionList() {
        return emotionList;
    }

    @Nullable
    public List<LiveEmotionItemResponse> getExtraEmotionList() {
        return extraEmotionList;
    }

    public PiaController getPiaController() {
        return piaController;
    }

    public GameStreamService getGameStream() {
        return gameStream;
    }

    public void bindWolfCallback(WolfGameEventListener callback) {
        this.wolfCallback = callback;
        presenter.bindWolfListener(callback);
    }

    public void dispatchGestureEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    public void addRedPackId(int redPackId) {
        redPackIds.add(redPackId);
    }

    // ---- fragments shown over the room ----

    public void showGiftFragment(Fragment fragment, int enterAnim, int exitAnim) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .add(R.id.fl_room_overlay, fragment)
                .commitAllowingStateLoss();
    }

    public void showGiftFragmentTag(Fragment fragment, String tag) {
        removeFragmentByTag(tag);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_room_overlay, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void removeFragmentByTag(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void showVolumePopup() {
        new VolumePopupWindow(this).showPopupWindow();
    }

    public void openRoomSettings() {
        startActivity(RoomInfoActivity.newIntent(this, roomId, roomDetail != null && roomDetail.getOwner() != null ? roomDetail.getOwner().getId() : ""));
    }

    public void showRoomInfoFromBoard(String hostId) {
        startActivity(RoomInfoActivity.newIntent(this, roomId, hostId));
    }

    // ---- voice channel ----

    public void joinChannel(String token, String channelName) {
        VoiceManager.getInstance().sendText(token, channelName);
    }

    public void onVoiceTokenReceived(String token) {
        this.voiceToken = token;
    }

    public void switchVoiceChannel(boolean speaking) {
        VoiceManager.getInstance().setSilenced(!speaking, true);
    }

    public void releaseChannel() {
        VoiceManager.getInstance().release();
    }

    public void onLeaveVoice() {
        VoiceManager.getInstance().leave();
    }

    public void stopMicCapture() {
        VoiceManager.getInstance().setSilenced(true, false);
    }

    public void stopAudioCapture() {
        VoiceManager.getInstance().stop();
    }

    public boolean isVoiceConnected() {
        return VoiceManager.getInstance().isConnected();
    }

    public boolean isPlayerSpeaking() {
        return VoiceManager.getInstance().isConnected() && !VoiceManager.getInstance().isMuted();
    }

    public boolean isSelfMuted() {
        return VoiceManager.getInstance().isMuted();
    }

    public boolean isMicMuted() {
        return VoiceManager.getInstance().isMuted();
    }

    public void setMicMuted(boolean muted) {
        VoiceManager.getInstance().setSilenced(muted, false);
    }

    public void setMuted(boolean muted) {
        VoiceManager.getInstance().setSilenced(muted, true);
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    /**
     * Mutes every other voice in the room for this listener.
     */
    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
        if (VoiceManager.getInstance().hasEngine()) {
            VoiceManager.getInstance().getEngine().muteRemote(allMuted);
        }
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    /** The voice room's own mute (its mic button, and the user's seat as setLoading hands it): true mutes the user's voice. */
    public void setSpeakerEnabled(boolean enabled) {
        this.speakerEnabled = enabled;
        setMuted(enabled);
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.setSpeakerEnabled(enabled);
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    /** The voice room's mute-all: true silences the other voices for this user. */
    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        if (enabled) {
            VoiceManager.getInstance().pause();
        } else {
            VoiceManager.getInstance().resume();
        }
        setAllMuted(enabled);
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.setAudioEnabled(enabled);
    }

    public void dismissLoading(boolean speaking) {
        dismissLoadingDialog();
        switchVoiceChannel(speaking);
    }

    // ---- the room's voice session ----

    /** The room's voice config: an Agora one starts the room's voice; another provider, or a failed load, leaves it without. */
    private void loadVoice() {
        presenter.getNetHelper().addDisposable(LiveRoomDataSource.getInstance(new LiveRoomRemoteSource()).getRtcConfig(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(this::joinVoice, e -> LogHelper.logError("rtc config: " + e.getMessage())));
    }

    private void joinVoice(LiveRtcConfigRes config) {
        LiveRtcAgoraProvider agora = config.getProvider_agora();
        if (!LiveRtcConfigRes.PROVIDER_AGORA.equals(config.getProvider()) || agora == null) return;
        // the larp room comes back to this channel from a place's private chat
        SPUtils.getInstance().put("agoraChannelName", agora.getChannel_name());
        SPUtils.getInstance().put("agoraToken", agora.getToken());
        // VoiceManager hands its uid and token arguments on as the engine's token and channel, and its
        // audio profile argument as the engine's uid
        VoiceManager.getInstance().join(agora.getApp_id(), agora.getChannel_name(), 0, agora.getToken(),
                agora.getChannel_name(), agora.getUid(), voiceListener, 1, false);
    }

    /** The voice session's listener: the room's volumes once joined, the speakers' levels to the room's seats. */
    private final RtcListener voiceListener = new RtcListener() {
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            runOnUiThread(VoiceManager.getInstance()::applyVolumes);
        }

        @Override
        public void onAudioVolumeIndication(List<UserIdentity> indices) {
            runOnUiThread(() -> {
                LivingBaseFragment fragment = roomFragment();
                if (fragment == null || isFinishing()) return;
                // uid 0 is this user's own voice
                for (UserIdentity user : indices) {
                    fragment.onUserLevel("0".equals(user.getUid()) ? UserPreferences.getInstance().getUserId() : user.getUid(), user.getKind());
                }
            });
        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            VoiceManager.getInstance().setSongState(state);
        }

        // the room has nothing for the other events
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
        public void onAudioEffectFinished(int soundId) {
        }

        // no audio quality of the room's own: the engine takes the stored profile
        @Override
        public boolean isAudioEnabled() {
            return false;
        }

        @Override
        public HQAudioBean getHqAudioBean() {
            return null;
        }
    };

    public void onRoomResumed() {
        roomActive = true;
    }

    public void setRoomActive(boolean active) {
        roomActive = active;
    }

    // ---- chat ----

    public void addMessage(BubbleEntity message) {
        messageAdapter.addData(message);
        messageList.scrollToPosition(messages.size() - 1);
    }

    // ---- the room fragment's style of the messages ----

    @Override
    public void setBackgroundDrawable(@Nullable Drawable drawable) {
        messageList.setBackground(drawable);
    }

    @Override
    public void setBadgeIcon(int icon, int level) {
        messageAdapter.setBubbleBackground(icon, level);
    }

    /**
     * Places the message list from top (a y on screen: the seats' bottom edge) down to the window's
     * bottom less bottomPadding (the bottom bar), its first message topPadding lower. In the larp
     * room's positional mode (isGroup) bottom is the players' lower edge: the list starts below it
     * too, in the short band left above the dock, with no padding.
     */
    @Override
    public void setLayoutBounds(boolean isGroup, int top, int bottom, int topPadding, int bottomPadding) {
        int[] origin = new int[2];
        ((View) messageList.getParent()).getLocationOnScreen(origin);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageList.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.topMargin = (isGroup ? Math.max(top, bottom) : top) - origin[1];
        params.bottomMargin = bottomPadding;
        messageList.setLayoutParams(params);
        messageList.setClipToPadding(false);
        messageList.setPadding(0, isGroup ? 0 : topPadding, 0, 0);
    }

    @Override
    public void showMessage(BubbleEntity message) {
        addMessage(message);
    }

    public void sendText(String text) {
        if (!chatInputEnabled || TextUtils.isEmpty(text)) return;
        presenter.sendRoomMessage(roomId, 1, text);
    }

    /** A message this user sent shows in the room as its chat signal (1201) shows it. */
    public void showSentMessage(LiveMsgResponse message) {
        SignalMessageBean param = new SignalMessageBean();
        param.setMsg(message);
        SignalMsgBean signal = new SignalMsgBean();
        signal.setAction(1201);
        // a late signal: shown whatever came before it
        signal.setPri(1);
        signal.setParam(new Gson().toJson(param));
        presenter.handleSignal(roomId, new Gson().toJson(signal));
    }

    public void receiveText(@Nullable String text) {
        if (TextUtils.isEmpty(text)) return;
        addMessage(new BubbleEntity.Builder().appendText(text).build());
    }

    public void sendRecordMessage(String command) {
        sendText(command);
    }

    public void sendEmotion(LiveEmotionItemResponse emotion) {
        presenter.sendEmotion(roomId, emotion.getType(), emotion.getId());
    }

    public void disableChatInput() {
        chatInputEnabled = false;
    }

    public void enableChatInput() {
        chatInputEnabled = true;
    }

    public void muteUserChat() {
        disableChatInput();
    }

    public void unmuteUserChat() {
        enableChatInput();
    }

    public void onPublicChatOpened() {
        publicChatOpen = true;
    }

    public void onPublicChatClosed() {
        publicChatOpen = false;
    }

    public void showError(String msg) {
        ToastUtils.showToast(msg);
    }

    public void sendRoomVisit() {
        roomActive = true;
    }

    // ---- gifts ----

    public void showGiftPanel(String uid) {
        showGift(null, uid);
    }

    /**
     * Opens the gift panel over the room with the room's seated users, the given one picked; null
     * picks no one in particular.
     */
    public void showGift(@Nullable GiftUserBean user, String giftUid) {
        giftTarget = user;
        giftTargetUid = giftUid;
        LivingBaseFragment room = roomFragment();
        CommonGiftFragment gifts = CommonGiftFragment.newInstance(roomId, CommonGiftFragment.TYPE_GROUP,
                room instanceof WeddingSignalCallback ? presenter.resolveLabel(giftUid) : "interactive");
        showGiftFragmentTag(gifts, "gift");
        getSupportFragmentManager().executePendingTransactions();
        gifts.setGiftUsers(room != null ? room.getGiftUsers(roomId) : new ArrayList<>(), giftUid, null);
        gifts.setCallback(() -> removeFragmentByTag("gift"));
    }

    public void sendGift(GiftUserBean user, String giftUid) {
        showGift(user, giftUid);
    }

    public void sendGiftNoUser(String giftUid) {
        showGift(null, giftUid);
    }

    // ---- leaving ----

    public void exitRoom() {
        VoiceManager.getInstance().leave();
        presenter.quitRoom(roomId);
    }

    @Override
    public void onBackPressed() {
        // back closes the more drawer first
        if (getSupportFragmentManager().findFragmentByTag("RecRoomFragment") != null) {
            removeFragmentByTag("RecRoomFragment");
            return;
        }
        exitRoom();
    }

    public void quitRoom() {
        exitRoom();
    }

    public void leaveRoom() {
        exitRoom();
    }

    public void closeRoom() {
        VoiceManager.getInstance().release();
        finish();
    }

    public void showMoreSettings() {
        openRoomSettings();
    }

    public void showMoreMenu() {
        openRoomSettings();
    }

    /** The more drawer over the room: recommended rooms, and the room's share, favourite, report and pack-up. */
    public void openRecRoomDrawer() {
        RecRoomFragment drawer = RecRoomFragment.Companion.newInstance(new RecRoomData(1, roomId));
        drawer.setActions(recRoomActions);
        showGiftFragmentTag(drawer, "RecRoomFragment");
        getSupportFragmentManager().executePendingTransactions();
        drawer.updateShareVisibility();
        drawer.refreshData();
    }

    private final RecRoomActions recRoomActions = new RecRoomActions() {
        @Override
        public void shareRoom() {
            presenter.loadShareInfo(roomId);
        }

        @Override
        public void setCollected(boolean collect) {
            favorite = collect;
        }

        @Override
        public boolean isCollected() {
            return favorite;
        }

        @Override
        public void reportRoom() {
            startActivity(AbuseRoomActivity.createIntentById(LivingActivity.this, roomId));
        }

        /** The room's floating window (it stays open); without the overlay permission, the user is asked for it. */
        @Override
        public void packUpRoom() {
            OverlayPermissionHelper overlay = new OverlayPermissionHelper();
            if (!overlay.hasPermission(LivingActivity.this)) {
                overlay.requestPermission(LivingActivity.this);
                return;
            }
            FloatWindowManager.getInstance().removeView();
            FloatWindowManager.getInstance().show(LivingActivity.this, roomId, roomDetail.getName(), roomDetail.getCover_img_url(),
                    String.valueOf(roomDetail.getMode()), roomId);
        }

        /** A listener keeps the room (the drawer's favourite); its host shares it. */
        @Override
        public boolean isFromFriend() {
            return !isHost();
        }

        @Override
        public void closeActions() {
            removeFragmentByTag("RecRoomFragment");
        }
    };

    // ---- the presenter's view ----

    @Override
    public void showRoomInfo(LiveRoomInfoResponse info) {
        roomDetail = info.getDetailResponse();
        if (roomFragment() == null) showRoomFragment(roomDetail.getMode());
        presenter.joinRoom(roomId, roomDetail.getPassword(), null, null);
        LiveRtmTokenRes rtm = info.getRtmTokenRes();
        RtmManager.getInstance().init(this, getString(R.string.agora_app_id), UserPreferences.getInstance().getUserId(),
                rtm.getToken(), rtm.getChannel_name(), this);
    }

    @Override
    public void updateRoomDetail(LiveRoomDetailResponse detail) {
        roomDetail = detail;
    }

    @Override
    public void showRoomDetail(LiveRoomDetailResponse detail) {
        // the room is entered: the fragment loads its seats
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onRefresh();
        presenter.loadFavorite(roomId);
        loadVoice();
    }

    @Override
    public void refreshRoom() {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onRefresh();
    }

    @Override
    public void switchRoomMode(int mode) {
        if (roomDetail != null && roomDetail.getMode() != mode) {
            roomDetail.setMode(mode);
            showRoomFragment(mode);
        }
    }

    @Override
    public void onRoomQuit(BaseResponse response) {
        // the room is quit
        finish();
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        showError(exception.message);
    }

    /** The room cannot go on (it could not be joined, kept or quit): the notice is shown and the room closes. */
    @Override
    public void finishWithError(String notice) {
        if (!TextUtils.isEmpty(notice)) showError(notice);
        finish();
    }

    /** A chat message mentions the user with this id: the user is told when it is this one. */
    @Override
    public void showMention(String uid) {
        if (UserPreferences.getInstance().getUserId().equals(uid)) ToastUtils.showToastResId(R.string.live_mentioned_you);
    }

    /** The turtle soup question with this id is answered: its open bubble (2001) leaves the list for the answered one. */
    @Override
    public void removeQuestionMessages(String questionId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            SparseArray<String> extras = messages.get(i).getExtras();
            if (extras != null && "2001".equals(extras.get(1)) && TextUtils.equals(questionId, extras.get(2))) {
                messageAdapter.remove(i);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        showLoadingById(R.string.is_loading);
    }

    @Override
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    @Override
    public boolean isSelfSpeaking() {
        return isPlayerSpeaking();
    }

    /**
     * The icon a bubble puts before the user's levels while this user speaks; the users of this
     * version's room carry none (only their levels and VIP), so there is none to give.
     */
    @Nullable
    @Override
    public String translateText(String userId) {
        return null;
    }

    /** The room's mode, which names its seats (MicLabel). */
    @Override
    public int getUserRole() {
        return roomDetail != null ? roomDetail.getMode() : 0;
    }

    /** The room's mode: 10 is the werewolf room, which joins and quits through its own endpoints. */
    @Override
    public int getRoomStatus() {
        return roomDetail != null ? roomDetail.getMode() : 0;
    }

    @Override
    public boolean isHost() {
        return roomDetail != null && roomDetail.getOwner() != null
                && UserPreferences.getInstance().getUserId().equals(roomDetail.getOwner().getId());
    }

    @Override
    public boolean hasPermission(String uid) {
        return isHost();
    }

    @Override
    public boolean isPlayingGame() {
        return roomActive;
    }

    @Override
    public boolean isBlocked(String userId) {
        LivingBaseFragment fragment = roomFragment();
        return fragment != null && fragment.isUserBlocked(userId);
    }

    @Override
    public boolean isMuted(String userId) {
        LivingBaseFragment fragment = roomFragment();
        return fragment != null && fragment.isUserMuted(userId);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public ImageUrlHandler getTextParser() {
        return url -> {
            LivingBaseFragment fragment = roomFragment();
            if (fragment != null && "uid".equals(Uri.parse(url).getHost())) return fragment.isUserOnMic(url);
            return new DeepLinkHandler().handleUri(url, this);
        };
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        favorite = isFavorite;
    }

    @Override
    public void setFavorite(boolean isFavorite, boolean notify) {
        favorite = isFavorite;
        if (notify) ToastUtils.showToastResId(R.string.operation_success);
    }

    public boolean isFavorite() {
        return favorite;
    }

    // ---- the room's RTM channel (RtmListener) ----

    /** A message of the room's channel is a signal of the room. */
    @Override
    public void onMessageReceived(String channelId, String uid, String message) {
        runOnUiThread(() -> presenter.handleSignal(channelId, message));
    }

    @Override
    public void onError(String message) {
        runOnUiThread(() -> showError(message));
    }

    @Override
    public void onLoginFailed(String message, int code, String detail) {
        runOnUiThread(() -> showError(message));
    }

    // The room has nothing of its own for a joined, rejoined or failed channel nor for the host's recording.
    @Override
    public void onJoined(String channelName) {
    }

    @Override
    public void onJoinFailed(String errorMessage, int errorCode) {
    }

    @Override
    public void onReconnected() {
    }

    @Override
    public void onRecordingStateChanged(boolean isRecording) {
    }

    // ---- signals ----

    @Override
    public void showBroadcast(SignalBroadcastBean broadcast) {
        showMessage(new BubbleEntity.Builder()
                .appendLinkDefault(broadcast.getContent(), broadcast.getTargetUrl(), getTextParser()).build());
    }

    @Override
    public void showGamingState(BarrageMessage message) {
        ToastUtils.showToast(message.getContent());
    }

    /** A user of level 30 or more enters: its level icon with the text, and its enter effect when it has one. */
    @Override
    public void showIconMessage(String icon, String text, int level, @Nullable File vap) {
        Glide.with(this).load(icon).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                showMessage(new BubbleEntity.Builder().appendDrawable(resource).appendText(text).build());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                showMessage(new BubbleEntity.Builder().appendText(text).build());
            }

            // the bubble keeps the icon it was given
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        if (vap == null) return;
        enterEffect.setVisibility(View.VISIBLE);
        enterEffect.startPlay(vap);
    }

    private void initEnterEffect() {
        enterEffect = new AnimView(this);
        enterEffect.setVisibility(View.GONE);
        addContentView(enterEffect, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        enterEffect.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoComplete() {
                runOnUiThread(() -> enterEffect.setVisibility(View.GONE));
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                LogHelper.logError("enter effect " + errorMsg);
                runOnUiThread(() -> enterEffect.setVisibility(View.GONE));
            }

            // the room has nothing of its own for the effect's start, frames and release
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {
            }

            @Override
            public void onVideoDestroy() {
            }
        });
    }

    @Override
    public void showTransferHost(TransferHostBean bean) {
        DialogUtils2.showListenerDialog(this, getString(R.string.confirm_transfer_host), new DialogButtonListener() {
            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                presenter.ackTransferHost(roomId, bean.getHost_uid(), 0);
                return false;
            }

            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                presenter.ackTransferHost(roomId, bean.getHost_uid(), 1);
                return false;
            }
        });
    }

    @Override
    public void showDrawStatus(LiveDrawStatusResponse response) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onDrawStatus(response);
    }

    @Override
    public void showDrawAnswer(SignalDrawAnswerBean bean) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onDrawAnswer(bean);
    }

    @Override
    public void showDrawLike(SignalDrawLikeResponse bean) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onDrawLike(bean);
    }

    @Override
    public void showWdRoomStatus(WDRoomStatusResponse status) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onWDRoomStatus(status);
    }

    @Override
    public void showWdVote(SignalWDVoteBean bean) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onWDVote(bean);
    }

    @Override
    public void showWdGameResult(SignalWDGameResult bean) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onWDGameResult(bean);
    }

    @Override
    public void showPiaConfig(PiaConfigResponse response) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onPiaConfig(response);
    }

    @Override
    public void showLottery(SignalLotteryBean bean) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.setLotteryBean(bean);
    }

    @Override
    public void showPkInfo(PkInfoResponse response) {
        showPk(response);
    }

    @Override
    public void updatePkInfo(PkInfoResponse response) {
        showPk(response);
    }

    /** A PK came in (on entry or by its signal): its panel shows it, unless this PK's panel was put away. */
    private void showPk(PkInfoResponse response) {
        pkInfo = response;
        PkInfoFragment panel = (PkInfoFragment) getSupportFragmentManager().findFragmentByTag("PkInfoFragment");
        if (panel != null) {
            long left = response.getFinish_at() - System.currentTimeMillis();
            if (panel.getView() != null) panel.showPkInfo(response, left >= 0 ? left / 1000 : -1, true);
        } else if (response.getId() != packedPkId) {
            panel = PkInfoFragment.Companion.newInstance(roomId);
            panel.setDataProvider(this);
            showGiftFragmentTag(panel, "PkInfoFragment");
        }
    }

    // ---- the PK panel's provider (PkInfoProvider) ----

    @Nullable
    @Override
    public PkInfoResponse getPkInfo() {
        return pkInfo;
    }

    @Nullable
    @Override
    public String getVotedUid(int pkId) {
        String voted = pkVotes.get(pkId);
        return voted == null && pkInfo != null && pkInfo.getId() == pkId ? pkInfo.getUser_voted_uid() : voted;
    }

    @Override
    public void showUserCard(String uid) {
        LivingBaseFragment fragment = roomFragment();
        if (fragment != null) fragment.onNotice(uid);
    }

    @Nullable
    @Override
    public LiveUserResponse getLiveUser(String uid) {
        LivingBaseFragment fragment = roomFragment();
        return fragment != null ? fragment.getUserInfo(uid) : null;
    }

    /** The panel is put away; this PK does not open it again. */
    @Override
    public void packUp(long countdown) {
        if (pkInfo != null) packedPkId = pkInfo.getId();
        removeFragmentByTag("PkInfoFragment");
    }

    /** The room's seats are in: the panel of a running PK reads its two users from them. */
    public void onSeatsLoaded() {
        if (pkInfo != null) showPk(pkInfo);
    }

    @Override
    public void onVoted(int pkId, String uid) {
        pkVotes.put(pkId, uid);
        if (pkInfo != null) showPk(pkInfo);
    }

    @Override
    public boolean canForceFinish() {
        return isHost();
    }

    @Override
    public void showActivities(List<LiveActivityItem> items) {
        activities = items;
    }

    @Override
    public void showShareInfo(ShareInfoResponse info) {
        shareInfo = info;
        // the drawer's share asked for it: the room goes to the platform the reply has a link for
        ShareBean share = new ShareBean();
        share.setTitle(roomDetail != null ? roomDetail.getName() : "");
        share.setImageUrl(roomDetail != null ? roomDetail.getCover_img_url() : "");
        share.setPlatform(!TextUtils.isEmpty(info.getWxpyq()) ? "Wechat" : !TextUtils.isEmpty(info.getQq()) ? "QQ" : null);
        share.setSiteUrl(!TextUtils.isEmpty(info.getWxpyq()) ? info.getWxpyq() : info.getQq());
        ShareUtils.showShareDialog(this, share);
    }

    // ---- red packs ----

    @Override
    public void showRedPackRain(@Nullable SignalRedPackRain rain) {
        if (rain == null) return;
        addRedPackId(rain.getItem().getId());
        startRedPackRain(rain);
    }

    /** The rain falls over the room from the pack's start until it opens; at its end the pack is opened with the packs tapped. */
    private void startRedPackRain(SignalRedPackRain rain) {
        if (redPackRain == null) {
            redPackRain = new RedPackRainView(this);
            addContentView(redPackRain, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        RedPackItemResponse item = rain.getItem();
        long duration = (item.getOpen_at() - item.getStart_at()) * 1000;
        redPackRain.setRedPackRainCallback(new RedPackRainCallback() {
            @Override
            public void onRainEnd(int clickCount, int totalCount) {
                // the repository reads the room first, then the pack and the count
                presenter.openRedPack(roomId, String.valueOf(item.getId()), String.valueOf(clickCount));
            }

            @Override
            public void onRainFailed(String nullOrZeroMeasured) {
                LogHelper.logError("red pack rain " + nullOrZeroMeasured);
            }

            // the room has nothing of its own for the rain's start nor for each pack tapped (the view counts them)
            @Override
            public void onRainStart() {
            }

            @Override
            public void onRedPackClicked(int clickCount) {
            }
        });
        redPackRain.startRain(duration, RAIN_INTERVAL, RAIN_FALL_TIME, (int) ((duration - RAIN_FALL_TIME) / RAIN_INTERVAL), rain.getAnimations());
    }

    @Override
    public void showRedPackList(@Nullable List<RedPackItemResponse> items, boolean isSnatchSuccess) {
        if (items == null) return;
        for (RedPackItemResponse item : items) addRedPackId(item.getId());
    }

    @Override
    public void updateCountdown(int redPackId, long left) {
        if (left < 0) redPackIds.remove(redPackId);
    }

    // ---- emotions, gifts and enter effects ----

    @Override
    public void showEmotions(List<LiveEmotionItemResponse> emotions) {
        emotionList = emotions;
    }

    @Override
    public void updateEmotions(List<LiveEmotionItemResponse> emotions) {
        extraEmotionList = emotions;
    }

    /** The image of the emotion with this id, or null when the room has no such emotion. */
    @Override
    public String getEmotionIcon(String emotionId, boolean animated) {
        for (List<LiveEmotionItemResponse> list : new List[]{emotionList, extraEmotionList}) {
            if (list == null) continue;
            for (LiveEmotionItemResponse emotion : list) {
                if (emotion.getId().equals(emotionId)) return emotion.getIcon();
            }
        }
        return null;
    }

    @Override
    public void showGiftData(GiftDateResponse response) {
        for (GiftData gift : response.getItems()) giftData.put(gift.getId(), gift);
    }

    @Override
    public GiftData getGiftData(int giftId) {
        return giftData.get(giftId);
    }

    /** True when the gift signal cannot be shown: it names no sender or no receiver. */
    @Override
    public boolean isGiftMissingUser(SignalGiftBean gift) {
        return gift.getFrom_user() == null || gift.getTo_user() == null;
    }

    @Override
    public void showEnterAnim(LiveEnterAnimRes response) {
        enterAnims.clear();
        enterAnims.addAll(response.getItems());
    }

    @Nullable
    @Override
    public LiveEnterAnimItem getEnterAnimItem(int id) {
        for (LiveEnterAnimItem item : enterAnims) {
            if (item.getId() == id) return item;
        }
        return null;
    }
}
