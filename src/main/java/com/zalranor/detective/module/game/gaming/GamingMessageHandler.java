package com.zalranor.detective.module.game.gaming;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.model.event.MvpRefreshEvnt;
import com.zalranor.detective.model.handler.DefaultErrorHandler;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClueItemBean;
import com.zalranor.detective.model.source.bean.DecisionItem;
import com.zalranor.detective.model.source.bean.MediaPlayerBean;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.StoryBoardBean;
import com.zalranor.detective.model.source.response.EmotionItem;
import com.zalranor.detective.model.source.response.GiftData;
import com.zalranor.detective.module.game.gaming.adapter.DecisionAdapter;
import com.zalranor.detective.module.game.gaming.gamereward.GameRewardKTFragment;
import com.zalranor.detective.module.game.gaming.mediaplayer.GamingMediaPlayerFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.giftview.bean.GiftAnimInfo;
import com.zalranor.detective.view.giftview.bean.GiftInfo;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Room Message Handler
 */
class GamingMessageHandler extends DefaultErrorHandler {
   final  GamingActivity this$0;
    GamingMessageHandler(GamingActivity  gamingActivity) {
        super();
        this$0 = gamingActivity;
    }

    /**
     * Session messages carry nothing the game table shows.
     */
    @Override
    public void onMessage(DetectiveMessages.Session session) {
    }

