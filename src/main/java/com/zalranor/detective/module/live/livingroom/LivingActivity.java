package com.zalranor.detective.module.live.livingroom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.LivingBoardFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.LivingLarpFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.LivingVoiceFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.LivingWolfFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener;
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity;
import com.zalranor.detective.utils.audio3.VoiceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The living room screen: holds the room's fragment, its voice channel state and what the room
 * fragments share (room detail, emotions, messages, the game stream).
 */
public class LivingActivity extends BaseActivity {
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
    @Nullable
    private WolfGameEventListener wolfCallback;
    private PiaController piaController;
    private GameStreamService gameStream;
    private GestureDetector gestureDetector;
    private final DisposableHolder disposables = new DisposableHolder();
    private boolean allMuted;
    private boolean speakerEnabled = true;
    private boolean audioEnabled = true;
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
        return null;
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
    }

    @Override
    protected void initData() {
        bindService(GameStreamService.createIntent(this), gameServiceConnection, BIND_AUTO_CREATE);
        // The room fragments read the detail when they start, so it is loaded first.
        disposables.addDisposable(LiveRoomDataSource.getInstance(new LiveRoomRemoteSource()).getRoomDetail(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(detail -> {
                    roomDetail = detail;
                    if (getSupportFragmentManager().findFragmentById(R.id.fl_room_content) == null) {
                        LivingBaseFragment fragment = createRoomFragment(detail.getMode());
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_room_content, fragment)
                                .commitNowAllowingStateLoss();
                        // the room is entered: the fragment loads its seats
                        fragment.onRefresh();
                    }
                }, e -> showError(e.getMessage())));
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
            default:
                return LivingVoiceFragment.newInstance(roomId);
        }
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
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

    public void setSpeakerEnabled(boolean enabled) {
        this.speakerEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        if (enabled) {
            VoiceManager.getInstance().resume();
        } else {
            VoiceManager.getInstance().pause();
        }
    }

    public void dismissLoading(boolean speaking) {
        dismissLoadingDialog();
        switchVoiceChannel(speaking);
    }

    public void onRoomResumed() {
        roomActive = true;
    }

    public void setRoomActive(boolean active) {
        roomActive = active;
    }

    // ---- chat ----

    public void addMessage(BubbleEntity message) {
        messages.add(message);
    }

    public void showMessage(BubbleEntity message) {
        addMessage(message);
    }

    public void sendText(String text) {
        if (!chatInputEnabled || TextUtils.isEmpty(text)) return;
        addMessage(new BubbleEntity.Builder().appendText(text).build());
    }

    public void receiveText(@Nullable String text) {
        if (TextUtils.isEmpty(text)) return;
        addMessage(new BubbleEntity.Builder().appendText(text).build());
    }

    public void sendRecordMessage(String command) {
        sendText(command);
    }

    public void sendEmotion(LiveEmotionItemResponse emotion) {
        addMessage(new BubbleEntity.Builder().appendText(emotion.getName()).build());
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
     * Picks who the gift panel sends to; null sends to no one in particular.
     */
    public void showGift(@Nullable GiftUserBean user, String giftUid) {
        giftTarget = user;
        giftTargetUid = giftUid;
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
        finish();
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

    public void openRecRoomDrawer() {
        onBackPressed();
    }
}
