/*
 * Drives the voice-room screen: it binds the header, seat grid, fan ranking, bottom controls and
 * an optional host-effect bar, then keeps them in step with room details and real-time signal
 * callbacks that arrive through the LivingVoiceView contract. Seat state lives in a
 * VoiceSeatManager (roomData), which lazyLoad builds around the BroadcasterAdapter. Most handlers
 * change that state and then call updateControlPanel and onClose, so the visible buttons and
 * player volume follow the user's current seat. User actions go out through voicePresenter, which
 * the LivingVoicePresenterImpl created in lazyLoad hands back through setPresenter. lazyLoad
 * relies on views that initView binds, and roomData stays null until lazyLoad reaches it, so
 * several getters fall back when it is absent.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.Md5Utils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.event.BgmSongEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.BroadcasterBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong;
import com.zalranor.detective.model.source.bean.signalbean.SignalRelationBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.observer.HostEffectManager;
import com.zalranor.detective.model.source.observer.HostEffectObserver;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.HostEffectItemResponse;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.model.source.response.OnlineUserItem;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.live.hosteffect.HostEffectActivity;
import com.zalranor.detective.module.live.liveroomrank.LiveRoomRankActivity;
import com.zalranor.detective.module.live.livingroom.LivingBaseFragment;
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity;
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment;
import com.zalranor.detective.module.live.livingroom.fragment.applylist.MicCountProvider;
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback;
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener;
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment;
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener;
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgUpdateFragment;
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.OnRoomBgChangeListener;
import com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode.VoiceModeFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.LayerPos;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.RelationTree;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.RelationTreeNode;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaViewPool;
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.VoiceSeatManager;
import com.zalranor.detective.module.live.livingroom.fragment.userinfo.LiveUserDialog;
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView;
import com.zalranor.detective.module.live.redpack.RedPackActivity;
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity;
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity;
import com.zalranor.detective.module.live.status.LiveStatusChecks;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.layoutmanager.CPLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing MicCountProvider lets ApplyListDFragment ask this fragment for the empty seat
 * through getEmptyMicCount. The contract view interface is how the presenter pushes loaded data
 * and signal events back here.
 */
public class LivingVoiceFragment extends LivingBaseFragment implements MicCountProvider, LivingVoiceContract.LivingVoiceView<LivingVoiceContract.LivingVoicePresenter> {

    //<editor-fold desc="param">
    private static final String K_ROOM_NO = "roomId";
    /**
     * Read in lazyLoad from the argument that newInstance stores under K_ROOM_NO, and sent with
     * nearly every presenter request. It is null until lazyLoad runs.
     */
    private String roomId;

    //麦序UI管理类
    private VoiceSeatManager roomData;
    //房间详情
    private LiveRoomDetailResponse roomDetail;
    //免费上麦
    private boolean freeBroadcast = false;
    //房间的根layout
    private View roomContentView;

    //最上方layout节点
    private View recordStateView, recordIndicatorView;
    private TextView noticeText, roomTitleText, roomTypeText, roomIdText, popularityText, emptyFansTipsText, bgmSongText;
    private TextView onlineCount, forbidPublicMsgText;

    /**
     * 麦序与头像
     */
    private RecyclerView broadcastersRecycler;
    private BroadcasterAdapter broadcasterAdapter;
    /**
     * Filled in by applyStatusBarPadding. updateRelations also subtracts it from on-screen y
     * coordinates when it places seat link animations.
     */
    private int statusBarHeight = 0;

    /**
     * The original 4-column grid is kept in this field, so turning CP mode off can put back the
     * same instance that CPLayoutManager replaced.
     */
    private GridLayoutManager gridLayoutManager;

    //主持音效列表
    private RecyclerView hostEffectRecycler;
    private HostEffectAdapter hostEffectAdapter;

    /**
     * Starts at 0, and openRoomInfo resets it to 0. onStart acts only while it is >= 0 and
     * decrements it, so the first onStart after launch or after returning from room info re-lays
     * the message area (0 becomes -1). Later onStart calls skip it until the next reset.
     */
    private int cooldownCount;
    private int avatarOffsetPx;
    private boolean cpEnabled = false;
    /**
     * While CP is enabled this is broadcaster_cnt + 1, and -1 otherwise. For example,
     * broadcaster_cnt 8 puts the CP seat at index 9, after index 0 and seats 1 to 8.
     */
    private int cpSeatIndex = -1;

    /**
     * Swaps the seat grid's layout manager to match cpEnabled. With CP on, a grid (or no manager)
     * is replaced by a new CPLayoutManager anchored at cpSeatIndex, while an existing
     * CPLayoutManager is only re-anchored. With CP off, the saved grid is restored only when the
     * current manager is a CPLayoutManager or null, so an existing grid is left alone.
     */
    private void updateBroadcasterLayoutManager() {
        RecyclerView.LayoutManager layoutManager = broadcastersRecycler.getLayoutManager();
        if (cpEnabled) {
            if (layoutManager == null || (layoutManager instanceof GridLayoutManager)) {
                CPLayoutManager cpLayoutManager = new CPLayoutManager(getHostContext());
                cpLayoutManager.setAnchorPosition(cpSeatIndex);
                broadcastersRecycler.setLayoutManager(cpLayoutManager);
            } else if (layoutManager != null && layoutManager instanceof CPLayoutManager) {
                ((CPLayoutManager) layoutManager).setAnchorPosition(cpSeatIndex);
            }
        } else {
            if (layoutManager == null || layoutManager instanceof CPLayoutManager) {
                if (gridLayoutManager != null) {
                    broadcastersRecycler.setLayoutManager(gridLayoutManager);
                }
            }
        }
    }

