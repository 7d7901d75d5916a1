/*
 * Runs the waiting room before a game: it binds GameStreamService, receives room state through
 * gameCallback, and builds one RoomPlayerBean row per playbook character, filling each row with
 * the player whose selected character id matches when a UserSettingResponse arrives. When
 * bve.a().k() is false it downloads the playbook zip with SingleDownloadModule, has the service
 * check it, and extracts each entry on an Rx stream into bve.a() while reporting progress to the
 * service. Players with a cos_effect are queued in enterAnimQueue and shown one at a time in
 * animContainer. Voice callbacks from the buw listener drive per-row speaking dots and the
 * network-quality label. initView must run before initData, whose steps use the views it finds,
 * and presenter is assigned only through a(bbj.a), so it must be set before initData reaches
 * presenter.b().
 */
package com.zalranor.detective.module.game.roompreparation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseGamingActivity;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.ShareBean;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.gaming.broadcast.BatteryBroadCastReceiver;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.game.roomlist.RoomListActivity;
import com.zalranor.detective.module.game.roompreparation.invite.InviteGameFragment;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.netease.chats.ChatLobbyActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity;
import com.zalranor.detective.utils.netease.customchatroom.GamingChatRoomMsgFragment;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.NetStateView;
import com.zalranor.detective.view.dot.DotView;
import com.zalranor.zpack.Adapter;
import com.netease.nim.uikit.GlideApp;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;
import com.netease.nim.uikit.common.util.sys.ReflectionUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.umzid.pro.aaz;
import com.umeng.umzid.pro.abc;
import com.umeng.umzid.pro.abe;
import com.umeng.umzid.pro.abk;
import com.umeng.umzid.pro.abl;
import com.umeng.umzid.pro.abm;
import com.umeng.umzid.pro.abn;
import com.umeng.umzid.pro.abs;
import com.umeng.umzid.pro.abt;
import com.umeng.umzid.pro.abw;
import com.umeng.umzid.pro.all;
import com.umeng.umzid.pro.alp;
import com.umeng.umzid.pro.alq;
import com.umeng.umzid.pro.alu;
import com.umeng.umzid.pro.amx;
import com.umeng.umzid.pro.anc;
import com.umeng.umzid.pro.and;
import com.umeng.umzid.pro.anj;
import com.umeng.umzid.pro.ank;
import com.umeng.umzid.pro.anq;
import com.umeng.umzid.pro.any;
import com.umeng.umzid.pro.aok;
import com.umeng.umzid.pro.aoo;
import com.umeng.umzid.pro.ayo;
import com.umeng.umzid.pro.ayq;
import com.umeng.umzid.pro.ays;
import com.umeng.umzid.pro.ayu;
import com.umeng.umzid.pro.bbj;
import com.umeng.umzid.pro.bbk;
import com.umeng.umzid.pro.bbl;
import com.umeng.umzid.pro.bes;
import com.umeng.umzid.pro.bet;
import com.umeng.umzid.pro.buf;
import com.umeng.umzid.pro.buo;
import com.umeng.umzid.pro.buw;
import com.umeng.umzid.pro.bve;
import com.umeng.umzid.pro.bvg;
import com.umeng.umzid.pro.bvl;
import com.umeng.umzid.pro.bvt;
import com.umeng.umzid.pro.bwb;
import com.umeng.umzid.pro.bze;
import com.umeng.umzid.pro.bzw;
import com.umeng.umzid.pro.caa;
import com.zzhoujay.html.Html;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Acts as the bbj.b view; the matching bbj.a presenter is handed in through a(bbj.a) and returned
 * by getPresenter.
 */
public class RoomPreparationActivity extends BaseGamingActivity implements bbj.b {
    /**
     * Starts empty and is replaced from the "roomId" extra in initData; the password dialogs check
     * it with TextUtils.isEmpty before building a request.
     */
    private String roomId = "";
    /**
     * Filled from roomInfo.l() on the first room update and cleared back to "" by exitChatRoom2,
     * so leaving twice sends only one exit and onResume skips setChattingAccount once it is empty.
     */
    private String chatRoomId = "";//聊天室的ID
    /**
     * Read from aaz.a().b() in initData and compared with player uids and with room.b() to decide
     * owner-only controls.
     */
    private String selfUid;
    private String roomTitle;

    private TextView roomNameText;
    private TextView networkStateText;
    private TextView roomIdText;
    private ImageView shareRoomIcon;
    CheckBox muteAllCheckBox;
    CheckBox voiceSwitcher;

    private TextView prepareHeaderText;
    private RoomPlayerAdapter playerAdapter;
    private TextView prepareTipsText;
    /**
     * Copied from roomInfo.q() on every room update; the adapter reads it to choose between the
     * normal and the special owner badge.
     */
    private boolean isSpecialRoomOwner;

    private Button prepareButton;

    private FrameLayout preparePanel;
    private TextView playbookContentText;
    private LottieAnimationView playbookSwitcherAnim;
    private ViewPager chatViewPager;
    private GamingChatRoomMsgFragment chatFragment;

    private Dialog networkDialog;

    /**
     * Assigned only through a(bbj.a); most user actions and the playbook flow call it without a
     * null check, so it must be in place before initData continues.
     */
    private bbj.a presenter;

    private ImageView cancelPwdIcon;


    /**
     * Holds one entry per playbook character in playbook order, appended once by a(List); the same
     * list goes to the adapter through setNewData and to presenter.a(roomPlayers, ...), so edits
     * to its entries show after notifyDataSetChanged.
     */
    private List<RoomPlayerBean> roomPlayers = new ArrayList<>();
    /**
     * Null until the first gameCallback.a(room); rows exist only after a(List), which that
     * callback calls after setting this field, so the adapter can read roomInfo.b() and
     * roomInfo.g() while binding.
     */
    private alq.bw roomInfo;

    private String voiceChannelName;
    private String voiceToken;
    /**
     * Channel name, token and uid come from the join response in joinAgoraChannel and are passed
     * together to the base-class join call.
     */
    private int voiceUid;

    private TextView limitLevelText;

    private DotView unreadDot;
    /**
     * Set inside a(UserSettingResponse) when a matched player's uid equals selfUid; while it is
     * null the prepare button ignores clicks and updateReadyButton returns at once.
     */
    private UserSettingResponse.PlayerInfo selfPlayerInfo;

    private ImageView batteryEnergyIcon;

    private BatteryBroadCastReceiver batteryReceiver;
    /**
     * The prepare click puts this tag on the button for reservation rooms, and updateReadyButton
     * replaces it with 0 after showing its one-time dialog, so that dialog follows only a ready
     * request made from this screen.
     */
    private final String orderTag = "ORDER";
    /**
     * Reservation start time in seconds taken from room.h(); 0 means an instant-start room and
     * chooses the plain "准备" wording, any positive value the reservation wording.
     */
    private long orderTime;

    private FrameLayout animContainer;
    /**
     * Maps uid to player info as of the previous player update; null before the first one, which
     * is how a(UserSettingResponse) tells the first update from later ones.
     */
    private HashMap<String, UserSettingResponse.PlayerInfo> playerInfoMap;

    /**
     * Number of characters set in a(List); used as the denominator in the "选择角色 (x/y)" header.
     */
    private int playerCount;

    /**
     * Created lazily from SVGAParser.Companion.shareParser() on the first .svga effect and reused
     * for later ones.
     */
    private SVGAParser svgaParser;

