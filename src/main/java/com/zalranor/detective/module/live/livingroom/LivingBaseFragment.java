/*
 * Base for live room fragments that run inside LivingActivity. onAttach stores the activity, and
 * touches on the root view are forwarded to its gesture handling. onDetach clears the activity and
 * presenter references again, so the helpers check activity for null. Loading is lazy: lazyLoad
 * calls loadRoomBackground, which asks the subclass for the room's gift users. The class also
 * opens shared dialogs (more games, settings, emotions, lottery result) as child fragments, which
 * are removed with the view, and counts full-screen events per key for analytics, while mode, mic,
 * audio, user and layout state come from abstract methods each room type implements.
 */
package com.zalranor.detective.module.live.livingroom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FragmentUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawAnswerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalProgressBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDGameResult;
import com.zalranor.detective.model.source.bean.signalbean.SignalWDVoteBean;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.model.source.response.WDRoomStatusResponse;
import com.zalranor.detective.module.live.createpk.CreatePKActivity;
import com.zalranor.detective.module.live.livingroom.callbacks.LivingControlListener;
import com.zalranor.detective.module.live.livingroom.callbacks.LivingStyleListener;
import com.zalranor.detective.module.live.livingroom.callbacks.SignalHandler;
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener;
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionsFragment;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryoption.LotteryOptionFragment;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback;
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryResultFragment;
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener;
import com.zalranor.detective.module.live.livingroom.fragment.setting.SettingFragment;
import com.zalranor.detective.module.live.livingroom.fragment.setting.SettingItemBean;
import com.zalranor.detective.module.live.livingroom.fragment.setting.moregame.GameSelectListener;
import com.zalranor.detective.module.live.livingroom.fragment.setting.moregame.MoreGameFragment;
import com.zalranor.detective.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * base room bfragment
 */
public abstract class LivingBaseFragment extends BaseFragment implements LivingControlListener, SignalHandler {
    /**
     * 根节点
     */
    public LivingActivity activity;

    /**
     * Carried across instances by getFragmentState and restoreState, which wrap it in a
     * RedPackRainFlag.
     */
    protected boolean isRoomOwner = false;

    protected boolean isPaused = false;
    /**
     * 用户信息
     */
    public String userId = UserPreferences.getInstance().getUserId();

    protected boolean isLoading = false;

    protected final int defaultType = 1;

    protected String directionUp = "up";

    protected String directionDown = "down";

    /**
     * Only isRoomOwner is saved here; restoreState reads it back from the same flag.
     */
    public RedPackRainFlag getFragmentState() {
        RedPackRainFlag active = new RedPackRainFlag();
        active.setEnabled(isRoomOwner);
        return active;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Every touch on the fragment's root view goes through onTouchEvent.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        return view;
    }

    protected boolean onTouchEvent(MotionEvent event) {
        if (activity != null) {
            // While attached, the touch is handed to the activity and consumed. After onDetach
            // clears activity, the method returns false so the event is not consumed.
            activity.dispatchGestureEvent(event);
            return true;
        } else
            return false;
    }

    public void restoreState(RedPackRainFlag state) {
        isRoomOwner = state.getEnabled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host other than LivingActivity is rejected with a toast, and its activity is finished.
        if (context instanceof LivingActivity) {
            activity = (LivingActivity) context;
        } else {
            ToastUtils.showToast("load parent failed");
            getActivity().finish();
        }
    }

    /**
     * Room fragments load once they are shown: lazyLoad, then initData.
     */
    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void lazyLoad() {
        loadRoomBackground();
    }

    protected String backgroundUrl = null;

    protected void loadRoomBackground() {
        // Does nothing before attach or after detach. The list that getGiftUsers returns is not
        // used here.
        if (activity != null) getGiftUsers(activity.getRoomId());
    }

