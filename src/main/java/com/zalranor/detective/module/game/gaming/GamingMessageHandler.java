/*
 * Receives room messages through one onMessage overload per message type and turns each into UI
 * changes on the owning GamingActivity, reading and writing its fields, views and presenter
 * directly. Room info updates players, watcher count, room stage and online presence. Story
 * messages build StoryBoardBean lists for showStoryBoards. Clue, skill, reward and attribute
 * messages set badge dots, refresh the controller fragment or restyle the attribute text.
 * Connection errors arrive through onComplete and open a single reconnect dialog. Dialog and
 * button callbacks are separate listener classes that receive this handler.
 */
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
   /**
    * The activity every handler writes to; set once in the constructor.
    */
   final  GamingActivity owner;
    GamingMessageHandler(GamingActivity  gamingActivity) {
        super();
        owner = gamingActivity;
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
        // Only Simple prompts get a modal dialog, and every other display type falls to the
        // default branch.
        switch (prompt.getDisplayType()) {
            case Simple:
                try {
                    // No dialog is built while the activity is finishing.
                    if (!owner.isFinishing()) {
                        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_common_confirm_with_yellow_btn, owner);
                        // Together with the next line, the prompt can only be closed through the
                        // confirm button, not by touching outside it or pressing back.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        TextView titleView = (TextView) dialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
                        // An empty or null title hides the title view, so only the content shows.
                        if (TextUtils.isEmpty(prompt.getTitle())) {
                            titleView.setVisibility(View.GONE);
                        } else {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(prompt.getTitle());
                        }
                        TextView contentView = (TextView) dialog.findViewById(2131300380);
                        contentView.setText(prompt.getContent());
                        // Lets long content scroll inside the dialog.
                        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        Button confirmButton = (Button) dialog.findViewById(R.id.btn_confirm);
                        confirmButton.setBackground(DrawableUtils.getDrawable(owner, R.drawable.bg_radius_14_solid_yellow));
                        confirmButton.setOnClickListener(new GamingPromptConfirmListener(this, dialog, prompt));
                        // 倒计时结束前确认按钮不可点击
                        if (prompt.getCountdownMs() >= 1000) {
                            // Countdowns under one second leave the button enabled. For example,
                            // 2500 ms disables it and passes 2500 to the presenter, while 999 ms
                            // does nothing here. The long value is narrowed to int.
                            confirmButton.setEnabled(false);
                            owner.presenter.setButtonState(confirmButton, (int) prompt.getCountdownMs());
                        }
                        dialog.setOnDismissListener(new GamingPromptDismissListener(this));
                    }
                } catch (Exception e) {
                    // Any failure while building the dialog is reported as a handled exception
                    // instead of propagating.
                    CrashReport.postCatchedException(e);
                }
                break;
            default:
                // Non-simple prompts are shown only as a toast, after the next queued item is handed on.
                owner.releaseGameStream();
                ToastUtils.showToast(prompt.getContent());
                break;
        }
    }

    /**
     * 房间信息
     */
    @Override
    public void onMessage(DetectiveMessages.RoomInfo roomInfo) {
        owner.roomInfo0 = roomInfo;
        // Rooms of type 7 or above switch the finish button to the exit label for players only,
        // not watchers. The text comparison avoids setting the same label again.
        if (roomInfo.getType() >= 7 && !owner.isWatcher && !owner.finishRoundButton.getText().equals(owner.getString(R.string.exit_room))) {
            owner.finishRoundButton.setText(R.string.exit_room);
        }
        owner.updatePlayers(roomInfo);
        owner.presenter.showRoles(owner.players, roomInfo.getItemsList());
        String format2 = String.valueOf(roomInfo.getCount());
        // The watcher count is only written when the text differs; for example, a count of 12 is
        // skipped if the view already shows "12".
        if (!format2.equals(owner.watcherText.getText().toString())) {
            owner.watcherText.setText(format2);
        }
        owner.updateRoomStatusViews();
        // the room info that says the game runs (stage 2) asks for the scene, as the larp room does
        if (owner.roomStage != roomInfo.getType()) {
            // updateSceneInfo runs only on the transition into stage 2, not on repeated stage-2
            // room infos.
            owner.roomStage = roomInfo.getType();
            if (owner.roomStage == 2) {
                owner.updateSceneInfo();
            }
        }
        // Online presence is published only once, on the first room info after isActive was false,
        // because isActive is set to true before publishing.
        if (!owner.isActive) {
            owner.isActive = true;
            // Status 0 publishes Online, and status 1 publishes watch for watchers and gaming for
            // players. Any other code publishes nothing but still leaves isActive true.
            switch (owner.resolveStatusCode(roomInfo.getSuffix())) {
                case 0:
                    NimClientUtils.publishOnlineState(owner.roomId, OnlineStateCode.Online);
                    return;
                case 1:
                    if (owner.isWatcher) {
                        NimClientUtils.publishOnlineState(owner.roomId, OnlineStateCode.watch);
                        return;
                    } else {
                        NimClientUtils.publishOnlineState(owner.roomId, OnlineStateCode.gaming);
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
        // Resources and the channel are released before the dialog appears, so the user is already
        // out of the room when the notice shows. What follows is handled by the dismiss listener.
        owner.releaseResources();
        owner.resetChannel(false);
        DialogUtils2.showSimpleConfirmDialog(owner, StringHelper.getResourceString(R.string.knick_room_tips), enumLabelMessage.getLabel(), StringHelper.getResourceString(R.string.confirm)).setOnDismissListener(new GamingKickedDismissListener(this));
    }


    /**
     * 连接异常  断开重连
     *
     * @param exception
     */
    @Override
    public void onComplete(ErrorHandler.ApiException2 exception) {
        // Voice is left on every error, even when a disconnect dialog is already showing.
        owner.leaveVoiceChannel();
        // Only one disconnect dialog at a time: a showing activeDialog suppresses a new one.
        if (owner.activeDialog != null && owner.activeDialog.isShowing()) {
            return;
        }

        // Stored in activeDialog so the check above can see it. The exit and reconnect buttons go
        // to GamingDisconnectDialogListener, and the close icon gets its own listener.
        owner.activeDialog = DialogUtils2.showTwoTextDialog(owner, StringHelper.getResourceString(R.string.disconnect_tips), StringHelper.getResourceString(R.string.exit_room), StringHelper.getResourceString(R.string.reconnect), new GamingDisconnectDialogListener(this));
        owner.activeDialog.setCanceledOnTouchOutside(false);
        owner.activeDialog.findViewById(R.id.tv_close).setOnClickListener(new GamingDisconnectCloseListener(this));

    }

    /**
     * 礼物消息
     *
     * @param pong
     */
    @Override
    public synchronized void onMessage(DetectiveMessages.Pong pong) {
        // Without gift definitions no gift can be resolved, so a reload is requested and this gift
        // is dropped. Later gifts show once giftData is filled.
        if (owner.giftData.size() == 0) {
            owner.presenter.refreshData();
            ToastUtils.showToastResId(R.string.loading_gift_data);
            return;
        }

        GiftInfo giftInfo = new GiftInfo();
        // A single pass over the players finds both sides: text2 is matched as the sender uid and
        // text1 as the receiver uid.
        for (RoomPlayerBean roomPlayerBean : owner.players) {
            if (roomPlayerBean.getPlayerInfo() != null && !TextUtils.isEmpty(roomPlayerBean.getPlayerInfo().getUid()) && roomPlayerBean.getPlayerInfo().getUid().equals(pong.getText2())) {
                giftInfo.setUserName(roomPlayerBean.getPlayerInfo().getNickname());
                Rect globalRect = new Rect();
                // Records the sender's item view as anchorView; findViewByPosition returns null
                // when that row is not laid out, so the rect is filled only if the view exists.
                owner.anchorView = owner.playersRecycler.getLayoutManager().findViewByPosition(owner.playerAdapter.getData().indexOf(roomPlayerBean));
                if (owner.anchorView != null) {
                    owner.anchorView.getGlobalVisibleRect(globalRect);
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
        // The first gift whose id equals text3 fills in the info and is shown, then the loop
        // stops; if no gift matches, nothing is shown.
        for (GiftData item : owner.giftData) {
            if (item != null && !TextUtils.isEmpty(pong.getText3()) && item.getId() == Integer.valueOf(pong.getText3())) {
                giftInfo.setGiftId(Integer.valueOf(pong.getText3()));
                giftInfo.setGiftIcon(item.getImage());
                giftInfo.setGiftName(item.getName());
                giftInfo.setAnimPath(item.getAnimPath());
                giftInfo.setGiftLevel(item.getLevel());
                giftInfo.setCount(pong.getCount());
                if (!TextUtils.isEmpty(giftInfo.getAnimPath())) {
                    // The full animation plays only when it differs from the current one and its
                    // level is above owner.animLevel. For example, level 3 over animLevel 2 plays,
                    // while level 2 does not. The gift item is shown either way.
                    if (!owner.isSameGiftAnim(giftInfo.getAnimPath(), giftInfo.getGiftLevel())) {
                        if (giftInfo.getGiftLevel() > owner.animLevel) {
                            owner.playGiftAnim(giftInfo.getAnimPath(), giftInfo.getGiftLevel());
                        }
                    }
                }
                owner.showGiftItem(giftInfo);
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
        // Shows the scene payload, then asks for fresh scene info.
        owner.showScene(scene.getPayload());
        owner.updateSceneInfo();

    }

    /**
     * 信息
     *
     * @param envelope
     */
    @Override
    public void onMessage(DetectiveMessages.Envelope envelope) {
        owner.presenter.hideGameStep(envelope.getPayload());
    }

    /**
     * 幕信息
     *
     * @param cinematic
     */
    @Override
    public void onMessage(DetectiveMessages.Clue cinematic) {

        // The message text is the key into the playbook's cinematics map.
        String buildPlaybookKey = cinematic.getText();
        DetectiveProto.Cinematic chapter = owner.playBookInfo.getCinematicsMap().get(buildPlaybookKey);

        // An unknown chapter key hands on the next queued item instead of playing anything.
        if (chapter == null || chapter.getSectionsList() == null) {
            Log.d("playCinematic", "cinematic is nulll or cinematic.getStorysList() is null");
            owner.releaseGameStream();
            return;
        }
        List<DetectiveProto.SceneInfo2> sectionList = chapter.getSectionsList();


        ArrayList<StoryBoardBean> storyboards = new ArrayList<>();
        // Each section becomes one storyboard, with its header, footer and extra URLs used as
        // image, avatar and audio.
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
                // With items, the option takes the info's version as its expiry and gets one
                // Option per item, mapping key to id and value to title. For example, two items
                // give a two-entry list. Without items it gets an empty list, so the last
                // storyboard always carries an option object.
                if (chapter.getInfo().getItemsCount() > 0) {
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
        // Storyboards from this path are all marked as not changing scene.
        owner.showStoryBoards(storyboards);

    }

    /**
     * 对白故事板
     *
     * @param join
     */
    @Override
    public void onMessage(DetectiveMessages.Join join) {
       // A dialogue is a single storyboard flagged as a scene change, with its entry delay taken
       // from the level field.
       ArrayList<StoryBoardBean> storyBoardBeans = new ArrayList<>();
       StoryBoardBean storyBoardBean = new StoryBoardBean();
       storyBoardBean.setDgTitle(join.getName());
       storyBoardBean.setDgContent(join.getTitle());
       storyBoardBean.setPlayAnimation(join.getActive());
       storyBoardBean.setChangeScene(true);
       storyBoardBean.setEnterCdMs(join.getLevel());
       storyBoardBeans.add(storyBoardBean);
        owner.showStoryBoards(storyBoardBeans);
    }

    /**
     * 下发线索信息
     *
     * @param messageEntry
     */
    @Override
    public void onMessage(DetectiveMessages.MessageEntry messageEntry) {
        ClueItemBean this_ = new ClueItemBean();
        // Builds one clue from the detail and shows it alone with index 0 and the flag true. A
        // controller fragment that is added and visible is refreshed as well.
        this_.setUuid(messageEntry.getDetail().getClueInfo().getUuid());
        this_.setId(messageEntry.getDetail().getId());
        this_.setGrantClueTitle(messageEntry.getText());
        this_.setTitle(messageEntry.getDetail().getTitle());
        this_.setBrief(messageEntry.getDetail().getBrief());
        this_.setVideoUrl(messageEntry.getDetail().getVideoUrl());
        this_.setBigImageUrl(messageEntry.getDetail().getBigImageUrl());
        if (owner.controllerFragment != null && owner.controllerFragment.isAdded() && owner.controllerFragment.isVisible()) {
            owner.controllerFragment.refreshChild();
        }
        ArrayList<ClueItemBean> clueItemBeans = new ArrayList<>();
        clueItemBeans.add(this_);
        owner.showClues(clueItemBeans, 0, true);
    }

    /**
     * 技能下发
     *
     * @param skill
     */
    @Override
    public void onMessage(DetectiveMessages.Hint skill) {
        owner.skillLayout.setDotVisible(true);
    }


    @Override
    public void onMessage(DetectiveMessages.Reward reward) {
        owner.playBookLayout.setDotVisible(true);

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
        // When the controller fragment is on page 1, the new clues refresh it in place. Otherwise
        // a badge dot and onCluesGranted announce them.
        if (owner.controllerFragment != null && owner.controllerFragment.isAdded() && owner.controllerFragment.getCurrentPage() == 1) {
            owner.controllerFragment.refreshChild();
        } else {
            owner.clueLayout.setDotVisible(true);
            owner.onCluesGranted(message);
        }

    }

    /**
     * 问卷
     *
     * @param msg
     */
    @Override
    public void onMessage(DetectiveMessages.DataWrapper msg) {
        if (owner.decisionRecycler.getVisibility() == View.GONE) {
            owner.decisionRecycler.setVisibility(View.VISIBLE);
        }
        // The profile's title serves as the decision id. A matching item is updated in place;
        // otherwise a new item is appended.
        boolean isAdd = true;
        DecisionAdapter adapter = ((DecisionAdapter) owner.decisionRecycler.getAdapter());
        for (DecisionItem datum : (List<DecisionItem>) adapter.getData()) {
            if (datum.getDecisionId().equals(msg.getProfile().getTitle())) {
                isAdd = false;
                if (msg.getProfile().getSingleChoice()) {
                    // Item type 0 marks single choice and 1 marks multiple choice, both here and
                    // when adding.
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
        owner.applyChapterData(chapterData.getItems());
    }

    /**
     * 结局
     *
     * @param mission
     */
    @Override
    public void onMessage(DetectiveMessages.Mission mission) {
        // Watchers get no ending screen.
        if (owner.isWatcher) {
            return;
        }
        // Looks up the current user's result by uid; a missing entry shows a failure toast
        // instead.
        DetectiveMessages.SceneInfo sceneInfo = mission.getEntries().get(owner.currentUid);
        if (sceneInfo != null) {
            GameRewardKTFragment fragment = GameRewardKTFragment.Companion.newInstance(owner.roomId);
            fragment.setGameResult(sceneInfo);
            fragment.setOnDismissCallback(new GamingRewardDismissCallback(this));
            fragment.show(owner.getSupportFragmentManager(), "GameRewardKTFragment");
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
        Drawable right = owner.getResources().getDrawable(R.drawable.ic_gaming_attr_open);
        Drawable left = owner.getResources().getDrawable(R.drawable.ic_gaming_attr_close);
        // Both arrows are sized to 6 by 10 dp here, because setCompoundDrawables draws drawables
        // at their existing bounds.
        right.setBounds(0, 0, DisplayUtils.dp2px(owner.getApplicationContext(), 6), DisplayUtils.dp2px(owner.getApplicationContext(), 10));
        left.setBounds(0, 0, DisplayUtils.dp2px(owner.getApplicationContext(), 6), DisplayUtils.dp2px(owner.getApplicationContext(), 10));

        PlayBookManager.getInstance().setRequestConfig(chapterList);

        // The first item shows as its name followed by its value in yellow at 1.2 times size. With
        // more than one item the text becomes clickable and shows the open arrow. With exactly one
        // it loses the arrow, and with none it is hidden but keeps its space.
        if (chapterList.getItems() != null && chapterList.getItemCount() > 0) {
            owner.attrBoxText.setCompoundDrawables(right, null, null, null);
            owner.attrBoxText.setVisibility(View.VISIBLE);
            owner.attrBoxText.setText(chapterList.getItem(0).getName() + ":  ");
            SpannableString spannableString = new SpannableString(chapterList.getItem(0).getValue());
            spannableString.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.yellow_v2)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            owner.attrBoxText.append(spannableString);
            if (chapterList.getItemCount() > 1) {
                owner.attrBoxText.setEnabled(true);
                owner.attrBoxText.setOnClickListener(new GamingAttrBoxClickListener(this, chapterList, left, right));
            } else {
                owner.attrBoxText.setEnabled(false);
                owner.attrBoxText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            owner.attrBoxText.setEnabled(false);
            owner.attrBoxText.setVisibility(View.INVISIBLE);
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
        // Each message opens a new player dialog for one track.
        GamingMediaPlayerFragment.newInstance(mediaPlayerBean).show(owner.getSupportFragmentManager(), "GamingMediaPlayerFragment");
    }

    /**
     * 倒计时消息
     *
     * @param notice
     */
    @Override
    public void onMessage(DetectiveMessages.Notice2 notice) {
        // Enabled notices show the countdown panel; disabled ones go to showChatItem with the
        // notice.
        if (notice.getEnabled()) {
            owner.presenter.showPanel(owner.countDownView);
        } else {
            owner.presenter.showChatItem(notice, owner.countDownView);
        }

    }

    @Override
    public void onMessage(DetectiveMessages.NamedItemList namedItemList) {
        // Room status updates are ignored while a vote is running.
        if (!owner.isVoteRunning()) {
            owner.presenter.showRoomStatus(namedItemList);
        }
    }

    /**
     * mMessageHandler receive detail callback
     */
    @Override
    public void onMessage(DetectiveMessages.DetailHolder detail) {
        float ratio = owner.getMapRatio();

        // With no map ratio yet or no players, the detail is shown as an item model instead of on
        // the map.
        if (ratio <= 0 || owner.players.size() == 0) {
            owner.presenter.showItemModel(owner.serviceCallback, detail);
            return;
        }

        // Type 0 animates on the map view of the target, posted to that view's queue; type 1 shows
        // player info; other types are ignored.
        switch (detail.getDetail().getType()) {
            case 0:
                final View mapView = owner.findMapView(detail.getDetail().getTarget());
                if (mapView != null) {
                    mapView.post(new GamingMapDetailRunnable(this, mapView, detail));
                }
                break;
            case 1:
                owner.presenter.showPlayerInfo(detail.getDetail());
                break;
            default:
        }
    }

    /**
     * mMessageHandler receive chapter callback
     */
    @Override
    public void onMessage(DetectiveMessages.Chapter chapter) {
        // Nothing opens until the current player's own bean is known.
        if (owner.selfBean == null) {
            return;
        }
        owner.showControllerFragment(0, false, chapter.getText());
    }

    /**
     * mMessageHandler receive refresh callback
     */
    @Override
    public void onMessage(DetectiveMessages.Lobby lobby) {
        // The lobby text is kept as resultKey and broadcast in a refresh event.
        owner.resultKey = lobby.getText();
        EventBusUtils.post(new MvpRefreshEvnt(
                owner.resultKey));
    }

    @Override
    public void onMessage(DetectiveMessages.Role role) {
        owner.onRoleChanged(role);
    }

    @Override
    public void onMessage(DetectiveMessages.Action action) {
        // first is the sender uid, second the target uid, and third names the emotion.
        String firstUid = action.getFirst();
        String targetUid = action.getSecond();

        // 头像地图上的坐标
        int posFrom = owner.getPlayerPosition(firstUid);
        int posTo = owner.getPlayerPosition(targetUid);

        // An unknown sender starts at the top centre of the screen; for example, x is 540 on a
        // 1080 px wide screen.
        int[] fromPos = posFrom != -1 ? owner.getPlayerLocation(posFrom) : new int[]{DisplayUtils.getScreenWidth(owner) / 2, 0};
        int[] toPos = owner.getPlayerLocation(posTo);
        EmotionItem emotionItem = owner.findEmotion(action.getThird());
        // Stops without animation when the emotion, either location or the target position is
        // missing.
        if (emotionItem == null || fromPos == null || toPos == null || posTo < 0) {
            return;
        }

        // The emotion is 42 dp in pixels, and offset_y lifts it by that fraction. For example, 0.5
        // at 3 px per dp gives 126 px and a y offset of -63.
        int emotionSize = 42 * owner.dpUnit;

        float yOffSet = 0;
        if (emotionItem.getOffset_y() != null) {
            yOffSet = -emotionItem.getOffset_y() * emotionSize;
        }

        if (posFrom != -1) {
            // Even seats shift the start 42 dp right and odd seats 42 dp left.
            if (posFrom % 2 == 0) {
                fromPos[0] += 42 * owner.dpUnit;
            } else {
                fromPos[0] -= 42 * owner.dpUnit;
            }
        }

        long animationDuration;
        //命令源地址目的地址同奇偶，存在第三锚点
        int anchor[] = new int[2];
        // Seats of the same parity curve through an anchor at the sender's x and the smaller of
        // the two y values. The duration grows by 50 ms per seat apart; for example, seats 1 and 5
        // give 4*50+200 = 400 ms.
        if (posFrom != -1 && (posFrom % 2 == posTo % 2)) {
            anchor[0] = fromPos[0];
            anchor[1] = Math.min(toPos[1], fromPos[1]);
            animationDuration = Math.abs(posFrom - posTo) * 50 + 200;
        } else {
            // Otherwise the anchor sits at the smaller y, or 42 dp above a shared row. Its x is
            // midway between the two, or the start x for an unknown sender, and the flight takes
            // 500 ms.
            if (fromPos[1] == toPos[1]) {
                anchor[1] = toPos[1] - 42 * owner.dpUnit;
            } else {
                anchor[1] = Math.min(toPos[1], fromPos[1]);
            }

            if (posFrom == -1) {
                anchor[0] = fromPos[0];
            } else {
                anchor[0] = (fromPos[0] + toPos[0]) / 2;
            }
            animationDuration = 500;
        }
        // A missing rotation period is stored as 0 so that no null reaches GiftAnimInfo.
        if (emotionItem.getRotation_period() == null) {
            emotionItem.setRotation_period(0);
        }

        owner.giftEffectView.playGift(posTo, emotionItem.getId(), new GiftAnimInfo(animationDuration, emotionItem.getRotation_period(), fromPos, anchor, toPos, yOffSet, emotionSize),
                emotionItem.getImage(), emotionItem.getSvga(), new GamingEmotionAnimCallback(this));
    }

    @Override
    public void onMessage(DetectiveMessages.Ack ack) {
        // The base handler processes the ack first, then the activity does.
        super.onMessage(ack);
        owner.onAck(ack);
    }


}