    /**
     * 提示消息
     */
    @Override
    public void onMessage(DetectiveMessages.DisplayMessage prompt) {
        switch (prompt.getDisplayType()) {
            case Simple:
                try {
                    if (!this$0.isFinishing()) {
                        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_common_confirm_with_yellow_btn, this$0);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        TextView titleView = (TextView) dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
                        if (TextUtils.isEmpty(prompt.getTitle())) {
                            titleView.setVisibility(View.GONE);
                        } else {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(prompt.getTitle());
                        }
                        TextView contentView = (TextView) dialog.findViewById(2131300380);
                        contentView.setText(prompt.getContent());
                        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        Button confirmButton = (Button) dialog.findViewById(R.id.btn_confirm);
                        confirmButton.setBackground(DrawableUtils.getDrawable(this$0, R.drawable.bg_radius_14_solid_yellow));
                        confirmButton.setOnClickListener(new GamingPromptConfirmListener(this, dialog, prompt));
                        // 倒计时结束前确认按钮不可点击
                        if (prompt.getCountdownMs() >= 1000) {
                            confirmButton.setEnabled(false);
                            this$0.presenter.setButtonState(confirmButton, (int) prompt.getCountdownMs());
                        }
                        dialog.setOnDismissListener(new GamingPromptDismissListener(this));
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                break;
            default:
                // Non-simple prompts are shown only as a toast, after the next queued item is handed on.
                this$0.releaseGameStream();
                ToastUtils.showToast(prompt.getContent());
                break;
        }
    }

    /**
     * 房间信息
     */
    @Override
    public void onMessage(DetectiveMessages.RoomInfo roomInfo) {
        this$0.roomInfo0 = roomInfo;
        // Room types 7 and above switch the button to the exit label for players. The text check
        // avoids setting the same label twice.
        if (roomInfo.getType() >= 7 && !this$0.isWatcher && !this$0.finishRoundButton.getText().equals(this$0.getString(R.string.exit_room))) {
            this$0.finishRoundButton.setText(R.string.exit_room);
        }
        this$0.updatePlayers(roomInfo);
        this$0.presenter.showRoles(this$0.players, roomInfo.getItemsList());
        String format2 = String.valueOf(roomInfo.getCount());
        // The count is rewritten only when it changed.
        if (!format2.equals(this$0.watcherText.getText().toString())) {
            this$0.watcherText.setText(format2);
        }
        this$0.updateRoomStatusViews();
        // the room info that says the game runs (stage 2) asks for the scene, as the larp room does
        if (this$0.roomStage != roomInfo.getType()) {
            this$0.roomStage = roomInfo.getType();
            if (this$0.roomStage == 2) {
                this$0.updateSceneInfo();
            }
        }
        // The online state is published only on the first room info received. Later updates skip
        // it.
        if (!this$0.isActive) {
            this$0.isActive = true;
            switch (this$0.resolveStatusCode(roomInfo.getSuffix())) {
                case 0:
                    NimClientUtils.publishOnlineState(this$0.roomId, OnlineStateCode.Online);
                    return;
                case 1:
                    if (this$0.isWatcher) {
                        NimClientUtils.publishOnlineState(this$0.roomId, OnlineStateCode.watch);
                        return;
                    } else {
                        NimClientUtils.publishOnlineState(this$0.roomId, OnlineStateCode.gaming);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * 被踢出房间
     *
     * @param enumLabelMessage
     */
    @Override
    public void onMessage(DetectiveMessages.EnumLabelMessage enumLabelMessage) {
        this$0.releaseResources();
        this$0.setSpeakerOn(false);
        DialogUtils2.showSimpleConfirmDialog(this$0, StringHelper.getResourceString(R.string.knick_room_tips), enumLabelMessage.getLabel(), StringHelper.getResourceString(R.string.confirm)).setOnDismissListener(new GamingKickedDismissListener(this));
    }


    /**
     * 连接异常  断开重连
     *
     * @param exception
     */
    @Override
    public void onComplete(ErrorHandler.ApiException2 exception) {
        this$0.leaveVoiceChannel();
        // Only one disconnect dialog is shown at a time. Repeated errors while it is open are
        // ignored, but voice still leaves every time.
        if (this$0.activeDialog != null && this$0.activeDialog.isShowing()) {
            return;
        }

        this$0.activeDialog = DialogUtils2.showTwoTextDialog(this$0, StringHelper.getResourceString(R.string.disconnect_tips), StringHelper.getResourceString(R.string.exit_room), StringHelper.getResourceString(R.string.reconnect), new GamingDisconnectDialogListener(this));
        this$0.activeDialog.setCanceledOnTouchOutside(false);
        this$0.activeDialog.findViewById(R.id.tv_close).setOnClickListener(new GamingDisconnectCloseListener(this));

    }

    /**
     * 礼物消息
     *
     * @param pong
     */
    @Override
    public synchronized void onMessage(DetectiveMessages.Pong pong) {
        // Gifts cannot be resolved before the gift list loads. This gift is dropped while the list
        // is requested.
        if (this$0.giftData.size() == 0) {
            this$0.presenter.refreshData();
            ToastUtils.showToastResId(R.string.loading_gift_data);
            return;
        }

        GiftInfo giftInfo = new GiftInfo();
        for (RoomPlayerBean roomPlayerBean : this$0.players) {
            // The sender is matched by uid in text2 and the receiver by uid in text1. The sender's
            // avatar view becomes the anchor for the animation.
            if (roomPlayerBean.getPlayerInfo() != null && !TextUtils.isEmpty(roomPlayerBean.getPlayerInfo().getUid()) && roomPlayerBean.getPlayerInfo().getUid().equals(pong.getText2())) {
                giftInfo.setUserName(roomPlayerBean.getPlayerInfo().getNickname());
                Rect globalRect = new Rect();
                this$0.anchorView = this$0.playersRecycler.getLayoutManager().findViewByPosition(this$0.playerAdapter.getData().indexOf(roomPlayerBean));
                if (this$0.anchorView != null) {
                    this$0.anchorView.getGlobalVisibleRect(globalRect);
                }
            }

            if (roomPlayerBean.getPlayerInfo() != null && pong.getText1().equals(roomPlayerBean.getPlayerInfo().getUid())) {
                giftInfo.setReceiverNickname(roomPlayerBean.getPlayerInfo().getNickname());
                giftInfo.setReceiverAvatar(roomPlayerBean.getPlayerInfo().getAvatar());
            }
        }
        giftInfo.setSenderUid(pong.getText2());
        giftInfo.setReceiverUid(pong.getText1());
        // An empty or non-numeric text3 cannot match any gift, so nothing is shown.
        int parsedGiftId;
        try {
            parsedGiftId = Integer.valueOf(pong.getText3());
        } catch (NumberFormatException e) {
            return;
        }
        giftInfo.setGiftId(parsedGiftId);
        for (GiftData item : this$0.giftData) {
            if (item != null && !TextUtils.isEmpty(pong.getText3()) && item.getId() == Integer.valueOf(pong.getText3())) {
                giftInfo.setGiftId(Integer.valueOf(pong.getText3()));
                giftInfo.setGiftIcon(item.getImage());
                giftInfo.setGiftName(item.getName());
                giftInfo.setAnimPath(item.getAnimPath());
                giftInfo.setGiftLevel(item.getLevel());
                giftInfo.setCount(pong.getCount());
                if (!TextUtils.isEmpty(giftInfo.getAnimPath())) {
                    // The animation plays here only when the helper returns false and the gift
                    // level is above the one already playing. The gift is still passed on to be
                    // shown either way.
                    if (!this$0.isSameGiftAnim(giftInfo.getAnimPath(), giftInfo.getGiftLevel())) {
                        if (giftInfo.getGiftLevel() > this$0.animLevel) {
                            this$0.playGiftAnim(giftInfo.getAnimPath(), giftInfo.getGiftLevel());
                        }
                    }
                }
                this$0.showGiftItem(giftInfo);
                // Gift ids are taken as unique, so the first match ends the search. An unknown id
                // shows nothing.
                break;
            }
        }

    }

    // 以下是剧情类房间的消息

    /**
     * 游戏中
     *
     * @param resultKey
     */
    @Override
    public void onMessage(DetectiveMessages.EmptyMessage resultKey) {
        LogHelper.logInfo("gameRunning");
    }

    /**
     * 场景信息
     *
     * @param scene
     */
    @Override
    public void onMessage(DetectiveMessages.Scene scene) {
        this$0.showScene(scene.getPayload());
        this$0.updateSceneInfo();

    }

    /**
     * 信息
     *
     * @param envelope
     */
    @Override
    public void onMessage(DetectiveMessages.Envelope envelope) {
        this$0.presenter.hideGameStep(envelope.getPayload());
    }

    /**
     * 幕信息
     *
     * @param cinematic
     */
    @Override
    public void onMessage(DetectiveMessages.Clue cinematic) {

        String buildPlaybookKey = cinematic.getText();
        DetectiveProto.Cinematic chapter = this$0.playBookInfo.getCinematicsMap().get(buildPlaybookKey);

        // An unknown chapter key hands on the next queued item instead of playing anything.
        if (chapter == null || chapter.getSectionsList() == null) {
            Log.d("playCinematic", "cinematic is nulll or cinematic.getStorysList() is null");
            this$0.releaseGameStream();
            return;
        }
        List<DetectiveProto.SceneInfo2> sectionList = chapter.getSectionsList();


        ArrayList<StoryBoardBean> storyboards = new ArrayList<>();
        for (int i = 0; i < sectionList.size(); i++) {
            DetectiveProto.SceneInfo2 sceneInfo = sectionList.get(i);
            StoryBoardBean storyBoard = new StoryBoardBean();
            storyBoard.setImage(sceneInfo.getHeader().getUrl());
            storyBoard.setAvataImage(sceneInfo.getFooter().getUrl());
            storyBoard.setAudioResource(sceneInfo.getExtra().getUrl());
            storyBoard.setBriefs(sceneInfo.getText());
            storyBoard.setContent(sceneInfo.getTag());
            storyBoard.setChangeScene(false);
            //选项，会在最后一条故事板中
            if (i == sectionList.size() - 1) {
                StoryBoardBean.CinematicOptionInfo option = new StoryBoardBean.CinematicOptionInfo();
                option.setName(chapter.getSubtitle());
                option.setCinematicId(chapter.getTitle());
                if (chapter.getInfo().getItemsCount() > 0) {
                    // The version field is used as the option expiry in ms.
                    option.setExpireInMs(chapter.getInfo().getVersion());
                    List<DetectiveProto.Case.Item> items = chapter.getInfo().getItemsList();
                    ArrayList<StoryBoardBean.CinematicOptionInfo.Option> optionList = new ArrayList<>();
                    for (DetectiveProto.Case.Item itemInfo : items) {
                        StoryBoardBean.CinematicOptionInfo.Option body = new StoryBoardBean.CinematicOptionInfo.Option();
                        body.setId(itemInfo.getKey());
                        body.setTitle(itemInfo.getValue());
                        optionList.add(body);
                    }
                    option.setOptionList(optionList);
                    storyBoard.setCinematicOptionInfo(option);
                } else {
                    option.setOptionList(new ArrayList<StoryBoardBean.CinematicOptionInfo.Option>());//否则，初始化空的option
                    storyBoard.setCinematicOptionInfo(option);
                }
            }
            storyboards.add(storyBoard);
        }
        this$0.showStoryBoards(storyboards);

    }

    /**
     * 对白故事板
     *
     * @param join
     */
    @Override
    public void onMessage(DetectiveMessages.Join join) {
       ArrayList<StoryBoardBean> storyBoardBeans = new ArrayList<>();
       StoryBoardBean storyBoardBean = new StoryBoardBean();
       storyBoardBean.setDgTitle(join.getName());
       storyBoardBean.setDgContent(join.getTitle());
       storyBoardBean.setPlayAnimation(join.getActive());
       storyBoardBean.setChangeScene(true);
       storyBoardBean.setEnterCdMs(join.getLevel());
       storyBoardBeans.add(storyBoardBean);
        this$0.showStoryBoards(storyBoardBeans);
    }

    /**
     * 下发线索信息
     *
     * @param messageEntry
     */
    @Override
    public void onMessage(DetectiveMessages.MessageEntry messageEntry) {
        ClueItemBean this_ = new ClueItemBean();
        this_.setUuid(messageEntry.getDetail().getClueInfo().getUuid());
        this_.setId(messageEntry.getDetail().getId());
        this_.setGrantClueTitle(messageEntry.getText());
        this_.setTitle(messageEntry.getDetail().getTitle());
        this_.setBrief(messageEntry.getDetail().getBrief());
        this_.setVideoUrl(messageEntry.getDetail().getVideoUrl());
        this_.setBigImageUrl(messageEntry.getDetail().getBigImageUrl());
        // An open controller is reset before a new clue is shown.
        if (this$0.controllerFragment != null && this$0.controllerFragment.isAdded() && this$0.controllerFragment.isVisible()) {
            this$0.controllerFragment.refreshChild();
        }
        ArrayList<ClueItemBean> clueItemBeans = new ArrayList<>();
        clueItemBeans.add(this_);
        this$0.showClues(clueItemBeans, 0, true);
    }

    /**
     * 技能下发
     *
     * @param skill
     */
    @Override
    public void onMessage(DetectiveMessages.Hint skill) {
        this$0.skillLayout.setDotVisible(true);
    }


    @Override
    public void onMessage(DetectiveMessages.Reward reward) {
        this$0.playBookLayout.setDotVisible(true);

    }

    /**
     * 地点变为可见提示
     *
     * @param stringPair
     */
    @Override
    public void onMessage(DetectiveMessages.StringPair stringPair) {
        ToastUtils.showToastResId(R.string.place_become_visible);
    }

    @Override
    public void onMessage(DetectiveMessages.NamePair3 message) {
        // In controller state 1 this message only resets the controller and does not reveal the
        // clue panel.
        if (this$0.controllerFragment != null && this$0.controllerFragment.isAdded() && this$0.controllerFragment.getCurrentPage() == 1) {
            this$0.controllerFragment.refreshChild();
        } else {
            this$0.clueLayout.setDotVisible(true);
            this$0.onCluesGranted(message);
        }

    }

    /**
     * 问卷
     *
     * @param msg
     */
    @Override
    public void onMessage(DetectiveMessages.DataWrapper msg) {
        if (this$0.decisionRecycler.getVisibility() == View.GONE) {
            this$0.decisionRecycler.setVisibility(View.VISIBLE);
        }
        boolean isAdd = true;
        DecisionAdapter adapter = ((DecisionAdapter) this$0.decisionRecycler.getAdapter());
        // Decisions are unique by id. A repeat id replaces the existing row in place, with expiry
        // -1, instead of adding a duplicate.
        for (DecisionItem datum : (List<DecisionItem>) adapter.getData()) {
            if (datum.getDecisionId().equals(msg.getProfile().getTitle())) {
                isAdd = false;
                if (msg.getProfile().getSingleChoice()) {
                    // Item type 0 means single choice and 1 means multiple choice. The same
                    // mapping is used when adding.
                    datum.setItemType(0);
                } else {
                    datum.setItemType(1);
                }
                datum.setDecision(msg.getProfile());
                datum.setExpireInUse(-1);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        if (isAdd) {
            if (msg.getProfile().getSingleChoice()) {
                adapter.addData(new DecisionItem(0, msg.getProfile()));
            } else {
                adapter.addData(new DecisionItem(1, msg.getProfile()));
            }
        }
    }

    @Override
    public void onMessage(DetectiveMessages.ChapterData chapterData) {//属性盒子
        this$0.applyChapterData(chapterData.getItems());
    }

    /**
     * 结局
     *
     * @param mission
     */
    @Override
    public void onMessage(DetectiveMessages.Mission mission) {
        // Watchers get no ending screen. A player missing from the entries only sees a failure
        // toast.
        if (this$0.isWatcher) {
            return;
        }
        DetectiveMessages.SceneInfo sceneInfo = mission.getEntries().get(this$0.currentUid);
        if (sceneInfo != null) {
            GameRewardKTFragment fragment = GameRewardKTFragment.Companion.newInstance(this$0.roomId);
            fragment.setGameResult(sceneInfo);
            fragment.setOnDismissCallback(new GamingRewardDismissCallback(this));
            fragment.show(this$0.getSupportFragmentManager(), "GameRewardKTFragment");
        } else {
            ToastUtils.showToastResId(R.string.load_game_result_failed);
        }
    }

    /**
     * 属性列表
     *
     * @param chapterList
     */
    @Override
    public void onMessage(DetectiveMessages.ChapterList chapterList) {
        Drawable right = this$0.getResources().getDrawable(R.drawable.ic_gaming_attr_open);
        Drawable left = this$0.getResources().getDrawable(R.drawable.ic_gaming_attr_close);
        right.setBounds(0, 0, DisplayUtils.dp2px(this$0.getApplicationContext(), 6), DisplayUtils.dp2px(this$0.getApplicationContext(), 10));
        left.setBounds(0, 0, DisplayUtils.dp2px(this$0.getApplicationContext(), 6), DisplayUtils.dp2px(this$0.getApplicationContext(), 10));

        PlayBookManager.getInstance().setRequestConfig(chapterList);

        // The first attribute is shown in the inline text. A toggle arrow and click handler appear
        // only when there are more items.
        if (chapterList.getItems() != null && chapterList.getItemCount() > 0) {
            this$0.attrBoxText.setCompoundDrawables(right, null, null, null);
            this$0.attrBoxText.setVisibility(View.VISIBLE);
            this$0.attrBoxText.setText(chapterList.getItem(0).getName() + ":  ");
            SpannableString spannableString = new SpannableString(chapterList.getItem(0).getValue());
            // The value is in yellow at 1.2x size, after the "title:" prefix.
            spannableString.setSpan(new ForegroundColorSpan(this$0.getResources().getColor(R.color.yellow_v2)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this$0.attrBoxText.append(spannableString);
            if (chapterList.getItemCount() > 1) {
                this$0.attrBoxText.setEnabled(true);
                this$0.attrBoxText.setOnClickListener(new GamingAttrBoxClickListener(this, chapterList, left, right));
            } else {
                this$0.attrBoxText.setEnabled(false);
                this$0.attrBoxText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            this$0.attrBoxText.setEnabled(false);
            this$0.attrBoxText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 音乐播放列表
     *
     * @param keyValueEntry
     */
    @Override
    public void onMessage(DetectiveMessages.KeyValueEntry keyValueEntry) {
        MediaPlayerBean mediaPlayerBean = new MediaPlayerBean();
        mediaPlayerBean.setAudioId(keyValueEntry.getItem().getId());
        mediaPlayerBean.setTitle(keyValueEntry.getValue());
        GamingMediaPlayerFragment.newInstance(mediaPlayerBean).show(this$0.getSupportFragmentManager(), "GamingMediaPlayerFragment");
    }

    /**
     * 倒计时消息
     *
     * @param notice
     */
    @Override
    public void onMessage(DetectiveMessages.Notice2 notice) {
        // An enabled notice hides the countdown and a disabled one shows it.
        if (notice.getEnabled()) {
            this$0.presenter.showPanel(this$0.countDownView);
        } else {
            this$0.presenter.showChatItem(notice, this$0.countDownView);
        }

    }

    @Override
    public void onMessage(DetectiveMessages.NamedItemList namedItemList) {
        // Place updates are ignored while a vote runs.
        if (!this$0.isVoteRunning()) {
            this$0.presenter.showRoomStatus(namedItemList);
        }
    }

    /**
     * mMessageHandler receive detail callback
     */
    @Override
    public void onMessage(DetectiveMessages.DetailHolder detail) {
        float ratio = this$0.getMapRatio();

        // Without a measured map or any players there is nowhere to place the detail, so it goes
        // to the presenter's service path.
        if (ratio <= 0 || this$0.players.size() == 0) {
            this$0.presenter.showItemModel(this$0.serviceCallback, detail);
            return;
        }

        switch (detail.getDetail().getType()) {
            case 0:
                final View mapView = this$0.findMapView(detail.getDetail().getTarget());
                if (mapView != null) {
                    // Posted to the view so that its layout is complete before the detail is
                    // positioned on it.
                    mapView.post(new GamingMapDetailRunnable(this, mapView, detail));
                }
                break;
            case 1:
                this$0.presenter.showPlayerInfo(detail.getDetail());
                break;
            default:
        }
    }

    /**
     * mMessageHandler receive chapter callback
     */
    @Override
    public void onMessage(DetectiveMessages.Chapter chapter) {
        // Without the local player's bean, no chapter view can be opened for them.
        if (this$0.selfBean == null) {
            return;
        }
        this$0.showControllerFragment(0, false, chapter.getText());
    }

    /**
     * mMessageHandler receive refresh callback
     */
    @Override
    public void onMessage(DetectiveMessages.Lobby lobby) {
        this$0.resultKey = lobby.getText();
        EventBusUtils.post(new MvpRefreshEvnt(
                this$0.resultKey));
    }

    @Override
    public void onMessage(DetectiveMessages.Role role) {
        this$0.onRoleChanged(role);
    }

    @Override
    public void onMessage(DetectiveMessages.Action action) {
        String firstUid = action.getFirst();
        String targetUid = action.getSecond();

        // 头像地图上的坐标
        int posFrom = this$0.getPlayerPosition(firstUid);
        int posTo = this$0.getPlayerPosition(targetUid);

        // An unknown sender (-1) starts from the top middle of the screen. An unknown target makes
        // the handler return below.
        int[] fromPos = posFrom != -1 ? this$0.getPlayerLocation(posFrom) : new int[]{DisplayUtils.getScreenWidth(this$0) / 2, 0};
        int[] toPos = this$0.getPlayerLocation(posTo);
        EmotionItem emotionItem = this$0.findEmotion(action.getThird());
        if (emotionItem == null || fromPos == null || toPos == null || posTo < 0) {
            return;
        }

        // One emotion size (42 dp) is used both for the image and for every position shift below.
        int emotionSize = 42 * this$0.dpUnit;

        float yOffSet = 0;
        if (emotionItem.getOffset_y() != null) {
            // The offset is a fraction of the emotion size and is negated so that a positive value
            // raises the image, e.g. 0.5 * 42dp gives -21dp.
            yOffSet = -emotionItem.getOffset_y() * emotionSize;
        }

        if (posFrom != -1) {
            // Even positions shift the start right by one emotion size and odd positions shift it
            // left, moving it off the sender avatar toward the map centre.
            if (posFrom % 2 == 0) {
                fromPos[0] += 42 * this$0.dpUnit;
            } else {
                fromPos[0] -= 42 * this$0.dpUnit;
            }
        }

        long animationDuration;
        //命令源地址目的地址同奇偶，存在第三锚点
        int anchor[] = new int[2];
        // Same parity means both avatars sit in the same column, so the curve bends through a
        // point above the sender. The duration grows by 50 ms per step, e.g. positions 1 and 5
        // give 4*50+200 = 400 ms.
        if (posFrom != -1 && (posFrom % 2 == posTo % 2)) {
            anchor[0] = fromPos[0];
            anchor[1] = Math.min(toPos[1], fromPos[1]);
            animationDuration = Math.abs(posFrom - posTo) * 50 + 200;
        } else {
            // On the same row, raise the control point by one emotion size (42 dp) so the path
            // arcs instead of running flat.
            if (fromPos[1] == toPos[1]) {
                anchor[1] = toPos[1] - 42 * this$0.dpUnit;
            } else {
                anchor[1] = Math.min(toPos[1], fromPos[1]);
            }

            // With no known sender the emotion starts at the top centre of the screen, so the arc
            // keeps that x.
            if (posFrom == -1) {
                anchor[0] = fromPos[0];
            } else {
                anchor[0] = (fromPos[0] + toPos[0]) / 2;
            }
            animationDuration = 500;
        }
        // The animation info needs a non-null period, so a missing rotation counts as no rotation.
        if (emotionItem.getRotation_period() == null) {
            emotionItem.setRotation_period(0);
        }

        this$0.giftEffectView.playGift(posTo, emotionItem.getId(), new GiftAnimInfo(animationDuration, emotionItem.getRotation_period(), fromPos, anchor, toPos, yOffSet, emotionSize),
                emotionItem.getImage(), emotionItem.getSvga(), new GamingEmotionAnimCallback(this));
    }

    @Override
    public void onMessage(DetectiveMessages.Ack ack) {
        // The base handler runs before the activity's own handling.
        super.onMessage(ack);
        this$0.onAck(ack);
    }


}