    /**
     * A friend request arriving as a system message makes the presenter run presenter.b();
     * onCreate registers it and onDestroy unregisters the same instance.
     */
    private Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            // Delegates to the private helper below so other message types are simply ignored.
            handleSystemMessage(message);
        }

        private void handleSystemMessage(SystemMessage message) {
            if (message.getType() == SystemMessageType.AddFriend) {
                if (presenter != null) {
                    presenter.b();
                }
            }
        }
    };

    /**
     * Created in initData; onDestroy calls unRegister on it only when it exists, because initData
     * can return before creating it.
     */
    private SingleDownloadModule downloadModule;
    /**
     * Keeps the latest swap-role dialog so a new swap request dismisses the previous one instead
     * of stacking dialogs.
     */
    private Dialog tradeDialog;

    /**
     * Null until onServiceConnected delivers the binder; the download, extraction and swap paths
     * call it directly and so rely on the connection having completed.
     */
    private GameStreamService gameStreamService;

    /**
     * Nulled after unbinding so unbindGameService does its work only once.
     */
    private ServiceConnection gameServiceConnection;

    /**
     * The head entry is the animation on screen and the rest wait; an entry is removed only when
     * its animation ends, fails or is skipped.
     */
    private ArrayList<UserSettingResponse.PlayerInfo> enterAnimQueue = new ArrayList<>();

    /**
     * Any change to the recent-contact list triggers presenter.b(); the list contents are not
     * inspected.
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            handleRecentContacts(recentContacts);
        }

        private void handleRecentContacts(List<RecentContact> messages) {
            if (presenter != null) {
                presenter.b();
            }
        }
    };

    /**
     * Wall-clock time of the last progress report sent to the service; starts at 0, so the first
     * progress tick is always reported.
     */
    private long lastProgressTime = 0;

    /**
     * Extras "roomId" and "title" are read back in initData under the same keys.
     */
    public static Intent newIntent(Context context, String roomId, String title) {
        Intent intent = new Intent(context, RoomPreparationActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both NIM observers are registered here and removed in onDestroy with the same instances
        // and a false flag.
        registerRecentContactObserver(true);
        registerSystemMessageObserver(true);
        // Passes the roomId field as it stands at this point together with OnlineStateCode.ready;
        // onDestroy later calls bwb.a with "" and Online unless the activity is leaving for the
        // game.
        bwb.a(roomId, OnlineStateCode.ready);
    }

    /**
     * The observer field must be the same instance for the register and unregister calls to match,
     * which is why it is a final-like field and not a new object each time.
     */
    private void registerSystemMessageObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    private void registerRecentContactObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }

    /**
     * Handed to the swap-role request in showPlayerActions; a() reports that the request was sent,
     * b() does nothing, and onDestroy nulls the field.
     */
    private and requestCallback = new and() {
        @Override
        public void a() {
            abn.a("已发出申请");
        }

        @Override
        public void b() {

        }
    };

    /**
     * INVISIBLE rather than GONE keeps the dot's layout space so the message entry does not shift.
     */
    public void f(boolean visible) {
        if (visible) {
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新玩家信息
     *
     * @param settingResponse 玩家设置
     */
    public synchronized void a(UserSettingResponse settingResponse) {
        // Each row is matched to the player whose selected character id equals the row's character
        // id; rows with no match get null and render as empty seats, and players who have left
        // simply drop out of the new map.
        List<UserSettingResponse.PlayerInfo> playerInfos = settingResponse.getItems();

        // Example: first call with A (self, has effect) and B seated puts both in the map and
        // queues only A; a later call with A, B and C queues only C because C is missing from the
        // old map.
        boolean initMap = false;
        if (playerInfoMap == null) {
            playerInfoMap = new HashMap<>(); //首次进入，仅自己执行入场动画
            initMap = true;
        }

        HashMap<String, UserSettingResponse.PlayerInfo> newMap = new HashMap<>();

        for (RoomPlayerBean roomPlayer : roomPlayers) {
            String characterId = roomPlayer.getCharacterInfo().a();
            // A linear search over the player list per row, so every row is compared with every
            // player on each update.
            UserSettingResponse.PlayerInfo playerInfo = findPlayerBySelectedCharacter(characterId, playerInfos);
            roomPlayer.setPlayerInfo(playerInfo);
            if (playerInfo != null) {
                if (playerInfo.getUid().equals(selfUid)) {
                    selfPlayerInfo = playerInfo;
                }
                if (initMap) {//首次进入，仅自己执行入场动画
                    playerInfoMap.put(playerInfo.getUid(), playerInfo);
                    newMap.put(playerInfo.getUid(), playerInfo);
                    if (playerInfo.getUid().equals(selfUid)) {
                        queueEnterAnimation(playerInfo);
                    }
                } else {
                    newMap.put(playerInfo.getUid(), playerInfo);
                }
            }
        }

        // Only uids new since the last update are animated; a player who leaves and returns is
        // animated again because the map is rebuilt from scratch each time.
        if (!initMap) { //新加入的玩家执行入场动画
            Set<String> keys = newMap.keySet();
            for (String key : keys) {
                if (!playerInfoMap.containsKey(key)) {
                    UserSettingResponse.PlayerInfo playerInfo = newMap.get(key);
                    queueEnterAnimation(playerInfo);//触发入场
                }
            }
        }

        // Replacing the map rather than merging it is what lets departed players be treated as new
        // if they come back.
        playerInfoMap = newMap;

        // While the playbook is not ready the button keeps its download or extraction text, so the
        // ready state is not written over it.
        if (bve.a().k()) {
            //更新准备按钮
            updateReadyButton();
        }

        // A full refresh; change animations are switched off in initView so rows do not cross-fade
        // on every update.
        playerAdapter.notifyDataSetChanged();
    }

    private void queueEnterAnimation(UserSettingResponse.PlayerInfo playerInfo) {
        // Players without an effect URL are never queued, so they produce no overlay.
        if (!TextUtils.isEmpty(playerInfo.getCos_effect())) {
            addEnterAnimation(playerInfo);
        }
    }

    /**
     * Playback starts only when the queue was empty before this add; otherwise the end of the
     * running animation pulls the next one. Example: A is playing, B is added, size becomes 2 and
     * nothing starts; when A ends it is removed and B becomes the head.
     */
    private void addEnterAnimation(UserSettingResponse.PlayerInfo playerInfo) {
        enterAnimQueue.add(playerInfo);
        if (enterAnimQueue.size() == 1) {
            playNextEnterAnimation();
        }
    }

    /**
     * Always moves on to the next queued animation, whether or not the entry was found; returns
     * true only when an entry was actually removed, and remove takes the first equal entry.
     */
    private boolean removeEnterAnimation(UserSettingResponse.PlayerInfo playerInfo) {
        if (enterAnimQueue.contains(playerInfo)) {
            boolean result = enterAnimQueue.remove(playerInfo);
            playNextEnterAnimation();
            return result;
        } else {
            playNextEnterAnimation();
        }

        return false;
    }

    private void playNextEnterAnimation() {
        // Plays the head without removing it; removal happens in onEnterAnimationEnd so the queue
        // stays non-empty while something is on screen.
        if (enterAnimQueue.size() > 0) {
            UserSettingResponse.PlayerInfo playerInfo = enterAnimQueue.get(0);
            showEnterAnimation(playerInfo);
        }
    }

    private void showEnterAnimation(UserSettingResponse.PlayerInfo playerInfo) {
        // Each animation gets a freshly inflated overlay holding the avatar with its frame and the
        // effect view.
        View enterView = LayoutInflater.from(this).inflate(R.layout.item_roomprepare_enter_view, null);
        // The ImageView named svgaImageView is the one Glide loads into, while the SVGAImageView
        // named gifImageView plays .svga files; the names are used as they stand.
        ImageView svgaImageView = enterView.findViewById(R.id.siv_enter_anim);
        SVGAImageView gifImageView = enterView.findViewById(R.id.svga_enter_anim);
        CommonHeaderView avatar = enterView.findViewById(R.id.chv_avatar);
        avatar.a(playerInfo.getAvatar(), playerInfo.getCos_frame());

        // -1 for both sides is MATCH_PARENT, so the overlay covers the whole container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        animContainer.addView(enterView, layoutParams);

        // Only URLs ending in ".svga" go through SVGAParser; everything else, such as animated
        // WebP, GIF or a still image, goes through Glide.
        if (playerInfo.getCos_effect().endsWith(".svga")) {
            svgaImageView.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            if (svgaParser == null) {
                svgaParser = SVGAParser.Companion.shareParser();
            }
            try {
                // new URL can throw MalformedURLException, which the catch below turns into an
                // immediate end so the queue keeps moving.
                svgaParser.decodeFromURL(new URL(playerInfo.getCos_effect()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        gifImageView.setVideoItem(videoItem);
                        // One loop makes onFinished fire once, which is the only end signal on
                        // this path besides decode errors.
                        gifImageView.setLoops(1);
                        gifImageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        onEnterAnimationEnd(enterView, playerInfo);
                    }
                });
                gifImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {//播放完成后回调
                        onEnterAnimationEnd(enterView, playerInfo);
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onRepeat() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                onEnterAnimationEnd(enterView, playerInfo);
            }
        } else {
            svgaImageView.setVisibility(View.VISIBLE);
            gifImageView.setVisibility(View.GONE);
            // The same CenterCrop is applied to still images and, through
            // WebpDrawableTransformation, to each WebP frame.
            final CenterCrop har = new CenterCrop();

            GlideApp.with(this)
                    .load(playerInfo.getCos_effect())
                    .optionalTransform(har)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(har))
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            // A failed load removes the overlay and advances the queue; returning
                            // false leaves Glide's own failure handling in place.
                            onEnterAnimationEnd(enterView, playerInfo);
                            abn.a("播放入场动画失败");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {
                            // Animated WebP and GIF register an end callback; any other image ends at once.
                            if (resource instanceof WebpDrawable) {
                                WebpDrawable webpDrawable = (WebpDrawable) resource;
                                webpDrawable.setLoopCount(1);//只播放一次
                                webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationStart(Drawable drawable) {
                                        super.onAnimationStart(drawable);
                                        //动画开始
                                    }

                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        super.onAnimationEnd(drawable);
                                        //动画结束
                                        onEnterAnimationEnd(enterView, playerInfo);
                                    }
                                });
                            } else if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                gifDrawable.setLoopCount(1);//只播放一次
                                gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                                    @Override
                                    public void onAnimationEnd(Drawable drawable) {
                                        super.onAnimationEnd(drawable);
                                        onEnterAnimationEnd(enterView, playerInfo);
                                    }
                                });
                            } else {
                                // A still image has no end event, so the end is posted to a later
                                // main-thread pass, after this listener has returned.
                                svgaImageView.post(() -> onEnterAnimationEnd(enterView, playerInfo));
                            }
                            // Returning false lets Glide put the drawable into svgaImageView and
                            // start it as usual.
                            return false;
                        }
                    }).into(svgaImageView);
        }

    }

    /**
     * The indexOfChild check makes removal a no-op when the overlay is already gone, and the queue
     * is advanced in every case.
     */
    private void onEnterAnimationEnd(View enterView, UserSettingResponse.PlayerInfo playerInfo) {
        if (enterView != null && animContainer.indexOfChild(enterView) != -1) {
            animContainer.removeView(enterView);
        }
        removeEnterAnimation(playerInfo);
    }


    @Override
    public void setStatusBar() {
        abt.a(this);
    }

    /**
     * Finds the views and wires all listeners; nothing here touches the service or the presenter
     * until a user action occurs.
     */
    @Override
    public void initView() {
        View rootView = findViewById(R.id.fl_parent);
        findViewById(R.id.iv_back).setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        voiceSwitcher = findViewById(R.id.cbVoiceSwicther);

        // Both branches act only once the game service is connected; checking the switch calls
        // b(false) and unchecking calls b(true).
        voiceSwitcher.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                if (gameStreamService != null) {
                    b(false);
                }
            } else {
                if (gameStreamService != null) {
                    b(true);
                }
            }

        });

        roomNameText = findViewById(R.id.tv_room_name);
        networkStateText = findViewById(R.id.tv_network_state);
        roomIdText = findViewById(R.id.tv_room_num);
        batteryEnergyIcon = findViewById(R.id.iv_battery_energy);
        shareRoomIcon = findViewById(R.id.iv_share_room);
        muteAllCheckBox = findViewById(R.id.cb_mute_all);
        prepareHeaderText = findViewById(R.id.tv_prepare_header);
        playerList = findViewById(R.id.rv_players);
        ((DefaultItemAnimator) playerList.getItemAnimator()).setSupportsChangeAnimations(false);//禁用默认更新动画
        prepareTipsText = findViewById(R.id.tv_preparation_tips);
        prepareButton = findViewById(R.id.btn_prepare);

        View playbookSwitcher = findViewById(R.id.fl_playbook_switcher);
        playbookSwitcherAnim = findViewById(R.id.lav_playbook_switcher);
        // The switcher animation loops without end; clicks only rotate it.
        playbookSwitcherAnim.setRepeatCount(ValueAnimator.INFINITE);
        playbookContentText = findViewById(R.id.tv_playbook_content);

        cancelPwdIcon = findViewById(R.id.iv_cancel_pwd);
        cancelPwdIcon.setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                // Does nothing until the first room update arrives; roomInfo.p() chooses between
                // offering to remove the password and offering to set one.
                if (roomInfo != null) {
                    if (roomInfo.p()) {
                        buf.a(RoomPreparationActivity.this,
                                "是否要解除当前房间的密码?",
                                new anc() {
                                    @Override
                                    public boolean onRightClick(Dialog dialog, View v) {
                                        if (TextUtils.isEmpty(roomId)) {
                                            abn.a("很抱歉没有找到当前房间的密码,解除密码失败~");
                                        } else {
                                            // Removing the password sends the same request type as
                                            // setting one, with an empty string passed to b.
                                            alq.gq fixRoomRequest = alq.gq.e()
                                                    .a(roomId)
                                                    .a(true)
                                                    .b("")
                                                    .build();
                                            presenter.a(fixRoomRequest);
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View v) {
                                        return false;
                                    }
                                });
                    } else {
                        buf.a(RoomPreparationActivity.this,
                                "是否要给当前房间设置密码?",
                                new anc() {
                                    @Override
                                    public boolean onRightClick(Dialog dialog, View v) {
                                        showSetPasswordDialog();
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View v) {
                                        return false;
                                    }
                                });
                    }
                }
            }
        });
        // Posted so the root view has been measured; the playbook text may grow up to the root
        // height minus abe.a(this, 90F).
        rootView.post(new Runnable() {
            @Override
            public void run() {
                playbookContentText.setMaxHeight(rootView.getMeasuredHeight() - abe.a(RoomPreparationActivity.this, 90.0F));
            }
        });
        limitLevelText = findViewById(R.id.tv_limit_level);

        unreadDot = findViewById(R.id.dv_unread_number);

        View prepareMessage = findViewById(R.id.fl_prepare_message);
        prepareMessage.setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opening the chat lobby is refused while the player is ready (button selected) or
                // while a ready request is pending (button disabled).
                if (prepareButton.isSelected() || !prepareButton.isEnabled()) {
                    abn.a("请取消准备后再去查看未读消息");
                    return;
                }
                // Request code 106 is matched in onActivityResult, which runs presenter.b() on
                // return.
                startActivityForResult(ChatLobbyActivity.a(RoomPreparationActivity.this), 106);
            }
        });

        netStateView = findViewById(R.id.nsv_net);

        playbookSwitcher.setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                // Toggling the playbook text also rotates the arrow animation between 0 and 180
                // degrees so it points the right way.
                if (playbookContentText.getVisibility() == View.VISIBLE) {
                    playbookContentText.setVisibility(View.GONE);
                    playbookSwitcherAnim.setRotation(0);
                } else {
                    playbookContentText.setVisibility(View.VISIBLE);
                    playbookSwitcherAnim.setRotation(180);
                }
            }
        });

        animContainer = findViewById(R.id.fl_anim_container);

        prepareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Clicks are ignored until the player's own info has arrived; each exit path calls
                // trackViewOnClick because the method is marked @SensorsDataInstrumented.
                if (selfPlayerInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Blocks readying while the playbook is still being fetched or unpacked.
                if (!bve.a().k()) {
                    abn.a("正在下载剧本中");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Cancelling happens only when already ready and no request is pending; in both
                // branches the button is disabled and handed to presenter.a with the request.
                if (selfPlayerInfo.isReady() && prepareButton.isEnabled()) {
                    //取消准备
                    prepareButton.setEnabled(false);
                    presenter.a(alq.ci.c().a(false).build(), prepareButton);
                } else {
                    //准备
                    if (orderTime > 0) {
                        // In a reservation room the tag asks updateReadyButton to show its
                        // one-time confirmation once the ready state comes back.
                        prepareButton.setTag(orderTag);
                    }
                    prepareButton.setEnabled(false);
                    presenter.a(alq.ci.c().a(true).build(), prepareButton);
                }
                // The same aaz flag that made initData show the user guide; the first prepare
                // click clears it and calls abl.d().
                if (aaz.a().f()) {
                    aaz.a().a(false);
                    abl.d();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        playerList.setLayoutManager(new LinearLayoutManager(this));
        playerList.setHasFixedSize(true);
        preparePanel = findViewById(R.id.fl_prepare_area);

        inviteFriendText = findViewById(R.id.tv_invate_friend);
        inviteFriendText.setBackground(
                abw.a(this, R.drawable.bg_radius_14_solid_yellow));
        inviteFriendText.setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                String wxExtInfo = "";
                int type = 0;
                // A reservation room turns the invite into type 1 with the start time formatted as
                // "dd日 HH:mm"; an instant room stays type 0 with empty text.
                if (orderTime > 0) {
                    type = 1;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd日 HH:mm");
                    wxExtInfo = TimeUtil.getSec2Time(orderTime, sdf);
                }
                showInviteDialog(type, wxExtInfo);
            }
        });

        chatViewPager = findViewById(R.id.vp_chat_fragments);
    }

    /**
     * 设置房间密码的弹窗
     */
    private void showSetPasswordDialog() {
        // The editor dialog is built with its hint, title, button text and the numbers 4 and 2
        // passed to the builder; the callback below receives the entered text.
        FloatEditorDialog
                .a(this, new bes.a()
                                .b("请输入房间密码")
                                .a("设置密码")
                                .c("确认")
                                .a(4)
                                .b(2)
                                .a(),
                        new bet() {
                            @Override
                            public void a(String password) {
                                // Missing room id or presenter aborts before any request is built.
                                if (TextUtils.isEmpty(roomId) || presenter == null) {
                                    abn.a("很抱歉没有找到房间,解除密码失败~");
                                    return;
                                }

                                // Exactly four characters are required: "12" or "12345" is refused
                                // with a message, while "1234" becomes the password in the
                                // request.
                                if (TextUtils.isEmpty(password) || password.length() != 4) {
                                    abn.a("请设置一个四位数密码");
                                    return;
                                }

                                alq.gq fixRoomRequest = alq.gq.e()
                                        .a(roomId)
                                        .a(true)
                                        .b(password)
                                        .build();
                                presenter.a(fixRoomRequest);
                            }
                        });
    }

    private void showInviteDialog(int type, String wxExtInfo) {//type 0 即时开始 1 预约开始
        // The invite sheet is built from the room id and the playbook id returned by bve.a().j().
        InviteGameFragment inviteGameFragment = InviteGameFragment.a.a(roomId, bve.a().j());
        inviteGameFragment.a(new bbl() {
            @Override
            public List<String> a() {
                // Supplies the uids of every seated player; empty seats are skipped.
                List<String> uids = new ArrayList<>();
                for (RoomPlayerBean roomPlayer : roomPlayers) {
                    UserSettingResponse.PlayerInfo info = roomPlayer.getPlayerInfo();
                    if (info != null) {
                        uids.add(info.getUid());
                    }
                }
                return uids;
            }

            @Override
            public void a(int platform) {
                ShareBean bean = new ShareBean();
                // type 0 and type 1 differ only in the share text, which for type 1 starts with
                // the formatted reservation time; any other type leaves the bean without text.
                switch (type) {
                    case 0:
                        bean.setImageUrl(bve.a().r());
                        bean.setSiteUrl(abc.a("/d"));
                        bean.setText("人满即开发车喽~一起来破案吧！");
                        bean.setTitle("房间ID:" + roomId + " 极致烧脑~邀你来搞!");

                        break;

                    case 1:
                        bean.setImageUrl(bve.a().r());
                        bean.setSiteUrl(abc.a("/d"));
                        bean.setText(wxExtInfo + "发车喽~一起来破案吧！");
                        bean.setTitle("房间ID:" + roomId + " 极致烧脑~邀你来搞!");
                        break;
                }
                // Platforms 1 and 2 share the bean through presenter.a(bean, roomId), 5 shares the
                // room to the club with room type 0, and any other value does nothing; each
                // handled case also records the target with abl.b.
                switch (platform) {
                    case 1:
                        bean.setPlatform("Wechat");
                        presenter.a(bean, roomId);
                        abl.b(roomId, "微信好友");
                        break;
                    case 2:
                        bean.setPlatform("QQ");
                        presenter.a(bean, roomId);
                        abl.b(roomId, "QQ好友");
                        break;
                    case 5:
                        ClubShareBean clubShareBean = new ClubShareBean();
                        clubShareBean.setRoom_id(roomId);
                        clubShareBean.setRoom_type(0);
                        presenter.a(clubShareBean);
                        abl.b(roomId, "俱乐部");
                        break;
                }

            }
        });

        inviteGameFragment.show(getSupportFragmentManager(), "InviteGameFragment");

    }

    public void f() {
        abn.a("分享成功");
    }

    public void a(ShareBean bean) {
        buo.a(this, bean);
    }


    /**
     * Refuses to switch when room info is missing or the activity is already closing, reporting
     * the failure and finishing if not already doing so.
     */
    private void enterGame() {
        if (roomInfo == null || isFinishing()) {
            abn.a("获取信息失败!");
            if (!isFinishing())
                finish();
            return;
        }
        if (a()) b(false);
        if (b()) a(false);

        // The chat room is left before GamingActivity starts, and chatRoomId is cleared so
        // onDestroy does not exit again.
        exitChatRoom2();
        startActivity(GamingActivity.a(this, roomId, roomTitle));
        // On API 28 and above the window's exit animation is switched off for the hand-over to the
        // game screen.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && getWindow() != null) {
            getWindow().setWindowAnimations(0);
        }
        bvg.c(bve.a().j());
        // Marks the hand-over: back presses are ignored from now on, and onDestroy keeps the
        // service running and skips resetting the online state.
        isLeaving = true;

        // The finish is delayed by 3000 ms, so this screen stays alive behind the game while it
        // opens.
        roomNameText.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);

    }

    private void enterChatRoom() {
        // Enters with the chat room id set on the first room update and the second argument 15;
        // success is dropped if the activity is finishing or the chat fragment does not exist.
        NIMClient.getService(ChatRoomService.class)
                .enterChatRoomEx(new EnterChatRoomData(chatRoomId), 15)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleEnterSuccess((EnterChatRoomResultData) o);
                    }

                    private void handleEnterSuccess(EnterChatRoomResultData data) {
                        if (isFinishing() || chatFragment == null) return;
                        NimUIKit.enterChatRoomSuccess(data, false);
                        initChatFragment(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures are reported to the user and logged with their code or
                        // exception message; no retry is attempted here.
                        abn.a("初始化聊天室失败" + code);
                        bvt.a("EnterChatRoom onFailed" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        abn.a("初始化聊天室失败" + (exception != null ? exception.getMessage() : ""));
                        bvt.a("EnterChatRoom throwable" + (exception != null ? exception.getMessage() : ""));
                    }
                });
    }

    /**
     * The boolean argument is not read; a NullPointerException from the fragment is turned into a
     * user message instead of a crash.
     */
    private void initChatFragment(boolean b) {
        try {
            chatFragment.setChatRoom(chatRoomId, true);
            chatFragment.setEditable(false);
        } catch (NullPointerException e) {
            abn.a("初始化聊天频道失败");
        }
    }

    private void exitChatRoom2() {
        // Clearing the id after exiting makes a second call a no-op.
        if (!TextUtils.isEmpty(chatRoomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(chatRoomId);
            chatRoomId = "";
        }
    }

    private void registerBatteryReceiver() {
        // Battery width scales with the reported fraction: a percent of 0.5 with a max width of
        // 120 px gives a 60 px bar.
        batteryReceiver = new BatteryBroadCastReceiver(new amx() {
            @Override
            public void a(float percent) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) batteryEnergyIcon.getLayoutParams();
                params.width = (int) (percent * batteryEnergyIcon.getMaxWidth());
                batteryEnergyIcon.setLayoutParams(params);
            }
        });
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        this.registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void initData() {
        // Registered before the playbook check so the unconditional unregisterReceiver in
        // onDestroy always has a receiver, even when initData returns early.
        registerBatteryReceiver();

        // A missing playbook ends here through a(String), which shows a message, releases the
        // service and finishes.
        if (isPlaybookMissing()) {
            return;
        }

        new bbk(this);
        downloadModule = new SingleDownloadModule();
        selfUid = aaz.a().b();
        roomId = getIntent().getStringExtra("roomId");
        // The room id is handed to bve.a().b as soon as it is known, before rows or the chat pager
        // are built.
        bve.a().b(roomId);

        initPlayerList();
        initChatPager();

        roomTitle = getIntent().getStringExtra("title");
        roomNameText.setText(roomTitle);

        roomIdText.setText("房间ID:" + roomId);

        gameServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If the activity is already closing when the binder arrives, the service is
                // stopped and nothing is registered.
                gameStreamService = ((GameStreamService.a) service).a();
                if (isFinishing() || isDestroyed()) {
                    gameStreamService.stopSelf();
                    return;
                }
                // Registers gameCallback; unbindGameService and the game-start message later pass
                // false to remove it.
                gameStreamService.a(gameCallback, true);

                // A room already cached in the service is fed straight to gameCallback so the
                // screen fills without waiting for the next update.
                alq.bw roomInfo = gameStreamService.h();

                gameStreamService.d();
                // Not ready means the playbook still has to be downloaded or unpacked, which
                // checkPlaybookDownload decides.
                if (!bve.a().k()) {
                    prepareButton.setText("下载剧本");
                    checkPlaybookDownload();
                }
                if (roomInfo != null) {
                    gameCallback.a(roomInfo);
                } else {
                    abn.a("正在加载玩家信息");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bvt.b("RoomPreparationActivity onServiceDisconnected" + name.toString());
                abn.a("游戏连接失败");
                h();
                finish();
            }
        };
        // BIND_ADJUST_WITH_ACTIVITY ties the service's priority to this activity's visibility.
        bindService(GameStreamService.a(this), gameServiceConnection, Context.BIND_ADJUST_WITH_ACTIVITY);

        // A ready playbook reads the intro by name from bve.a().k(soundName); otherwise the first
        // entry's inline text is used. Any null along either chain is swallowed, leaving "" and
        // the fallback message.
        String content = "";
        try {
            if (bve.a().k()) {
                String soundName = bve.a().v().a(0).c().a();
                content = bve.a().k(soundName);
            } else {
                content = bve.a().v().a(0).b();
            }
        } catch (NullPointerException e) {
        }
        if (!TextUtils.isEmpty(content)) {
            playbookContentText.setText(Html.fromHtml(content));
            playbookContentText.setMovementMethod(new ScrollingMovementMethod());
        } else {
            playbookContentText.setText("暂无剧本内容,详情请到游戏中查看");
        }

        // The aaz flag shows the guide only on the first room joined; the first prepare click
        // clears it.
        if (aaz.a().f()) {
            showUserGuide();
        }

        presenter.b();
        presenter.a(10);
    }

    /**
     * 首次加入其中某一个房间出新手引导
     */
    private void showUserGuide() {
        // Posted 50 ms later on the button; finishing the guide clicks prepareButton, which sends
        // the first ready request.
        prepareButton.postDelayed(new Runnable() {
            @Override
            public void run() {

                View prepareButtonView = prepareButton;
                UserGuideFragment userGuideFragment = UserGuideFragment.a.a();
                userGuideFragment.a(new ayq() {
                    @Override
                    public void a() {
                        //完成
                        if (prepareButtonView != null) {
                            prepareButtonView.callOnClick();
                        }
                    }
                });

                ArrayList<ayu> guideItemList = new ArrayList<>();

                if (prepareButton != null) {
                    // Anchors the tip above the prepare button with Gravity.TOP and the offsets
                    // computed through abe.a.
                    guideItemList.add(new ayo()
                            .a(prepareButton, abe.a(RoomPreparationActivity.this, 15.0F), abe.a(RoomPreparationActivity.this, 55.0F), Gravity.TOP,
                                    new ays("所有人准备完毕后即可开始游戏", null), abe.a(RoomPreparationActivity.this, 5.0F), true));
                }


                userGuideFragment.a(guideItemList);
                userGuideFragment.show(getSupportFragmentManager(), "userGuideFragment");
            }
        }, 50);


    }

    /**
     * Skipped when the invite button is hidden, which a(List) does for single-character playbooks.
     */
    public void g() {
        if (inviteFriendText.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean shake = false;
        // Shakes only if at least one seat is still empty.
        for (RoomPlayerBean roomPlayer : roomPlayers) {
            if (roomPlayer.getPlayerInfo() == null) {
                shake = true;
                break;
            }
        }
        if (shake) {
            // Rotation 0, -4, 0, 4, 0 degrees over 200 ms, repeated 3 more times, giving four
            // wiggles in about 800 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(inviteFriendText, "rotation", 0, -4, 0, 4, 0);
            objectAnimator.setDuration(200);
            objectAnimator.setRepeatCount(3);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.start();
        }
    }

    private TextView inviteFriendText;
    private RecyclerView playerList;
    private NetStateView netStateView;
    /**
     * Receives every room, disconnect, kick, error, game-start and swap message from the service
     * while registered.
     */
    public aok gameCallback = new aok() {
        @Override
        public void a(alq.bw room) {
            // The voice channel is checked before roomInfo is replaced, so the decision uses the
            // incoming room.
            checkAgoraEngine(room);
            roomInfo = room;
            orderTime = room.h();

            isSpecialRoomOwner = roomInfo.q();

            // Only the owner sees the lock icon, which shows the current password state of the
            // room.
            if (room.b().equals(selfUid)) {
                cancelPwdIcon.setVisibility(View.VISIBLE);
                if (room.p()) {
                    cancelPwdIcon.setImageResource(R.drawable.ic_game_room_lock);
                } else {
                    cancelPwdIcon.setImageResource(R.drawable.ic_game_room_unlock);
                }
            } else {
                cancelPwdIcon.setVisibility(View.INVISIBLE);
            }

            if (room.q()) {
                if (shareRoomIcon.getVisibility() != View.VISIBLE) {
                    shareRoomIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (shareRoomIcon.getVisibility() == View.VISIBLE) {
                    shareRoomIcon.setVisibility(View.INVISIBLE);
                }
            }

            // orderTime is in seconds, so it is multiplied by 1000 for getTimeShowString;
            // reservation rooms show the start time and a red warning line, instant rooms show the
            // spectator, cross-play and private flags.
            if (orderTime > 0) {
                prepareTipsText.setText("预约" + TimeUtil.getTimeShowString(orderTime * 1000) + "开始\n");
                prepareTipsText.append(abm.a("逾期将取消预约角色", new ForegroundColorSpan(getResources().getColor(R.color.red_v2))));
            } else {
                if (room.o()) {
                    prepareTipsText.setText("允许围观 ");
                } else {
                    prepareTipsText.setText("不允许围观 ");
                }

                if (room.g()) {
                    prepareTipsText.append("允许反串 ");
                } else {
                    prepareTipsText.append("不允许反串 ");
                }

                if (room.p()) {
                    prepareTipsText.append("私密房");
                }

                prepareTipsText.append("\n开始时间:即时开始");
            }
            // The first update builds rows from the playbook characters and enters the chat room
            // 1000 ms later; later updates only refresh the header count. A missing playbook
            // returns before firstLoad is cleared and before presenter.a runs.
            if (firstLoad) {
                if (isPlaybookMissing()) {
                    return;
                }
                RoomPreparationActivity.this.a(bve.a().v().f());
                firstLoad = false;
                chatRoomId = roomInfo.l();//设置聊天室ID
                chatViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterChatRoom();
                    }
                }, 1000);

            } else {
                updateSelectedRoleTitle();
            }

            // Every update hands the rows and room.i() to the presenter, then shows the level
            // limit from room.n().
            presenter.a(roomPlayers, room.i());
            limitLevelText.setText(room.n());
        }

        @Override
        public void a(int reason) {
            // Only one disconnect dialog is shown at a time; repeats while it is open are ignored.
            e();
            if (networkDialog != null && networkDialog.isShowing()) {
                return;
            }
            networkDialog =
                    buf.a(RoomPreparationActivity.this,
                            "游戏已断开连接,请检查您的网络状态是否发生改变",
                            new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    if (gameStreamService != null) {
                                        // The reconnect request always carries the room id, false
                                        // and whether the playbook is still not ready; bve.a().o()
                                        // is added only when it is non-empty.
                                        if (TextUtils.isEmpty(bve.a().o())) {
                                            gameStreamService.a(alq.fg.c()
                                                    .a(roomId)
                                                    .a(false)
                                                    .b(!bve.a().k())
                                                    .build());
                                        } else {
                                            gameStreamService.a(alq.fg.c()
                                                    .a(roomId)
                                                    .a(false)
                                                    .b(bve.a().o())
                                                    .b(!bve.a().k())
                                                    .build());
                                        }
                                    } else {
                                        // Without a service connection there is nothing to
                                        // reconnect through, so the screen closes.
                                        abn.a("连接数据丢失,请重新加入房间!");
                                        finish();
                                    }

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
            networkDialog.setCanceledOnTouchOutside(false);
            networkDialog.findViewById(R.id.tv_cancel)
                    .setOnClickListener(new bzw() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            finish();
                        }
                    });
        }

        @Override
        public void a(alq.al response) {
            // Being removed from the room releases the service and leaves the chat first, and the
            // screen closes when the notice is dismissed.
            h();

            exitChatRoom2();
            e();
            Dialog dialog = buf.a(RoomPreparationActivity.this, "请出房间提示",
                    response.b(), "确认");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

        @Override
        public void a(alq.ap error) {
            // Simple errors get a non-cancelable dialog; every other type releases the service and
            // shows the message with abn.c.
            switch (error.c()) {
                case Simple:
                    try {
                        if (!isFinishing()) {
                            final Dialog dialog = buf.a(R.layout.dialog_common_confirm_with_yellow_btn, RoomPreparationActivity.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            TextView messageText = dialog.findViewById(R.id.tv_dialog_title);
                            // An empty title hides the title view rather than showing a blank
                            // line.
                            if (TextUtils.isEmpty(error.b())) {
                                messageText.setVisibility(View.GONE);
                            } else {
                                messageText.setVisibility(View.VISIBLE);
                                messageText.setText(error.b());
                            }

                            TextView contentText = dialog.findViewById(R.id.tv_dialog_content);
                            contentText.setText(error.a());
                            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
                            Button confirmButton = dialog.findViewById(R.id.btn_confirm);
                            confirmButton.setBackground(
                                    abw
                                            .a(RoomPreparationActivity.this, R.drawable.bg_radius_14_solid_yellow));
                            confirmButton.setOnClickListener(new bzw() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    dialog.dismiss();
                                    // When error.e() is set, confirming also sends an alq.fs
                                    // request for this room.
                                    if (error.e()) {
                                        presenter.a(alq.fs.b().a(roomId).build());
                                    }
                                }
                            });
                            // A d() of 1000 or more disables confirm and passes the button and
                            // that value to presenter.a.
                            if (error.d() >= 1000) {
                                confirmButton.setEnabled(false);
                                presenter.a(confirmButton, error.d());
                            }

                            // Any dismissal of the error dialog releases the game service.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    releaseGameService();
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Dialog building failures are reported to Bugly instead of crashing.
                        CrashReport.postCatchedException(e);
                    }
                    break;
                default:
                    releaseGameService();
                    abn.c(error.a());
            }
        }

        @Override
        public void a(alq.w message) {
            // Listening stops first so no further room messages reach this activity while the game
            // screen takes over, then the game starts and the service's f() runs.
            gameStreamService.a(gameCallback, false);//停止监听游戏回调
            enterGame();
            gameStreamService.f();
        }

        @Override
        public void a(final alq.bu serverSwapRole) {
            showSwapRoleDialog(serverSwapRole);
        }
    };

    private void showSwapRoleDialog(final alq.bu serverSwapRole) {
        // Only the latest swap request stays on screen.
        if (tradeDialog != null && tradeDialog.isShowing()) {
            tradeDialog.dismiss();
        }

        tradeDialog =
                buf.a(RoomPreparationActivity.this,
                        "角色" + getCharacterName(serverSwapRole.a()) + "想和您交换角色",
                        new anc() {

                            @Override
                            public boolean onLeftClick(Dialog dialog, View v) {
                                abn.a("已拒绝");
                                // Both answers send alq.gm with the requesting character id from
                                // a() and the value from b(); only the first flag differs, false
                                // to refuse and true to accept.
                                alq.gm clientSwapRole = alq.gm.d()
                                        .a(false)
                                        .b(serverSwapRole.a())
                                        .a(roomId)
                                        .c(serverSwapRole.b()).build();
                                gameStreamService.a(clientSwapRole, null);
                                return false;
                            }

                            @Override
                            public boolean onRightClick(Dialog dialog, View v) {
                                abn.a("已同意");
                                alq.gm clientSwapRole = alq.gm.d()
                                        .a(true)
                                        .b(serverSwapRole.a())
                                        .a(roomId)
                                        .c(serverSwapRole.b()).build();
                                gameStreamService.a(clientSwapRole, null);
                                return false;
                            }
                        });
        // A positive c() passes the dialog and that value to presenter.a; the dialog cannot be
        // dismissed by back or outside touches.
        if (serverSwapRole.c() > 0)
            presenter.a(tradeDialog, serverSwapRole.c());
        tradeDialog.setCancelable(false);
        tradeDialog.setCanceledOnTouchOutside(false);
    }

    private boolean firstLoad = true;


    /**
     * Joins the Agora channel when bze.a().d() is null or room.r() differs from the value d()
     * returns, and only when the room's voice type is all.l.Agora.
     */
    private synchronized void checkAgoraEngine(alq.bw room) {
        if (bze.a().d() == null || room.r().getNumber() != d()) {
            if (room.r() == all.l.Agora) {
                joinAgoraChannel();
            }
        }
    }

    /**
     * Returns "" when no row has the character, so the swap prompt then shows an empty name.
     */
    private String getCharacterName(String characterId) {
        String characterName = "";
        if (roomPlayers != null && roomPlayers.size() > 0) {
            for (RoomPlayerBean player : roomPlayers) {
                if (characterId.equals(player.getCharacterInfo().a())) {
                    characterName = player.getCharacterInfo().b();
                    break;
                }
            }
        }
        return characterName;
    }

    /**
     * Selection state of both the panel and the button follows the ready flag; the wording depends
     * on whether orderTime marks a reservation.
     */
    private void updateReadyButton() {
        if (selfPlayerInfo == null) {
            return;
        }

        if (selfPlayerInfo.isReady()) {
            preparePanel.setSelected(true);
            prepareButton.setSelected(true);
            if (orderTime == 0) {
                prepareButton.setText("取消准备");
            } else {
                prepareButton.setText("取消预约");
                // The one-time dialog appears only after a ready request sent from this screen in
                // a reservation room; setting the tag to 0 stops it repeating on later updates.
                if (prepareButton.getTag() != null && prepareButton.getTag().equals(orderTag)) {
                    prepareButton.setTag(0);
                    // Title format: reservation time as "dd日 HH:mm", then the room title between
                    // "<<" and ">>", then "房间ID:" and the id.
                    String title = new StringBuilder(TimeUtil.getSec2Time(orderTime, new SimpleDateFormat("dd日 HH:mm")))
                            .append("<<").append(roomTitle).append(">>").append("房间ID:" + roomId).toString();
                    buf.b(this, title, new anc() {
                        @Override
                        public boolean onLeftClick(Dialog dialog, View v) {
                            // Clicking the button again while ready sends the cancel request from
                            // the click handler.
                            prepareButton.performClick();
                            return false;
                        }

                        @Override
                        public boolean onRightClick(Dialog dialog, View v) {
                            // Opens the room list with 1, releases the service and closes this
                            // screen.
                            startActivity(RoomListActivity.a(RoomPreparationActivity.this, 1));
                            h();
                            finish();
                            return false;
                        }
                    });
                }
            }
        } else {
            preparePanel.setSelected(false);
            prepareButton.setSelected(false);
            if (orderTime == 0) {
                prepareButton.setText("准备");
            } else {
                prepareButton.setText("预约角色");
            }
        }
    }

    /**
     * Example: roomInfo.j() of 3 with 6 characters gives "选择角色 (3/6)", the 3 in yellow.
     */
    private void updateSelectedRoleTitle() {
        prepareHeaderText.setText("选择角色 (");
        prepareHeaderText.append(abm.a(roomInfo.j() + "",
                new ForegroundColorSpan(getResources().getColor(R.color.yellow_v2))));
        prepareHeaderText.append("/" + playerCount + ")");
    }

    /**
     * Called once, on the first room update, so rows are appended to an empty list; a playbook
     * with one character hides the invite button.
     */
    public void a(List<alp.r> characterList) {
        playerCount = characterList.size();
        prepareHeaderText.setText("选择角色 (");
        prepareHeaderText.append(abm.a(roomInfo.j() + "",
                new ForegroundColorSpan(getResources().getColor(R.color.yellow_v2))));
        prepareHeaderText.append("/" + playerCount + ")");

        for (int i = 0; i < playerCount; i++) {
            RoomPlayerBean item = new RoomPlayerBean();
            item.setCharacterInfo(characterList.get(i));
            roomPlayers.add(item);
        }
        playerAdapter.setNewData(roomPlayers);
        if (roomPlayers.size() == 1) {
            inviteFriendText.setVisibility(View.INVISIBLE);
        } else {
            inviteFriendText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These result callbacks only log the result code.
     */
    public void a(all.d kickPlayerResult) {
        bvt.a("kickPlayerResult" + kickPlayerResult.a().a());
    }

    public void b(all.d chooseCharacterResult) {
        bvt.a("chooseCharacterResult" + chooseCharacterResult.a().a());
    }

    public void c(all.d changeReadyStatusResult) {
        bvt.a("changeReadyStatusResult" + changeReadyStatusResult.a().a());
    }

    private boolean isLeaving;

    @Override
    public void onBackPressed() {
        // Ignored once the game hand-over has started.
        if (isLeaving) {
            return;
        }
        Dialog dialog;
        // A ready player in a reservation room may leave and keep the reservation (alq.fm) or
        // cancel it (alq.fx); everyone else only confirms a plain exit with alq.fx.
        if (orderTime > 0 && selfPlayerInfo != null && selfPlayerInfo.isReady()) {
            dialog = buf.a(RoomPreparationActivity.this
                    , "要暂时离开吗?\n暂时离开不会取消你的预约",
                    "取消预约",
                    "暂时离开",
                    new anc() {
                        @Override
                        public boolean onLeftClick(Dialog dialog, View v) {
                            presenter.a(alq.fx.b()
                                    .a(roomId)
                                    .build());
                            return false;
                        }

                        @Override
                        public boolean onRightClick(Dialog dialog, View v) {
                            presenter.a(alq.fm.b()
                                    .a(roomId)
                                    .build());
                            return false;
                        }
                    });
        } else {
            dialog = buf.a(RoomPreparationActivity.this, "确定退出房间吗?", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    presenter.a(alq.fx.b()
                            .a(roomId)
                            .build());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Both dialogs share the layout id, so the content text is centred in either case.
        TextView contentText = dialog.findViewById(R.id.tv_dialog_content);
        contentText.setGravity(Gravity.CENTER);
    }

    public void d(all.d message) {
        h();
        // Calls the fragment manager's noteStateNotSaved by reflection before finishing, the same
        // as e(all.d) below.
        ReflectionUtil.invokeMethod(getSupportFragmentManager(), "noteStateNotSaved", null);
        finish();
    }

    public void e(all.d message) {
        h();
        ReflectionUtil.invokeMethod(getSupportFragmentManager(), "noteStateNotSaved", null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the chat lobby opened with request 106 runs presenter.b().
        if (requestCode == 106) {
            presenter.b();
        }
    }

    @Override
    public void onDestroy() {
        // Nulled first so a late swap result no longer has a callback to call.
        requestCallback = null;
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        if (downloadModule != null) { //解绑下载器
            downloadModule.unRegister();
        }
        registerRecentContactObserver(false);
        registerSystemMessageObserver(false);
        // Safe to call unconditionally because initData registers the receiver before any early
        // return.
        unregisterReceiver(batteryReceiver);
        exitChatRoom2();
        unbindGameService();
        // When not handing over to the game, e() runs and the online state goes back to Online
        // with an empty room.
        if (!isLeaving) {
            e();
            bwb.a("", OnlineStateCode.Online);
        }

        super.onDestroy();
    }

    /**
     * Runs g() on the service when connected and always runs bve.a().w().
     */
    public void h() {
        if (gameStreamService != null) {
            gameStreamService.g();
        }
        bve.a().w();
    }

    private void unbindGameService() {
        if (gameServiceConnection != null) {
            if (gameStreamService != null) {
                // The callback is removed before unbinding so no more messages reach a destroyed
                // activity.
                gameStreamService.a(gameCallback, false);
            }
            unbindService(gameServiceConnection);
            gameServiceConnection = null;
            // The service is stopped only when the user is not moving on to the game, so
            // GamingActivity can keep using it.
            if (!isLeaving && gameStreamService != null) {
                gameStreamService.stopSelf();
            }
        }
    }


    private boolean isPlaybookMissing() {
        // A null bve.a().v() means there is no playbook to build rows from; a(String) reports it
        // and finishes.
        if (bve.a().v() == null) {
            a("没有找到剧本,请重新加入");
            return true;
        }
        return false;
    }

    private UserSettingResponse.PlayerInfo findPlayerBySelectedCharacter(String characterId, List<UserSettingResponse.PlayerInfo> playerInfos) {
        // Returns the first player whose selected character id matches, or null for an empty seat.
        for (UserSettingResponse.PlayerInfo playerInfo : playerInfos) {
            if (playerInfo.getSelectedCharacterId().equals(characterId)) {
                return playerInfo;
            }
        }
        return null;
    }

    private void joinAgoraChannel() {
        gameStreamService.a(alq.dc.c().a(roomId).build(), new ank() {
            @Override
            public void a(alq.de response) {
                // A response arriving after the hand-over has started is ignored.
                if (!isLeaving) {
                    voiceChannelName = response.c();
                    voiceToken = response.d();
                    voiceUid = response.e();
                    RoomPreparationActivity.this.a(0, voiceToken, voiceChannelName, "", voiceUid, 0);
                }
            }

            @Override
            public void a() {
                // An empty message makes a(String) show its default network failure text before
                // finishing.
                RoomPreparationActivity.this.a("");
            }
        });
    }

    private void checkPlaybookDownload() {//检查下载情况  未下载-开始下载  下载失败，开始重新下载  解压失败，开始重新下载
        String playbookId = bve.a().j();
        String fileName = abk.a(playbookId);
        File file = new File(bve.a(this), fileName + ".zip");
        // An existing zip is reused only when bve.a().z() is false; otherwise, or when the file is
        // missing, a fresh download starts.
        if (!bve.a().z() && file.exists()) {
            extractPlaybookIfReady();
        } else {
            downloadPlaybook();
        }
    }

    private void downloadPlaybook() {
        String remoteUrl = bve.a().x();
        String playbookMd5 = bve.a().y();
        // Both the URL and the MD5 are needed because the MD5 is stored alongside the file name
        // when the download finishes.
        if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(playbookMd5)) {
            abn.a("获取剧本信息失败");
            return;
        }
        String playbookId = bve.a().j();
        String saveName = abk.a(playbookId) + ".zip";
        File file = new File(bve.a(this), saveName);
        // Any leftover file is deleted so the download does not start from stale bytes.
        if (file.exists()) {
            file.delete();
        }
        downloadModule.start(remoteUrl, file.getAbsolutePath(), new anj() {
            @Override
            public void a() {
                bvt.b("开始下载剧本");
            }

            @Override
            public void a(int progress) {
                long time = System.currentTimeMillis();
                // Example: ticks at 0, 400 and 1100 ms report to the service at 0 and 1100 ms
                // only, while the button text changes on every tick.
                if (time - lastProgressTime >= 1000) { //每秒回调一次下载进度
                    lastProgressTime = time;
                    gameStreamService.a(progress, false, roomId);
                }
                prepareButton.setText("下载剧本" + progress + "%");
            }

            @Override
            public void b() {
                bvt.b("正在重试下载剧本");
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
                prepareButton.setText("下载完成");
                // Drops the four characters of ".zip", so "abc.zip" is stored as "abc" with the
                // MD5.
                bve.a().b(saveName.substring(0, saveName.length() - 4), playbookMd5);
                extractPlaybookIfReady();
                // 100 is reported with false because the playbook still has to be checked and
                // unpacked.
                gameStreamService.a(100, false, roomId);
            }

            @Override
            public void e() {
                // true selects the download-failure wording in the retry dialog.
                g(true);
            }

        });
    }

    private void extractPlaybookIfReady() {
        String playbookId = bve.a().j();
        // The check request carries the playbook id and the value bve.a().o returns for its file
        // name.
        alq.ee checkZipRequest = alq.ee.d()
                .a(playbookId)
                .b(bve.a().o(abk.a(playbookId)))
                .build();

        gameStreamService.a(checkZipRequest, new anq() {
            @Override
            public void a(alq.eg response) {
                // The extraction key comes from the response; a missing zip at this point ends the
                // screen through a(String).
                File file = new File(bve.a(RoomPreparationActivity.this), abk.a(playbookId) + ".zip");
                if (file.exists()) {
                    bve.a().w();
                    extractPlaybook(file.getAbsolutePath(), response.b());
                } else {
                    RoomPreparationActivity.this.a("剧本检查失败，请重新尝试~");
                }
            }

            @Override
            public void a() {
                RoomPreparationActivity.this.a("剧本检查失败");
            }
        });
    }

    private void extractPlaybook(final String playbookPath, final String playbookKey) {
        prepareButton.setText("解压剧本中");
        // abe.b(this) below 1000 selects 2 for bve.a().c, otherwise 1.
        if (abe.b((Context) RoomPreparationActivity.this) < 1000) {
            bve.a().c(2);
        } else {
            bve.a().c(1);
        }

        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(final ObservableEmitter<Float> emitter) throws Exception {
                // Each unpacked entry is saved before its progress is emitted; progress exactly 1f
                // completes the stream, and extractPackage returning false becomes an error.
                if (!Adapter.extractPackage(RoomPreparationActivity.this, playbookPath, playbookKey, new Adapter.ExtractHandler() {
                    @Override
                    public void onExtract(String key, byte[] data, float progress) {
                        try {
                            saveResource(key, data);
                        } catch (Exception e) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Exception(""));
                            }
                        }
                        emitter.onNext(progress);
                        if (progress == 1f) {
                            emitter.onComplete();
                        }
                    }
                })) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception(""));
                    }
                }
            }
        }).compose(abs.a())
                .subscribe(new io.reactivex.Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the presenter.
                        presenter.a(d);
                    }

                    @Override
                    public void onNext(Float aFloat) {
                        // Only the final progress value matters: it restores the "准备" text,
                        // reports 100 with true to the service and marks the playbook ready
                        // through bve.a().a(true).
                        if (aFloat == 1f) {
                            prepareButton.setText("准备");
                            gameStreamService.a(100, true, roomId);
                            bve.a().a(true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After bve.a().b(this), false selects the extraction-failure wording in
                        // the retry dialog.
                        bve.a().b(RoomPreparationActivity.this);
                        g(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Left leaves the room with alq.fx; right starts a fresh download, for extraction failures
     * too.
     */
    public void g(boolean isDownload) {//是否是下载失败
        buf
                .a(RoomPreparationActivity.this,
                        isDownload ? "下载剧本失败了，是否重试？" : "解压剧本失败了，是否重试？",
                        "退出房间",
                        "重新下载",
                        new anc() {
                            @Override
                            public boolean onLeftClick(Dialog dialog, View v) {
                                presenter.a(alq.fx.b().a(roomId).build());
                                return false;
                            }

                            @Override
                            public boolean onRightClick(Dialog dialog, View v) {
                                downloadPlaybook();
                                return false;
                            }
                        });
    }

    private void saveResource(String key, byte[] data) throws Exception {
        String fileName = key.substring(key.indexOf("@") + 1);
        if (key.startsWith("TEXT")) {
            // Text entries are decoded with the platform default charset.
            bve.a().a(fileName, new String(data));
        } else if (key.startsWith("IMAGE")) {
            // Images for which bve.a().a(data) is true are written to a cache file and registered
            // with 1; other images are kept in memory as bytes.
            if (bve.a().a(data)) {
                // The timestamp suffix keeps cache file names unique between extractions of the
                // same playbook.
                File backgroundFile = new File(getCacheDir(), "WEBP-" + fileName + System.currentTimeMillis());
                FileOutputStream fos = new FileOutputStream(backgroundFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                bve.a().a(fileName, backgroundFile, 1);
            } else {
                bve.a().a(fileName, data);
            }

        } else if (key.startsWith("AUDIO")) {
            // Audio is always written to a cache file and registered with 2.
            File bgmFile = new File(getCacheDir(), "BGM-" + fileName + System.currentTimeMillis());
            FileOutputStream fos = new FileOutputStream(bgmFile);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            bve.a().a(fileName, bgmFile, 2);

        } else if (key.endsWith(".bin")) {
            // Entries ending in ".bin" are parsed as alp.bs and handed to bve.a(); keys matching
            // none of these checks are ignored.
            alp.bs script = alp.bs.a(data);
            bve.a().a(script);

        }
    }

    private void initChatPager() {
        ArrayList fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // A single chat tab; enterChatRoom later binds this fragment to the room once it is
        // joined.
        chatFragment = new GamingChatRoomMsgFragment();
        fragments.add(chatFragment);
        titles.add("约本剧组");
        CommonAdapter adapter = new CommonAdapter(getSupportFragmentManager(), fragments, titles);
        chatViewPager.setAdapter(adapter);
    }

    private void initPlayerList() {
        playerAdapter = new RoomPlayerAdapter();
        // Stable ids with getItemId left to the base class.
        playerAdapter.setHasStableIds(true);
        playerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RoomPlayerBean roomPlayer = playerAdapter.getItem(position);
                switch (view.getId()) {
                    // Select asks the presenter to move the player to this row's character.
                    case R.id.btn_select:
                        alq.co chooseCharacterRoomRequest = alq.co.c()
                                .a(roomPlayer.getCharacterInfo().a())
                                .build();
                        presenter.a(chooseCharacterRoomRequest);
                        break;
                    case R.id.chv_player_avatar:
                        // Tapping an occupied avatar opens that user's profile; tapping an empty
                        // one acts like select.
                        if (roomPlayer.getPlayerInfo() != null) {
                            startActivity(UserProfileActivity.a(RoomPreparationActivity.this,
                                    roomPlayer.getPlayerInfo().getUid()));
                        } else {
                            presenter.a(alq.co.c().a(roomPlayer.getCharacterInfo()
                                    .a()).build());
                        }
                        break;
                    case R.id.iv_role_avatar:
                        // The role viewer gets every character in row order and starts at the
                        // tapped position.
                        List<RoomPlayerBean> roomPlayerBeans = playerAdapter.getData();
                        ArrayList<PlayBookDetailResponse.CharactersBean> charaters = new ArrayList<>();

                        for (RoomPlayerBean bean : roomPlayerBeans) {
                            alp.r characterInfo = bean.getCharacterInfo();
                            PlayBookDetailResponse.CharactersBean charactersBean = new PlayBookDetailResponse.CharactersBean();
                            charactersBean.setNickname(characterInfo.b());
                            charactersBean.setImage(characterInfo.e());
                            charactersBean.setDescription(characterInfo.d());
                            // Gender is passed as its enum number converted to a string.
                            charactersBean.setGender(characterInfo.c().getNumber() + "");

                            charaters.add(charactersBean);
                        }
                        startActivity(PlaybookRoleActivity.a(RoomPreparationActivity.this, charaters, position, true));
                        break;
                }
            }
        });
        playerAdapter.setOnItemClickListener(new caa() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row opens the action list for that seat.
                showPlayerActions(((RoomPlayerBean) adapter.getItem(position)));
            }
        });
        playerList.setAdapter(playerAdapter);
        playerAdapter.bindToRecyclerView(playerList);
    }

    private void showPlayerActions(RoomPlayerBean item) {
        ArrayList<aoo> actions = new ArrayList<>();

        UserSettingResponse.PlayerInfo playerInfo = item.getPlayerInfo();
        // No actions for empty seats or for the player's own seat.
        if (playerInfo == null) {
            return;
        }
        if (selfUid.equals(String.valueOf(playerInfo.getUid()))) {
            return;
        }
        // Only the room owner gets the two kick actions; swapping is offered to everyone.
        if (roomInfo.b().equals(selfUid)) {
            actions.add(new aoo("临时请出"));
            actions.add(new aoo("请出五分钟"));
        }

        actions.add(new aoo("交换角色"));

        buf.b(this, actions, new caa() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                String action = ((aoo) adapter.getItem(position)).getTitle();
                // Actions are matched by title text, so the labels here must equal the ones added
                // above.
                switch (action) {
                    case "临时请出":
                        showKickPlayerDialog(playerInfo.getUid(), false);
                        break;
                    case "请出五分钟":
                        showKickPlayerDialog(playerInfo.getUid(), true);
                        break;

                    case "交换角色":
                        alq.gk request = alq.gk.c()
                                .a(roomId)
                                .b(item.getCharacterInfo().a())
                                .build();
                        // Swap requests go through the service with requestCallback, which reports
                        // that the request was sent.
                        gameStreamService.a(request, requestCallback);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on while this activity is in front and is allowed to sleep again in
        // onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!TextUtils.isEmpty(chatRoomId)) {
            // Tells MsgService which chat room session is in view; onPause resets it to none.
            NIMClient.getService(MsgService.class).setChattingAccount(chatRoomId, SessionTypeEnum.ChatRoom);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    private void showKickPlayerDialog(String uid, boolean longKick) {
        final Dialog dialog = buf.a(R.layout.dialog_confirm, this);
        TextView titleText = dialog.findViewById(R.id.tv_dialog_title);
        titleText.setText("踢出玩家");
        TextView contentText = dialog.findViewById(R.id.tv_dialog_content);
        contentText.setText(longKick ? "是否将该玩家请出房间,五分钟内不可再次加入哦" : "是否将该玩家临时请出房间?");
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new bzw() {
            @Override
            public void onNoDoubleClick(View v) {
                alq.fk kickPlayerRoomRequest = alq.fk.c()
                        .a(uid)
                        .a(longKick ? 300 : 0)
                        .build();
                presenter.a(kickPlayerRoomRequest);
                dialog.dismiss();
            }
        });
    }

    @Override
    public alu getPresenter() {
        return presenter;
    }

    @Override
    public void a(bbj.a presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(any.b playerInfoResponse) {
        abn.a(playerInfoResponse.c);
    }

    private void releaseGameService() {
        if (gameStreamService != null) {
            // Runs the service's c() and then b(); does nothing before the service is connected.
            gameStreamService.c();
            gameStreamService.b();
        }
    }

    /**
     * Binds each character row and owns the speaking-dot timers for visible rows.
     */
    class RoomPlayerAdapter extends BaseQuickAdapter<RoomPlayerBean, BaseViewHolder> {

        public RoomPlayerAdapter() {
            super(R.layout.item_game_player_prepare);
        }

        @Override
        protected void convert(BaseViewHolder helper, RoomPlayerBean item) {
            bindPlayerItem(helper, item);
        }

        protected void bindPlayerItem(BaseViewHolder helper, RoomPlayerBean item) {
            UserSettingResponse.PlayerInfo playerInfo = item.getPlayerInfo();
            // Players whose network status is not Online get the offline mask; empty seats never
            // do.
            if (playerInfo != null && playerInfo.getNetworkStatus() != alq.fw.Online.getNumber()) {
                helper.setVisible(R.id.iv_outline_mask, true);
            } else {
                helper.setVisible(R.id.iv_outline_mask, false);
            }

            ImageView playerBg = helper.getView(R.id.siv_player_bg);

            ImageView roleAvatar = helper.getView(R.id.iv_role_avatar);
            bvl.a(roleAvatar, item.getCharacterInfo().e());
            helper.setText(R.id.tv_role_name, item.getCharacterInfo().b());
            helper.addOnClickListener(R.id.btn_select);
            helper.addOnClickListener(R.id.iv_role_avatar);
            helper.addOnClickListener(R.id.chv_player_avatar);

            CommonHeaderView playerAvatar = helper.getView(R.id.chv_player_avatar);

            if (playerInfo != null) {
                helper.setGone(R.id.btn_select, false);
                helper.setGone(R.id.tv_nick_name, true);
                helper.setGone(R.id.tv_can_not_select, false);
                // The owner badge appears only on the owner's row, choosing the special badge when
                // isSpecialRoomOwner is set.
                if (playerInfo.getUid().equals(roomInfo.b())) {
                    if (isSpecialRoomOwner) {
                        helper.setGone(R.id.iv_room_owner, false);
                        helper.setVisible(R.id.iv_special_room_owner, true);
                    } else {
                        helper.setGone(R.id.iv_room_owner, true);
                        helper.setVisible(R.id.iv_special_room_owner, false);
                    }
                } else {
                    helper.setGone(R.id.iv_room_owner, false);
                    helper.setVisible(R.id.iv_special_room_owner, false);
                }
                updateAvatarBackground(playerInfo, playerBg);
                playerAvatar.a(playerInfo.getAvatar(), item.getMask());
                helper.setText(R.id.tv_nick_name, playerInfo.getNickname());


                helper.setVisible(R.id.tv_prepared, true);

                // Ready players get a filled label reading "预约" in reservation rooms or "准备"
                // otherwise; others show download progress, for example 45 as "45%", and an empty
                // label from 100 on.
                if (playerInfo.isReady()) {
                    helper.setBackgroundRes(R.id.tv_prepared, R.drawable.bg_room_prepare_prepared);
                    helper.setTextColor(R.id.tv_prepared, Color.WHITE);
                    if (orderTime > 0) {
                        helper.setText(R.id.tv_prepared, "预约");
                    } else {
                        helper.setText(R.id.tv_prepared, "准备");
                    }
                } else {
                    helper.setTextColor(R.id.tv_prepared, RoomPreparationActivity.this.getResources().getColor(R.color.yellow_v2));
                    helper.setBackgroundRes(R.id.tv_prepared, 0);
                    if (playerInfo.getDownloadProgress() >= 100) {
                        helper.setText(R.id.tv_prepared, "");
                    } else {
                        helper.setText(R.id.tv_prepared, playerInfo.getDownloadProgress() + "%");
                    }
                }

                if (playerInfo.isHasPlayed()) {
                    helper.setVisible(R.id.iv_replay_tip, true);
                } else {
                    helper.setVisible(R.id.iv_replay_tip, false);
                }

            } else {
                playerAvatar.a("", "");
                updateAvatarBackground(null, playerBg);
                helper.setVisible(R.id.iv_special_room_owner, false);
                helper.setGone(R.id.iv_room_owner, false);
                helper.setVisible(R.id.tv_prepared, false);
                helper.setVisible(R.id.iv_replay_tip, false);
                helper.setGone(R.id.tv_nick_name, false);
                helper.setVisible(R.id.v_green_dot, false);
                // An empty seat can be picked when its character's gender number equals the
                // player's own or the room flag g() is set, the flag the tips text labels "允许反串".
                if ((selfPlayerInfo != null && item.getCharacterInfo().c().getNumber() == selfPlayerInfo.getGender()) || roomInfo.g()) {
                    helper.setGone(R.id.tv_can_not_select, false);
                    helper.setGone(R.id.btn_select, true);
                } else {
                    helper.setGone(R.id.tv_can_not_select, true);
                    helper.setGone(R.id.btn_select, false);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        private void updateAvatarBackground(UserSettingResponse.PlayerInfo playerInfo, ImageView playerBg) {
            if (playerInfo == null) {
                playerBg.setImageResource(R.drawable.bg_radius_14_border_white);
                playerBg.setTag("");
            } else if (!TextUtils.isEmpty(playerInfo.getCos_waitbar())) {
                // The tag caches the loaded URL, so rebinding with the same cos_waitbar skips
                // reloading; clearing it to "" forces a load on the next non-empty URL.
                if (playerBg.getTag() == null || !playerBg.getTag().equals(playerInfo.getCos_waitbar())) {
                    bvl.a(playerBg, (Object) playerInfo.getCos_waitbar());
                    playerBg.setTag(playerInfo.getCos_waitbar());
                }
            } else {
                playerBg.setTag("");
                playerBg.setImageResource(R.drawable.bg_radius_14_border_white);
            }
        }

        public void showVolumeIndicator(String uid, int volume) {
            // Stops at the first row for the uid; rows that are not on screen return no view and
            // are skipped.
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                RoomPlayerBean app = getItem(i);
                UserSettingResponse.PlayerInfo info = app.getPlayerInfo();
                if (info == null) {
                    continue;
                }
                if (info.getUid().equals(uid)) {
                    final View viewById = getViewByPosition(i, R.id.v_green_dot);
                    // Volumes above 20 show the dot; the hide runnable is rescheduled 600 ms ahead
                    // each time, so the dot stays while reports keep arriving within 600 ms of
                    // each other.
                    if (viewById != null && volume > 20) {
                        if (viewById.getVisibility() != View.VISIBLE) {
                            viewById.setVisibility(View.VISIBLE);
                        }

                        // The pending hide is kept in the view tag so the previous one can be
                        // cancelled before a new one is posted.
                        Object tag = viewById.getTag(R.id.tag_volum_delay);
                        if (tag != null && tag instanceof Runnable) {
                            viewById.removeCallbacks(((Runnable) tag));
                        }

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                viewById.setVisibility(View.INVISIBLE);
                            }
                        };
                        viewById.setTag(R.id.tag_volum_delay, runnable);

                        viewById.postDelayed(runnable, 600L);
                    }
                    return;
                }

            }
        }

        public void resetVolumeIndicators() {
            for (RoomPlayerBean app : getData()) {
                UserSettingResponse.PlayerInfo info = app.getPlayerInfo();
                if (info != null) {
                    showVolumeIndicator(info.getUid(), 0);
                }
            }
        }
    }

    @Override
    public void a(String uid, boolean mute) {

    }

    /**
     * Created on first request and the same instance returned afterwards.
     */
    private buw stateListener;

    @Override
    public buw c() {
        if (stateListener == null) {
            stateListener = new buw() {
                @Override
                public void onFirstRemoteAudioFrame(int i, int i1) {

                }

                @Override
                public void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i) {
                    // Volume, network quality, remote mute and connection loss are forwarded to
                    // onGameEvent as codes 8, 11, 7 and 13; the other callbacks are ignored.
                    onGameEvent(8, (Object) audioVolumeInfos);
                }

                @Override
                public void onNetworkQuality(int i, int i1, int i2) {
                    onGameEvent(11, i, i1, i2);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                }

                @Override
                public void onUserEnableLocalVideo(int uid, boolean enabled) {

                }

                @Override
                public void onUserMuteAudio(int uid, boolean muted) {
                    onGameEvent(7, uid, muted);
                }

                @Override
                public void onActiveSpeaker(int uid) {
                }

                @Override
                public void onConnectionLost() {
                    onGameEvent(13);
                }

                @Override
                public void onClientRoleChanged(int i, int i1) {

                }
            };
        }
        return stateListener;
    }

    @Override
    public void a(boolean canSpeak) {
        super.a(canSpeak);
        if (canSpeak) {
            // When speaking becomes possible, every seated player's indicator is passed a volume
            // of 0.
            playerAdapter.resetVolumeIndicators();
        }
    }

    @Override
    public void b(boolean micOn) {
        // micOn is passed straight through as the muted argument for the player's own row.
        super.b(micOn);
        if (micOn) {
            setMuteState(selfUid, true);
        } else {
            setMuteState(selfUid, false);
        }
    }

    private void onGameEvent(int eventCode, Object... objects) {
        switch (eventCode) {
            case 11://网络质量
                // Only the send quality is shown: 1 and 2 give level 2, 3 and 4 level 1, 5 and 6
                // level 0, and 0 gives level -1 with "未知"; any other value leaves the text empty
                // and the level unchanged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                int uid = (int) objects[0];
                int txQuality = (int) objects[1];
                int rxQuality = (int) objects[2];
                StringBuilder textBuilder = new StringBuilder();
                switch (txQuality) {
                    case 0:
                        textBuilder.append("未知");
                        netStateView.setLevel(-1);
                        break;
                    case 1:
                        textBuilder.append("极好");
                        netStateView.setLevel(2);
                        break;
                    case 2:
                        textBuilder.append("良好");
                        netStateView.setLevel(2);
                        break;
                    case 3:
                        textBuilder.append("偏差");
                        netStateView.setLevel(1);
                        break;
                    case 4:
                        textBuilder.append("差");
                        netStateView.setLevel(1);
                        break;
                    case 5:
                        textBuilder.append("非常差");
                        netStateView.setLevel(0);
                        break;
                    case 6:
                        textBuilder.append("下");
                        netStateView.setLevel(0);
                        break;
                }
                networkStateText.setText(textBuilder.toString());
                    }
                });
                break;
            case 8://音量提示
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) objects[0];
                int length = speakers.length;
                for (int i = 0; i < length; i++) {
                    IRtcEngineEventHandler.AudioVolumeInfo data = speakers[i];
                    int localUid = data.uid;
                    int volume = data.volume;
                    // Agora reports the local user with uid 0, so that entry is mapped to selfUid
                    // before looking up the row.
                    if (localUid == 0) {
                        playerAdapter.showVolumeIndicator(selfUid, volume);
                    } else {
                        playerAdapter.showVolumeIndicator(String.valueOf(localUid), volume);
                    }
                }
                break;
            case 7://玩家静音状态
                int uid2 = (Integer) objects[0];
                boolean muted = (Boolean) objects[1];
                // The remote uid is converted to a string to match the player uid stored in the
                // rows.
                setMuteState(String.valueOf(uid2), muted);
                break;
            case 13://语音连接中断
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        abn.c("连接语音频道重试中,长时间连接失败请检查网络。");
                    }
                });

                break;
        }
    }

    private void setMuteState(String uid, boolean muted) {
        // Only the first row with this uid is updated, and its indicator is then passed a volume
        // of 0.
        for (RoomPlayerBean roomPlayer : roomPlayers) {
            UserSettingResponse.PlayerInfo player = roomPlayer.getPlayerInfo();
            if (player != null && player.getUid().equals(uid)) {
                roomPlayer.setMuted(muted);
                playerAdapter.showVolumeIndicator(uid, 0);
                break;
            }
        }
    }

    @Override
    public void a(String msg) {
        // The message is shown on the UI thread because voice and service callbacks may call this
        // from elsewhere; an empty message falls back to a default, and the service is released
        // before finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                abn.a(TextUtils.isEmpty(msg) ? "网络请求失败,请重试" : msg);
            }
        });
        h();
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_room_preparation;
    }
}