    /**
     * The work is posted to the RecyclerView so it runs after layout, when getLocationOnScreen and
     * getMeasuredHeight reflect the grid's final position. Nothing happens while presenter is
     * null.
     */
    private void updateMessageArea() {
        broadcastersRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    int[] coord = new int[2];
                    broadcastersRecycler.getLocationOnScreen(coord);
                    // The message area starts at the grid's bottom edge on screen. A grid at y 200
                    // with height 600 gives top = bottom = 800.
                    int top = coord[1] + broadcastersRecycler.getMeasuredHeight();
                    int bottom = top;
                    int dp26UnitSize = DisplayUtils.dp2px(getActivity(), 26);
                    int leftPaddingHeight = dp26UnitSize;
                    // The effect bar needs extra room below the messages: the bottom padding is
                    // 90dp while hostEffectRecycler is visible and 55dp otherwise, including when
                    // it was never inflated.
                    int bottomPaddingHeight = hostEffectRecycler != null && hostEffectRecycler.getVisibility() == View.VISIBLE
                            ? DisplayUtils.dp2px(getHostContext(), 90)
                            : DisplayUtils.dp2px(getHostContext(), 55);
                    presenter.setLayoutBounds(false, top, bottom, leftPaddingHeight, bottomPaddingHeight);
                    presenter.setBadgeIcon(R.drawable.bg_common_live_msg, 1);
                    presenter.setBackgroundDrawable(null);
                }
            }
        });
    }

    /**
     * Rebuilds the seat spacing for the current roomMode and CP state, and sets the layout manager
     * first. The horizontal gap splits the width left over by four 80dp items into six parts. On a
     * 1080px screen at density 3 that is (1080 - 4 * 240) / 6 = 20px.
     */
    private void updateBroadcasterDecoration() {
        updateBroadcasterLayoutManager();
        final int screenUnitSize = DisplayUtils.getScreenWidth(getActivity());
        final int itemWidth = DisplayUtils.dp2px(getActivity(), 80);
        final int spaceHorizontal = (screenUnitSize - itemWidth * 4) / 6;

        // In mode 3 every seat spans one column, the grid gets a 15dp top padding, and only the
        // first row (positions 0 to 3) is pushed down by itemWidth / 8.
        if (roomMode == 3) {
            broadcasterAdapter.setSpanSizeLookup((gridLayoutManager1, i) -> 1);

            // Item decorations add up. Without removing the old ones first, each call would stack
            // another set of offsets onto every seat.
            while (broadcastersRecycler.getItemDecorationCount() > 0) {
                broadcastersRecycler.removeItemDecorationAt(0);
            }
            broadcastersRecycler.setPadding(0, DisplayUtils.dp2px(getActivity(), 15), 0, 0);
            broadcastersRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildLayoutPosition(view);
                    // Outer columns get the gap only on their inner side and middle columns on
                    // both sides. Position 5 gives 5 % 4 = 1, which is a middle column with gaps
                    // left and right, and top 0 because it is past the first row.
                    int top = position < 4 ? itemWidth / 8 : 0;
                    switch (position % 4) {
                        case 0:
                            outRect.set(0, top, spaceHorizontal, 0);
                            break;
                        case 3:
                            outRect.set(spaceHorizontal, top, 0, 0);
                            break;
                        default:
                            outRect.set(spaceHorizontal, top, spaceHorizontal, 0);
                    }
                }
            });
        } else {
            // In the CP layout, position 0 is pushed right and the CP seat left by one item width
            // plus a gap, so the two sit as a centred pair. The span lookup is not changed in this
            // branch.
            if (cpEnabled) {
                while (broadcastersRecycler.getItemDecorationCount() > 0) {
                    broadcastersRecycler.removeItemDecorationAt(0);
                }
                broadcastersRecycler.setPadding(0, 0, 0, 0);
                broadcastersRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                               @NonNull RecyclerView.State state) {
                        int position = parent.getChildLayoutPosition(view);
                        if (position == 0) {
                            //居中
                            outRect.set(itemWidth + spaceHorizontal, 0, 0, 0);
                        } else if (position == cpSeatIndex) {
                            //居中
                            outRect.set(0, 0, itemWidth + spaceHorizontal, 0);
                        } else {
                            // For the other seats, remainder 0 takes a gap on its left and
                            // remainder 1 a gap on its right. This is the reverse of mode 3,
                            // because the seat rows here start at position 1.
                            switch (position % 4) {
                                case 0:
                                    outRect.set(spaceHorizontal, 0, 0, 0);
                                    break;
                                case 1:
                                    outRect.set(0, 0, spaceHorizontal, 0);
                                    break;
                                default:
                                    outRect.set(spaceHorizontal, 0, spaceHorizontal, 0);
                            }
                        }
                    }
                });
            } else {
                broadcastersRecycler.setPadding(0, 0, 0, 0);
                // Outside mode 3 and without CP, position 0 fills all four columns on its own row.
                // Seats 1, 2, 3 and 4 then form the next row.
                broadcasterAdapter.setSpanSizeLookup((gridLayoutManager1, i) -> {
                    if (i == 0)
                        return 4;
                    else
                        return 1;
                });

                while (broadcastersRecycler.getItemDecorationCount() > 0) {
                    broadcastersRecycler.removeItemDecorationAt(0);
                }
                // After the lone first seat, positions 1, 2, 3, 4 give remainders 1, 2, 3, 0.
                // Remainder 1 is the left column (gap on its right) and remainder 0 the right
                // column (gap on its left).
                broadcastersRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        int position = parent.getChildLayoutPosition(view);
                        if (position == 0) {
                            // An inset of 1.5 item widths on each side plus the item itself adds
                            // up to four item widths, which centres seat 0 in its full-width row.
                            // With itemWidth 240 the inset is 240 / 2 * 3 = 360px.
                            outRect.set(itemWidth / 2 * 3, 0, itemWidth / 2 * 3, 0);
                        } else {
                            switch (position % 4) {
                                case 0:
                                    outRect.set(spaceHorizontal, 0, 0, 0);
                                    break;
                                case 1:
                                    outRect.set(0, 0, spaceHorizontal, 0);
                                    break;
                                default:
                                    outRect.set(spaceHorizontal, 0, spaceHorizontal, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * onRefresh sets this. From then on, onRoomDetailUpdated also reloads the broadcasters each
     * time it resets the seat list.
     */
    private boolean needsRefresh = false;

    /**
     * Once onHostEffectsLoaded has run, turning the effect bar back on no longer reloads the host
     * effects.
     */
    private boolean interrupted = false;

    /**
     * Callbacks used by the settings dialog that the settings icon opens, and by a tap on the room
     * title. They read and change this fragment's state directly.
     */
    private RoomSettingListener settingListener = new RoomSettingListener() {
        @Override
        public boolean isHighQuality() {
            // Without room details the interface's own default answer is returned.
            if (roomDetail != null) {
                return roomDetail.isIs_hq();
            }
            return super.isHighQuality();
        }

        @Override
        public boolean isHostEffectsVisible() {
            return hostEffectRecycler != null && hostEffectRecycler.getVisibility() == View.VISIBLE;
        }

        @Override
        public void onHostEffectsToggled(boolean visible) {
            // Host effects are loaded before the bar is shown, unless they have been loaded
            // already.
            if (visible) {
                // interrupted becomes true in onHostEffectsLoaded, so the load request is sent
                // only until the first load has arrived.
                if (!interrupted) {
                    voicePresenter.loadHostEffects();
                }
                // The bar is shown right away and does not wait for the load. Its adapter is
                // seeded from HostEffectManager's current list.
                showHostEffectBar();
            } else {
                hideHostEffectBar();
            }
        }

        @Override
        public void openRoomInfo() {
            // Starting an activity from a fragment that is not attached throws, so taps arriving
            // after detachment are dropped.
            if (!isAdded()) {
                return;
            }
            // Resetting the counter makes the next onStart, after returning from room info, re-lay
            // the message area.
            cooldownCount = 0;
            startActivity(RoomInfoActivity.newIntent(getActivity(), roomId, roomData.getHostUid()));
        }

        @Override
        public void openRoomBackground() {
            // The background picker needs the current background URL, so it does nothing without
            // room details.
            if (roomDetail == null) {
                return;
            }
            RoomBgUpdateFragment roomBgUpdateFragment = RoomBgUpdateFragment.newInstance(roomId, roomDetail.getBackground_img_url());
            // A chosen background is shown at once through showBackground. Both other callbacks
            // clear backgroundUrl, and on error the room's stored background is applied again.
            roomBgUpdateFragment.setListener(new OnRoomBgChangeListener() {
                @Override
                public void applyRoomBg(String bgUrl) {
                    showBackground(roomBgView, bgUrl);
                }

                @Override
                public void showRoomBgs() {
                    backgroundUrl = null;
                }

                @Override
                public void showRoomBgError() {
                    backgroundUrl = null;
                    if (roomDetail != null) {
                        setRoomBackground(roomBgView, roomDetail.getBackground_img_url());
                    }
                }
            });
            roomBgUpdateFragment.show(getChildFragmentManager(), "RoomBgUpdateFragment");
        }

        @Override
        public void openMoreGame() {
            showMoreGameDialog(roomId);
        }

        @Override
        public void setRoomPassword() {
            // Four-character password editor. The length is checked again in onSubmit, because the
            // maximum length alone does not stop shorter input.
            FloatEditorConfig config = new FloatEditorConfig.Builder()
                    .setTitleRes(R.string.set_pwd)
                    .setHintRes(R.string.please_input_four_num_pwd)
                    .setSubmitTextRes(R.string.affirm)
                    .setMaxLength(4)
                    .setInputType(2)
                    .build();

            FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {
                @Override
                public void onSubmit(String content) {
                    if (content.length() < 4) {
                        ToastUtils.showToastResId(R.string.please_input_four_num_pwd);
                    } else {
                        // The update carries both the new password and the password_modified flag,
                        // and it is sent to the server through updateRoom.
                        LiveUpdateRoomBean updateRoomBean = new LiveUpdateRoomBean();
                        updateRoomBean.setPassword(content);
                        updateRoomBean.setPassword_modified(true);
                        voicePresenter.updateRoom(roomId, updateRoomBean);
                    }
                }
            });
        }

        @Override
        public void exitRoom() {
            activity.leaveRoom();
        }

        @Override
        public void selectFreeVoiceMode() {
            // The voice-mode dialogs open only when the user holds a seat index (see
            // hasUserBanned) and the fragment is attached. VoiceModeFragment gets 0 here and 1 in
            // selectLockedVoiceMode.
            if (!isFullScreen() || !isAdded()) {
                return;
            }
            VoiceModeFragment.Companion.newInstance(0).show(getChildFragmentManager(), "VoiceModeFragment");
        }

        @Override
        public void selectLockedVoiceMode() {
            if (!isFullScreen() || !isAdded()) {
                return;
            }
            VoiceModeFragment.Companion.newInstance(1).show(getChildFragmentManager(), "VoiceModeFragment");
        }
    };
    private ImageView muteAllIcon, broadcasterMuteIcon, fansFirstView, fansSecondView, fansThirdView, fansMoreView, roomBgView, inviteIcon;
    private TextView applyCountText;
    private TextView micActionText;

    //礼物icon与BGM icon
    private ImageView giftIcon, bgmIconView;
    /**
     * Built on first use in updateBgmPlayback, and cancelled and cleared in onDestroyView so that
     * a later call builds a new one.
     */
    private ObjectAnimator bgmRotateAnimator;

    //红包icon
    private ImageView redPackIcon;
    //表情icon
    private ImageView emotionIcon;
    private ImageView piaChooseIcon, micIcon;

    private View hostPanelView;

    private View bgmPanelView;

    /**
     * Assigned through setPresenter while lazyLoad constructs LivingVoicePresenterImpl. It is null
     * before that, and isReady reports on it.
     */
    private LivingVoiceContract.LivingVoicePresenter voicePresenter;
    private ApplyListDFragment applyListFragment;

    private OnlineUsersFragment onlineUsersFragment;
    /**
     * A tap on an online user opens that user's profile dialog through onNotice.
     */
    private OnlineItemClickListener onlineUserListener = new OnlineItemClickListener() {
        @Override
        public void onItemClick(OnlineUserItem uid) {
            onNotice(uid.getId());
        }
    };
    private long lastEmotionTime;
    private EmotionSelectListener emotionListener = new EmotionSelectListener() {
        @Override
        public void onEmotionSelected(LiveEmotionItemResponse emotion) {
            // Emotions are limited to one per 5000ms unless httpDebugMode is set. A send at
            // t=10000 followed by a tap at t=13000 gives 3000 < 5000, so the toast shows and
            // lastEmotionTime stays at 10000; the next allowed send is from 15000.
            if (System.currentTimeMillis() - lastEmotionTime < 5000 && !AppConstants.httpDebugMode) {
                ToastUtils.showToastResId(R.string.send_emotion_too_much);
            } else {
                lastEmotionTime = System.currentTimeMillis();
                if (activity != null && !activity.isFinishing()) {
                    activity.sendEmotion(emotion);
                }
                // After a send is allowed, the picker is closed if it is still showing.
                if (emotionsFragment != null && emotionsFragment.isVisible()) {
                    emotionsFragment.dismiss();
                }
            }
        }
    };
    /**
     * Set after the first onBroadcastersLoaded. It gates voice waves in onUserLevel and changes
     * the record indicator rule in onVisibleChanged.
     */
    private boolean broadcastersLoaded;

    //</editor-fold>

    private int playingBgmId = -1;

    /**
     * The room id travels in the fragment arguments, which the framework keeps when it recreates
     * the fragment. lazyLoad reads it back from there.
     */
    public static LivingVoiceFragment newInstance(String roomId) {
        Bundle args = new Bundle();
        args.putString(K_ROOM_NO, roomId);
        LivingVoiceFragment fragment = new LivingVoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_living_voice_room;
    }

    /**
     * Pads the content for the status bar, wires the back button (which logs the quit before
     * passing the back press on), and binds the three view groups. lazyLoad later uses several of
     * these views.
     */
    @Override
    protected void initView(View view) {
        roomContentView = view.findViewById(R.id.rl_room_content);
        applyStatusBarPadding(roomContentView);

        view.findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                AnalyticsTracker.trackInteractiveRoomQuit(roomId);
                activity.onBackPressed();
            }
        });

        roomBgView = view.findViewById(R.id.iv_room_bg);

        bindRoomInfoViews(view);
        bindFansAndBroadcasters(view);
        bindControlViews(view);
    }

    /**
     * 给内容区域加上状态栏高度的顶部间距
     *
     * @param contentView 直接内容
     */
    private void applyStatusBarPadding(View contentView) {
        // The height is kept in a field because updateRelations needs it again to convert screen
        // coordinates.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getHostContext());
        contentView.setPadding(0, statusBarHeight, 0, 0);
    }

    private void bindFansAndBroadcasters(View view) {
        view.findViewById(R.id.rl_fans_group).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(LiveRoomRankActivity.createIntent(getActivity(), roomId));
            }
        });

        fansFirstView = view.findViewById(R.id.iv_fans_first);
        fansSecondView = view.findViewById(R.id.iv_fans_second);
        fansThirdView = view.findViewById(R.id.iv_fans_third);
        fansMoreView = view.findViewById(R.id.iv_fans_more);

        emptyFansTipsText = view.findViewById(R.id.tv_empty_fans_tips);
        broadcastersRecycler = view.findViewById(R.id.rv_room_broadcasters);
        // The listener only observes touches. The parent's return value is passed through, so
        // normal scrolling and item clicks still work.
        broadcastersRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Each intercepted touch is passed to onTouchEvent before normal
                // RecyclerView handling. The event itself is never consumed here.
                LivingVoiceFragment.this.onTouchEvent(e);
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        // Four columns. updateBroadcasterDecoration later adjusts spans and offsets, and may swap
        // in a CPLayoutManager.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        broadcastersRecycler.setLayoutManager(gridLayoutManager);
        bgmPanelView = view.findViewById(R.id.ll_room_bgm);
        bgmPanelView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // In state-three modes the panel is made transparent and shrunk to 5dp rather than
                // hidden, so a tap on its remaining area is ignored here.
                if (bgmPanelView.getAlpha() == 0) {
                    return;
                }
                // Only the user whose id applyOwner stored as the room owner can open the song
                // list, and only once room details exist to supply bgm_mode.
                if (roomData.isTargetUid(userId) && roomDetail != null) {
                    startActivity(LivingRoomSongsActivity.createIntent(getActivity(), roomId, roomDetail.getBgm_mode()));
                }
            }
        });
        bgmIconView = view.findViewById(R.id.iv_room_bgm_icon);
        bgmSongText = view.findViewById(R.id.tv_room_bgm_song);
    }

    private void bindRoomInfoViews(View view) {
        roomTitleText = view.findViewById(R.id.tv_room_title);
        roomTypeText = view.findViewById(R.id.tv_living_room_type);

        muteAllIcon = view.findViewById(R.id.iv_live_mute_all);
        redPackIcon = view.findViewById(R.id.iv_live_red_pack);

        view.findViewById(R.id.iv_live_host_effect_list).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showHostEffects();
            }
        });

        redPackIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(RedPackActivity.IntentFactory.createIntent(getHostContext(), roomId));
            }
        });

        muteAllIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    // Muting everyone while the user's own voice is open also taps the mic button
                    // first, so the user is muted too.
                    if (!activity.isAudioEnabled() && !activity.isSpeakerEnabled()) {
                        broadcasterMuteIcon.performClick();
                    }
                    // isPaused takes the opposite of the current audio state and is applied at
                    // once; isVideoOn reports it later. Audio enabled (true) gives isPaused =
                    // false, which disables audio.
                    isPaused = !activity.isAudioEnabled();
                    activity.setAudioEnabled(isPaused);
                }
            }
        });
        view.findViewById(R.id.iv_more).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    activity.showMoreSettings();
                }
            }
        });

        roomTitleText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The title opens room info only for users for whom isLandscapeMode is true: the
                // first player, the owner, or a manager.
                if (isLandscapeMode()) {
                    settingListener.openRoomInfo();
                }
            }
        });

        roomIdText = view.findViewById(R.id.tv_room_id);
        popularityText = view.findViewById(R.id.tv_room_popularity);
        noticeText = view.findViewById(R.id.tv_room_noticement);
        onlineCount = view.findViewById(R.id.tv_room_online);
        onlineCount.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showOnlineUsers();
            }
        });
        recordStateView = view.findViewById(R.id.fl_record_state);
        recordIndicatorView = view.findViewById(R.id.v_record_inficator);

        noticeText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without details or with an empty rule, a toast appears instead of an empty
                // dialog.
                if (roomDetail == null || TextUtils.isEmpty(roomDetail.getRule())) {
                    ToastUtils.showToastResId(R.string.no_room_announcement);
                } else {
                    showRoomAnnouncement();
                }
            }
        });
    }

    /**
     * Keeps the effect bar in step with HostEffectManager. onUsed moves the used effect to the
     * front: ids [3, 7, 9] with 9 used become [9, 3, 7]. onAdded appends and onRemoved deletes the
     * first matching id. Events that arrive before the bar is inflated are ignored.
     */
    private HostEffectObserver hostEffectListener = new HostEffectObserver() {
        @Override
        public void onUsed(HostEffectItemResponse item) {
            if (hostEffectAdapter != null) {
                List<HostEffectItemResponse> effects = hostEffectAdapter.getData();
                // N is captured before the loop. The loop breaks right after the removal, so the
                // stale size is never used as an index.
                int N = effects.size();
                for (int i = 0; i < N; ++i) {
                    if (effects.get(i).getId() == item.getId()) {
                        hostEffectAdapter.getData().remove(i);
                        break;
                    }
                }
                // The item is inserted at the front even when no matching id was found, so an
                // unknown effect is added rather than moved.
                hostEffectAdapter.getData().add(0, item);
                hostEffectAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAdded(HostEffectItemResponse item) {
            if (hostEffectAdapter != null) {
                hostEffectAdapter.addData(item);
            }
        }

        @Override
        public void onRemoved(HostEffectItemResponse item) {
            if (hostEffectAdapter != null) {
                // Matching is by id. Only the first match is removed through the adapter's own
                // remove.
                for (int i = 0, N = hostEffectAdapter.getData().size(); i < N; ++i) {
                    if (hostEffectAdapter.getItem(i).getId() == item.getId()) {
                        hostEffectAdapter.remove(i);
                        break;
                    }
                }
            }
        }
    };
    /**
     * Created in lazyLoad on fl_room_menu_content. It plays link animations between pairs of
     * seats, recycles them when a seat empties, and is disabled in onDestroyView.
     */
    private SvgaViewPool seatLinkOverlay;

    private ValueAnimator recordPulseAnimator;

    /**
     * The effect list button toggles the host effect bar, as the settings switch does.
     */
    private void showHostEffects() {
        // The effect-list button flips whatever state the settings switch reports, so both
        // controls go through onHostEffectsToggled.
        settingListener.onHostEffectsToggled(!settingListener.isHostEffectsVisible());
    }

    /**
     * INVISIBLE keeps the bar's space in the layout. updateMessageArea then drops the message
     * bottom padding back to 55dp.
     */
    private void hideHostEffectBar() {
        if (hostEffectRecycler != null) {
            hostEffectRecycler.setVisibility(View.INVISIBLE);
            updateMessageArea();
        }
    }

    /**
     * The bar is inflated from its ViewStub on first show. Once inflated, the stub id is gone from
     * the hierarchy, which is why later calls only toggle visibility. If the stub is missing the
     * user sees a load-failed toast.
     */
    private void showHostEffectBar() {
        if (hostEffectRecycler == null) {
            if (roomContentView.findViewById(R.id.vsHostEffects) != null) {
                ((ViewStub) roomContentView.findViewById(R.id.vsHostEffects)).inflate();
                hostEffectRecycler = roomContentView.findViewById(R.id.rvHostEffects);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext(), RecyclerView.HORIZONTAL, false);
                hostEffectRecycler.setLayoutManager(layoutManager);

                hostEffectAdapter = createHostEffectAdapter();
                hostEffectAdapter.bindToRecyclerView(hostEffectRecycler);
            } else {
                ToastUtils.showToastResId(R.string.load_failed);
            }
        } else {
            hostEffectRecycler.setVisibility(View.VISIBLE);
        }
        // The message area is re-laid on every path, including the failed one, so its bottom
        // padding matches the bar's visibility.
        updateMessageArea();
    }

    private LotteryCallback lotteryResultListener;

    /**
     * Seeds the adapter with the manager's current effects. The footer that opens
     * HostEffectActivity is added only while the fragment is attached, because inflating it needs
     * the host context.
     */
    private HostEffectAdapter createHostEffectAdapter() {
        ArrayList<HostEffectItemResponse> effectsList = HostEffectManager.Companion.getInstance().getHostEffects();
        HostEffectAdapter hostEffectAdapter = new HostEffectAdapter(effectsList);
        if (isAdded()) {
            View footView = LayoutInflater.from(getHostContext()).inflate(R.layout.foot_live_host_effect, null);
            footView.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    startActivity(HostEffectActivity.Launcher.createIntent(getActivity()));
                }
            });
            footView.setMinimumHeight(DisplayUtils.dp2px(getHostContext(), 26f));
            hostEffectAdapter.addFooterView(footView, -1, 0);
        }
        hostEffectAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Positions beyond the adapter's item count are skipped, so no item is read for
                // them.
                if (hostEffectAdapter.getItemCount() > position) {
                    HostEffectItemResponse itemResponse = hostEffectAdapter.getItem(position);
                    // Each effect is cached in the effect directory under an MD5 of its name
                    // followed by its id. Name "A" with id 5 hashes "A5".
                    File folder = FileUtils.getEffectDir();
                    // 音效本地路径
                    File targetFile = new File(folder, Md5Utils.md5(itemResponse.getName() + itemResponse.getId()));
                    boolean playAudioSuccess;
                    if (targetFile.exists()) {
                        playAudioSuccess = VoiceManager.getInstance().playSoundEffectEx(itemResponse.getId(), targetFile.getAbsolutePath(), false, true);
                    } else {
                        // On a cache miss the file is downloaded to the same hashed path for next
                        // time, and this tap plays the sound from its URL instead.
                        HostEffectManager.Companion.getInstance()
                                .downloadFile(itemResponse.getUrl(),
                                        folder.getAbsolutePath() + File.separator + Md5Utils.md5(itemResponse.getName() + itemResponse.getId()));
                        playAudioSuccess = VoiceManager.getInstance().playSoundEffectEx(itemResponse.getId(), itemResponse.getUrl(), false, true);
                    }
                    // The playing indicator is set only when VoiceManager reports that playback
                    // started.
                    if (playAudioSuccess) {
                        hostEffectAdapter.startPlaying(position);
                    }
                }
            }
        });
        return hostEffectAdapter;
    }

    /**
     * The id is matched against host-effect ids. The first effect with that id has its playing
     * indicator stopped.
     */
    @Override
    public void onTabSelected(int id) {
        super.onTabSelected(id);
        if (hostEffectAdapter != null) {
            for (int i = 0, N = hostEffectAdapter.getData().size(); i < N; ++i) {
                if (hostEffectAdapter.getItem(i).getId() == id) {
                    hostEffectAdapter.stopPlaying(i);
                    break;
                }
            }
        }
    }

    private void showOnlineUsers() {

        // One dialog instance is reused. If it is already added, the method returns early, because
        // showing an added DialogFragment again throws.
        if (onlineUsersFragment == null) {
            onlineUsersFragment = OnlineUsersFragment.newInstance(roomId, 0);
        } else if (onlineUsersFragment.isAdded()) {
            return;
        }

        onlineUsersFragment.setItemClickListener(onlineUserListener);
        onlineUsersFragment.show(getChildFragmentManager(), "OnlineUsersFragment");
    }

    private void showRoomAnnouncement() {
        DialogUtils2.showSimpleConfirmDialog(getActivity(),
                StringHelper.getResourceString(R.string.room_announcement),
                roomDetail.getRule(),
                StringHelper.getResourceString(R.string.affirm));
    }

    /**
     * Used by gameListener.showPlayers. Tag "forever" sends 0 hours and any other tag 5 hours,
     * both with action 0.
     */
    private void showDurationPicker(List<SelectItem> items, String uid) {
        if (!isAdded()) return;
        DialogUtils2.showSelectDialogNoTitle(getActivity(), items, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelectItem item = (SelectItem) adapter.getItem(position);
                switch (item.getTag()) {
                    case "forever":
                        voicePresenter.updateSeatSetting(roomId, uid, 0, 0);
                        break;
                    default:
                        voicePresenter.updateSeatSetting(roomId, uid, 0, 5);
                        break;
                }
            }
        });
    }

    /**
     * Binds the bottom control row. updateControlPanel decides which of these views are visible
     * for the current role and seat.
     */
    private void bindControlViews(View view) {
        hostPanelView = view.findViewById(R.id.rl_host_live_control_btn_group);
        broadcasterMuteIcon = view.findViewById(R.id.iv_live_broadcaster_volume);
        broadcasterMuteIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The speaker toggle does nothing for a user without a seat, and only shows a
                // toast when the seat is muted by the room.
                if (roomData.getCurrentPlayer() == null) {
                    return;
                }
                if (roomData.getCurrentPlayer().isIs_muted()) {
                    ToastUtils.showToastResId(R.string.has_been_forbidden_voice);
                    return;
                }
                // isRoomOwner keeps the new speaker state, which setLoading restores later. A
                // speaker that was enabled (true) is switched to false.
                boolean currentMute = activity.isSpeakerEnabled();
                isRoomOwner = !currentMute;
                activity.setSpeakerEnabled(isRoomOwner);
            }
        });

        micIcon = view.findViewById(R.id.rl_mic);
        micIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showChatInput();
            }
        });
        applyCountText = view.findViewById(R.id.tv_live_apply_msg_count);
        applyCountText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showApplyList();
            }
        });

        micActionText = view.findViewById(R.id.tv_live_mic_action);
        // In free mode the button leaves the seat or grabs any free seat (-1). In locked mode, a
        // seated user leaves. Otherwise the label chooses the action: the shangmai text asks to
        // apply, and a queue count set by updateApplyText opens the apply list.
        micActionText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (freeBroadcast) {
                    if (roomData.getCurrentPlayer() != null) {
                        voicePresenter.leaveSeat(roomId);
                    } else {
                        voicePresenter.fetchBroadcaster(roomId, -1);
                    }
                } else {
                    if (roomData.getCurrentPlayer() != null) {
                        voicePresenter.leaveSeat(roomId);
                    } else {
                        if (ViewExtensionsKt.convertTextOrRaw(micActionText).equals(StringHelper.getResourceString(R.string.shangmai))) {
                            confirmApplyMic(-1);
                        } else {
                            showApplyList();
                        }
                    }
                }
            }
        });

        inviteIcon = view.findViewById(R.id.iv_live_setting);
        inviteIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The settings dialog gets a snapshot of the current room state and the shared
                // settingListener. It does nothing before room details arrive.
                if (roomDetail != null) {
                    showSettingDialog(roomId, roomDetail.getName(), roomDetail.getTag(), roomMode,
                            roomDetail.getSessions_limit(), settingListener, freeBroadcast, roomDetail.isHas_password(), cpEnabled);
                }
            }
        });

        piaChooseIcon = view.findViewById(R.id.iv_pia_choose);
        piaChooseIcon.setOnClickListener(new OnNoDoubleClickListener2(500) {

            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    activity.getPiaController().show();
                }
            }
        });

        emotionIcon = view.findViewById(R.id.iv_emotion_choose);
        emotionIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The picker is told whether the user currently holds a seat.
                showEmotions(emotionListener, roomData.getCurrentPlayer() != null);
            }
        });
        forbidPublicMsgText = view.findViewById(R.id.tv_empty_fans_chat_msg);
        forbidPublicMsgText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showChatInput();
            }
        });

        giftIcon = view.findViewById(R.id.iv_room_gift);
        giftIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    activity.showGiftPanel("");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // See cooldownCount: this branch runs on the first start and on the first start after room
        // info is opened.
        if (cooldownCount >= 0) {
            --cooldownCount;
            updateMessageArea();
        }
        // The gift icon depends on the stored first-recharge flag, and is checked on each start so
        // it catches changes made while away.
        if (UserPreferences.getInstance().isFirstRecharge()) {
            giftIcon.setImageResource(R.drawable.ic_room_gift);
        } else {
            giftIcon.setImageResource(R.drawable.ic_room_gift_recharge);
        }
    }

    /**
     * Marks host effects as loaded so that later bar toggles skip the reload.
     */
    @Override
    public void onHostEffectsLoaded() {
        interrupted = true;
    }

    /**
     * 展示申请上麦麦位弹窗
     */
    private void showApplyList() {
        // One apply-list dialog is reused. Its host flag is set again before each show, because
        // ownership can change between shows.
        if (applyListFragment == null) {
            applyListFragment = ApplyListDFragment.newInstance(roomId, getCurrentMode());
        } else if (applyListFragment.isAdded()) {
            return;
        }
        applyListFragment.setHost(roomData.isTargetUid(userId));
        applyListFragment.setMicProvider(this);
        applyListFragment.show(getChildFragmentManager(), "ApplyListDFragment");
    }

    private void showChatInput() {
        // isLoading holds the room's mute_user_chat flag (see onRoomDetailUpdated). Chat is
        // refused when that flag is set and the user holds no seat index, so seated users can
        // still type.
        if (isLoading && !hasUserBanned(userId)) {
            ToastUtils.showToastResId(R.string.host_has_forbidden_public_mgs);
        } else {
            FloatEditorConfig config = new FloatEditorConfig.Builder()
                    .setTitleRes(R.string.send_msg)
                    .setHintRes(R.string.Say_something)
                    .setSubmitTextRes(R.string.send_a)
                    .setMaxLength(150)
                    .setInputType(1)
                    .build();
            FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {
                @Override
                public void onSubmit(String content) {
                    // Messages go out as type 1, limited to 150 characters by the editor config.
                    voicePresenter.sendLiveMessage(roomId, 1, content);
                }
            });
        }
    }

    @Override
    protected void setAudioEnabled(boolean enabled) {
        if (muteAllIcon != null) {
            muteAllIcon.setImageResource(enabled ? R.drawable.ic_live_voice_mute_all : R.drawable.ic_live_voice_unmute_all);
        }
    }

    @Override
    protected void setSpeakerEnabled(boolean enabled) {
        // enabled=true shows the muting icon and false shows the voicing icon.
        if (enabled) {
            broadcasterMuteIcon.setImageResource(R.drawable.ic_broadcaster_muting);
        } else {
            broadcasterMuteIcon.setImageResource(R.drawable.ic_broadcaster_voicing);
        }
    }

    @Override
    protected void setChatEnabled(boolean isInMic) {
    }

    /**
     * The BGM panel is hidden from non-owners.
     */
    @Override
    protected void setMicEnabled(boolean enabled) {
        // Only a view Animation is cancelled here. The ObjectAnimator that spins the icon is
        // separate and is paused below.
        if (bgmIconView.getAnimation() != null) {
            bgmIconView.getAnimation().cancel();
        }
        hideBgmPanelIfNotHost();
        // For the owner, re-enabling the mic requests the seat together with the current song id.
        // The id is then reset to 0, so onRoomReady may fetch the song again.
        if (roomData.isTargetUid(userId)) {
            if (enabled) {
                voicePresenter.requestSeat(roomId, playingBgmId);
            }
            playingBgmId = 0;
            if (bgmRotateAnimator != null && bgmRotateAnimator.isRunning()) {
                bgmRotateAnimator.pause();
            }
        }
    }

    @Override
    protected void refreshUI() {
        voicePresenter.loadBroadcasters(roomId);
    }

    /**
     * The first entry targets every mic, followed by one entry per occupied seat in seat order.
     * Nine seats with two occupied give three entries.
     */
    @Override
    protected ArrayList<GiftUserBean> getGiftUsers(String characterId) {
        ArrayList<GiftUserBean> giftUsers = new ArrayList<>();
        //默认第一个
        giftUsers.add(createAllMicTarget());
        // Empty seats, those with no broadcaster, are skipped.
        for (BroadcasterBean broadcasterBean : roomData.getPlayers()) {
            GiftUserBean bean = new GiftUserBean();
            if (broadcasterBean.getBroadcaster() != null) {
                bean.setCharacterName("");
                bean.setNickName(broadcasterBean.getBroadcaster().getUser().getNickname());
                bean.setAvatar(broadcasterBean.getBroadcaster().getUser().getAvatar());
                bean.setUid(broadcasterBean.getBroadcaster().getUser().getId());
                giftUsers.add(bean);
            }
        }
        return giftUsers;
    }

    /**
     * While loading, the speaker is forced on (true). Afterwards the value last stored by the
     * speaker button is applied again.
     */
    @Override
    public void setLoading(boolean loading) {
        if (activity != null) {
            // While loading (no seat, or a muted one), the user's voice is muted. Afterwards the
            // state saved by the mic button is restored.
            activity.setSpeakerEnabled(loading ? true : isRoomOwner);
        }
    }

    /**
     * Only a non-empty image URL is uploaded.
     */
    @Override
    public void onUserLeave(String imageUrl) {

        if (!TextUtils.isEmpty(imageUrl)) {
            voicePresenter.uploadImage(roomId, imageUrl);
        }
    }

    @Override
    public int getCurrentMode() {
        return roomMode;
    }

    /**
     * Reports true when the user has no seat, when the seat is muted, or when the stored
     * isRoomOwner flag is true. It also reports true before roomData exists.
     */
    @Override
    public boolean isMicOn() {
        if (roomData != null) {
            BroadcastersResponse hostBroadcaster = roomData.getCurrentPlayer();
            return hostBroadcaster == null || hostBroadcaster.isIs_muted() || isRoomOwner;
        } else {
            return true;
        }
    }

    /**
     * Called after most seat changes. A seated user gets player volume 1. Anyone else also has mic
     * capture stopped and gets volume 2.
     */
    @Override
    public void onClose() {
        if (roomData != null && roomData.indexOfUid(userId) >= 0) {
            VoiceManager.getInstance().setPlayerVolume(1);
        } else {
            if (activity != null) {
                activity.stopMicCapture();
            }
            VoiceManager.getInstance().setPlayerVolume(2);
        }
    }

    @Override
    public boolean isVideoOn() {
        return isPaused;
    }

    /**
     * Handles link URLs. Host "uid" opens the profile of the uid query parameter and reports the
     * link handled (true). Any other host is left to the caller (false).
     */
    @Override
    public boolean isUserOnMic(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        switch (host) {
            case "uid":
                onNotice(uri.getQueryParameter("uid"));
                return true;
            default:
                return false;

        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return voicePresenter;
    }

    @Override
    public void setPresenter(LivingVoiceContract.LivingVoicePresenter presenter) {
        voicePresenter = presenter;
    }

    /**
     * 获取传入的房间数据
     */
    @Override
    protected void lazyLoad() {
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        roomId = getArguments().getString(K_ROOM_NO, "");

        // presenter 通过 setPresenter 注入
        new LivingVoicePresenterImpl(this);

        // Without a host activity, an init error tagged "-1" is shown and setup stops before
        // anything uses the activity.
        if (activity == null) {
            onError(StringHelper.getResourceString(R.string.init_failed) + "-1");
            return;
        }
        // One dp in pixels. updateRelations multiplies it by 25 to inset the ends of link
        // animations.
        avatarOffsetPx = DisplayUtils.dp2px(getHostContext(), 1f);

        // Needs roomContentView from initView. The pool plays its animations over
        // fl_room_menu_content.
        seatLinkOverlay = new SvgaViewPool((FrameLayout) roomContentView.findViewById(R.id.fl_room_menu_content), activity);
        // Registered here and removed in onDestroyView, so adapter updates stop once the view is
        // gone.
        HostEffectManager.Companion.getInstance().addObserver(hostEffectListener);

        // Mode and CP state come from the activity's cached details before the adapter is built,
        // because the adapter setup lays out seats from roomMode, cpEnabled and cpSeatIndex.
        roomDetail = activity.getRoomDetail();
        if (roomDetail != null) {
            roomMode = roomDetail.getMode();
            cpEnabled = roomDetail.isEnable_cp();
            cpSeatIndex = cpEnabled ? roomDetail.getBroadcaster_cnt() + 1 : -1;
        }

        // The adapter must exist before VoiceSeatManager, which takes it as its view target.
        initBroadcasterAdapter();

        roomData = new VoiceSeatManager(userId, broadcasterAdapter);
        // The selected index is the CP seat index, or -1 when CP is off.
        roomData.setSelectedIndex(cpSeatIndex);

        // State-three modes keep the BGM panel in the layout but transparent and only 5dp wide.
        // Other modes restore wrap_content (-2).
        if (LiveStatusChecks.isStateThree(roomMode)) {
            bgmPanelView.setAlpha(0F);
            bgmPanelView.getLayoutParams().width = DisplayUtils.dp2px(getHostContext(), 5F);
        } else {
            bgmPanelView.setAlpha(1F);
            bgmPanelView.getLayoutParams().width = -2;
        }

        // Without a room detail, loading stops here. onRoomDetailUpdated would otherwise
        // receive null.
        if (roomDetail == null) {
            // Mode and CP remain at their defaults, and the header, ranking and host panel are
            // left unset until details arrive through onRoomDetail.
            return;
        }

        // Applies the full details through the same path that later updates use. The adapter
        // exists by now, so the early return in that method does not apply.
        onRoomDetailUpdated(roomDetail);

        // The fan ranking loads once per lazyLoad, and its result arrives through onRankList.
        voicePresenter.loadRankList(roomId);

        hostPanelView.setVisibility(View.VISIBLE);

        loadRoomBackground();
    }

    private void initBroadcasterAdapter() {
        // The adapter shares the presenter's disposables, so voicePresenter must already be set,
        // which is why the presenter is created earlier in lazyLoad.
        broadcasterAdapter = new BroadcasterAdapter(voicePresenter.getDisposables(), new ArrayList<>(), userId);
        final int itemUnitSize = DisplayUtils.dp2px(getActivity(), 80);
        broadcasterAdapter.setItemMinWidth(itemUnitSize);
        // An empty seat is grabbed directly in free mode, or after confirmation in locked mode. An
        // occupied seat opens its user's profile with that seat index.
        broadcasterAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BroadcasterBean bean = broadcasterAdapter.getData().get(position);
                if (bean.getBroadcaster() == null) {
                    if (freeBroadcast) {
                        voicePresenter.fetchBroadcaster(roomId, bean.getIdx());
                    } else {
                        confirmApplyMic(bean.getIdx());
                    }
                } else {
                    //展示用户信息
                    showUserDialog(bean.getBroadcaster().getUser().getId(), bean.getBroadcaster().getIdx());
                }
            }
        });
        // The adapter is bound before the decoration is built, because updateBroadcasterDecoration
        // sets its span lookup against this RecyclerView.
        broadcasterAdapter.bindToRecyclerView(broadcastersRecycler);
        updateBroadcasterDecoration();

        broadcasterAdapter.setDisplayMode(roomMode);
    }

    /**
     * The right button moves the user to the given seat. -1, passed from the mic action button,
     * names no particular seat. Both buttons return false.
     */
    private void confirmApplyMic(int mic) {
        DialogUtils2.showListenerDialog(getActivity(), StringHelper.getResourceString(R.string.confirm_apply_mic), new DialogButtonListener() {
            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                // mic is captured from the method parameter, so each dialog requests the seat it
                // was opened for.
                voicePresenter.moveSeat(roomId, mic);
                return false;
            }

            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    @Override
    protected int getUserPosition(String uid) {
        if (roomData != null) {
            return roomData.indexOfUid(uid);
        } else {
            return -1;
        }
    }

    //用户详情弹窗
    private void showUserDialog(String uid, int position) {
        // The dialog opens only while the fragment is attached and the activity is alive. Showing
        // it on a finishing activity or a detached FragmentManager would fail.
        if (isAdded() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            LiveUserDialog dialog = LiveUserDialog.Companion.newInstance(uid, roomId, getCurrentMode(), position);
            // gameListener gives the dialog access to seat data and the moderation actions on the
            // presenter.
            dialog.setWolfPresenter(gameListener);
            dialog.show(getChildFragmentManager(), "LiveUserDialog");
        }
    }

    /**
     * Whatever findEmptyIndex returns is passed on to the apply-list dialog as the empty mic
     * count.
     */
    @Override
    public int getEmptyMicCount() {
        return roomData.findEmptyIndex();
    }

    @Override
    public void onUserLevel(String userId, int level) {
        // Voice levels are ignored until seats are loaded and for levels of 10 or below.
        if (broadcastersLoaded && level > 10) {
            int index = roomData.indexOfUid(userId);
            if (index < 0) {
                // A speaker whose uid has no seat is passed to countAndReport.
                countAndReport(roomId, userId);
            }
            broadcasterAdapter.playVoiceWave(index);
        }
    }

    /**
     * Empty uids are ignored. Other uids open the profile without a seat position (-1).
     */
    @Override
    public void onNotice(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            showUserDialog(uid, -1);
        }
    }

    @Override
    public void onError(String msg) {
        if (activity != null) {
            activity.showError(msg);
        }
    }

    @Override
    protected void onRoomReady() {
        super.onRoomReady();
        // Fetches the room's song when none is playing here (id <= 0), the room has a BGM id, and
        // isUserMuted, which checks the owner uid, is true for this user. Setting 0 afterwards
        // marks the fetch as requested.
        if (playingBgmId <= 0 && roomDetail != null && roomDetail.getBgm_id() != 0 && this.isUserMuted(this.userId)) {
            voicePresenter.fetchSong(roomId, roomDetail.isBgm_is_playing());
            playingBgmId = 0;
        }

    }

    @Override
    public void onRoomDetailUpdated(LiveRoomDetailResponse room) {
        // Updates that arrive before lazyLoad builds the adapter are dropped.
        if (broadcasterAdapter == null) {
            return;
        }
        // isLoading mirrors the room's mute_user_chat flag. The chat input and its placeholder
        // text change only when that flag changes.
        if (isLoading != room.isMute_user_chat()) {
            if (room.isMute_user_chat() && activity != null) {
                activity.disableChatInput();
                //需要提示
                forbidPublicMsgText.setText(R.string.forbidden_public_msg);

            } else if (activity != null) {
                activity.enableChatInput();
                forbidPublicMsgText.setText(R.string.Say_something);
            }
            isLoading = room.isMute_user_chat();
        }

        // Details are stored before the mode check, so even an update that is ignored below leaves
        // roomDetail current.
        roomDetail = room;

        //模式变化
        boolean modeChanged = room.getMode() != roomMode;
        // A change to any mode other than 0, 2 or 3 stops here, and roomMode keeps its old value.
        if (modeChanged && isOtherMode(room.getMode())) {
            return;
        }
        //cp位状态变化
        boolean cpStateChanged = room.isEnable_cp() != cpEnabled;
        cpEnabled = room.isEnable_cp();
        if (cpStateChanged) {
            // Turning CP on adds a seat at broadcaster_cnt + 1.
            if (cpEnabled) {
                cpSeatIndex = roomDetail.getBroadcaster_cnt() + 1;
                roomData.addBroadcaster(cpSeatIndex);
            } else {
                // Turning CP off first sends a made-up down-mic event for the CP seat through
                // onDownMic, so that seat is cleared and its link animation recycled before the
                // seat is removed and the index reset to -1.
                String currentUid = roomData.getCurrentUid();
                if (!TextUtils.isEmpty(currentUid)) {
                    SignalDownMicBean downMicBean = new SignalDownMicBean();
                    downMicBean.setIdx(cpSeatIndex);
                    downMicBean.setUid(currentUid);
                    onDownMic(downMicBean);
                }
                roomData.removeBroadcaster(cpSeatIndex);
                cpSeatIndex = -1;
                roomData.setSelectedIndex(cpSeatIndex);
            }
            updateBroadcasterDecoration();
        }
        // A mode change recomputes the CP index and then rebuilds the spacing, the BGM panel size
        // and the adapter display mode for the new mode.
        if (modeChanged) {
            if (cpEnabled) {
                cpSeatIndex = roomDetail.getBroadcaster_cnt() + 1;
                roomData.setSelectedIndex(cpSeatIndex);
            }
            roomMode = room.getMode();

            updateBroadcasterDecoration();

            if (LiveStatusChecks.isStateThree(roomMode)) {
                bgmPanelView.setAlpha(0F);
                bgmPanelView.getLayoutParams().width = DisplayUtils.dp2px(getHostContext(), 5F);
            } else {
                bgmPanelView.setAlpha(1F);
                bgmPanelView.getLayoutParams().width = -2;
            }
            broadcasterAdapter.setDisplayMode(roomMode);
        }

        // This fetches the song only while playingBgmId is still -1, its starting value. Setting
        // it to 0 keeps later detail updates from fetching again.
        if (playingBgmId == -1 && room.getBgm_id() != 0) {
            voicePresenter.fetchSong(roomId, room.isBgm_is_playing());
            playingBgmId = 0;
        }
        // Background, online count and owner are applied on every update. applyOwner must run
        // before the status icon and updateControlPanel, which read freeBroadcast and the owner
        // uid.
        setRoomBackground(roomBgView, room.getBackground_img_url());
        //应用数据上去
        onlineCount.setText(String.format(StringHelper.getResourceString(R.string.online_user_num), roomDetail.getUser_count()));
        applyOwner(room);
        updateRoomTitle();
        if (LiveStatusChecks.isStateThree(roomMode)) {
            updatePiaBgmMode();
        }
        if (freeBroadcast) {
            broadcasterAdapter.setStatusIconRes(R.drawable.ic_larp_add);
        } else {
            broadcasterAdapter.setStatusIconRes(R.drawable.ic_live_lock);
        }
        // The expected seat count is broadcaster_cnt, plus one for the CP seat. The seats are
        // rebuilt when the mode changed, when there are none yet, or when getPlayerCount() - 1
        // differs. broadcaster_cnt 8 with CP gives 9, so 10 current seats (10 - 1 = 9) need no
        // reset.
        int broadcaster_count = cpEnabled ? room.getBroadcaster_cnt() + 1 : room.getBroadcaster_cnt();
        if (modeChanged || (roomData.getPlayerCount() == 0 || roomData.getPlayerCount() - 1 != broadcaster_count)) {
            roomData.resetPlayers(broadcaster_count, roomMode);
            updateMessageArea();
            // After a seat reset, broadcasters are reloaded only if onRefresh has been called.
            if (needsRefresh) {
                voicePresenter.loadBroadcasters(roomId);
            }
        }
        // Both steps read freeBroadcast and the seat state set above, so they run last.
        refreshPendingApplies();
        updateControlPanel();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // From now on, seat resets in onRoomDetailUpdated also reload broadcasters. The load
        // itself is skipped while no presenter exists.
        needsRefresh = true;
        if (voicePresenter != null)
            voicePresenter.loadBroadcasters(roomId);
    }

    /**
     * Tells the pia controller whether this user is the owner and what BGM mode the room uses.
     */
    private void updatePiaBgmMode() {
        if (activity != null) {
            activity.getPiaController().setBgmMode(roomData.isTargetUid(userId), roomDetail.getBgm_mode());
        }
    }

    @Override
    public void onBroadcastersLoaded(List<BroadcastersResponse> broadcasters) {
        //显示所有麦位
        applyBroadcasters(broadcasters);
        // The flag is set after applyBroadcasters, so the seats are in place before voice waves
        // and the record indicator rely on it.
        broadcastersLoaded = true;
        if (activity != null) activity.onSeatsLoaded();
        setDrawableRight(onlineCount, R.drawable.ic_right_arrows);
        if (LiveStatusChecks.isStateThree(roomMode)) {
            updatePiaBgmMode();
        }
    }

    @Override
    public void onSongLoaded(LivingSongItemResponse song, boolean isPlaying) {
        updateBgmPlayback(song, isPlaying);
    }

    /**
     * Shared by onSongLoaded and onPlayingSong. Every user sees the panel, the song name and the
     * spinning icon. Only the owner drives VoiceManager, and only the owner posts the playing
     * event.
     */
    private void updateBgmPlayback(LivingSongItemResponse song, boolean isPlaying) {
        if (bgmRotateAnimator == null) {
            // One full turn every 2000ms at constant speed, repeated without end. It is built once
            // and reused until onDestroyView clears it.
            bgmRotateAnimator = ObjectAnimator.ofFloat(bgmIconView, "rotation", 0f, 360f);
            bgmRotateAnimator.setInterpolator(new LinearInterpolator());
            bgmRotateAnimator.setDuration(2000L);
            bgmRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            bgmRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        bgmPanelView.setVisibility(View.VISIBLE);
        if (isPlaying) {
            // Only the owner plays the audio, and listeners just get the spinning icon.
            if (roomData.isTargetUid(userId)) {
                // The same id arriving again while playing resumes playback instead of restarting
                // it.
                if (song.getId() == playingBgmId) {
                    VoiceManager.getInstance().resume();
                } else {
                    playingBgmId = song.getId();
                    VoiceManager.getInstance().playRecord(song.getUrl(), playingBgmId);
                }
                BgmSongEvent event = new BgmSongEvent();
                event.setSongId(playingBgmId);
                event.setPlaying(true);
                EventBusUtils.post(event);
            }
            bgmRotateAnimator.start();
            bgmSongText.setText(song.getName());
        } else {
            bgmSongText.setText(song.getName());
            // The host pauses only when a song has been started (id not 0).
            if (roomData.isTargetUid(userId) && playingBgmId != 0) {
                VoiceManager.getInstance().pause();
            }
            // The paused event is posted for every user, carrying whatever playingBgmId this user
            // has.
            BgmSongEvent event = new BgmSongEvent();
            event.setSongId(playingBgmId);
            event.setPlaying(false);
            EventBusUtils.post(event);
            if (bgmRotateAnimator.isRunning()) {
                bgmRotateAnimator.pause();
            }
        }
    }

    @Override
    protected void onPiaConfig(PiaConfigResponse configResponse) {
        if (activity != null) {
            activity.getPiaController().setConfig(configResponse);
        }
    }

    /**
     * Returns null before roomData exists.
     */
    @Override
    public LiveUserResponse getUserInfo(String uid) {
        if (roomData != null) {
            return roomData.getLiveUser(uid);
        } else {
            return null;
        }
    }

    /**
     * Despite the name, this returns true only for the owner uid that applyOwner stored.
     */
    @Override
    public boolean isUserMuted(String uid) {
        if (roomData != null) {
            return roomData.isTargetUid(uid);
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the uid is the first player in VoiceSeatManager.
     */
    @Override
    public boolean isUserBlocked(String uid) {
        if (roomData != null) {
            return roomData.isFirstPlayer(uid);
        } else {
            return false;
        }
    }

    /**
     * True for the first player, the owner, or a manager of the current room. False before
     * roomData exists.
     */
    @Override
    public boolean isLandscapeMode() {
        if (roomData != null) {
            return roomData.isFirstPlayer(userId) || roomData.isTargetUid(userId) || roomData.isManager(roomDetail);
        }
        return false;
    }

    //应用房主数据
    private void applyOwner(LiveRoomDetailResponse room) {
        // freeBroadcast decides the seat-click, mic-button and apply-queue behaviour everywhere
        // else in this fragment.
        freeBroadcast = room.isIs_free_broadcast();
        roomData.setTargetUid(room.getOwner().getId());
    }

    /**
     * Syncs all seats, then updates the controls and volume for whatever seat the user now holds.
     */
    private void applyBroadcasters(List<BroadcastersResponse> broadcasters) {
        roomData.syncPlayers(broadcasters, this);
        updateControlPanel();
        onClose();
    }

    /**
     * In free mode the apply queue is cleared. Otherwise pending applies are loaded only while
     * getUidListSize returns -1.
     */
    private void refreshPendingApplies() {
        if (freeBroadcast) {
            roomData.clearUidList();
        } else {
            if (roomData.getUidListSize() == -1) {
                voicePresenter.loadPendingApplies(roomId);
            }
        }
    }

    /**
     * Modes 0, 2 and 3 are accepted (see isOtherMode). Mode 3 has its own seat spacing.
     */
    private int roomMode = 0;

    /**
     * Tracks whether the lock drawable is attached, so it is set or cleared only when has_password
     * changes.
     */
    private boolean lockIconShown = false;

    private void updateRoomTitle() {
        if (roomDetail.isHas_password()) {
            // A 16dp lock icon goes to the right of the title with 5dp padding. Setting explicit
            // bounds is required for setCompoundDrawables.
            if (!lockIconShown) {
                lockIconShown = true;
                int unitSize = DisplayUtils.dp2px(getHostContext(), 16f);
                int unitPadding = DisplayUtils.dp2px(getHostContext(), 5f);
                Drawable drawable = getHostContext().getResources().getDrawable(R.drawable.ic_live_lock);
                drawable.setBounds(0, 0, unitSize, unitSize);
                roomTitleText.setCompoundDrawables(null, null, drawable, null);
                roomTitleText.setCompoundDrawablePadding(unitPadding);
            }
        } else {
            if (lockIconShown) {
                lockIconShown = false;
                roomTitleText.setCompoundDrawables(null, null, null, null);
            }
        }
        roomTitleText.setText(roomDetail.getName());
        roomTypeText.setText(roomDetail.getTag());
        roomIdText.setText("ID：" + roomDetail.getId());
        popularityText.setText(String.format(StringHelper.getResourceString(R.string.room_pop_num), roomDetail.getPopularity()));
    }

    /**
     * The settings icon is shown to users who hold a seat index or pass isLandscapeMode. Red
     * packets are hidden in state-three modes. The rest depends on role: the owner, the first
     * player, or anyone else.
     */
    private void updateControlPanel() {
        if (!isFullScreen() && !isLandscapeMode()) {
            inviteIcon.setVisibility(View.GONE);
        } else {
            inviteIcon.setVisibility(View.VISIBLE);
        }
        redPackIcon.setVisibility(LiveStatusChecks.isStateThree(roomMode) ? View.GONE : View.VISIBLE);
        // The owner gets the pia chooser (state-three only), the BGM panel, the apply counter
        // (locked mode only), mute, mic and emotions, and no mic action button.
        if (roomData.isTargetUid(userId)) {
            if (LiveStatusChecks.isStateThree(roomMode)) {
                piaChooseIcon.setVisibility(View.VISIBLE);
            } else {
                piaChooseIcon.setVisibility(View.GONE);

            }
            bgmPanelView.setVisibility(View.VISIBLE);
            if (freeBroadcast) {
                applyCountText.setVisibility(View.GONE);
            } else {
                applyCountText.setVisibility(View.VISIBLE);
            }
            broadcasterMuteIcon.setVisibility(View.VISIBLE);
            micIcon.setVisibility(View.VISIBLE);
            forbidPublicMsgText.setVisibility(View.GONE);
            micActionText.setVisibility(View.GONE);
            emotionIcon.setVisibility(View.VISIBLE);
        } else if (roomData.isFirstPlayer(userId)) {
            piaChooseIcon.setVisibility(View.GONE);
            micActionText.setVisibility(View.VISIBLE);
            applyCountText.setVisibility(View.GONE);
            if (roomData.getCurrentPlayer() != null) {
                broadcasterMuteIcon.setVisibility(View.VISIBLE);
                micIcon.setVisibility(View.VISIBLE);
                forbidPublicMsgText.setVisibility(View.GONE);
                emotionIcon.setVisibility(View.VISIBLE);
            } else {
                broadcasterMuteIcon.setVisibility(View.GONE);
                micIcon.setVisibility(View.GONE);
                forbidPublicMsgText.setVisibility(View.VISIBLE);
                emotionIcon.setVisibility(View.GONE);
            }
            if (roomData.getCurrentPlayer() != null) {
                micActionText.setText(R.string.xiamai);
            } else {
                // Without a seat, the button shows the apply label, or the queue size once the
                // user is in the queue. The mic action click uses that label to choose its action.
                if (!roomData.containsUid(userId)) {
                    micActionText.setText(R.string.shangmai);
                } else {
                    micActionText.setText(String.valueOf(roomData.getUidListSize()));
                }
            }
        } else {
            micActionText.setVisibility(View.VISIBLE);
            applyCountText.setVisibility(View.GONE);
            piaChooseIcon.setVisibility(View.GONE);
            if (roomData.getCurrentPlayer() != null) {
                broadcasterMuteIcon.setVisibility(View.VISIBLE);
                micIcon.setVisibility(View.VISIBLE);
                forbidPublicMsgText.setVisibility(View.GONE);
                emotionIcon.setVisibility(View.VISIBLE);
            } else {
                broadcasterMuteIcon.setVisibility(View.GONE);
                micIcon.setVisibility(View.GONE);
                forbidPublicMsgText.setVisibility(View.VISIBLE);
                emotionIcon.setVisibility(View.GONE);
            }
            if (roomData.getCurrentPlayer() != null) {
                micActionText.setText(R.string.xiamai);
            } else {
                if (!roomData.containsUid(userId)) {
                    micActionText.setText(R.string.shangmai);
                } else {
                    micActionText.setText(String.valueOf(roomData.getUidListSize()));
                }
            }
        }
    }

    /**
     * Signal room updates take the same path as the initial details.
     */
    @Override
    public void onRoomDetail(SignalLiveRoomDetailResponse signalRoom) {
        onRoomDetailUpdated(signalRoom.getRoom());
    }

    @Override
    public void onBroadcaster(SignalBroadcasterBean signalBroadcaster) {
        // A user who takes a seat leaves the apply queue, and the counters are refreshed only if
        // the uid was actually queued.
        if (roomData.removeUid(signalBroadcaster.getBroadcaster().getUser().getId())) {
            updateApplyText();
        }
        // Seat indices outside the current seat list are ignored.
        if (signalBroadcaster.getBroadcaster().getIdx() >= 0 && signalBroadcaster.getBroadcaster().getIdx() < roomData.getPlayerCount()) {
            roomData.bindPlayerAt(signalBroadcaster.getBroadcaster().getIdx(), signalBroadcaster.getBroadcaster());
        }
        // When the event concerns this user, their current seat, controls and volume are updated.
        // The online-count arrow shows only for the owner.
        if (userId.equals(signalBroadcaster.getBroadcaster().getUser().getId())) {
            roomData.onPlayerUpdate(signalBroadcaster.getBroadcaster(), this);
            updateControlPanel();
            setDrawableRight(onlineCount, isUserMuted(userId) ? R.drawable.ic_right_arrows : 0);
            onClose();
        }

        //初始化所有关系
        if (signalBroadcaster.getRelations() != null && !signalBroadcaster.getRelations().isEmpty()) {
            updateRelations(signalBroadcaster.getBroadcaster().getIdx(), signalBroadcaster.getRelations());
        }
    }

    /**
     * Passed to LiveUserDialog. It answers seat and role questions from roomData and sends the
     * dialog's moderation actions to the presenter with this room's id.
     */
    PlayerListView gameListener = new PlayerListView() {


        @Override
        public void showMessage(String pUid, String pUser) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // The editor is prefilled with "@nick". If the sent text still starts with it, the
                // prefix is stripped and the uid goes along as an extra: "@Ann hi" sends " hi"
                // with Ann's uid. Otherwise the text is sent plain.
                final String pAt = "@" + pUser;
                FloatEditorConfig config = new FloatEditorConfig.Builder()
                        .setTitleRes(R.string.send_msg)
                        .setInitialText(pAt)
                        .setSubmitTextRes(R.string.send_a)
                        .build();
                FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {
                    @Override
                    public void onSubmit(String content) {
                        if (content.startsWith(pAt)) {
                            voicePresenter.sendLiveMessageWithExtra(roomId, 1, content.substring(pAt.length()), pUid);
                        } else {
                            voicePresenter.sendLiveMessageWithExtra(roomId, 1, content, null);
                        }
                    }
                });
            }
        }

        // True when roomData reports the user as a manager of the current room details.
        @Override
        public boolean isVoting() {
            return roomData != null ? roomData.isManager(roomDetail) : false;
        }

        @Override
        public boolean isPlayerMuted(int position) {
            // Returns true for any position up to and including getPlayerCount(), and false before
            // roomData exists.
            return roomData != null && position <= roomData.getPlayerCount();
        }

        @Override
        public BroadcastersResponse getBroadcaster(int position) {
            // Out-of-range positions give null. So does an empty seat, whose getBroadcaster is
            // null.
            if (roomData == null || position < 0 || position >= roomData.getPlayerCount()) {
                return null;
            }
            return roomData.getPlayers().get(position).getBroadcaster();
        }

        @Override
        public void showGift(GiftUserBean userBean, String giftId) {
            if (activity != null) {
                activity.showGift(userBean, giftId);
            }
        }

        @Override
        public void removePlayer(int seatNo) {
            voicePresenter.changeSeatState(roomId, seatNo);
        }

        @Override
        public void updateMute(int seatNo, LiveMuteBean muteBean) {
            voicePresenter.setMute(roomId, seatNo, muteBean);
        }

        @Override
        public void updateCountdown(int seatNo, LiveCountdownBean countdownBean) {
            voicePresenter.setCountdown(roomId, seatNo, countdownBean);
        }

        @Override
        public void showVoteResult(String uid, int seatNo) {
            voicePresenter.updateSeatInfo(roomId, uid, seatNo);
        }

        @Override
        public void showPlayerState(String pUid, int action, int hours) {
            voicePresenter.updateSeatSetting(roomId, pUid, action, hours);
        }

        // The cast is unchecked. The list is only read, by the duration picker.
        @Override
        public void showPlayers(List<? extends SelectItem> items, String pUid) {
            showDurationPicker((List<SelectItem>) items, pUid);
        }

        @Override
        public void updatePlayer(int roleId) {
            voicePresenter.sendRequest(roomId, roleId);
        }

        // True only for the first player.
        @Override
        public boolean isReadyToVote() {
            return roomData != null ? roomData.isFirstPlayer(userId) : false;
        }

        @Override
        public boolean isUserMuted(String uid) {
            return roomData != null ? roomData.isTargetUid(uid) : false;
        }
    };

    /**
     * The record indicator blinks while the fragment is visible and either the seats are not
     * loaded yet or hasHostPlayers is true. Otherwise it is hidden and the blinking stops.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Nothing happens before initView has bound the views.
        if (recordStateView == null) {
            return;
        }
        if (visible && (!broadcastersLoaded || (roomData != null && roomData.hasHostPlayers()))) {
            if (recordPulseAnimator == null) {
                // Integer values 1, 1, 0, 0 over 2 seconds. The first segment holds 1 and the
                // later ones truncate to 0, so each cycle shows one oval drawable and then the
                // other.
                recordPulseAnimator = ValueAnimator.ofInt(1, 1, 0, 0);
                recordPulseAnimator.setRepeatMode(ObjectAnimator.RESTART);
                recordPulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                recordPulseAnimator.setDuration(2000L);
                recordPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if ((Integer) animation.getAnimatedValue() > 0) {
                            recordIndicatorView.setBackgroundResource(R.drawable.bg_oval_solid_ff3158);
                        } else {
                            recordIndicatorView.setBackgroundResource(R.drawable.bg_oval_solid_d4e1f4);
                        }
                    }
                });
            }
            recordStateView.setVisibility(View.VISIBLE);
            // A second visible call does not restart a running animation.
            if (!recordPulseAnimator.isRunning()) {
                recordPulseAnimator.start();
            }
        } else {
            recordStateView.setVisibility(View.INVISIBLE);
            if (recordPulseAnimator != null && recordPulseAnimator.isRunning()) {
                // end() jumps to the final value, so the indicator is left on the second drawable.
                recordPulseAnimator.end();
            }
        }

    }

    /**
     * 下麦
     */
    @Override
    public void onDownMic(SignalDownMicBean item) {
        // Out-of-range indices are ignored. Emptying seat 0 also hides the record indicator.
        if (item.getIdx() >= 0 && item.getIdx() < broadcasterAdapter.getItemCount()) {
            if (item.getIdx() == 0) {
                onVisibleChanged(false);
            }
            // Only an occupied seat is cleared. If that seat is this user's, onBroadcasterRemoved
            // tears down their voice session.
            BroadcastersResponse response = roomData.getPlayers().get(item.getIdx()).getBroadcaster();
            if (response != null) {
                roomData.clearPlayerAt(item.getIdx(), response.getUser().getId());
                onBroadcasterRemoved(item.getIdx());
            }
            // The CP pair in modes 0 and 2 shares one link, between seat 0 and the CP seat. Any
            // other seat recycles the links to both neighbours: index 4 recycles (3, 4) and (5,
            // 4).
            if (cpEnabled && (roomMode == 2 || roomMode == 0) && (item.getIdx() == 0 || item.getIdx() == cpSeatIndex)) {
                seatLinkOverlay.recycle(0, cpSeatIndex);
            } else {
                seatLinkOverlay.recycle(item.getIdx() - 1, item.getIdx());
                seatLinkOverlay.recycle(item.getIdx() + 1, item.getIdx());
            }
        }
    }

    /**
     * Lets VoiceSeatManager turn the relations into a tree with an optional left and right
     * partner. Then it plays a link animation between the seat's avatar and each partner, measured
     * from their on-screen positions.
     */
    private void updateRelations(int pos, List<SignalRelationBean> relations) {
        RelationTree relationTree = roomData.applySignalRelations(roomMode, pos, relations, cpEnabled);
        RelationTreeNode leftPos = relationTree.getLeftPos();
        RelationTreeNode rightPos = relationTree.getRightPos();
        if (leftPos != null || rightPos != null) {
            CommonHeaderView commonHeaderView = (CommonHeaderView) broadcasterAdapter.getViewByPosition(pos, R.id.chv_broadcaster_avatar);
            int[] ints = new int[2];
            commonHeaderView.getAvatar().getLocationOnScreen(ints);
            int pWidth = commonHeaderView.getAvatar().getWidth();
            if (leftPos != null) {
                CommonHeaderView view = (CommonHeaderView) broadcasterAdapter.getViewByPosition(leftPos.getIndex(), R.id.chv_broadcaster_avatar);
                int[] pints = new int[2];
                view.getAvatar().getLocationOnScreen(pints);

                // The left link runs from the partner's right edge less 25dp to this avatar's left
                // edge plus 25dp. At density 3, a partner at x 100 with width 150 and this avatar
                // at x 500 give 175 and 575. The y is the partner's top plus the width, minus the
                // status bar.
                seatLinkOverlay.play(leftPos.getIndex(), pos,
                        new LayerPos(pints[0] + pWidth - avatarOffsetPx * 25, ints[0] + avatarOffsetPx * 25, pints[1] + pWidth - statusBarHeight), leftPos.getAnim());
            }
            if (rightPos != null) {
                CommonHeaderView view = (CommonHeaderView) broadcasterAdapter.getViewByPosition(rightPos.getIndex(), R.id.chv_broadcaster_avatar);
                int[] pints = new int[2];
                view.getAvatar().getLocationOnScreen(pints);

                // The right link mirrors that calculation, from this avatar's right side to the
                // partner's left side, with the y taken from the partner.
                seatLinkOverlay.play(pos, rightPos.getIndex(),
                        new LayerPos(ints[0] + pWidth - avatarOffsetPx * 25, pints[0] + avatarOffsetPx * 25, pints[1] + pWidth - statusBarHeight), rightPos.getAnim());
            }
        }
    }

    private void onBroadcasterRemoved(int matchIdx) {
        // Only the user's own seat matters here. It hides their effect bar, clears their seat,
        // updates the controls and volume, and leaves the voice channel if still connected.
        if (matchIdx == roomData.getCurrentIndex()) {
            //是我
            hideHostEffectBar();
            roomData.onPlayerUpdate(null, this);

            updateControlPanel();
            onClose();
            if (VoiceManager.getInstance().isConnected()) {
                VoiceManager.getInstance().leave();
                if (activity != null) {
                    activity.onLeaveVoice();
                }
            }
        }
    }

    @Override
    public void onPendingBroadcaster(SignalPendingBroadcasterBean pendingBroadcaster) {
        // addUid reports whether the uid was added, so the counters are redrawn only on a real
        // change.
        if (roomData.addUid(pendingBroadcaster.getPending_broadcaster().getUser().getId())) {
            updateApplyText();
        }
    }

    private void updateApplyText() {
        // Only locked mode shows queue counts. The apply counter always shows the queue size, and
        // the mic button shows it only while the user is queued.
        if (!freeBroadcast) {
            String mySeat = String.valueOf(roomData.getUidListSize());
            if (roomData.containsUid(userId)) {
                micActionText.setText(mySeat);
            } else if (roomData.getCurrentPlayer() == null) {
                micActionText.setText(R.string.shangmai);
            } else {
                micActionText.setText(R.string.xiamai);
            }
            applyCountText.setText(mySeat);
        }
    }

    @Override
    public void removePendingBroadcaster(SignalPendingBroadcasterBean pendingBroadcaster) {
        // The counters are redrawn only when a queued uid was actually removed.
        if (roomData.removeUid(pendingBroadcaster.getPending_broadcaster().getUser().getId())) {
            updateApplyText();
        }
    }

    @Override
    public void removeBroadcaster(SignalBroadcasterBean broadcaster) {
        // The user's own record is updated with the broadcaster from the event rather than
        // cleared, and the seat is then rebound with the same data.
        if (broadcaster.getBroadcaster().getUser().getId().equals(userId)) {
            roomData.onPlayerUpdate(broadcaster.getBroadcaster(), this);
            updateControlPanel();
        }
        if (broadcaster.getBroadcaster().getIdx() >= 0 && broadcaster.getBroadcaster().getIdx() < roomData.getPlayerCount()) {
            roomData.bindPlayerAt(broadcaster.getBroadcaster().getIdx(), broadcaster.getBroadcaster());
        }
    }

    @Override
    public void onPlayingSong(SignalPlayingSong playingSong) {
        // A missing song stops playback for everyone, resets the id to 0 and hides the panel from
        // non-owners.
        if (playingSong.getBgm() != null) {
            updateBgmPlayback(playingSong.getBgm(), playingSong.isIs_playing());
        } else {
            playingBgmId = 0;
            VoiceManager.getInstance().stop();
            hideBgmPanelIfNotHost();
        }
    }

    /**
     * Ignored before roomData is built.
     */
    @Override
    public void onBroadcasterList(SignalBroadcasterListBean broadcasterListBean) {
        if (roomData != null) {
            roomData.updatePlayers(broadcasterListBean.getBroadcasters(), this);
        }
    }

    /**
     * INVISIBLE keeps the panel's space, so the layout does not shift. The owner always keeps it.
     */
    private void hideBgmPanelIfNotHost() {
        if (!roomData.isTargetUid(userId)) {
            bgmPanelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUserUpdate(SignalUserResponse user) {
        // The event counts only when it names this user, who then sees a toast and leaves the
        // room.
        if (user.getUser().getId().equals(userId)) {
            ToastUtils.showToastResId(R.string.you_have_been_out);
            activity.exitRoom();
        }
    }

    /**
     * The result shows as a coloured item of type 1 in the message list while the activity is
     * still running.
     */
    @Override
    public void onDelayedActionDone(String content) {
        if (activity != null && !activity.isFinishing()) {
            activity.addMessage(new BubbleEntity.Builder()
                    .appendColored(content, Color.parseColor("#67FAFC"))
                    .setItemType(1)
                    .build());
        }
    }

    @Override
    public void setLotteryBean(SignalLotteryBean lotteryBean) {
        super.setLotteryBean(lotteryBean);
        // The listener is created once and reused. getLotteryBean returns the bean captured by the
        // call that created it, while each call still shows the result dialog.
        if (lotteryResultListener == null) {
            lotteryResultListener = new LotteryCallback() {
                @Override
                public void onLotteryResult(int gameId, String nick) {
                    voicePresenter.postDelayedAction(gameId, nick);
                }

                @Override
                public SignalLotteryBean getLotteryBean() {
                    return lotteryBean;
                }

                // A tap on a winner opens the gift panel for that user, passing their uid as the
                // second argument.
                @Override
                public void onLuckyUserClick(LiveUserResponse user) {
                    if (activity != null) {
                        GiftUserBean userBean = new GiftUserBean();
                        userBean.setAvatar(user.getAvatar());
                        userBean.setNickName(user.getNickname());
                        userBean.setUid(user.getId());
                        activity.showGift(userBean, userBean.getUid());
                    }
                }
            };
        }
        showLotteryResult(lotteryResultListener);
    }

    @Override
    public void onEmotion(SignalEmotionBean signalEmotion, String t) {
        if (broadcasterAdapter != null) {
            // The seat index comes from the sender's uid, and the adapter receives -1 when the
            // sender has no seat.
            broadcasterAdapter.playEmotion(signalEmotion, t, roomData.indexOfUid(signalEmotion.getEmotion().getUser().getId()));
        }
    }

    /**
     * API errors from the presenter are shown to the user as a toast.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observer is removed so the manager's shared list does not call into a destroyed
        // view. Link animations are disabled as well, and the music icon stops turning.
        HostEffectManager.Companion.getInstance().removeObserver(hostEffectListener);
        if (recordPulseAnimator != null && recordPulseAnimator.isRunning()) {
            recordPulseAnimator.cancel();
        }
        if (bgmRotateAnimator != null) {
            bgmRotateAnimator.cancel();
        }
        if (seatLinkOverlay != null) {
            seatLinkOverlay.disable();
        }
        // Both animators are cleared so that updateBgmPlayback and onVisibleChanged build new ones
        // if they run again.
        recordPulseAnimator = null;
        bgmRotateAnimator = null;
    }

    /**
     * True whenever the user holds a seat index.
     */
    @Override
    public boolean isFullScreen() {
        return hasUserBanned(userId);
    }

    /**
     * Reads roomData without a null check, so it must not be called before lazyLoad builds it. It
     * returns true when the uid has a seat index.
     */
    @Override
    public boolean hasUserBanned(String uid) {
        int p = roomData.indexOfUid(uid);
        return p >= 0;
    }

    @Override
    public void onRankList(List<LiveRankItemResponse> rankList) {
        onRankLoaded(rankList);
    }

    /**
     * Ready means only that a presenter has been injected.
     */
    @Override
    public boolean isReady() {
        return voicePresenter != null;
    }

    /**
     * After a successful action the apply list reloads, but only while it is attached and visible.
     */
    @Override
    public void onActionSucceeded() {
        if (applyListFragment != null && applyListFragment.isAdded() && applyListFragment.isVisible()) {
            applyListFragment.loadApplyList();
        }
    }

    @Override
    public void onPendingApplyLoaded(List<LivePendingApplyItemResponse> pendingApplies) {
        // The queue is rebuilt from scratch from the server list, then the counters are redrawn.
        roomData.resetUidList();
        for (LivePendingApplyItemResponse pendingApplyItem : pendingApplies) {
            roomData.addUid(pendingApplyItem.getUser().getId());
        }
        updateApplyText();
    }

    /**
     * The empty-fans hint and the "more" arrow depend only on whether the list has entries.
     */
    @Override
    public void onRankLoaded(List<LiveRankItemResponse> rankList) {
        if (rankList.size() > 0) {
            emptyFansTipsText.setVisibility(View.GONE);
            fansMoreView.setVisibility(View.VISIBLE);
        } else {
            emptyFansTipsText.setVisibility(View.VISIBLE);
            fansMoreView.setVisibility(View.GONE);
        }
        // The cases fall through: size 3 fills third, second and first, size 2 fills second and
        // first, and size 1 fills only the first. Size 0 hides all three.
        switch (rankList.size()) {
            case 3:
                fansThirdView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(fansThirdView, rankList.get(2).getUser().getAvatar());
            case 2:
                fansSecondView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(fansSecondView, rankList.get(1).getUser().getAvatar());
            case 1:
                fansFirstView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(fansFirstView, rankList.get(0).getUser().getAvatar());
                break;
            case 0:
                fansFirstView.setVisibility(View.GONE);
                fansSecondView.setVisibility(View.GONE);
                fansThirdView.setVisibility(View.GONE);
                break;
            // More than three entries fill only the top three slots.
            default:
                if (rankList.size() > 3) {
                    fansThirdView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleUrl(fansThirdView, rankList.get(2).getUser().getAvatar());
                    fansSecondView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleUrl(fansSecondView, rankList.get(1).getUser().getAvatar());
                    fansFirstView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleUrl(fansFirstView, rankList.get(0).getUser().getAvatar());
                }
                break;
        }
    }

    /**
     * User-enter events are received but not acted on here.
     */
    @Override
    public void onUserEnter(SignalUserEnterResponse user) {

    }

    /**
     * Modes 0, 2 and 3 are handled here. Any other mode makes onRoomDetailUpdated stop before it
     * applies the change.
     */
    @Override
    protected boolean isOtherMode(int mode) {
        return mode != 2 &&
                mode != 3 &&
                mode != 0;
    }


}
