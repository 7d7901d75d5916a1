/*
 * Turns each typed message from the live larp room stream into UI on the owning fragment: prompt
 * dialogs, cinematic storyboards, clue lists, decision cards, the attribute box, reward sheets and
 * audio popups. Most overloads read message fields and call straight into owner. State that
 * outlives one message, such as the stage in mapState, the selected room info, a parked audio
 * entry and pending text, lives on the fragment, not here. Several dialogs call back through small
 * listener classes that hold this handler and reach owner through it, often to dispatch the
 * fragment's next pending item once a dialog closes.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.app.Dialog;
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
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.event.MvpRefreshEvnt;
import com.zalranor.detective.model.handler.DefaultErrorHandler;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClueItemBean;
import com.zalranor.detective.model.source.bean.DecisionItem;
import com.zalranor.detective.model.source.bean.MediaPlayerBean;
import com.zalranor.detective.model.source.bean.StoryBoardBean;
import com.zalranor.detective.module.game.gaming.adapter.DecisionAdapter;
import com.zalranor.detective.module.game.gaming.gamereward.GameRewardKTFragment;
import com.zalranor.detective.module.game.gaming.mediaplayer.GamingMediaPlayerFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.log.LogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LivingLarpMessageHandler extends DefaultErrorHandler {
    final LivingLarpFragment owner;
    /**
     * The last disconnect dialog; a new one is built only when this is null or no longer showing.
     */
    private Dialog dialog;

    LivingLarpMessageHandler(LivingLarpFragment fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onMessage(DetectiveMessages.DisplayMessage message) {
        switch (message.getDisplayType()) {
            case Simple:
                // Any exception while building the prompt is reported to Bugly instead of
                // propagating. The message body fills the title view and the title fills the
                // scrollable content view.
                try {
                    // While the activity is finishing, no prompt is built, so no dismiss listener
                    // exists and dispatchNextPending is not called for this message.
                    if (!owner.activity.isFinishing()) {
                        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_common_confirm_with_yellow_btn, owner.getHostContext());
                        // With outside touches and back presses both disabled, the dialog closes
                        // only through its confirm button or a programmatic dismiss.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        TextView tvTitle = dialog.findViewById(R.id.tv_title);
                        // An empty body hides the title row entirely.
                        if (TextUtils.isEmpty(message.getBody())) {
                            tvTitle.setVisibility(View.GONE);
                        } else {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(message.getBody());
                        }
                        TextView tvContent = dialog.findViewById(R.id.tv_content);
                        tvContent.setText(message.getTitle());
                        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                        Button btConfirm = dialog.findViewById(R.id.btn_confirm);
                        btConfirm.setBackground(DrawableUtils.getDrawable(owner.getHostContext(), R.drawable.bg_radius_14_solid_yellow));
                        btConfirm.setOnClickListener(new LivingLarpPromptConfirmListener(this, dialog, message));
                        // A count of 1000 or more disables the confirm button and gives it to the
                        // presenter's countdown along with the raw count. A count of 999 or less
                        // leaves the button active at once.
                        if (message.getCount() >= 1000) {
                            btConfirm.setEnabled(false);
                            owner.presenter4.startButtonCountdown(btConfirm, message.getCount());
                        }
                        // However the prompt closes, the fragment then dispatches its next pending
                        // item.
                        dialog.setOnDismissListener(new LivingLarpPromptDismissListener(this));
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                break;
            // Other display types open no dialog whose dismissal would release the queue, so the
            // queue is released here before the toast.
            default:
                owner.dispatchNextPending();
                ToastUtils.showCustomToast(message.getTitle());
                break;
        }
    }

    @Override
    public void onMessage(DetectiveMessages.RoomInfo message) {
        // Stored before the stage checks, so later handlers see the newest room info even when the
        // stage does not change.
        owner.selectedPlaybook = message;
        PlayBookManager.getInstance().setGameId(message.getLabel());
        // While mapState is still -1 and the room reports Running, the scene-change animation that
        // the EmptyMessage handler builds is played once.
        if (owner.mapState == -1 && message.getType() == DetectiveMessages.GameStage.Running.getNumber()) {
            onMessage(DetectiveMessages.EmptyMessage.newBuilder().build());
        }
        if (owner.mapState != message.getType()) {
            // The new stage is adopted only once playbookResponse is loaded. Until then mapState
            // keeps its old value, so a later RoomInfo of the same type still triggers the
            // transition.
            if (owner.playbookResponse != null) {
                owner.mapState = message.getType();
                // Entering stage 2 shows the storyline hint, hides the playbook panel, starts a
                // fresh vote record and refreshes the controls. It then requests this larp room's
                // scene, and LivingLarpSceneListener applies the reply.
                if (owner.mapState == 2) {
                    owner.showStorylineHintWhenEnterFirst(true);
                    owner.hidePlaybookPanel();
                    owner.voteRecord = new HashMap<>();
                    owner.updateControlVisibility();
                    owner.gameStream.getScene(DetectiveMessages.GetSceneRequest.newBuilder().setText(owner.playbookResponse.getLarp_room_id()).build(), new LivingLarpSceneListener(this));
                }
            }
        }
    }

    @Override
    public void onMessage(DetectiveMessages.EnumLabelMessage message) {
        // The stream is quit for every label. Type 6 resets the room scene in place; any other
        // type marks the room inactive and shows the label in a confirm dialog whose dismissal
        // calls owner.onError.
        owner.gameStream.quitStream();
        if (message.getType().getNumber() == 6) {
            owner.resetRoomScene();
        } else {
            owner.activity.setRoomActive(false);
            DialogUtils2.showSimpleConfirmDialog(owner.activity, StringHelper.getResourceString(R.string.out_room_tips), message.getLabel(), StringHelper.getResourceString(R.string.affirm)).setOnDismissListener(new LivingLarpOutRoomDismissListener(this));
        }
    }

    @Override
    public void onComplete(ErrorHandler.ApiException2 e) {
        int code = e.code;
        if (owner.activity != null) {
            // Prevents stacked dialogs: while a disconnect dialog is showing, further errors add
            // nothing.
            if (this.dialog == null || !this.dialog.isShowing()) {
                this.dialog = DialogUtils2.showTwoTextDialog(owner.getActivity(), StringHelper.getResourceString(R.string.disconnect_tips),
                        StringHelper.getResourceString(R.string.exit_room),
                        StringHelper.getResourceString(R.string.reconnect), new LivingLarpDisconnectDialogListener(this));
                this.dialog.setCanceledOnTouchOutside(false);
                View view = this.dialog.findViewById(R.id.cl_right);
                view.setOnClickListener(new LivingLarpDisconnectPanelListener(this));
            }
        }
    }

    /**
     * Session messages carry nothing the larp table shows.
     */
    @Override
    public void onMessage(DetectiveMessages.Session session) {
    }

    @Override
    public void onMessage(DetectiveMessages.Pong pong) {
        LogHelper.logError("gift");
    }

    @Override
    public void onMessage(DetectiveMessages.EmptyMessage message) {
        // Builds a single storyboard frame flagged to change scene and animate, with no image or
        // text set, so the cinematic player runs just the transition.
        List<StoryBoardBean> storyBoardBeanList = new ArrayList<>();
        StoryBoardBean storyBoardBean = new StoryBoardBean();
        storyBoardBean.setChangeScene(true);
        storyBoardBean.setPlayAnimation(true);
        storyBoardBeanList.add(storyBoardBean);
        owner.playCinematic(storyBoardBeanList);
    }

    @Override
    public void onMessage(DetectiveMessages.Scene message) {
        LogHelper.logError("updateSceneInfo");
        owner.updateSceneInfo(message.getPayload());
    }

    @Override
    public void onMessage(DetectiveMessages.Envelope message) {
        LogHelper.logError("playBGM");
        owner.presenter4.sendConfig(message.getPayload());
    }

    @Override
    public void onMessage(DetectiveMessages.Clue message) {
        // The clue text is the key into the playbook's cinematic map; a missing cinematic is only
        // logged and nothing plays.
        String title = message.getText();
        DetectiveProto.Cinematic cinematic = PlayBookManager.getInstance().getBookState().getCinematicsMap().get(title);
        if (cinematic != null && cinematic.getSectionsList() != null) {
            List<DetectiveProto.SceneInfo2> sceneInfo2s = cinematic.getSectionsList();
            List<StoryBoardBean> storyBoardBeanList = new ArrayList<>();
            // Builds one frame per section, in section order, mapping the header, footer and extra
            // URLs to image, avatar and audio.
            for (int i = 0; i < sceneInfo2s.size(); i++) {
                DetectiveProto.SceneInfo2 sceneInfo2 = sceneInfo2s.get(i);
                StoryBoardBean storyBoardBean = new StoryBoardBean();
                storyBoardBean.setImage(sceneInfo2.getHeader().getUrl());
                storyBoardBean.setAvataImage(sceneInfo2.getFooter().getUrl());
                storyBoardBean.setAudioResource(sceneInfo2.getExtra().getUrl());
                storyBoardBean.setBriefs(sceneInfo2.getText());
                storyBoardBean.setContent(sceneInfo2.getTag());
                storyBoardBean.setChangeScene(false);
                // Options go on the last frame only, and only when the cinematic has items. For
                // example, three sections and two items give plain frames 0 and 1 and a frame 2
                // carrying both options. Each option takes the item key as its id and the item
                // value as its title.
                if (i == sceneInfo2s.size() - 1 && cinematic.getInfo().getItemsCount() > 0) {
                    StoryBoardBean.CinematicOptionInfo cinematicOptionInfo = new StoryBoardBean.CinematicOptionInfo();
                    cinematicOptionInfo.setName(cinematic.getSubtitle());
                    cinematicOptionInfo.setCinematicId(cinematic.getTitle());
                    // The info's version value is passed as the options' expiry.
                    cinematicOptionInfo.setExpireInMs(cinematic.getInfo().getVersion());
                    List<DetectiveProto.Case.Item> items = cinematic.getInfo().getItemsList();
                    List<StoryBoardBean.CinematicOptionInfo.Option> list = new ArrayList<>();
                    for (DetectiveProto.Case.Item item : items) {
                        StoryBoardBean.CinematicOptionInfo.Option option = new StoryBoardBean.CinematicOptionInfo.Option();
                        option.setId(item.getKey());
                        option.setTitle(item.getValue());
                        list.add(option);
                    }
                    cinematicOptionInfo.setOptionList(list);
                    storyBoardBean.setCinematicOptionInfo(cinematicOptionInfo);

                }
                storyBoardBeanList.add(storyBoardBean);
            }
            owner.playCinematic(storyBoardBeanList);
        } else {
            Log.d("playCinematic", "cinematic is nulll or cinematic.getStorysList() is null");
        }
    }

    @Override
    public void onMessage(DetectiveMessages.Join message) {
        List<StoryBoardBean> storyBoardBeanList = new ArrayList<>();
        StoryBoardBean storyBoardBean = new StoryBoardBean();
        // A single scene-change frame carries the dialog title and content from the join message;
        // its active flag decides whether the frame animates.
        storyBoardBean.setDgTitle(message.getName());
        storyBoardBean.setDgContent(message.getTitle());
        storyBoardBean.setPlayAnimation(message.getActive());
        storyBoardBean.setChangeScene(true);
        storyBoardBeanList.add(storyBoardBean);
        owner.playCinematic(storyBoardBeanList);
    }

    @Override
    public void onMessage(DetectiveMessages.MessageEntry message) {
        // Copies the entry's detail into one ClueItemBean; the message text becomes its grant
        // title.
        ClueItemBean clueItemBean = new ClueItemBean();
        clueItemBean.setUuid(message.getDetail().getClueInfo().getUuid());
        clueItemBean.setId(message.getDetail().getId());
        clueItemBean.setGrantClueTitle(message.getText());
        clueItemBean.setTitle(message.getDetail().getTitle());
        clueItemBean.setBrief(message.getDetail().getBrief());
        clueItemBean.setBigImageUrl(message.getDetail().getBigImageUrl());
        // An open clue dialog is refreshed as well, and the new clue is still shown through
        // showClueList.
        if (owner.clueDialog != null && owner.clueDialog.isAdded()) {
            owner.clueDialog.refreshController();
        }
        ArrayList<ClueItemBean> clueItemBeans = new ArrayList<>();
        clueItemBeans.add(clueItemBean);
        owner.showClueList(clueItemBeans, 0, true);
    }

    @Override
    public void onMessage(DetectiveMessages.Role message) {
    }

    @Override
    public void onMessage(DetectiveMessages.Hint message) {
        owner.skillDot.setDotVisible(true);
    }

    @Override
    public void onMessage(DetectiveMessages.Reward message) {
        owner.playBookDot.setDotVisible(true);
    }

    @Override
    public void onMessage(DetectiveMessages.StringPair message) {
        ToastUtils.showToast(String.format(StringHelper.getResourceString(R.string.place_visible), message.getSecond()));
    }

    @Override
    public void onMessage(DetectiveMessages.NamePair3 message) {
        // With the clue dialog open, the dialog is refreshed; otherwise the clue dot is lit and
        // the up-down animation plays for this message.
        if (owner.clueDialog != null && owner.clueDialog.isAdded()) {
            owner.clueDialog.refreshController();
        } else {
            owner.clueDot.setDotVisible(true);
            owner.showClueUpDownAnimation(message);
        }
    }

    @Override
    public void onMessage(DetectiveMessages.DataWrapper message) {
        if (owner.decisionView.getVisibility() == View.GONE) {
            owner.decisionView.setVisibility(View.VISIBLE);
        }
        // Decision items are matched by decision id against the profile title. A match is updated
        // in place as type 0 for single choice or type 1 otherwise, with expireInUse reset to -1.
        // With no match, a new item of the same type is appended.
        DecisionAdapter adapter = (DecisionAdapter) owner.decisionView.getAdapter();
        // success stays true only when no existing item matched, and then it means append.
        boolean success = true;
        List<DecisionItem> decisionList = adapter.getData();
        for (DecisionItem item : decisionList) {
            if (item.getDecisionId().equals(message.getProfile().getTitle())) {
                if (message.getProfile().getSingleChoice()) {
                    item.setItemType(0);
                } else {
                    item.setItemType(1);
                }
                item.setDecision(message.getProfile());
                item.setExpireInUse(-1);
                adapter.notifyDataSetChanged();
                success = false;
                // Stops at the first match, so later items with the same id are left unchanged.
                break;
            }
        }
        if (success) {
            if (message.getProfile().getSingleChoice()) {
                adapter.addData(new DecisionItem(0, message.getProfile()));
            } else {
                adapter.addData(new DecisionItem(1, message.getProfile()));
            }
        }
    }

    @Override
    public void onMessage(DetectiveMessages.ChapterData cd) {
        owner.applyChapterData(cd.getItems());
    }

    @Override
    public void onMessage(DetectiveMessages.Mission mission) {
        // No reward sheet opens while hints are shown. Otherwise this user's entry drives the
        // sheet, and a missing entry only shows a failure toast.
        if (PlayBookManager.getInstance().isShowHints())
            return;
        DetectiveMessages.SceneInfo info = mission.getEntries().get(owner.userId);
        if (info != null) {
            GameRewardKTFragment fragment = GameRewardKTFragment.Companion.newInstance(owner.roomId);
            fragment.setGameResult(info);
            // Dismissing the sheet dispatches the next pending item, then shows the game result.
            fragment.setOnDismissCallback(new LivingLarpRewardDismissCallback(this));
            fragment.show(owner.getChildFragmentManager(), "GameRewardKTFragment");
        } else {
            ToastUtils.showToastResId(R.string.load_game_result_failed);
        }
    }

    @Override
    public void onMessage(DetectiveMessages.Action action) {

    }

    @Override
    public void onMessage(DetectiveMessages.ChapterList chapterList) {
        // The box is shown only when both hasUserBanned and hasRole return true for userId.
        if (!owner.hasUserBanned(owner.userId) || !owner.hasRole(owner.userId)) {
            owner.attrBoxView.setVisibility(View.GONE);
        } else {
            Drawable attrBoxDrawableOpen = owner.getResources().getDrawable(R.drawable.ic_gaming_attr_open);
            Drawable attrBoxDrawableClose = owner.getResources().getDrawable(R.drawable.ic_gaming_attr_close);
            // Both icons get explicit bounds of 6 by 10 dp, because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, draws a drawable using the bounds it
            // already has.
            attrBoxDrawableOpen.setBounds(0, 0, DisplayUtils.dp2px(owner.activity, 6), DisplayUtils.dp2px(App.getApplicationContext(), 10));
            attrBoxDrawableClose.setBounds(0, 0, DisplayUtils.dp2px(owner.activity, 6), DisplayUtils.dp2px(App.getApplicationContext(), 10));
            // The list is handed to PlayBookManager before the empty check, so it is stored even
            // when the box ends up hidden.
            PlayBookManager.getInstance().setRequestConfig(chapterList);
            if (chapterList.getItems() != null && chapterList.getItemCount() > 0) {

                owner.attrBoxView.setCompoundDrawables(attrBoxDrawableOpen, null, null, null);
                owner.attrBoxView.setVisibility(View.VISIBLE);
                // Only the first item is displayed: its name, a colon and two spaces, then its
                // value in yellow at 1.2 times the size. A name Power with value 5 reads "Power:
                // 5" with the 5 enlarged.
                owner.attrBoxView.setText(chapterList.getItem(0).getName() + ":  ");
                SpannableString ss = new SpannableString(chapterList.getItem(0).getValue());
                ss.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.yellow_v2)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体颜色
                ss.setSpan(new RelativeSizeSpan(1.2f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小 (相对上一次设置的大小)
                owner.attrBoxView.append(ss);
                // With two or more items, the box becomes a popup toggle; the listener takes the
                // close icon first and the open icon second. With one item there is nothing to
                // toggle, so the box is disabled and its icon removed.
                if (chapterList.getItemCount() > 1) {
                    owner.attrBoxView.setEnabled(true);
                    owner.attrBoxView.setOnClickListener(new LivingLarpAttrBoxClickListener(this, chapterList, attrBoxDrawableClose, attrBoxDrawableOpen));
                } else {
                    owner.attrBoxView.setEnabled(false);
                    owner.attrBoxView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                owner.attrBoxView.setEnabled(false);
                owner.attrBoxView.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onMessage(DetectiveMessages.KeyValueEntry keyValueEntry) {
        // Audio shows only when the voice engine exists and the fragment is resumed. Otherwise the
        // entry is parked in pendingRoomInfo, replacing any earlier entry, and it is cleared once
        // a player is shown.
        if (VoiceManager.getInstance().hasEngine() && owner.resumed) {
            MediaPlayerBean mediaPlayerBean = new MediaPlayerBean();
            mediaPlayerBean.setAudioId(keyValueEntry.getItem().getId());

            mediaPlayerBean.setTitle(keyValueEntry.getValue());
            GamingMediaPlayerFragment.newInstance(mediaPlayerBean).show(owner.getChildFragmentManager(), "GamingMediaPlayerFragment");
            owner.pendingRoomInfo = null;
        } else {
            owner.pendingRoomInfo = keyValueEntry;
        }

    }

    @Override
    public void onMessage(DetectiveMessages.NamedItemList namedItemList) {
        LogHelper.logError("npcAudio");
    }

    @Override
    public void onMessage(DetectiveMessages.DetailHolder detailHolder) {
        LogHelper.logError("indicator");
    }

    @Override
    public void onMessage(DetectiveMessages.Chapter chapter) {
        owner.showPlaybook(chapter.getText());
    }

    @Override
    public void onMessage(DetectiveMessages.Lobby lobby) {
        // The text is kept on the fragment and also posted on the event bus as a refresh event.
        owner.pendingText = lobby.getText();
        EventBusUtils.post(new MvpRefreshEvnt(owner.pendingText));
    }

    @Override
    public void onMessage(DetectiveMessages.Notice2 message) {
        // An enabled notice hides the countdown view; a disabled one starts a countdown from the
        // notice's data.
        if (message.getEnabled()) {
            owner.presenter4.hideCountDown(owner.countDownView);
        } else {
            owner.presenter4.startCountDown(message, owner.countDownView);
        }

    }
}