    protected void setRoomBackground(ImageView iv, String url) {
        // Once showBackground has stored a URL, later calls leave the image alone. Otherwise an
        // empty url shows the default room image, and a non-empty one loads with that image as
        // placeholder.
        if (TextUtils.isEmpty(backgroundUrl)) {
            if (TextUtils.isEmpty(url)) {
                iv.setImageResource(R.drawable.img_live_room_bg);
            } else {
                ImageLoader.loadUrlWithPlaceholder(iv, url, R.drawable.img_live_room_bg);
            }
        }
    }

    protected void showBackground(ImageView iv, String url) {
        // Stored before loading, so from now on setRoomBackground stops overriding this image.
        this.backgroundUrl = url;
        ImageLoader.loadUrl(iv, url);
    }

    /**
     * Per-key counts for countAndReport. They are never reset, so each key reports at most once
     * per fragment instance.
     */
    private HashMap<String, Integer> counters = new HashMap<>();

    /**
     * 全屏时按 key 计数，达到 10 次时上报一次
     */
    public void countAndReport(String route, String key) {
        // Outside full screen nothing is counted. Trace for one key: the first call stores 1,
        // calls two to ten raise it to 10 and the tenth call reports, and from the eleventh call
        // on the i >= 10 check returns early.
        if (isFullScreen()) {
            if (counters.containsKey(key)) {
                Integer i = counters.get(key);
                if (i >= 10) return;
                Integer j = i + 1;
                counters.put(key, j);
                if (j >= 10) {
                    AnalyticsTracker.trackStreamBombing("", route, key);
                }
            } else {
                counters.put(key, 1);
            }
        }
    }

    protected LivingStyleListener presenter;

    protected abstract ArrayList<GiftUserBean> getGiftUsers(String roomId);

    protected void setPresenter(LivingStyleListener presenter) {
        this.presenter = presenter;
    }

    @Nullable
    protected SignalLotteryBean lotteryBean;

    public void setLotteryBean(SignalLotteryBean lotteryBean) {
        this.lotteryBean = lotteryBean;
    }

    protected EmotionsFragment emotionsFragment;

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the references here is why activity and presenter may be null in later
        // callbacks.
        releaseReferences();
    }

    /**
     * 释放引用，清空引用
     */
    public void releaseReferences() {
        if (activity != null) activity = null;
        presenter = null;
    }

    /**
     * True when the given mode differs from the subclass's current mode.
     */
    protected boolean isOtherMode(int mode) {
        return mode != getCurrentMode();
    }

    /**
     * The draw, pia, WD, progress and playbook callbacks below are empty by default; a subclass
     * overrides only the ones its room type handles.
     */
    protected void onDrawStatus(LiveDrawStatusResponse status) {

    }

    protected void onPiaConfig(PiaConfigResponse status) {
    }

    protected void onWDRoomStatus(WDRoomStatusResponse status) {
    }

    protected void onDrawAnswer(SignalDrawAnswerBean bean) {

    }

    protected void onDrawLike(SignalDrawLikeResponse bean) {

    }


    @Override
    public void onProgress(SignalProgressBean bean) {

    }


    protected void onWDGameResult(SignalWDGameResult bean) {

    }

    protected void onWDVote(SignalWDVoteBean bean) {

    }

    @Override
    public void onPlaybook(LarpRoomPlaybookResponse bean) {

    }


    protected abstract void setAudioEnabled(boolean on);

    public abstract void onUserLeave(String userId);

    protected abstract void setSpeakerEnabled(boolean on);

    protected abstract void setMicEnabled(boolean enable);

    public abstract boolean isUserOnMic(String strUid);

    public void onTabSelected(int position) {

    }

    protected void onVisibleChanged(boolean isVisibleToUser) {
    }


    protected void showMoreGameDialog(String roomId) {
        MoreGameFragment moreGameFragment = MoreGameFragment.Companion.newInstance(buildMoreGameItems());
        moreGameFragment.setGameSelectListener(new GameSelectListener() {
            @Override
            public boolean onGameSelected(int id) {
                // Ids must match buildMoreGameItems. 18 opens the lottery options dialog, 19 and
                // 20 send record messages through the activity, and 21 starts CreatePKActivity.
                switch (id) {
                    case 19:
                        if (activity != null) activity.sendRecordMessage("/b");
                        break;
                    case 20:
                        if (activity != null) activity.sendRecordMessage("/6");
                        break;
                    case 21:
                        startActivity(CreatePKActivity.Companion.createIntent(getActivity(), roomId));
                        break;
                    case 18:
                        LotteryOptionFragment.Companion.newInstance(roomId).show(getChildFragmentManager(), "LotteryOptionFragment");
                        break;
                }
                // Returns true for every id, including ids the switch does not handle.
                return true;
            }
        });
        moreGameFragment.show(getChildFragmentManager(), "moreGameFragment");
    }

    protected ArrayList<SettingItemBean> buildMoreGameItems() {
        // Items are listed in the order lottery, PK, number bomb, truth game, and each is tagged
        // with the id that the selection switch expects.
        ArrayList<SettingItemBean> moreGameItems = new ArrayList<>();
        moreGameItems.add(new SettingItemBean(18, R.drawable.ic_live_room_lottery, StringHelper.getResourceString(R.string.lottery)));
        moreGameItems.add(new SettingItemBean(21, R.drawable.ic_live_room_pk, "PK"));
        moreGameItems.add(new SettingItemBean(19, R.drawable.ic_live_room_numgame, StringHelper.getResourceString(R.string.num_bomb)));
        moreGameItems.add(new SettingItemBean(20, R.drawable.ic_live_room_truthgame, StringHelper.getResourceString(R.string.true_word_game)));
        return moreGameItems;
    }

    public abstract boolean isMicOn();

    public abstract boolean isVideoOn();

    protected boolean isBlockedRoom() {
        return false;
    }

    protected boolean isShowBanner() {
        return true;
    }

    protected boolean isShowGift() {
        return true;
    }

    protected void showSettingDialog(String roomId, String enemyUid, String poster, int cpStatus, int user_status, RoomSettingListener listener, boolean
            isFullscreen,
                                     boolean isSetPsd) {
        // Delegates with isGroupCp set to false.
        showSettingDialog(roomId, enemyUid, poster, cpStatus, user_status, listener, isFullscreen, isSetPsd, false);
    }

    protected void showSettingDialog(String roomId, String enemyUid, String poster, int cpStatus, int user_status, RoomSettingListener roomSettingFrgCb,
                                     boolean isFullscreen, boolean isSetPsd, boolean isGroupCp) {
        // The subclass's extra and secondary items are passed in too; both default to null.
        SettingFragment settingFragment = SettingFragment.newInstance(roomId, user_status, enemyUid,
                poster, cpStatus, getExtraSettings(), getSecondarySettings());
        settingFragment.setLiveRoomCallback(roomSettingFrgCb);
        settingFragment.setPresenter(activity);
        settingFragment.setFreeBroadcast(isFullscreen);
        settingFragment.setPasswordSet(isSetPsd);
        settingFragment.setCpEnabled(isGroupCp);
        // These flags are taken from the subclass at the moment the dialog opens, with muted and
        // blocked checked against the current user's own id.
        settingFragment.setBaseItemsEnabled(isLandscapeMode());
        settingFragment.setAdvancedEnabled(isUserMuted(userId));
        settingFragment.setExtraEnabled(isUserBlocked(userId));
        settingFragment.setVolumeItemsEnabled(isFullScreen());
        settingFragment.show(getChildFragmentManager(), "SettingFragment");
    }

    protected void refreshHost() {
        // A visit is sent only while the fragment is attached and visible and the activity is not
        // finishing.
        if (activity != null && isVisible() && !activity.isFinishing()) {
            activity.sendRoomVisit();
        }
    }

    @Nullable
    protected ArrayList<SettingItemBean> getExtraSettings() {
        return null;
    }

    @Nullable
    protected ArrayList<SettingItemBean> getSecondarySettings() {
        return null;
    }

    public abstract boolean isLandscapeMode();

    public abstract boolean isFullScreen();

    public abstract void onClose();

    public abstract boolean isUserMuted(String userId);


    public abstract boolean isUserBlocked(String userId);


    protected void showEmotions(EmotionSelectListener emotionSelectListener, boolean watcherAllowed) {
        // Until the activity has its emotion list, only a loading toast is shown.
        if (activity.getEmotionList() == null) {
            ToastUtils.showToastResId(R.string.loading);
            return;
        }
        // The fragment is created once and reused. If it is already added, the call returns so it
        // is not shown twice; otherwise the listener and watcher flag are refreshed before each
        // show.
        if (emotionsFragment == null) {
            emotionsFragment = EmotionsFragment.newInstance(activity.getEmotionList(), activity.getExtraEmotionList());
        } else if (emotionsFragment.isAdded()) {
            return;
        }
        emotionsFragment.setListener(emotionSelectListener);
        emotionsFragment.setWatcherAllowed(watcherAllowed);
        emotionsFragment.show(getChildFragmentManager(), "EmotionsFragment");
    }


    protected void setDrawableRight(TextView notificationTextView, int iconId) {
        // Skipped when the fragment is not attached, because getResources needs the host.
        if (!isAdded()) return;
        // An icon id of 0 clears every compound drawable, but only when a right drawable is
        // present. A non-zero id installs a 5 by 7 dp right drawable only when none is there yet,
        // so switching between two non-zero icons keeps the first one.
        if (iconId == 0) {
            Drawable[] drawables = notificationTextView.getCompoundDrawables();

            if (drawables != null && drawables.length == 4 && drawables[2] != null) {
                notificationTextView.setCompoundDrawables(null, null, null, null);

            }
        } else {
            Drawable drawable = getResources().getDrawable(iconId);
            if (drawable != null) {
                Drawable[] drawables = notificationTextView.getCompoundDrawables();

                if (drawables != null && drawables.length == 4 && drawables[2] == null) {
                    // setCompoundDrawables uses the drawable's own bounds, so they are set
                    // explicitly before the drawable is attached.
                    drawable.setBounds(0, 0, DisplayUtils.dp2px(getHostContext(), 5.0F), DisplayUtils.dp2px(getHostContext(), 7.0F));
                    notificationTextView.setCompoundDrawables(null, null, drawable, null);

                }
            }
        }

    }

    protected void showLotteryResult(LotteryCallback lotteryCallback) {
        if (activity != null) {
            // Any lottery result already added to the activity is removed first, so only one is
            // shown at a time.
            Fragment resultNullable = FragmentUtils.findFragment(activity.getSupportFragmentManager(), LotteryResultFragment.class);
            if (resultNullable != null && resultNullable.isAdded()) {
                FragmentUtils.remove(resultNullable);
            }
        }
        LotteryResultFragment resultFragment = LotteryResultFragment.Companion.newInstance();
        resultFragment.setCallback(lotteryCallback);
        // The callback is set even when the fragment is then not shown because the activity is
        // gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.showGiftFragment(resultFragment, R.anim.anim_slide_up_lottery, R.anim.anim_slide_down_dismiss);
        }
    }

    protected abstract void refreshUI();

    @Nullable
    public abstract LiveUserResponse getUserInfo(String userId);

    public abstract int getCurrentMode();

    public void onRefresh() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every child fragment, including the dialogs opened here, when the view goes
        // away.
        FragmentUtils.removeAll(getChildFragmentManager());
    }

    protected void onRoomReady() {

    }

    protected GiftUserBean createAllMicTarget() {
        // Builds a pseudo gift target marked as all-mic, named with the all_mic string and given
        // the fixed uid "1".
        GiftUserBean giftTarget = new GiftUserBean();
        giftTarget.setAllMicTarget(true);
        giftTarget.setNickName(StringHelper.getResourceString(R.string.all_mic));
        giftTarget.setUid("1");
        return giftTarget;
    }

    protected abstract int getUserPosition(String uid);

    protected abstract void setChatEnabled(boolean enabled);

    /**
     * Returns null by default; a subclass may supply a title instead.
     */
    @Nullable
    protected String getCustomTitle(String title) {
        return null;
    }
}
