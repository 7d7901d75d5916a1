/*
 * Runs the live voice room while it hosts a role-play game: it binds the room header, fan strip,
 * seat list and bottom controls, and keeps them in step with room-detail, seat, apply-list, song
 * and emotion callbacks from the presenter and the signaling layer. Seats live in playerAdapter
 * and are read and changed through the SeatManager in larpManager, while roomStatus, freeBroadcast
 * and the current user's seat decide which controls show. Once a playbook is assigned, enterGame's
 * refresh callback runs checkPlaybook, then downloadPlaybook and extractPlaybook, and startGame
 * joins the game stream with the seat's character or as a watcher. Package-level methods such as
 * playCinematic, showClueList and showAttrPopup draw game content, and several overlays call
 * dispatchNextPending when they close so the stream's next pending entry is dispatched. lazyLoad
 * creates the presenter, adapter, seat manager and stream link that most other methods read, so it
 * has to run before they are used.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.zalranor.detective.utils.log.LogHelper;
import com.velvivik.base.utils.Md5Utils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.ApiRequests.GameRequest;
import com.zalranor.detective.ApiRequests.LarpActionRequest;
import com.zalranor.detective.ApiRequests.LarpVoteRequest;
import com.zalranor.detective.DetectiveProto.CaseInfo;
import com.zalranor.detective.DetectiveMessages.Payload;
import com.zalranor.detective.DetectiveMessages.RoomInfo;
import com.zalranor.detective.DetectiveMessages.AgoraTokenResponse;
import com.zalranor.detective.DetectiveProto.Attribute;
import com.zalranor.detective.DetectiveProto.Config;
import com.zalranor.detective.DetectiveMessages.GetSceneRequest;
import com.zalranor.detective.DetectiveMessages.NamePair3;
import com.zalranor.detective.DetectiveMessages.ChangePlaceRequest;
import com.zalranor.detective.DetectiveMessages.ChangeReadyStatusRequest;
import com.zalranor.detective.DetectiveMessages.KeyValueEntry;
import com.zalranor.detective.DetectiveMessages.ChapterItem;
import com.zalranor.detective.DetectiveMessages.CheckPlaybookVersionRequest;
import com.zalranor.detective.DetectiveMessages.CheckPlaybookVersionResponse;
import com.zalranor.detective.DetectiveMessages.CommentPlayerRequest;
import com.zalranor.detective.DetectiveMessages.DataWrapper;
import com.zalranor.detective.DetectiveMessages.GetAgoraTokenRequest;
import com.zalranor.detective.DetectiveMessages.GetPlaybookPasswordRequest;
import com.zalranor.detective.DetectiveMessages.GetPlaybookPasswordResponse;
import com.zalranor.detective.DetectiveMessages.JoinRoomWithCharacterRequest;
import com.zalranor.detective.DetectiveProto.KeyInfo;
import com.zalranor.detective.DetectiveProto.GameState;
import com.zalranor.detective.DetectiveMessages.PlayerProfile;
import com.zalranor.detective.DetectiveMessages.CaseReport;
import com.zalranor.detective.DetectiveMessages.QuitRoomRequest;
import com.zalranor.detective.DetectiveProto.PlayerState;
import com.zalranor.detective.DetectiveMessages.UseAbilityRequest;
import com.zalranor.detective.DetectiveMessages.WatchRoomRequest;
import com.zalranor.detective.R;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ChangeCallback;
import com.zalranor.detective.model.callback.DataCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.model.callback.ItemCallback;
import com.zalranor.detective.model.callback.MapCallback;
import com.zalranor.detective.model.callback.PageStateCallback;
import com.zalranor.detective.model.callback.PayloadUpdateCallback;
import com.zalranor.detective.model.callback.RefreshCallback;
import com.zalranor.detective.model.callback.SimpleCallback2;
import com.zalranor.detective.model.callback.StartStopCallback;
import com.zalranor.detective.model.event.BgmSongEvent;
import com.zalranor.detective.model.handler.MessageHandler;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule;
import com.zalranor.detective.model.source.bean.ClueItemBean;
import com.zalranor.detective.model.source.bean.GiftUserBean;
import com.zalranor.detective.model.source.bean.LarpPlayerBean;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.StoryBoardBean;
import com.zalranor.detective.model.source.bean.game.ReadPlayerBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong;
import com.zalranor.detective.model.source.bean.signalbean.SignalProgressBean;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse;
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.model.source.response.OnlineUserItem;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.module.game.gaming.adapter.DecisionAdapter;
import com.zalranor.detective.module.game.gaming.cinematic.CinematicFragment;
import com.zalranor.detective.module.game.gaming.clueFragment.ClueDialog;
import com.zalranor.detective.module.game.gaming.cluedetail.ClueListFragment;
import com.zalranor.detective.module.game.gaming.gamerealkiller.PlayerVoteInfo;
import com.zalranor.detective.module.game.gaming.gamerealkiller.RealKillerFragment;
import com.zalranor.detective.module.game.gaming.gameresult.GameResultFragment;
import com.zalranor.detective.module.game.gaming.place.PlaceFragment;
import com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.readdialog.ReadDialog;
import com.zalranor.detective.module.game.gaming.privatechat.PrivateChatFragment;
import com.zalranor.detective.module.game.gaming.roomplayer.LarpPlayerFragment;
import com.zalranor.detective.module.game.gaming.roomplayer.PlayerCharacterSource;
import com.zalranor.detective.module.game.gaming.roomplayer.RoomPlayerCallback2;
import com.zalranor.detective.module.game.gaming.skill.SkillFragment;
import com.zalranor.detective.module.game.gaming.targetsouce.TargetSourceFragment;
import com.zalranor.detective.module.game.gaming.votefragment.VoteFragment;
import com.zalranor.detective.module.game.services.GameStreamService;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.live.liveroomrank.LiveRoomRankActivity;
import com.zalranor.detective.module.live.livingroom.LivingBaseFragment;
import com.zalranor.detective.module.live.livingroom.callbacks.ItemSelectListener;
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment;
import com.zalranor.detective.module.live.livingroom.fragment.applylist.MicCountProvider;
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener;
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionsFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.adapter.PlayerAdapter;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.attrmanage.AttrManageFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.diapatchplaybook.DispatchPlaybookFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller.HostControllerFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller.ControllerListener;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook.PlaybookCharacterBean;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.placemanage.PlaceManageFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.scenelist.SceneListFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.seat.SeatManager;
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener;
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment;
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener;
import com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode.VoiceModeFragment;
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity;
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity;
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity;
import com.zalranor.detective.utils.ClueSplashManager;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.audio3.VoiceManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.extract.PlayerReader;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.LarpLayoutManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.dot.DotLayout;
import com.zalranor.detective.view.loadingdialog.LoadingDialog;
import com.zalranor.detective.view.scenemap.SceneMapLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivingLarpFragment extends LivingBaseFragment implements LivingLarpContract.LivingLarpView {

    /**
     * Null until lazyLoad reads it from the fragment arguments that newInstance put there; every
     * presenter call and child dialog is keyed by it.
     */
    String roomId;

    /**
     * Assigned only through setPresenter. lazyLoad constructs a LivingLarpPresenter with this
     * fragment and keeps no other reference to it, and it also casts this field back to
     * LivingLarpPresenter for the decision list adapter.
     */
    LivingLarpContract.LivingLarpPresenter presenter4;

    /**
     * First taken from the host activity in lazyLoad, then replaced by applyRoomDetail on each
     * room-detail signal; the settings, songs and announcement buttons return early or show a
     * toast while it is null.
     */
    private LiveRoomDetailResponse roomDetail;

    private View rootView;

    private TextView onlineView;

    private View dividerView;

    /**
     * Each button carries a badge that setDotVisible toggles; opening the matching dialog clears
     * the badge, and updateControlVisibility decides whether the button itself shows.
     */
    DotLayout playBookDot, clueDot, skillDot;
    private DotLayout hostControllerDot;

    View countDownView;

    /**
     * When true, tapping an empty seat or the take-seat button asks the presenter for the seat
     * directly; when false, a confirmation dialog comes first.
     */
    private boolean freeBroadcast = false;
    /**
     * Starts at -1 so the first applyRoomDetail always sees a change and runs its status switch,
     * whatever status the server reports.
     */
    private int roomStatus = -1;

    /**
     * Nothing in this class writes it after its initializer, so isLarpRunning returns true here.
     */
    private boolean canShowMessage = true;

    private TextView downMicView;
    private ImageView mutedUserView;
    private ImageView publicMsgView;
    private ImageView emotionView;
    private ImageView giftView;
    private ImageView selectedPlaybookView;
    private ImageView muteAllView;
    TextView attrBoxView;
    private TextView noticementView;

    private ImageView fansFirstView, fansSecondView, fansThirdView, fansMoreView;
    private TextView emptyFansTipsView;
    private TextView roomNameView;
    private TextView roomIdView;
    private TextView popularityView;
    private TextView roleIntroView;
    private TextView playbookStatusView, changePlaybookView, confirmPlaybookView;
    private TextView roomStatusView;
    private TextView applyCountView;
    private ImageView roomSongView;

    /**
     * Filled by bindBottomControls and cleared at the start of bindViews, so binding a new view
     * does not keep buttons from an older one; updateRoomBackground restyles every entry for the
     * light or dark map palette.
     */
    private List<View> clickableViews = new ArrayList<>();

    private View bottomControllerView;

    private View songView, settingView;
    private View applyListView, hostView;

    private View privateChatView;

    private SceneMapLayout sceneMapLayout;
    PopupWindow attrPopup;
    private FrameLayout splashClueContainer;
    private FrameLayout voteContainer;
    /**
     * Last successful emotion send; the emotion listener compares against it to allow one emotion
     * every five seconds.
     */
    private long lastEmotionTime;
    /**
     * Last time download progress was shown, so progress updates are shown and reported at most
     * once per second.
     */
    private long lastProgressTime;

    /**
     * Last room state applied by applyRoomState; handlePlaceChange, hidePrivateRoom and the host
     * controller's private-chat flag read it, and each of them copes with it being null before the
     * first state arrives except handlePlaceChange, which is reached only from applyRoomState
     * after it is set.
     */
    private Payload roomState;
    /**
     * Only its label is read, as the room id of the ready request; an empty id is sent while it is
     * null.
     */
    RoomInfo selectedPlaybook;
    /**
     * Titles of votes already shown, each mapped to the enabled flag that came with it. checkVote
     * shows a vote only when this map exists and the title is new, and nothing in this class
     * creates the map.
     */
    HashMap<String, Boolean> voteRecord;

    private OnlineUsersFragment onlineUsersFragment;
    private DispatchPlaybookFragment dispatchFragment;
    private SceneListFragment sceneListFragment;
    private AttrManageFragment attrManageFragment;
    private PlaceManageFragment placeManageFragment;
    private HostControllerFragment hostControllerFragment;
    private ControllerListener hostControllerListener;
    ClueDialog clueDialog;
    private ApplyListDFragment applyListFragment;
    private EmotionsFragment emotionsFragment2;
    private VoteFragment voteFragment;
    private CinematicFragment cinematicFragment;
    private ClueListFragment clueListFragment;
    private int statusBarHeight;
    private SingleDownloadModule downloadModule;
    /**
     * When set, onRefresh replays it into gameListener before reloading the seats.
     */
    KeyValueEntry pendingRoomInfo;
    private RecyclerView playersView;
    RecyclerView decisionView;
    /**
     * Starts at 0, so the first onStart decrements it to -1 and lays out the dock once. Later
     * onStart calls skip the layout until openRoomInfo puts it back to 0; for example, returning
     * from the room info screen runs the layout one more time and leaves the value at -1.
     */
    private int countDownSec;
    private PlaceFragment placeFragment;
    private TargetSourceFragment targetSourceFragment;
    private ObjectAnimator rotateAnimator;
    private LarpPlayerFragment playerFragment;

    private PrivateChatFragment privateChatFragment;
    private RefreshCallback refreshCallback;
    private LoadingDialog loadingDialog;
    private PlayerAdapter playerAdapter;
    SeatManager larpManager;
    GameStreamService gameStream;

    private int iconMargin;
    LarpRoomPlaybookResponse playbookResponse;
    /**
     * Set by onRefresh; lazyLoad loads the seat list itself only when onRefresh has already run
     * before it.
     */
    boolean resumed;

    /**
     * Passed as the text of the game result dialog.
     */
    String pendingText = "";

    /**
     * Id of the playbook being extracted, or empty. extractPlaybook returns early when asked for
     * the same id again and clears it on each of its exit paths, so a finished or failed
     * extraction can be retried.
     */
    private String extractingPlaybookId = "";

    /**
     * -1 after each successful extraction. A value of 2 together with a shown map selects the dark
     * palette in updateRoomBackground and stops onBroadcaster from refreshing the playbook panel.
     */
    int mapState = -1;

    boolean hasPendingAction = false;

    /**
     * Whether the lock drawable is on the room name, so applyRoomDetail only touches the compound
     * drawables when the password flag changes.
     */
    private boolean hasPasswordIcon = false;

    /**
     * -1 at start, 0 after the music stops or the mic is toggled, otherwise the id of the track in
     * VoiceManager. playSong compares against it to choose between resuming and starting a new
     * track.
     */
    private int playingSongId = -1;

    /**
     * Callbacks of the room settings dialog; showSettingDialog receives this listener from the
     * settings button.
     */
    private RoomSettingListener settingListener = new RoomSettingListener() {
        @Override
        public void openRoomInfo() {
            if (isAdded()) {
                // Returning from the room info screen then runs onStart with a count of 0, which
                // re-lays out the dock once.
                countDownSec = 0;
                startActivity(RoomInfoActivity.newIntent(getActivity(), roomId, larpManager.getHostUid()));
            }
        }

        @Override
        public void setRoomPassword() {
            showInputDialog(2);
        }

        @Override
        public void openRoomSettings() {
            if (activity != null) {
                activity.openRoomSettings();
            }
        }

        @Override
        public void selectFreeVoiceMode() {
            // isMicOn returns true when there is no seat manager, the user has no seat or an empty
            // one, the broadcaster is muted, or isRoomOwner is set, and only then does the voice
            // mode picker open; mode 0 and mode 1 share one dialog tag.
            if (isMicOn() && isAdded()) {
                VoiceModeFragment.Companion.newInstance(0).show(getChildFragmentManager(), "VoiceModeFragment");
            }
        }

        @Override
        public void selectLockedVoiceMode() {
            if (isMicOn() && isAdded()) {
                VoiceModeFragment.Companion.newInstance(1).show(getChildFragmentManager(), "VoiceModeFragment");
            }
        }

        @Override
        public void openRoomManage() {
        }

        @Override
        public void openMoreGame() {
        }
    };

    private OnlineItemClickListener onlineUserListener = new OnlineItemClickListener() {
        @Override
        public void onItemClick(OnlineUserItem user) {
            onNotice(user.getId());
        }
    };

    private MicCountProvider applyListListener = new MicCountProvider() {
        @Override
        public int getEmptyMicCount() {
            // The apply list takes SeatManager's free seat index as its empty-mic count.
            return larpManager.getFreeSeatIndex();
        }
    };

    private EmotionSelectListener emotionListener = new EmotionSelectListener() {
        @Override
        public void onEmotionSelected(LiveEmotionItemResponse emotion) {
            // Sends are throttled to one per five seconds unless HTTP debug mode is on. Example: a
            // send at 0 ms is accepted, a tap at 3000 ms only shows the toast, and a tap at 5000
            // ms goes through; rejected taps leave lastEmotionTime unchanged.
            if (System.currentTimeMillis() - lastEmotionTime < 5000L && !AppConstants.httpDebugMode) {
                ToastUtils.showToastResId(R.string.send_emotion_too_much);
                return;
            }
            lastEmotionTime = System.currentTimeMillis();
            if (activity != null && !activity.isFinishing()) {
                activity.sendEmotion(emotion);
            }
            if (emotionsFragment2 != null && emotionsFragment2.isVisible()) {
                emotionsFragment2.dismiss();
            }
        }
    };

    /**
     * Registered with PlayBookManager by setExtractListener while the view exists. It looks a
     * playbook player id up through findBroadcasterByName and returns that user's nickname and
     * avatar, or null when no seated broadcaster matches.
     */
    private PlayerReader extractListener = new PlayerReader() {
        @Override
        public ReadPlayerBean readPlayer(String playerId) {
            if (larpManager != null) {
                BroadcastersResponse response = larpManager.findBroadcasterByName(playerId);
                if (response != null && response.getUser() != null) {
                    return new ReadPlayerBean(response.getUser().getNickname(), response.getUser().getAvatar());
                }
            }
            return null;
        }
    };

    /**
     * One handler for the fragment's lifetime: initGameStream registers it on the game stream,
     * onDestroyView unregisters it, and onRefresh and showCaseReport push messages into it
     * directly.
     */
    private MessageHandler gameListener = new LivingLarpMessageHandler(this);

    /**
     * Passed to PlaceFragment. A private chat request only asks the stream to move this player to
     * the place's name; the item list, canvas and private flag are not read.
     */
    private PlaceFragment.PlaceActionCallback placeListener = new PlaceFragment.PlaceActionCallback() {
        @Override
        public void onPrivateChatRequested(List<PlayerProfile> items, Bitmap canvas, GameState place, boolean isPrivate) {
            // The private chat screen opens later, when a room state puts this user's seat in the
            // new place and syncRoomPlayers calls handlePlaceChange.
            ChangePlaceRequest request = ChangePlaceRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setPlaceId(place.getName()).build();
            gameStream.changePlace(request);
        }
    };

    /**
     * Click handler for the map's hot spots; each hot spot view carries its GameState as its tag.
     */
    private OnNoDoubleClickListener2 placeClickListener = new OnNoDoubleClickListener2() {
        @Override
        public void onNoDoubleClick(View v) {
            // Watchers, marked by PlayBookManager's show-hints flag, may not open places.
            if (PlayBookManager.getInstance().isShowHints()) {
                ToastUtils.showToastResId(R.string.watcher_can_not_perform_click);
                return;
            }
            GameState place = (GameState) v.getTag();
            // A place needs both a name and a header label; the label is what handlePlaceChange
            // decodes into the place image.
            if (TextUtils.isEmpty(place.getName()) || TextUtils.isEmpty(place.getHeader().getLabel())) {
                ToastUtils.showToastResId(R.string.failed_to_get_place_info);
                return;
            }
            // One PlaceFragment is reused; a second tap while it is attached does nothing instead
            // of adding it twice.
            if (placeFragment == null) {
                placeFragment = PlaceFragment.newInstance();
            } else if (placeFragment.isAdded()) {
                return;
            }
            placeFragment.setCallback(placeListener);
            placeFragment.setPlaceInfo(place);
            placeFragment.setTagClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (placeFragment.isAdded()) {
                        placeFragment.dismiss();
                    }
                    PlayerProfile clickItem = (PlayerProfile) v.getTag();
                    showPlayerProfile(clickItem);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The place's own config goes to the presenter before the dialog opens.
            if (place.hasConfig()) {
                presenter4.sendConfig(place.getConfig());
            }
            placeFragment.show(getChildFragmentManager(), "PlaceFragment");
        }
    };

    private RoomPlayerCallback2 roomPlayerListener = new RoomPlayerCallback2() {
        @Override
        public void onRoomPlayerAction(String playerId, String position) {
            if (activity != null) {
                activity.sendText(playerId);
            }
        }
    };

    private ItemCallback playbookListener = new ItemCallback() {
        @Override
        public void onItem(PlayerProfile playerProfile) {
            showPlayerProfile(playerProfile);
        }
    };

    /**
     * Callbacks for the player card. findCharacter maps a uid to its seat index and returns that
     * row's character, guarding the index against the adapter size; -1 and out-of-range indexes
     * give null.
     */
    private PlayerCharacterSource playerActionListener = new PlayerCharacterSource() {
        @Override
        public LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean findCharacter(String uid) {
            int playerIndex = larpManager.getIndexByUid(uid);
            if (playerIndex >= 0 && playerIndex < playerAdapter.getItemCount()) {
                return ((LarpPlayerBean) playerAdapter.getItem(playerIndex)).getCharactersBean();
            }
            return null;
        }

        @Override
        public SeatManager getLarpPresenter() {
            return larpManager;
        }

        @Override
        public void setPlayerId(String playerId) {
            // The five-minute option has an empty tag and the permanent option the tag "forever";
            // showKickDialog switches on that tag.
            List<SelectItem> itemList = new ArrayList<>();
            itemList.add(new SelectItem(StringHelper.getResourceString(R.string.knick_out_5), ""));
            itemList.add(new SelectItem(StringHelper.getResourceString(R.string.kick_forever), getResources().getColor(R.color.red_v2), "forever"));
            showKickDialog(itemList, playerId);
        }

        @Override
        public boolean isReady() {
            // Here readiness means the current user manages roomDetail as judged by SeatManager,
            // false before the seat manager exists.
            if (larpManager != null) {
                return larpManager.isUserManager(roomDetail);
            }
            return false;
        }
    };

    /**
     * The room id travels in the arguments bundle, so it is still there when the system recreates
     * the fragment; lazyLoad reads it.
     */
    public static LivingLarpFragment newInstance(String roomId) {
        LivingLarpFragment fragment = new LivingLarpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取送礼接收人列表
     *
     * @param toUid
     */
    @Override
    protected ArrayList<GiftUserBean> getGiftUsers(String toUid) {
        // The first entry targets everyone on the mic, then one entry follows per occupied seat.
        // Example: three seats with two broadcasters give a list of three.
        ArrayList<GiftUserBean> list = new ArrayList<>();

        GiftUserBean all = createAllMicTarget();
        list.add(all);
        List<LarpPlayerBean> data = playerAdapter.getData();

        for (LarpPlayerBean changZhongEntry : data) {
            GiftUserBean bean = new GiftUserBean();
            if (changZhongEntry.getBroadcaster() != null) {
                bean.setNickName(changZhongEntry.getBroadcaster().getUser().getNickname());
                bean.setAvatar(changZhongEntry.getBroadcaster().getUser().getAvatar());
                bean.setUid(changZhongEntry.getBroadcaster().getUser().getId());
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Binds the layout; clickableViews is cleared first because bindBottomControls adds to it. The
     * status bar height measured here is reused for touch offsets and dock layout, and touches on
     * the seat list are routed through the bottom container to the private chat layer or the scene
     * map.
     */
    @Override
    protected void bindViews(View view) {
        clickableViews.clear();
        rootView = view;
        View touchDispatchView = view.findViewById(R.id.fl_foreground_container);
        View bottomContainer = view.findViewById(R.id.rl_bottom_container);

        statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        // The foreground container is padded by the status bar height, which is why touches
        // forwarded to the layers below are shifted by the same amount.
        touchDispatchView.setPadding(0, statusBarHeight, 0, 0);

        bindSceneMap(view);
        bindBottomControls(view);
        bindRoomViews(view);

        hostView = view.findViewById(R.id.ll_host);
        playersView = rootView.findViewById(R.id.rv_players);
        // Every touch on the seat list also reaches the fragment's onTouchEvent, while the list
        // keeps its own handling by returning the default result.
        playersView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                LivingLarpFragment.this.onTouchEvent(e);
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        playersView.setLayoutManager(new LarpLayoutManager());
        ((DefaultItemAnimator) playersView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Touches on the list are handed to the bottom container, whose listener passes them on to
        // the map or private chat layer.
        playersView.setOnTouchListener((v, event) -> {
            bottomContainer.dispatchTouchEvent(event);
            //若消费掉onTouch事件，onClick事件将无法响应
            return true;
        });
        // Forward touches to the private chat layer when it is shown, otherwise to the scene map
        bottomContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Shifts the event down by the status bar height before dispatch. Example:
                    // with a 24 px bar, a touch at y = 100 is delivered at y = 124, which matches
                    // the padding added to the foreground container.
                    event.offsetLocation(0.0F, statusBarHeight);
                    if (privateChatView.getVisibility() == View.VISIBLE) {
                        privateChatView.dispatchTouchEvent(event);
                    } else {
                        sceneMapLayout.dispatchTouchEvent(event);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("click error");
                }
                //若消费掉onTouch事件，onClick事件将无法响应
                return true;
            }
        });

        roomStatusView = view.findViewById(R.id.tv_room_status);
        muteAllView = view.findViewById(R.id.iv_mute_all);
        muteAllView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    // Switching all audio off while the own mic is live first clicks the mic
                    // button, which mutes the mic through its own checks, then flips the all-muted
                    // state.
                    if (!activity.isAllMuted() && !activity.isMicMuted()) {
                        mutedUserView.performClick();
                    }
                    activity.setAllMuted(!activity.isAllMuted());
                }
            }
        });
        songView = view.findViewById(R.id.ll_larp_song);
        songView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the host may pick music, and only once the room detail is known, since its
                // background music mode is passed to the song screen.
                if (larpManager.isHostUid(userId) && roomDetail != null) {
                    startActivity(LivingRoomSongsActivity.createIntent(getActivity(), roomId, roomDetail.getBgm_mode()));
                } else {
                    ToastUtils.showToastResId(R.string.only_host_can_choose);
                }
            }
        });
        settingView = view.findViewById(R.id.ll_larp_setting);
        roomSongView = view.findViewById(R.id.iv_room_song);
        settingView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (roomDetail == null) return;
                // The room name is passed twice, the 1 and the session limit come from this room,
                // and the password flag decides how the dialog shows the password entry.
                showSettingDialog(roomId, roomDetail.getName(), roomDetail.getName(), 1, roomDetail.getSessions_limit(), settingListener, freeBroadcast, roomDetail.isHas_password());
            }

        });

        applyListView = view.findViewById(R.id.ll_apply_list);
        applyCountView = view.findViewById(R.id.tv_larp_apply_count);
        applyCountView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showApplyList();
            }
        });

        bindExtraViews(view);
    }

    /**
     * Looks up views that other methods change later: the countdown, attribute box, decision list,
     * clue splash container, private chat layer and vote container.
     */
    private void bindExtraViews(View view) {
        countDownView = view.findViewById(R.id.v_count_down);
        attrBoxView = view.findViewById(R.id.tv_attr_box);
        decisionView = view.findViewById(R.id.rv_decision);
        splashClueContainer = view.findViewById(R.id.fl_splash_clue_container);
        privateChatView = view.findViewById(R.id.fl_private_chat);
        voteContainer = view.findViewById(R.id.fl_container);
    }

    /**
     * 展示游戏结果
     */
    final void showGameResult() {
        // Praising a player sends a feedback request for that player in this room; complaints are
        // ignored. After confirming, a seated user opens the result reading dialog in its locked
        // state, and users without a seat get nothing.
        GameResultFragment.PlayerActionListener playerActionListener = new GameResultFragment.PlayerActionListener() {
            @Override
            public void onPraise(String playerId) {
                presenter4.handleSubmitFeedback(CommentPlayerRequest.newBuilder().setPlayerId(playerId).setRoomId(roomId).build());
            }

            @Override
            public void onComplain(String playerId) {

            }
        };
        GameResultFragment fragment = GameResultFragment.newInstance(roomId, 1, pendingText);
        fragment.setActionListener(new GameResultFragment.ActionListener() {
            @Override
            public void onConfirmed() {
                if (larpManager.getPlayerByUid(userId) == null) return;
                showReadDialog(true, "");
            }

        });
        fragment.setPlayerActionListener(playerActionListener);

        fragment.show(getChildFragmentManager(), "GameResultFragment");

    }

    /**
     * Opens the reading dialog in mode 1 for watchers and 0 otherwise, for the larp room id, or an
     * empty id before a playbook is known; isResult locks it and playerId selects whose text is
     * shown.
     */
    private void showReadDialog(boolean isResult, String playerId) {
        ReadDialog dialog = ReadDialog.Factory.newInstance(PlayBookManager.getInstance().isShowHints() ? 1 : 0, playbookResponse != null ? playbookResponse.getLarp_room_id() : "");
        dialog.setLocked(isResult);
        dialog.setPlayerId(playerId);
        dialog.show(getChildFragmentManager(), "ReadDialog");
    }


    /**
     * Re-lays out the dock on the first start and after the room info screen (see countDownSec),
     * positional when the status is above 0. The gift icon switches to the recharge variant while
     * the first-recharge flag is not set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (countDownSec >= 0) {
            countDownSec--;
            updateDockPosition(roomStatus > 0);
        }
        if (UserPreferences.getInstance().isFirstRecharge()) {
            giftView.setImageResource(R.drawable.ic_room_gift);
        } else {
            giftView.setImageResource(R.drawable.ic_room_gift_recharge);
        }
    }

    /**
     * Posted so the bottom controller has been laid out before its screen position is read; the
     * base presenter, a different field from presenter4, is skipped when null. Example with 24 px
     * status bar and 3 px per dp: top is 24 + 1215 = 1239; with a 900 px seat list, con is 924, so
     * positional mode passes bounds from controller y minus 228 px down to 1239, while the other
     * mode passes controller y minus 390 px for both bounds.
     */
    private void updateDockPosition(boolean positional) {
        bottomControllerView.post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null) return;
                int[] location = new int[2];
                bottomControllerView.getLocationOnScreen(location);
                int half = DisplayUtils.dp2px(getActivity(), 65.0F);
                int safeMargin = DisplayUtils.dp2px(getActivity(), 55.0F);
                int top = statusBarHeight + DisplayUtils.dp2px(getActivity(), 405.0F);
                if (positional) {
                    int con = statusBarHeight + playersView.getMeasuredHeight();
                    int x = location[1] - DisplayUtils.dp2px(activity, 76.0F);
                    int bottom = Math.max(con, top);
                    presenter.setLayoutBounds(true, x, bottom, half, safeMargin);
                } else {
                    int x = location[1] - DisplayUtils.dp2px(activity, 130.0F);

                    presenter.setLayoutBounds(false, x, x, half, safeMargin);
                }
                presenter.setBackgroundDrawable(null);
            }
        });
    }

    /**
     * Reports a missing activity to the crash reporter as a caught exception instead of throwing,
     * and tells the caller whether the activity can be used.
     */
    private boolean checkActivity() {
        if (activity != null) {
            return true;
        } else {
            CrashReport.postCatchedException(new IllegalStateException("mActivity = null"));
            return false;
        }
    }

    /**
     * Room header bindings. Tapping the room name opens room info only for users isLandscapeMode
     * accepts: the host, SeatManager's selected uid, or a room manager.
     */
    private void bindRoomViews(View view) {
        roomNameView = view.findViewById(R.id.tv_room_name);
        roomNameView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isLandscapeMode()) {
                    settingListener.openRoomInfo();
                }
            }
        });
        roomIdView = view.findViewById(R.id.tv_room_id);
        popularityView = view.findViewById(R.id.tv_room_popularity);
        view.findViewById(R.id.iv_room_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onClose();
            }
        });
        view.findViewById(R.id.iv_room_more).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    activity.showMoreMenu();
                }
            }
        });
        noticementView = view.findViewById(R.id.tv_room_noticement);
        noticementView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty rule text counts as no announcement.
                if (roomDetail != null && !TextUtils.isEmpty(roomDetail.getRule())) {
                    DialogUtils2.showSimpleConfirmDialog(getActivity(), StringHelper.getResourceString(R.string.room_announcement), roomDetail.getRule(), StringHelper.getResourceString(R.string.affirm));
                } else {
                    ToastUtils.showToastResId(R.string.no_room_announcement);
                }
            }
        });
        onlineView = view.findViewById(R.id.tv_room_online);
        onlineView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The online users sheet is created once and reused; a tap while it is attached is
                // ignored.
                if (onlineUsersFragment == null) {
                    onlineUsersFragment = OnlineUsersFragment.newInstance(roomId, 0);
                } else if (onlineUsersFragment.isAdded()) {
                    return;
                }
                onlineUsersFragment.setItemClickListener(onlineUserListener);
                onlineUsersFragment.show(getChildFragmentManager(), "OnlineUsersFragment");
            }
        });

        view.findViewById(R.id.iv_rank).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(LiveRoomRankActivity.createIntent(getActivity(), roomId));
            }
        });

        fansFirstView = view.findViewById(R.id.iv_fans_first);
        fansSecondView = view.findViewById(R.id.iv_fans_second);
        fansThirdView = view.findViewById(R.id.iv_fans_third);
        fansMoreView = view.findViewById(R.id.iv_fans_more);
        emptyFansTipsView = view.findViewById(R.id.tv_empty_fans_tips);

    }

    /**
     * Binds the bottom bar and registers each round button in clickableViews so
     * updateRoomBackground can restyle it. The mic, public message, playbook, clue, skill, host
     * controller, emotion, gift and take-seat buttons are wired here.
     */
    private void bindBottomControls(View view) {
        bottomControllerView = view.findViewById(R.id.ll_bottom_controller);
        mutedUserView = view.findViewById(R.id.iv_muted_user);
        clickableViews.add(mutedUserView);
        mutedUserView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // A user muted by SeatManager cannot unmute from here.
                if (larpManager.isMuted(userId)) {
                    ToastUtils.showToastResId(R.string.you_have_been_mute);
                    return;
                }
                // isRoomOwner ends up holding the new mic-muted state. Example: mic live, so
                // isMicMuted is false and the flag and mic both become true (muted). isMicOn and
                // setLoading read the flag later.
                isRoomOwner = !activity.isMicMuted();
                activity.setMicMuted(isRoomOwner);
            }
        });
        publicMsgView = view.findViewById(R.id.iv_public_msg);
        clickableViews.add(publicMsgView);
        publicMsgView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // isLoading mirrors the room's mute-chat flag and hasUserBanned returns whether
                // the user has a seat. So while chat is muted, only seated users can open the
                // composer; everyone else gets the toast.
                if (isLoading && !hasUserBanned(userId)) {
                    ToastUtils.showToastResId(R.string.host_has_forbidden_public_mgs);
                } else {
                    showInputDialog(0);
                }
            }
        });


        dividerView = view.findViewById(R.id.sp_divider);
        playBookDot = view.findViewById(R.id.dl_play_book);
        clickableViews.add(playBookDot);
        playBookDot.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showPlaybook("");
            }
        });
        clueDot = view.findViewById(R.id.dl_clue);
        clickableViews.add(clueDot);
        clueDot.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showClueDialog();
            }
        });
        skillDot = view.findViewById(R.id.dl_skill);
        clickableViews.add(skillDot);
        // The skill button uses a 300 ms double-click window instead of the listener's default.
        skillDot.setOnClickListener(new OnNoDoubleClickListener2(300) {
            @Override
            public void onNoDoubleClick(View v) {
                showSkillDialog();
            }
        });

        hostControllerDot = view.findViewById(R.id.dl_host_controller);
        clickableViews.add(hostControllerDot);
        hostControllerDot.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The host controller is created once with the current larp room id and is given
                // the newer id when reopened; playbookResponse must already be set because its
                // room id is read here without a check.
                if (hostControllerFragment == null) {
                    hostControllerFragment = HostControllerFragment.newInstance(playbookResponse.getLarp_room_id());
                } else if (hostControllerFragment.isAdded()) {
                    return;
                } else {
                    hostControllerFragment.setLarpRoomId(playbookResponse.getLarp_room_id());
                }
                // The listener is built once and shared across shows; its methods read
                // playbookResponse when they run, so a later playbook change is picked up.
                if (hostControllerListener == null) {
                    hostControllerListener = new ControllerListener() {
                        @Override
                        public boolean isPrivateChatEnabled() {
                            // Private chat counts as enabled only once a room state has arrived
                            // and its visible flag is set.
                            return roomState != null ? roomState.getVisible() : false;
                        }

                        @Override
                        public void dispatchPlaybook() {
                            // Each management sheet below follows the same pattern: create on
                            // first use, return if already attached, otherwise update its larp
                            // room id, then show.
                            if (dispatchFragment == null) {
                                dispatchFragment = DispatchPlaybookFragment.newInstance(playbookResponse.getLarp_room_id());
                            } else if (dispatchFragment.isAdded()) {
                                return;
                            } else {
                                dispatchFragment.setRoomId(playbookResponse.getLarp_room_id());
                            }
                            dispatchFragment.show(getChildFragmentManager(), "DispatchPlaybookFragment");
                        }

                        @Override
                        public void changeRound() {
                            if (sceneListFragment == null) {
                                sceneListFragment = SceneListFragment.newInstance(playbookResponse.getLarp_room_id());
                            } else if (sceneListFragment.isAdded()) {
                                return;
                            } else {
                                sceneListFragment.setRoomId(playbookResponse.getLarp_room_id());
                            }
                            sceneListFragment.show(getChildFragmentManager(), "SceneListFragment");
                        }

                        @Override
                        public void onRequestSuccess() {
                            ToastUtils.showToastResId(R.string.request_success);
                        }

                        @Override
                        public void openPlaceManage() {

                            if (placeManageFragment == null) {
                                placeManageFragment = PlaceManageFragment.newInstance(playbookResponse.getLarp_room_id());
                            } else if (placeManageFragment.isAdded()) {
                                return;
                            } else {
                                placeManageFragment.setLarpRoomId(playbookResponse.getLarp_room_id());
                            }
                            placeManageFragment.show(getChildFragmentManager(), "PlaceManageFragment");
                        }

                        @Override
                        public void attrManage() {
                            if (attrManageFragment == null) {
                                attrManageFragment = AttrManageFragment.newInstance(playbookResponse.getLarp_room_id());
                            } else if (attrManageFragment.isAdded()) {
                                return;
                            } else {
                                attrManageFragment.setLarpRoomId(playbookResponse.getLarp_room_id());
                            }
                            attrManageFragment.show(getChildFragmentManager(), "AttrManageFragment");
                        }

                        @Override
                        public void resetRound() {
                            // Resetting sends a bare game request that carries only the larp room
                            // id.
                            gameStream.sendGameRequest(GameRequest.newBuilder().setRoomId(playbookResponse.getLarp_room_id()).build());
                        }

                        @Override
                        public void selectMode(int type) {
                            // The controller passes the input type straight on; showInputDialog
                            // treats 1 as a round name, 2 as a room password, 3 as a countdown and
                            // anything else as a public message.
                            showInputDialog(type);
                        }

                        @Override
                        public void endLarp() {
                            // Ending the game broadcasts a quit request for the larp room through
                            // the presenter.
                            presenter4.sendLarpBroadcast(QuitRoomRequest.newBuilder().setLarpRoomId(playbookResponse.getLarp_room_id()).build());
                        }
                    };
                }
                hostControllerFragment.setControllerListener(hostControllerListener);
                hostControllerFragment.show(getChildFragmentManager(), "HostControllerFragment");
            }
        });

        emotionView = view.findViewById(R.id.iv_emotion);
        clickableViews.add(emotionView);
        giftView = view.findViewById(R.id.iv_gift);
        clickableViews.add(giftView);

        emotionView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Anyone can open the emotion panel, but sending is allowed only with a seat.
                boolean allowSend = larpManager.getIndexByUid(userId) >= 0;
                showEmotions(emotionListener, allowSend);
            }
        });
        giftView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (activity != null) {
                    // The gift button forwards an empty string to the activity's sendText.
                    activity.sendText("");
                }
            }
        });
        downMicView = view.findViewById(R.id.tv_down_mic);
        clickableViews.add(downMicView);
        downMicView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The action depends on the label updateControlVisibility gave the button: the
                // leave label sends the leave request, the take-seat label takes any seat (index
                // -1), and any other text is the pending-apply count, which opens the apply list.
                // Example: a pending user sees "3" and tapping it opens the list.
                if (StringHelper.getResourceString(R.string.larp_leave_mic).equals(downMicView.getText().toString())) {
                    presenter4.sendRoomRequest(roomId);
                } else if (StringHelper.getResourceString(R.string.shangmai).equals(downMicView.getText().toString())) {
                    //上麦
                    if (freeBroadcast) {
                        presenter4.fetchBroadcaster(roomId, -1);
                    } else {
                        confirmApplyMic(-1);
                    }
                } else {
                    showApplyList();
                }


            }
        });
    }

    /**
     * One entry per seat row with the character's name and id, plus the broadcaster's avatar when
     * the seat is occupied. Each row must carry a character here, since its name and id are read
     * without a check.
     */
    private ArrayList<PlaybookCharacterBean> buildPlaybookCharacters() {
        ArrayList<PlaybookCharacterBean> list = new ArrayList<>();
        List<LarpPlayerBean> data = playerAdapter.getData();
        PlaybookCharacterBean item = null;
        for (LarpPlayerBean bean : data) {
            item = new PlaybookCharacterBean();
            if (bean.getBroadcaster() != null) {
                item.setAvatar(bean.getBroadcaster().getUser().getAvatar());
            }
            item.setName(bean.getCharactersBean().getName());
            item.setId(bean.getCharactersBean().getId());
            list.add(item);
        }
        return list;

    }


    private void showSkillDialog() {
        // The badge is cleared before the watcher and seat checks, so a blocked tap still removes
        // it.
        skillDot.setDotVisible(false);
        if (PlayBookManager.getInstance().isShowHints()) {
            ToastUtils.showToastResId(R.string.watcher_can_not_perform_click);
            return;
        }
        // Only a seated user has a character whose skills can be shown.
        if (larpManager.getPlayerByUid(userId) == null) return;
        LarpPlayerBean curPlayer = larpManager.getPlayerByUid(userId);
        if (curPlayer == null) return;
        LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean charactersBean = curPlayer.getCharactersBean();
        SkillFragment skillFragment = SkillFragment.newInstance(curPlayer.getBroadcaster() != null ? curPlayer.getBroadcaster().getUser().getAvatar() : "", charactersBean.getName(), charactersBean.getBrief(), charactersBean.getId());
        skillFragment.setSkillSelectListener(new ItemCallback() {
            @Override
            public void onItem(PlayerProfile playerProfile) {
                showPlayerProfile(playerProfile);
            }
        });
        skillFragment.show(getChildFragmentManager(), "SkillFragment");
    }

    /**
     * Shows the clue dialog, reusing one instance. Its item click turns each clue into a
     * ClueItemBean (title as id, image uuid, author as title, summary as brief, remark as large
     * image url) and opens the full list at the tapped position.
     */
    private void showClueDialog() {
        clueDot.setDotVisible(false);
        if (clueDialog != null && clueDialog.isAdded()) return;
        if (clueDialog == null) {
            clueDialog = ClueDialog.Companion.newInstance(playbookResponse != null ? playbookResponse.getLarp_room_id() : "");
            clueDialog.setListener(new OnNoDoubleItemClickListener() {
                @Override
                public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<CaseInfo> data = adapter.getData();
                    ArrayList<ClueItemBean> clueItems = new ArrayList<>();
                    for (CaseInfo ziTiao : data) {
                        ClueItemBean itemBean = new ClueItemBean();
                        itemBean.setId(ziTiao.getTitle());
                        itemBean.setUuid(ziTiao.getImage().getUuid());
                        itemBean.setTitle(ziTiao.getAuthor());
                        itemBean.setBrief(ziTiao.getSummary());
                        itemBean.setBigImageUrl(ziTiao.getRemark());
                        clueItems.add(itemBean);
                    }

                    showClueList(clueItems, position, false);
                }
            });

        } else if (clueDialog.isAdded()) {
            return;
        } else {
            clueDialog.setRoomId(playbookResponse != null ? playbookResponse.getLarp_room_id() : "");
        }
        // Only the host gets the character list, used inside the dialog for per-character
        // handling.
        if (larpManager.isHostUid(userId)) {
            clueDialog.setPlayers(true, buildPlaybookCharacters());
        }
        clueDialog.show(getChildFragmentManager(), "ClueFragment");
    }


    final void showPlaybook(String playerId) {
        playBookDot.setDotVisible(false);

        boolean isWatcher = PlayBookManager.getInstance().isShowHints();

        ReadDialog fragment = ReadDialog.Factory.newInstance(isWatcher ? 1 : 0, playbookResponse != null ? playbookResponse.getLarp_room_id() : "");

        // A host who is not watching gets the character list so the reading dialog can switch
        // between characters.
        if (!isWatcher && larpManager.isHostUid(userId)) {
            fragment.setCharacters(true, buildPlaybookCharacters());
        }
        fragment.setPlayerId(playerId);
        fragment.show(getChildFragmentManager(), "showPlaybookFragment");
    }

    private void showApplyList() {
        if (applyListFragment == null) {
            applyListFragment = ApplyListDFragment.newInstance(roomId, getCurrentMode());
        } else if (applyListFragment.isAdded()) {
            return;
        }
        // The host flag is refreshed on every show because the host can change while the sheet is
        // reused.
        applyListFragment.setHost(larpManager.isHostUid(userId));
        applyListFragment.setMicProvider(applyListListener);
        applyListFragment.show(getChildFragmentManager(), "ApplyListDFragment");
    }


    private void showInputDialog(int type) {
        FloatEditorConfig config;
        // Types: 1 a round name that may not be empty, 2 a four-digit numeric password, 3 a
        // countdown of at most three digits that may not be empty, and any other value a public
        // message of up to 150 characters.
        switch (type) {
            case 1:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.please_set_round_name).setHintRes(R.string.please_set_round_name).setSubmitTextRes(R.string.affirm).setAllowEmptySubmit(false).build();
                break;
            case 2:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.set_pwd).setHintRes(R.string.please_input_four_num_pwd).setSubmitTextRes(R.string.affirm).setMaxLength(4).setInputType(InputType.TYPE_CLASS_NUMBER).build();
                break;
            case 3:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.set_all_larp_count_down).setHintRes(R.string.please_input_count_down_sec).setInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(3).setSubmitTextRes(R.string.affirm).setAllowEmptySubmit(false).build();
                break;
            default:
                config = new FloatEditorConfig.Builder().setTitleRes(R.string.send_msg).setHintRes(R.string.Say_something).setSubmitTextRes(R.string.send_a).setMaxLength(150).setInputType(1).build();
                break;
        }
        FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String editValue) {

                switch (type) {
                    case 1:
                        LarpActionRequest request = LarpActionRequest.newBuilder().setLarpRoomId(playbookResponse.getLarp_room_id()).setContent(editValue).build();
                        presenter4.sendLarpAction(request);
                        break;
                    case 2:
                        // The field is capped at four characters, so only shorter input is
                        // rejected. Example: "12" shows the hint again, while "1234" is sent with
                        // the password-modified flag set.
                        if (editValue.length() < 4) {
                            ToastUtils.showToastResId(R.string.please_input_four_num_pwd);
                        } else {
                            LiveUpdateRoomBean update = new LiveUpdateRoomBean();
                            update.setPassword(editValue);
                            update.setPassword_modified(true);
                            presenter4.updateRoom(roomId, update);
                        }
                        break;
                    case 3:
                        //倒计时
                        try {
                            // The field allows only numbers of up to three digits, so values from
                            // 0 to 999 arrive. Example: "90" sends a vote request with a 90
                            // countdown; text that does not parse is reported to the crash
                            // reporter and nothing is sent.
                            int countDown = Integer.parseInt(editValue);
                            LarpVoteRequest voteRequest = LarpVoteRequest.newBuilder().setLarpRoomId(playbookResponse.getLarp_room_id()).setCountDown(countDown).build();
                            presenter4.sendLarpVote(voteRequest);
                        } catch (NumberFormatException e) {
                            CrashReport.postCatchedException(e);
                        }
                        break;
                    default:
                        // Type 1 is passed to the presenter as the message kind for a public chat
                        // line.
                        presenter4.sendLiveMessage(roomId, 1, editValue);
                        break;
                }

            }
        });
    }

    /**
     * Skipped when detached, because the drawable lookup needs the activity.
     */
    private void setViewBackground(View view, @DrawableRes int id) {
        if (isAdded()) {
            view.setBackground(DrawableUtils.getDrawable(getActivity(), id));
        }
    }

    /**
     * The scene map is told the screen width so it can size the map to the window.
     */
    private void bindSceneMap(View view) {
        sceneMapLayout = view.findViewById(R.id.scene_map_layout);
        int windowWidth = DisplayUtils.getScreenWidth(activity);
        sceneMapLayout.setWindowWidth(windowWidth);
    }


    /**
     * Registers or removes the seat-based player reader on the shared PlayBookManager.
     */
    private void setExtractListener(boolean isSet) {
        PlayBookManager.getInstance().setPlayerProvider(isSet ? extractListener : null);
    }

    /**
     * Setup order matters: the presenter must exist before initPlayerAdapter asks it for
     * disposables and before the decision adapter receives it, the seat manager needs the adapter,
     * applyRoomDetail needs the seat manager, and the stream link comes after. refreshCallback
     * begins the playbook check when enterGame's endpoint request starts and reports an error
     * state when it ends.
     */
    @Override
    protected void lazyLoad() {
        new LivingLarpPresenter(this);
        setExtractListener(true);
        refreshCallback = new RefreshCallback() {
            @Override
            public void onRefreshStart() {
                checkPlaybook();
            }

            @Override
            public void onRefreshEnd() {
                dismissLoading();
                onError(StringHelper.getResourceString(R.string.error_state));
            }
        };
        downloadModule = new SingleDownloadModule();
        DecisionAdapter adapter = new DecisionAdapter(activity, new ArrayList<>(), (LivingLarpPresenter) presenter4);
        decisionView.setAdapter(adapter);
        // newInstance always stores the id under this key.
        roomId = getArguments().getString("roomId");
        roomDetail = activity.getRoomDetail();
        initPlayerAdapter();
        presenter4.loadRankList(roomId);
        larpManager = new SeatManager(userId, playerAdapter);
        larpManager.setListener(this);
        initIconMargin();
        applyRoomDetail(roomDetail);
        initGameStream();
        // If onRefresh ran before this point, its own seat load was skipped because the presenter
        // did not exist, so the load happens here.
        if (resumed) {
            presenter4.loadBroadcasters(roomId, roomStatus);
        }

        presenter4.loadPendingApplies(roomId);
        onRoomReady();

    }

    public MessageHandler getRoomListener() {
        return gameListener;
    }

    private void initGameStream() {
        if (activity != null && !activity.isFinishing()) {
            gameStream = activity.getGameStream();
            // Actions cached by the stream for an earlier screen are cleared before this fragment
            // starts listening.
            gameStream.clearCachedActions();
            // The room's handler hears the stream's messages and errors while this fragment uses it.
            gameStream.registerListener(gameListener, true);
            return;
        }
        // Without a live activity the stream is not linked and an error state is shown instead.
        onError(StringHelper.getResourceString(R.string.error_state));
    }

    @Override
    public void onRefresh() {
        resumed = true;
        // A room info message kept earlier is replayed through the same handler the stream uses.
        if (pendingRoomInfo != null) {
            gameListener.onMessage(pendingRoomInfo);
        }
        if (presenter4 != null) {
            presenter4.loadBroadcasters(roomId, roomStatus);
        }

    }


    /**
     * Returns true without a seat manager, without a seat, with an empty seat, when the
     * broadcaster is muted, or when isRoomOwner holds true.
     */
    @Override
    public boolean isMicOn() {
        if (this.larpManager != null) {
            LarpPlayerBean playerItem = this.larpManager.getPlayerByUid(userId);
            return playerItem == null || playerItem.getBroadcaster() == null || playerItem.getBroadcaster().isIs_muted() || isRoomOwner;
        }
        return true;
    }

    /**
     * Handles only links whose host is "uid": it opens the player card for the "uid" query value
     * and reports the link as handled. Example: a link with host uid and query uid=42 opens the
     * card for "42"; any other host returns false untouched.
     */
    @Override
    public boolean isUserOnMic(String link) {
        Uri uri = Uri.parse(link);
        String host = uri.getHost();
        if (!"uid".equals(host)) {
            return false;
        }
        onNotice(uri.getQueryParameter("uid"));
        return true;
    }

    /**
     * Returns whether the user holds a seat.
     */
    @Override
    public boolean isFullScreen() {
        return hasUserBanned(userId);
    }

    /**
     * Seated users get player volume level 1 and keep capture; everyone else has audio capture
     * stopped and gets level 2.
     */
    @Override
    public void onClose() {
        if (larpManager != null && larpManager.getIndexByUid(userId) >= 0) {
            VoiceManager.getInstance().setPlayerVolume(1);
        } else {
            if (activity != null) {
                activity.stopAudioCapture();
            }
            VoiceManager.getInstance().setPlayerVolume(2);
        }

    }

    /**
     * Returns the seated user's profile, or null when the uid has no seat or there is no seat
     * manager.
     */
    @Override
    public LiveUserResponse getUserInfo(String uid) {
        if (larpManager != null) {
            LarpPlayerBean playerItem = larpManager.getPlayerItemByUid(uid);
            if (playerItem != null) {
                return playerItem.getBroadcaster().getUser();
            }
            return null;
        }
        return null;
    }

    /**
     * Returns whether the uid is the host according to SeatManager.
     */
    @Override
    public boolean isUserMuted(String uid) {
        return larpManager != null && larpManager.isHostUid(uid);
    }

    /**
     * SeatManager's selected uid is set to the room owner's id on each applyRoomDetail, and this
     * reports a match against it.
     */
    @Override
    public boolean isUserBlocked(String uid) {
        return larpManager != null && larpManager.isSelected(uid);
    }

    /**
     * True for the host, the selected uid, or a manager of the current room detail.
     */
    @Override
    public boolean isLandscapeMode() {
        return larpManager != null && (isUserMuted(userId) || larpManager.isSelected(userId) || larpManager.isUserManager(roomDetail));
    }

    /**
     * 9 dp in pixels, used as the corner radius for the playbook cover.
     */
    private void initIconMargin() {
        iconMargin = DisplayUtils.dp2px(activity, 9.0F);
    }

    /**
     * Shows loading, stops any running stream, then asks the server whether the local copy
     * matches, sending the checksum stored under the MD5 of the playbook id. A known version with
     * the zip on disk goes straight to extraction; otherwise the download starts only if that
     * playbook is still the room's current one. playbookResponse must be set, since its playbook
     * id is read without a check.
     */
    private void checkPlaybook() {
        showLoading(StringHelper.getResourceString(R.string.is_checking_playbook));
        gameStream.stopIfRunning();
        final String id = String.valueOf(playbookResponse.getPlaybook().getId());
        String checksum = PlayBookManager.getInstance().getSetting(Md5Utils.md5(id));
        gameStream.checkPlaybookVersion(CheckPlaybookVersionRequest.newBuilder().setPlaybookId(id).setLarpRoomId(playbookResponse.getLarp_room_id()).setChecksum(checksum).build(), new DataCallback() {
            @Override
            public void onData(CheckPlaybookVersionResponse pendingResponse) {
                // A response that arrives after detaching is dropped, because the playbook
                // directory lookup needs the activity.
                if (!isAdded()) return;
                File file = new File(PlayBookManager.getPlaybookDir(getActivity()), Md5Utils.md5(id) + ".zip");
                if (!pendingResponse.getNeedUpdate() && file.exists()) {
                    extractPlaybook(id);
                } else if (isCurrentPlaybook(id)) {
                    downloadPlaybook(pendingResponse.getUrl(), id, pendingResponse.getVersion());
                }
            }

            @Override
            public void onEmpty() {
                ToastUtils.showToastResId(R.string.checking_playbook_failed);
            }
        });
    }

    private void downloadPlaybook(String url, final String playbookId, final String checkSum) {
        showLoading(StringHelper.getResourceString(R.string.its_downloading_playbook));
        // The loading message is refreshed first, so a repeated request for the url already in the
        // download module only updates the dialog.
        if (url.equals(downloadModule.getDownloadUrl())) return;
        String name = Md5Utils.md5(playbookId) + ".zip";
        File dir = new File(PlayBookManager.getPlaybookDir(getActivity()), name);
        // A leftover zip with the same name is deleted so the download starts from an empty file.
        if (dir.exists()) {
            dir.delete();
        }
        downloadModule.start(url, dir.getAbsolutePath(), new PageStateCallback() {
            @Override
            public void onRefresh() {
                // Resets the progress throttle and reports 0 percent at stage 0 for the seat.
                lastProgressTime = System.currentTimeMillis();
                reportProgress(0, 0);
            }

            @Override
            public void onPageSelected(int percent) {
                // Progress shows at most once a second, and only seated users report it. Example:
                // updates every 200 ms lead to one visible and reported update roughly every fifth
                // event.
                if (System.currentTimeMillis() - lastProgressTime > 1000L) {
                    lastProgressTime = System.currentTimeMillis();
                    showLoading(String.format(StringHelper.getResourceString(R.string.download_progress), percent));
                    if (larpManager.getIndexByUid(userId) >= 0) {
                        reportProgress(percent, 0);
                    }
                }
            }

            @Override
            public void onLoadStart() {
                // Shows the retry message while the download module starts again.
                showLoading(StringHelper.getResourceString(R.string.retry_download_progress));
            }

            @Override
            public void onLoadSuccess() {

            }

            @Override
            public void onLoadFail() {
                // On this callback the seat reports 100 percent at stage 0, the version is stored
                // as the checksum, and extraction starts; stage 1 is reported only after a
                // successful extraction.
                reportProgress(100, 0);
                // Strips the 4-character ".zip" suffix, so the key is just
                // Md5Utils.md5(playbookId). That is the same key checkPlaybook and extractPlaybook
                // read the checksum back with. For example, "<md5>.zip" is saved under "<md5>". If
                // the file name format changes, these lookups stop matching.
                PlayBookManager.getInstance().saveSetting(name.substring(0, name.length() - 4), checkSum);
                extractPlaybook(playbookId);
            }

            @Override
            public void onLoadComplete() {
                // On this callback the attempt ends with a toast and the blocking download error
                // dialog.
                ToastUtils.showToastResId(R.string.download_failed);
                dismissLoading();
                showDownloadError(true);
            }
        });
    }

    /**
     * isDownload picks the download or unzip message. The left button opens the help page, the
     * right button only closes, and the dialog cannot be cancelled by back or outside taps, so one
     * of the buttons must be used.
     */
    private void showDownloadError(boolean isDownload) {
        dismissLoading();
        LogHelper.logErrorWithTag("downloaderror", "larp_下载失败" + isDownload);
        Dialog dialog = DialogUtils2.showTwoTextDialog(getActivity(), isDownload ? StringHelper.getResourceString(R.string.playbook_download_failed) : StringHelper.getResourceString(R.string.faile_to_unzip_playbook), StringHelper.getResourceString(R.string.find_solution), StringHelper.getResourceString(R.string.affirm), new DialogButtonListener() {
            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                startActivity(CommonWebViewActivity.newIntent(getActivity(), "https://m.app.example/notice/1091/detail"));
                return false;
            }

            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    /**
     * Only seated users report, and their seat index identifies them to the server; stage 0 is
     * download and stage 1 is extraction in the calls of this class.
     */
    private void reportProgress(int percent, int stage) {
        int roomIndex = larpManager.getIndexByUid(userId);
        if (roomIndex >= 0)
            presenter4.submitRoomAction(roomId, roomIndex, percent, stage);
    }

    /**
     * Asks the stream for the zip password, sending the stored checksum. A response for a playbook
     * that is no longer current, or after detaching, is ignored. A missing zip resets the
     * extraction state, clears PlayBookManager and shows the playbook panel; otherwise the
     * presenter extracts it and reports 1 for success.
     */
    private void extractPlaybook(final String playbookId) {

        // Example: two calls for playbook 7 in a row start one extraction; once it finishes or
        // fails the id is cleared and a new call can start again.
        if (extractingPlaybookId.equals(playbookId)) return;
        extractingPlaybookId = playbookId;
        showLoading(StringHelper.getResourceString(R.string.extracting_playbook));
        gameStream.getPlaybookPassword(GetPlaybookPasswordRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setPlaybookId(playbookId).setChecksum(PlayBookManager.getInstance().getSetting(Md5Utils.md5(playbookId))).build(), new ChangeCallback() {
            @Override
            public void onChanged(GetPlaybookPasswordResponse pendingResponse) {
                if (!isCurrentPlaybook(playbookId) || !isAdded()) {
                    return;
                }
                File dir = new File(PlayBookManager.getPlaybookDir(getActivity()), Md5Utils.md5(playbookId) + ".zip");
                if (!dir.exists()) {
                    extractingPlaybookId = "";
                    dismissLoading();
                    PlayBookManager.getInstance().clearAll(activity);
                    inflatePlaybookPanel();
                    return;
                }
                showLoading(StringHelper.getResourceString(R.string.extracting_playbook));
                presenter4.extractLarpPackage(dir, pendingResponse.getPassword(), new ItemSelectListener() {
                    @Override
                    public void onIndexChanged(int value) {
                        // On success the playbook's name, id and image go into PlayBookManager and
                        // its cache is saved before mapState is reset and startGame joins the
                        // stream.
                        if (value == 1) {
                            extractingPlaybookId = "";
                            reportProgress(100, 1);
                            PlayBookManager.getInstance().setContent(playbookResponse.getPlaybook().getName());
                            PlayBookManager.getInstance().setPlaybookId(playbookResponse.getPlaybook().getId());
                            PlayBookManager.getInstance().setSummary(playbookResponse.getPlaybook().getImage());
                            PlayBookManager.getInstance().setUserTitle(playbookResponse.getPlaybook().getId());
                            PlayBookManager.getInstance().saveCache();
                            mapState = -1;
                            startGame();

                        } else {
                            // Any other result clears the half-loaded playbook state and shows the
                            // unzip error dialog.
                            extractingPlaybookId = "";
                            PlayBookManager.getInstance().clearAll(getActivity());
                            showDownloadError(false);

                        }
                    }
                });
            }


            @Override
            public void onCleared() {
                // The password request itself failed; the guard is cleared so a later call can
                // retry.
                extractingPlaybookId = "";
                dismissLoading();
                ToastUtils.showToastResId(R.string.failed_to_load_playbook);
            }
        });
    }

    /**
     * The playbook id is numeric, so it is compared in its string form; false when no playbook is
     * loaded.
     */
    private boolean isCurrentPlaybook(String playbookId) {
        return playbookResponse != null && playbookResponse.getPlaybook() != null && playbookId.equals(String.valueOf(playbookResponse.getPlaybook().getId()));
    }

    /**
     * Shows the kick choices without a title; skipped when detached.
     */
    private void showKickDialog(final List<SelectItem> items, final String opUid) {
        if (!isAdded()) return;
        DialogUtils2.showSelectDialogNoTitle(getActivity(), items, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                SelectItem item = (SelectItem) adapter.getItem(position);
                // The "forever" tag passes 0 as the last argument of notifyPlayerOut and the
                // default branch passes 5, matching the five-minute option.
                switch (item.getTag()) {
                    case "forever":
                        //永久踢出
                        presenter4.notifyPlayerOut(roomId, opUid, 0, 0);
                        break;
                    default:
                        //踢出5分钟
                        presenter4.notifyPlayerOut(roomId, opUid, 0, 5);
                        break;
                }
            }
        });
    }

    /**
     * Clears every trace of a game from the screen: attribute box, countdown, place filter,
     * player, map ratio, map overlays and child fragments, then resets PlayBookManager.
     * Synchronized with showScene and resetSeats.
     */
    final synchronized void resetRoomScene() {
        attrBoxView.setVisibility(View.GONE);
        presenter4.hideCountDown(countDownView);
        playerAdapter.setInPlaceFilter("");
        presenter4.stopPlayer();
        // The main map view stays in the container and only loses its image and tag;
        // updateControlVisibility checks that tag to decide whether a reset is needed.
        FrameLayout mapContainer = sceneMapLayout.getFlMapContainer();
        int childCount = mapContainer.getChildCount();
        sceneMapLayout.setMapRatio(0.0F);
        if (childCount >= 1) {
            // Removing from the last child backwards keeps the remaining indexes valid. Example:
            // three children with the main map at 0 removes index 2, then 1, and keeps 0.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = mapContainer.getChildAt(i);
                if (child != null) {
                    // Keep the main map view itself, only clear its image
                    if (child.getId() == sceneMapLayout.getIvMainMap().getId()) {
                        sceneMapLayout.getIvMainMap().setImageResource(0);
                        sceneMapLayout.getIvMainMap().setTag(null);
                    } else {
                        mapContainer.removeViewAt(i);
                    }
                }
            }
        }
        // Child fragments other than the private chat one are removed; while privateChatFragment
        // is still null the condition is false and none are removed.
        for (Fragment fragment : FragmentUtils.getFragments(getChildFragmentManager())) {
            if (privateChatFragment != null && fragment.getId() != privateChatFragment.getId()) {
                FragmentUtils.remove(fragment);
            }
        }
        privateChatView.setVisibility(View.INVISIBLE);
        // PlayBookManager is reset last, after the screen no longer shows any of its data.
        PlayBookManager.getInstance().reset();
    }

    /**
     * Builds a new popup on each call listing the current config's attributes from the second
     * entry on, each value in yellow.
     */
    final void showAttrPopup() {
        attrPopup = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ppw_gaming_attrs, null);
        attrPopup.setContentView(view);
        attrPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        attrPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        attrPopup.setFocusable(false);
        attrPopup.setOutsideTouchable(false);
        attrPopup.setBackgroundDrawable(null);
        LinearLayout parent = view.findViewById(R.id.ll_parent);
        List<Attribute> attrs = PlayBookManager.getInstance().getRequestConfig().getItemList();
        // With one attribute or none there is nothing to list, so the box is disabled and no popup
        // is shown. Example: three attributes give rows for the second and third.
        if (attrs.size() <= 1) {
            attrBoxView.setEnabled(false);
            return;
        }
        for (int i = 1; i < attrs.size(); i++) {
            Attribute attr = attrs.get(i);
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.tv_gaming_attr, null);
            TextView attrView = itemView.findViewById(R.id.tv_attr);
            attrView.setText(attr.getName());
            attrView.append(": ");
            attrView.append(StringHelper.applySpan(attr.getValue(), new ForegroundColorSpan(getResources().getColor(R.color.yellow_v2))));
            parent.addView(itemView);
        }
        // Anchored bottom-right, offset left by the box width plus 14 dp and up by 86 dp, so it
        // sits beside the attribute box.
        attrPopup.showAtLocation(attrBoxView, Gravity.BOTTOM | Gravity.RIGHT, attrBoxView.getMeasuredWidth() + DisplayUtils.dp2px(getActivity(), 14.0F), DisplayUtils.dp2px(getActivity(), 86.0F));
    }

    /**
     * Shows a clue text in the splash container; tapping it clicks the clue button, which also
     * clears that button's badge.
     */
    private void showSplashClue(KeyInfo keyInfo) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_splash_slide_clue, null);
        ((TextView) view.findViewById(R.id.tv_center_msg_content)).setText(keyInfo.getContent());
        view.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clicking the button instead of calling showClueDialog keeps its double-click
                // guard.
                clueDot.performClick();
            }
        });
        ClueSplashManager.getInstance().show(splashClueContainer, view);
    }

    /**
     * Reuses one list fragment; when its arguments cannot be updated the exception is dropped and
     * the fragment keeps its earlier list.
     */
    @Nullable
    void showClueList(ArrayList<ClueItemBean> clueItems, int position, boolean silentClickOnAll) {
        if (clueListFragment == null) {
            clueListFragment = ClueListFragment.newInstance(clueItems, position, silentClickOnAll);
        } else {
            try {
                clueListFragment.updateArguments(clueItems, position, silentClickOnAll);
            } catch (IllegalStateException e) {
            }
        }
        clueListFragment.setClickListener(new ItemCallback() {
            @Override
            public void onItem(PlayerProfile playerProfile) {
                if (playerProfile != null) {
                    LivingLarpFragment.this.showPlayerProfile(playerProfile);
                }
            }
        });
        clueListFragment.setDismissCallback(new EmptyCallback() {
            @Override
            public void onTrigger() {
                // The callback removes itself before dispatching, so one show leads to a single
                // dispatchNextPending; each call of this method sets it again.
                clueListFragment.setDismissCallback(null);
                dispatchNextPending();
            }
        });
        clueListFragment.show(getChildFragmentManager(), "ClueListFragment");

    }

    /**
     * Adds storyboards to the cinematic already on screen, or creates and shows a new one
     * synchronously with showNow.
     */
    void playCinematic(List<StoryBoardBean> boards) {
        FragmentManager fm = getChildFragmentManager();
        // Nothing is shown once the fragment is detached or its activity is going away.
        if (!isAdded() || activity.isDestroyed() || activity.isFinishing()) return;
        if (cinematicFragment != null) {
            cinematicFragment.appendStoryBoards(boards);
        } else {
            cinematicFragment = CinematicFragment.newInstance();
            cinematicFragment.loadStoryBoards(boards, roomId);
            cinematicFragment.showNow(fm, "CinematicFragment");
            cinematicFragment.setDismissCallback(new EmptyCallback() {
                @Override
                public void onTrigger() {
                    // The field is cleared on dismiss, so the next call creates a new cinematic
                    // instead of appending to a closed one.
                    dispatchNextPending();
                    cinematicFragment = null;
                }
            });

        }

    }

    /**
     * Called when an overlay closes: the stream first removes its head pending entry, then
     * dispatches what is now first. Both are skipped when no stream is attached.
     */
    final void dispatchNextPending() {
        if (gameStream != null) {
            gameStream.dispatchFirstPendingRemove();
            gameStream.dispatchFirstPending();
        }
    }

    /**
     * A scene change asks the server for the room's scene again and applies it.
     */
    final void updateSceneInfo(Config scene) {
        // The Config argument is not read; the request carries only the larp room id, and
        // applyRoomState receives the returned state.
        if (gameStream != null && playbookResponse != null) {
            gameStream.getScene(GetSceneRequest.newBuilder().setText(playbookResponse.getLarp_room_id()).build(), this::applyRoomState);
        }
    }

    /**
     * On the first entry into a running game the play-book button carries its dot, so the player
     * reads the storyline first.
     */
    final void showStorylineHintWhenEnterFirst(boolean show) {
        playBookDot.setDotVisible(show);
    }

    /**
     * New clues bounce the clue button once.
     */
    final void showClueUpDownAnimation(NamePair3 message) {
        // Moves the button up 8 dp and back over 600 ms; the message argument is not read.
        ObjectAnimator.ofFloat(clueDot, "translationY", 0.0F, -DisplayUtils.dp2px(activity, 8.0F), 0.0F).setDuration(600L).start();
    }

    /**
     * The attribute box shows the chapter's attribute text.
     */
    final void applyChapterData(String items) {
        attrBoxView.setText(items);
    }

    /**
     * A user has a role when their seat holds a character.
     */
    final boolean hasRole(String uid) {
        LarpPlayerBean player = larpManager.getPlayerByUid(uid);
        return player != null && player.getCharactersBean() != null;
    }

    @Override
    public void showDecisionData(String data) {
        ToastUtils.showToast(data);
    }

    final void hidePlaybookPanel() {
        // The panel id exists only after the view stub is inflated, so before that this does
        // nothing.
        if (rootView.findViewById(R.id.ll_selected_playbook) != null) {
            rootView.findViewById(R.id.ll_selected_playbook).setVisibility(View.INVISIBLE);
        }
    }


    void applyRoomState(Payload pendingReward) {
        // Stored first, because showScene and handlePlaceChange read the field rather than the
        // argument.
        roomState = pendingReward;
        showScene();
        checkVote(pendingReward);
        syncRoomPlayers(pendingReward.getCluesList());
        roomStatusView.setText(pendingReward.getDescription());
        onRoomStateUpdated(pendingReward);
    }

    /**
     * For each seat with a character, finds the runtime entry whose name equals the character id
     * and copies its location and lock flag onto the broadcaster, then refreshes that seat; seats
     * without a character or match are left alone. All seats are refreshed once more at the end.
     */
    private void syncRoomPlayers(List<RoomInfo> cards) {
        int currentListSize = playerAdapter.getItemCount();
        for (int index = 0; index < currentListSize; index++) {
            LarpPlayerBean itemEntry = (LarpPlayerBean) playerAdapter.getItem(index);
            if (itemEntry.getCharactersBean() == null) continue;
            RoomInfo runtimeState = findPlaceMember(itemEntry.getCharactersBean().getId(), cards);
            BroadcastersResponse broadcaster = itemEntry.getBroadcaster();
            if (runtimeState != null && broadcaster != null) {
                // The comparison runs before setInPlace overwrites the old value. Example: this
                // user's seat moves from "" to "library", so handlePlaceChange enters that place;
                // the next state with "library" again changes nothing.
                if (broadcaster.getUser() != null && userId.equals(broadcaster.getUser().getId())
                        && !broadcaster.getInPlace().equals(runtimeState.getLocation())) {
                    handlePlaceChange(runtimeState.getLocation());
                }

                broadcaster.setInPlace(runtimeState.getLocation());
                // The broadcaster's online flag is taken from the runtime lock flag.
                broadcaster.setOnline(runtimeState.getIsLocked());

                // Only the user's own location filters the seat list, so seats elsewhere can be
                // shown differently.
                if (broadcaster.getUser().getId().equals(userId)) {
                    playerAdapter.setInPlaceFilter(runtimeState.getLocation());
                }

                larpManager.refreshSeat(index);
            }
        }
        larpManager.refreshAllSeats();
    }

    /**
     * An empty location leaves the private room, fading out when the place matched by that empty
     * name is locked. A known non-empty location enters it with the decoded header image; an
     * unknown one does nothing.
     */
    private void handlePlaceChange(String location) {
        GameState map2Show = null;
        List<GameState> list = roomState.getPlacesList();
        for (GameState item : list) {
            if (item.getName().equals(location)) {
                map2Show = item;
                break;
            }
        }
        if (TextUtils.isEmpty(location)) {
            hidePrivateRoom(map2Show == null ? false : map2Show.getIsLocked());
        } else if (map2Show != null) {
            enterPrivateRoom(PlayBookManager.getInstance().decodeImage(map2Show.getHeader().getLabel()), map2Show);
        }
    }

    /**
     * Linear search that returns the first entry whose name equals the label, or null.
     */
    private RoomInfo findPlaceMember(String label, List<RoomInfo> cards) {
        for (RoomInfo card : cards) {
            if (card.getName().equals(label)) {
                return card;
            }
        }
        return null;
    }

    private void checkVote(Payload response) {
        String place = response.getTitle();
        // An empty title means no vote is running, so any open vote is taken down.
        if (TextUtils.isEmpty(place)) {
            hideVote();
        } else {
            // Each title opens the vote once; watchers and a missing record map skip it.
            if (voteRecord != null && !voteRecord.containsKey(place) && !PlayBookManager.getInstance().isShowHints()) {
                voteRecord.put(place, response.getEnabled());
                showVoteFragment(place);
            }
        }

    }

    /**
     * Adds the vote panel for this user's character into the vote container.
     */
    private void showVoteFragment(String mode) {
        if (voteContainer.getVisibility() != View.VISIBLE) {
            voteContainer.setVisibility(View.VISIBLE);
        }
        LarpPlayerBean playerItem = larpManager.getPlayerByUid(userId);
        // Until this user's seat is known, the call repeats every 1.5 s with no limit.
        if (playerItem == null) {
            voteContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVoteFragment(mode);
                }
            }, 1500L);
            return;
        }
        // A previous vote panel is removed first and the add is retried 500 ms later, so the
        // removal has been committed before the new panel is added to the same container.
        if (voteFragment != null && voteFragment.isAdded()) {
            FragmentUtils.remove(voteFragment);
            voteContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVoteFragment(mode);
                }
            }, 500L);
        } else {
            // The user's seat must carry a character, whose name is passed to the vote panel.
            voteFragment = VoteFragment.newInstance(playerItem.getCharactersBean().getName(), mode);
            voteFragment.setOnVoteStateListener(new VoteFragment.OnVoteStateListener() {
                @Override
                public void onVoteStateChanged(boolean hasVoted) {
                    if (hasVoted) {
                        hideVote();
                    }
                }
            });
            // The close view toggles container and panel together, so the vote can be hidden and
            // brought back without losing it.
            View closeView = new View(voteContainer.getContext());
            closeView.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (voteContainer.getVisibility() == View.VISIBLE) {
                        voteContainer.setVisibility(View.INVISIBLE);
                        // Committed at once even after state saving, so the toggle takes effect on
                        // the same tap.
                        getChildFragmentManager().beginTransaction().hide(voteFragment).commitNowAllowingStateLoss();
                    } else {
                        voteContainer.setVisibility(View.VISIBLE);
                        getChildFragmentManager().beginTransaction().show(voteFragment).commitNowAllowingStateLoss();
                    }
                }
            });
            voteFragment.setCloseView(closeView);
            FragmentUtils.add(getChildFragmentManager(), voteFragment, R.id.fl_container);
        }
    }

    /**
     * The container is hidden even when no vote panel is attached.
     */
    public void hideVote() {
        voteContainer.setVisibility(View.INVISIBLE);
        if (voteFragment != null && voteFragment.isAdded()) {
            FragmentUtils.remove(voteFragment);
        }
    }

    /**
     * Looks up the private chat fragment from the layout on first use; leaving it sends an empty
     * place id. If a voice engine exists, the mic icon is reset, all-mute is lifted and the voice
     * channel is switched. The room is shown, faded in when locked, and a channel token for the
     * place is requested and joined.
     */
    public void enterPrivateRoom(Bitmap bitmap, GameState place) {
        if (privateChatFragment == null) {
            privateChatFragment = (PrivateChatFragment) getChildFragmentManager().findFragmentById(R.id.fragment_private_chat);
            privateChatFragment.setOnExitListener(new PrivateChatFragment.OnExitListener() {
                @Override
                public void onExit(boolean isFatalError) {
                    // An empty place id moves the player out of any place; the screen follows when
                    // the next room state arrives.
                    ChangePlaceRequest request = ChangePlaceRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setPlaceId("").build();
                    gameStream.changePlace(request);
                }
            });
        }
        if (VoiceManager.getInstance().hasEngine()) {
            if (activity.isMicMuted()) {
                // Only the mic icon is reset here; it shows its image for the false state.
                setSpeakerEnabled(false);
            }
            if (activity.isAllMuted()) {
                activity.setAllMuted(false);
            }
            activity.switchVoiceChannel(true);
        }

        privateChatFragment.showPrivateRoom(place, bitmap);
        privateChatView.setVisibility(View.VISIBLE);
        if (place.getIsLocked()) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(800L);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            privateChatView.startAnimation(alphaAnimation);
        }

        // getRtcMode returns 0, so the token request runs on every entry.
        if (getRtcMode() == 0) {
            gameStream.getAgoraToken(GetAgoraTokenRequest.newBuilder().setLarpRoomId(playbookResponse.getLarp_room_id()).setPlaceId(place.getName()).build(), new PayloadUpdateCallback() {
                @Override
                public void onUpdate(AgoraTokenResponse agoraToken) {
                    activity.joinChannel(agoraToken.getDescription(), agoraToken.getTitle());
                }

                @Override
                public void onReset() {
                    // When the token request is reset, the player is moved back out of the place.
                    ChangePlaceRequest request = ChangePlaceRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setPlaceId("").build();
                    gameStream.changePlace(request);
                }
            });
        }

        // A place with a title replaces the status line until hidePrivateRoom restores the base
        // name.
        if (!TextUtils.isEmpty(place.getTitle())) {
            roomStatusView.setText(place.getTitle());
        }
    }

    /**
     * Restores the status line, switches the voice channel back and rejoins the main channel with
     * the name and token stored in SPUtils, then hides the layer, after an 800 ms fade when
     * animate is true. The place filter on the seat list is cleared either way.
     */
    private void hidePrivateRoom(boolean animate) {
        if (roomState != null) {
            roomStatusView.setText(roomState.getBase().getName());
        }

        if (VoiceManager.getInstance().hasEngine()) {
            activity.switchVoiceChannel(true);
            if (activity.isMicMuted()) {
                setSpeakerEnabled(false);
            }
            if (activity.isAllMuted()) {
                activity.setAllMuted(false);
            }
            // checkActivity logs a missing activity instead of failing here.
            if (getRtcMode() == 0 && checkActivity()) {
                final String channelName = SPUtils.getInstance().getString("agoraChannelName");
                final String agoraToken = SPUtils.getInstance().getString("agoraToken");
                activity.joinChannel(agoraToken, channelName);
            }
        }

        // The layer stays visible during the fade and is hidden only when the animation ends.
        if (animate) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(800L);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            privateChatView.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    privateChatView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            privateChatView.setVisibility(View.INVISIBLE);
        }

        playerAdapter.setInPlaceFilter("");
    }


    /**
     * The hot-spot listener is set again before each scene is drawn, so new hot spots get it too.
     */
    private synchronized void showScene() {
        sceneMapLayout.setHotViewClickListener(placeClickListener);
        sceneMapLayout.showScene(roomState.getScene());
    }

    /**
     * Shows the ability prompt with a callback that does nothing.
     */
    public void showPlayerProfile(PlayerProfile cardItem) {
        showPlayerProfile(cardItem, new SimpleCallback2() {
            @Override
            public void onDone() {

            }
        });

    }

    /**
     * A VIP ability first shows a confirmation that cannot be cancelled, with the note as
     * scrollable text and the rank as title; confirming uses the ability and any dismissal calls
     * the callback. Other abilities call the callback first and are used at once.
     */
    public void showPlayerProfile(final PlayerProfile cardItem, final SimpleCallback2 disposalCallback) {
        if (cardItem.getIsVip()) {
            Dialog d = DialogUtils2.showListenerDialog(activity, cardItem.getNote(), new DialogButtonListener() {
                @Override
                public boolean onRightClick(Dialog dialog, View view) {
                    handleAbilityUse(cardItem);
                    return false;
                }

                @Override
                public boolean onLeftClick(Dialog dialog, View view) {
                    return false;
                }
            });
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);

            TextView dialogText = d.findViewById(R.id.tv_center_msg_content);
            dialogText.setMovementMethod(ScrollingMovementMethod.getInstance());

            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    disposalCallback.onDone();

                }
            });

            TextView titleView = d.findViewById(com.velvivik.basemodule.R.id.tv_title);
            titleView.setText(cardItem.getRank());
            titleView.setVisibility(View.VISIBLE);
        } else {
            disposalCallback.onDone();
            handleAbilityUse(cardItem);

        }
    }

    /**
     * Builds the use request from the game id, the ability label, the rank as target and the note
     * as extra.
     */
    private synchronized void handleAbilityUse(PlayerProfile playerProfile) {
        UseAbilityRequest.UseAbilityRequestBuilder builder = UseAbilityRequest.newBuilder().setGameId(PlayBookManager.getInstance().getGameId()).setAbilityId(playerProfile.getLabel()).setTargetId(playerProfile.getRank()).setExtra(playerProfile.getNote());

        // Abilities with targets need the player to pick them first
        if (playerProfile.getTargetsList() != null && playerProfile.getTargetsList().size() != 0) {
            // Abilities with targets open one reused target picker; a second request while it is
            // attached or visible is dropped. The picked attributes and the ability title are
            // added to the same builder before sending.
            if (targetSourceFragment == null) {
                targetSourceFragment = TargetSourceFragment.newInstance();
            } else if (targetSourceFragment.isAdded() || targetSourceFragment.isVisible()) {
                return;
            }
            targetSourceFragment.setData(playerProfile.getTargetsList(), playerProfile.getRank());
            targetSourceFragment.setOnSubmit(new MapCallback() {
                @Override
                public void onMap(HashMap<String, String> map) {
                    gameStream.fetchCachedActions(builder.putAllAttributes(map).setLabel(playerProfile.getTitle()).build());
                }
            });
            targetSourceFragment.show(getChildFragmentManager(), "TargetSourceFragment");
        } else {
            gameStream.fetchCachedActions(builder.setLabel(playerProfile.getTitle()).build());
        }
    }

    /**
     * Created once; the click on a seat's frame takes an empty seat, directly in free mode or
     * after confirmation otherwise, and opens the player card for an occupied one.
     */
    private void initPlayerAdapter() {
        if (playerAdapter == null) {
            playerAdapter = new PlayerAdapter(presenter4.getDisposables(), null, getActivity());
            playerAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
                @Override
                public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    LarpPlayerBean clickPositionBean = (LarpPlayerBean) playerAdapter.getItem(position);
                    if (view.getId() == R.id.fl_player) {
                        if (clickPositionBean.getBroadcaster() == null) {
                            if (freeBroadcast) {
                                presenter4.fetchBroadcaster(roomId, position);
                            } else {
                                confirmApplyMic(position);
                            }
                        } else {
                            onNotice(clickPositionBean.getBroadcaster().getUser().getId());
                        }
                    }
                }
            });
            playerAdapter.bindToRecyclerView(playersView);
        }
    }

    /**
     * index is the tapped seat position, or -1 when the bottom button asks for any seat; the
     * presenter is called only after the right button.
     */
    private void confirmApplyMic(final int index) {
        DialogUtils2.showListenerDialog(getActivity(), StringHelper.getResourceString(R.string.confirm_apply_mic), new DialogButtonListener() {
            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                presenter4.selectIndex(roomId, index);
                return false;
            }

            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    private void updateMuteAlpha() {
        if (isLoading && !hasUserBanned(userId)) {
            // 0x33 is 51 of 255, about 20 percent, the dimmed look for users who cannot post while
            // chat is muted.
            publicMsgView.setImageAlpha(0x33);//20%
        } else {
            publicMsgView.setImageAlpha(0xff);
        }
    }


    /**
     * Each part is applied only when its value changed: chat muting, room status with its panel
     * and dock layout, and free-seat mode with the lock icon. The owner uid, online count,
     * password icon, name, id and popularity are set on every call.
     */
    private void applyRoomDetail(LiveRoomDetailResponse response) {
        this.roomDetail = response;

        // isLoading holds the previous mute-chat flag, so the activity is muted or unmuted only on
        // a change.
        if (isLoading != response.isMute_user_chat()) {
            if (response.isMute_user_chat() && activity != null) {
                activity.muteUserChat();
            } else if (activity != null) {
                activity.unmuteUserChat();
            }
            isLoading = response.isMute_user_chat();
            updateMuteAlpha();
        }

        // Example: the first call finds -1 and a reported status 1, so it runs case 1; a second
        // call with status 1 skips the switch.
        if (roomStatus != roomDetail.getLarp_room_status()) {
            roomStatus = roomDetail.getLarp_room_status();
            updateControlVisibility();
            switch (roomStatus) {
                case 0:
                    updateRoomBackground();
                    inflatePlaybookPanel();
                    roomStatusView.setText(StringHelper.getResourceString(R.string.wait_start));
                    updateDockPosition(false);
                    break;
                case 1:
                    updateRoomBackground();
                    inflatePlaybookPanel();
                    roomStatusView.setText(StringHelper.getResourceString(R.string.wait_start));
                    updateDockPosition(true);
                    break;
                case 2:
                    // In status 2, seated users hide the playbook panel and everyone else sees it
                    // refreshed.
                    if (larpManager.getIndexByUid(userId) >= 0) {
                        hidePlaybookPanel();
                    } else
                        refreshPlaybookPanel();
                    break;
                default:
                    break;
            }
        }

        // Free-seat mode changes both the apply list and the bottom controls, and empty seats show
        // an add icon instead of a lock.
        if (freeBroadcast != response.isIs_free_broadcast()) {
            freeBroadcast = response.isIs_free_broadcast();
            updateApplyListVisibility();
            updateControlVisibility();
            playerAdapter.setLockIcon(freeBroadcast ? R.drawable.ic_larp_add : R.drawable.ic_larp_lock);
        }
        larpManager.setSelectedUid(response.getOwner().getId());
        onlineView.setText(String.format(StringHelper.getResourceString(R.string.online_user_num), response.getUser_count()));
        // The lock drawable is 16 dp square with 5 dp padding and is added or removed only when
        // the flag changes.
        if (response.isHas_password()) {
            if (!hasPasswordIcon) {
                hasPasswordIcon = true;
                int size = DisplayUtils.dp2px(getActivity(), 16.0F);
                int padding = DisplayUtils.dp2px(getActivity(), 5.0F);
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_live_lock);
                drawable.setBounds(0, 0, size, size);
                roomNameView.setCompoundDrawables(null, null, drawable, null);
                roomNameView.setCompoundDrawablePadding(padding);
            }
        } else {
            if (hasPasswordIcon) {
                hasPasswordIcon = false;
                roomNameView.setCompoundDrawables(null, null, null, null);
            }
        }
        roomNameView.setText(response.getName());
        roomIdView.setText("ID：" + response.getId());
        popularityView.setText(String.format(StringHelper.getResourceString(R.string.room_pop_num), response.getPopularity()));
    }

    /**
     * The dark palette is used only when mapState is 2 and the map is shown with a ratio above 0;
     * otherwise the translucent black styles apply. Each round button in clickableViews gets the
     * matching oval background.
     */
    final void updateRoomBackground() {
        if (presenter == null) return;
        if (mapState == 2 && sceneMapLayout.getMapRatio() > 0.0F) {
            presenter.setBadgeIcon(R.drawable.bg_larp_live_msg_dark, 2);
            emptyFansTipsView.setBackgroundResource(R.drawable.bg_radius_13_solid_cc2f2c38);
            onlineView.setBackgroundResource(R.drawable.bg_radius_13_solid_cc2f2c38);
            noticementView.setBackgroundResource(R.drawable.bg_radius_13_solid_cc2f2c38);
            hostView.setBackgroundResource(R.drawable.bg_radiu_28_solid_cc2f2c38);
            for (View v : clickableViews) {
                v.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_oval_solid_cc2f2c38));
            }
        } else {
            presenter.setBadgeIcon(R.drawable.bg_common_live_msg, 1);
            onlineView.setBackgroundResource(R.drawable.bg_radius_13_solid_40000000);
            emptyFansTipsView.setBackgroundResource(R.drawable.bg_radius_13_solid_40000000);
            noticementView.setBackgroundResource(R.drawable.bg_radius_13_solid_40000000);
            hostView.setBackgroundResource(R.drawable.bg_radiu_28_solid_40000000);
            for (View v : clickableViews) {
                v.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_oval_solid_40000000));
            }
        }

    }

    /**
     * The first call inflates the view stub and wires the panel; the stub id is gone after
     * inflating, so later calls take the else branch and just make the panel visible.
     * refreshPlaybookPanel fills its content.
     */
    private void inflatePlaybookPanel() {
        if (rootView.findViewById(R.id.vs_selected_playbook) != null) {
            ViewStub stub = ((ViewStub) rootView.findViewById(R.id.vs_selected_playbook));
            stub.inflate();
            View.OnClickListener click = new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    int id = v.getId();
                    // The cover and the change button open the playbook picker with request code
                    // 103 for the host only; onActivityResult handles the result.
                    if (id == R.id.iv_selected_playbook || id == R.id.tv_change_playbook) {
                        if (larpManager.isHostUid(userId)) {
                            startActivityForResult(PlaybookFilterActivity.newIntent(getActivity(), 1, 1, false, false, ""), 103);
                        }
                    } else if (id == R.id.tv_confirm_playbook) {
                        // Without a playbook the confirm button opens the picker;
                        // refreshPlaybookPanel shows it in that state only to the host.
                        if (isNoPlaybook()) {
                            startActivityForResult(PlaybookFilterActivity.newIntent(getActivity(), 1, 1, false, false, ""), 103);
                        } else {
                            if (gameStream != null) {

                                // The ready request uses the selected playbook's label as room id,
                                // or an empty id.
                                ChangeReadyStatusRequest.ChangeReadyStatusRequestBuilder builder = ChangeReadyStatusRequest.newBuilder().setRoomId(selectedPlaybook != null ? selectedPlaybook.getLabel() : "");
                                String btnText = confirmPlaybookView.getText().toString();
                                // The watch label only enters the game; any other label marks the
                                // user ready, which needs a running stream.
                                if (StringHelper.getResourceString(R.string.watch_game).equals(btnText)) {
                                    enterGame();
                                } else {
                                    if (gameStream.isStreaming()) {
                                        builder.setReady(true);
                                        // The button stays disabled until the stream answers, so
                                        // the ready request is not sent twice.
                                        confirmPlaybookView.setEnabled(false);
                                        gameStream.changeReadyStatus(builder.build(), new StartStopCallback() {
                                            @Override
                                            public void onStart() {
                                                confirmPlaybookView.setEnabled(true);

                                                if (builder.getReady()) {
                                                    changePlaybookView.setVisibility(View.INVISIBLE);
                                                } else {
                                                    confirmPlaybookView.setText(R.string.game_start);
                                                }
                                            }

                                            @Override
                                            public void onStop() {
                                                confirmPlaybookView.setEnabled(true);

                                            }
                                        });
                                    } else {
                                        ToastUtils.showToastResId(R.string.ziping_playbook);
                                    }
                                }

                            } else {
                                ToastUtils.showToastResId(R.string.is_loading);
                            }
                        }
                    } else if (id == R.id.tv_role_intro) {
                        // The role screen opens at the user's seat index, or the first role when
                        // the user has no seat.
                        int indexByUid = larpManager.getIndexByUid(userId);
                        if (indexByUid < 0) {
                            indexByUid = 0;
                        }
                        ArrayList<PlayBookDetailResponse.CharactersBean> characters = new ArrayList<>();
                        // Seats without a character are left out, and avatars come from the seat's
                        // broadcaster.
                        for (LarpPlayerBean bean : playerAdapter.getData()) {
                            if (bean.getCharactersBean() != null) {
                                LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean serverBean = bean.getCharactersBean();
                                PlayBookDetailResponse.CharactersBean localBean = new PlayBookDetailResponse.CharactersBean();
                                localBean.setAge(serverBean.getAge());
                                localBean.setDescription(serverBean.getBrief());
                                localBean.setGender(String.valueOf(serverBean.getGender()));
                                localBean.setImage(bean.getBroadcaster() != null ? bean.getBroadcaster().getUser().getAvatar() : "");
                                localBean.setNickname(serverBean.getName());
                                characters.add(localBean);
                            }
                        }
                        startActivity(PlaybookRoleActivity.createIntent(getActivity(), characters, indexByUid, false, false));
                    }
                }
            };
            selectedPlaybookView = rootView.findViewById(R.id.iv_selected_playbook);
            selectedPlaybookView.setOnClickListener(click);
            playbookStatusView = rootView.findViewById(R.id.tv_playbook_status);
            roleIntroView = rootView.findViewById(R.id.tv_role_intro);
            roleIntroView.setOnClickListener(click);
            setViewBackground(roleIntroView, R.drawable.bg_radius_12_solid_50e3c2);
            changePlaybookView = rootView.findViewById(R.id.tv_change_playbook);
            changePlaybookView.setOnClickListener(click);
            confirmPlaybookView = rootView.findViewById(R.id.tv_confirm_playbook);
            confirmPlaybookView.setOnClickListener(click);
            setViewBackground(confirmPlaybookView, R.drawable.bg_radius_21_solid_yellow);
        } else {
            View layout = rootView.findViewById(R.id.ll_selected_playbook);
            if (layout != null && layout.getVisibility() != View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * An empty larp room id or "0" counts as no playbook, as does a missing response or playbook.
     * Example: a response with room id "0" still shows the select prompt.
     */
    public boolean isNoPlaybook() {
        return playbookResponse == null || playbookResponse.getPlaybook() == null || TextUtils.isEmpty(playbookResponse.getLarp_room_id()) || playbookResponse.getLarp_room_id().equals("0");
    }

    /**
     * Fills the panel. With a playbook the host sees change and start, seated players see no
     * action button, and others see watch in status 2 and nothing before that. Without one only
     * the host sees the select prompt.
     */
    public void refreshPlaybookPanel() {

        inflatePlaybookPanel();
        boolean isHost = larpManager.isHostUid(userId);
        boolean isPlaying = larpManager.getIndexByUid(userId) >= 0;
        if (!isNoPlaybook()) {
            if (isHost) {
                changePlaybookView.setVisibility(View.VISIBLE);
            } else {
                changePlaybookView.setVisibility(View.INVISIBLE);
            }
            ImageLoader.loadUrlWithRadius(selectedPlaybookView, playbookResponse.getPlaybook().getImage(), iconMargin);
            playbookStatusView.setText(playbookResponse.getPlaybook().getName());
            roleIntroView.setVisibility(View.VISIBLE);
            if (isHost) {
                confirmPlaybookView.setVisibility(View.VISIBLE);
                confirmPlaybookView.setText(R.string.game_start);
            } else if (isPlaying) {
                confirmPlaybookView.setVisibility(View.INVISIBLE);
            } else if (roomStatus == 2) {
                confirmPlaybookView.setVisibility(View.VISIBLE);
                confirmPlaybookView.setText(R.string.watch_game);
            } else {
                confirmPlaybookView.setVisibility(View.INVISIBLE);
            }
        } else {
            changePlaybookView.setVisibility(View.INVISIBLE);
            selectedPlaybookView.setImageResource(R.drawable.img_larp_unselected_playbook);
            playbookStatusView.setText(R.string.wait_larp_playbook);
            roleIntroView.setVisibility(View.INVISIBLE);

            if (isHost) {
                confirmPlaybookView.setVisibility(View.VISIBLE);
                confirmPlaybookView.setText(R.string.select_larp_playbook);
            } else {
                confirmPlaybookView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows or hides the bottom controls from the user's seat, host role, roomStatus and, in
     * status 2, the game stream's player state.
     */
    final void updateControlVisibility() {
        boolean isPlaying = larpManager.getIndexByUid(userId) >= 0;
        boolean isHost = larpManager.isHostUid(userId);
        // The public message button is always shown; its dimming and checks handle who may post.
        publicMsgView.setVisibility(View.VISIBLE);

        //只有台上人和房主才支持房间设置
        settingView.setVisibility((isPlaying || isLandscapeMode()) ? View.VISIBLE : View.GONE);

        if (isPlaying) {
            mutedUserView.setVisibility(View.VISIBLE);
            emotionView.setVisibility(View.VISIBLE);
        } else {
            mutedUserView.setVisibility(View.GONE);
            emotionView.setVisibility(View.GONE);
        }
        if (isHost) {
            songView.setVisibility(View.VISIBLE);
        } else {
            songView.setVisibility(View.GONE);
        }

        switch (roomStatus) {
            case 0:
                // Statuses 0 and 1 have no game, so a main map that still carries a tag from an
                // earlier game is reset first.
                if (sceneMapLayout.getIvMainMap().getTag() != null) {
                    resetRoomScene();
                }
                skillDot.setVisibility(View.GONE);
                playBookDot.setVisibility(View.GONE);
                clueDot.setVisibility(View.GONE);
                hostControllerDot.setVisibility(View.GONE);
                downMicView.setVisibility(View.GONE);
                break;
            case 1:
                if (sceneMapLayout.getIvMainMap().getTag() != null) {
                    resetRoomScene();
                }
                skillDot.setVisibility(View.GONE);
                playBookDot.setVisibility(View.GONE);
                clueDot.setVisibility(View.GONE);
                hostControllerDot.setVisibility(View.GONE);
                // In status 1 the host has no seat button, seated players get leave, pending users
                // see the apply count and everyone else gets take seat.
                if (isHost) {
                    downMicView.setVisibility(View.GONE);
                } else {
                    if (isPlaying) {
                        downMicView.setVisibility(View.VISIBLE);
                        downMicView.setText(R.string.larp_leave_mic);
                    } else {
                        downMicView.setVisibility(View.VISIBLE);
                        // Example: the user is among three pending applicants, so the button reads
                        // "3" and its click opens the apply list.
                        if (larpManager.containsUid(userId)) {
                            downMicView.setText(String.valueOf(larpManager.getUidCount()));
                        } else {
                            downMicView.setText(R.string.shangmai);
                        }
                    }
                }
                break;
            case 2:
                if (isPlaying) {
                    downMicView.setVisibility(View.GONE);
                } else {
                    if (larpManager.containsUid(userId)) {
                        downMicView.setText(String.valueOf(larpManager.getUidCount()));
                    } else {
                        downMicView.setText(R.string.shangmai);
                    }
                    downMicView.setVisibility(View.VISIBLE);
                }

                // Game buttons appear only while the stream runs: the visible flag hides the clue
                // button, the enabled flag hides the playbook button, and the locked flag hides
                // the skill button for seated players. The host also gets the controller, and
                // watchers get no skills.
                if (gameStream != null && gameStream.isStreaming()) {
                    PlayerState playerState = PlayBookManager.getInstance().getBookState().getPlayerState();
                    if (isHost) {
                        if (playerState.getVisible()) {
                            clueDot.setVisibility(View.GONE);
                        } else {
                            clueDot.setVisibility(View.VISIBLE);
                        }
                        if (playerState.getEnabled()) {
                            playBookDot.setVisibility(View.GONE);
                        } else {
                            playBookDot.setVisibility(View.VISIBLE);
                        }
                        hostControllerDot.setVisibility(View.VISIBLE);
                        skillDot.setVisibility(View.GONE);
                    } else {
                        if (isPlaying) {
                            if (playerState.getVisible()) {
                                clueDot.setVisibility(View.GONE);
                            } else {
                                clueDot.setVisibility(View.VISIBLE);
                            }
                            if (playerState.getLocked()) {
                                skillDot.setVisibility(View.GONE);
                            } else {
                                skillDot.setVisibility(View.VISIBLE);
                            }
                            if (playerState.getEnabled()) {
                                playBookDot.setVisibility(View.GONE);
                            } else {
                                playBookDot.setVisibility(View.VISIBLE);
                            }
                            hostControllerDot.setVisibility(View.GONE);
                        } else {
                            if (playerState.getVisible()) {
                                clueDot.setVisibility(View.GONE);
                            } else {
                                clueDot.setVisibility(View.VISIBLE);
                            }
                            skillDot.setVisibility(View.GONE);
                            if (playerState.getEnabled()) {
                                playBookDot.setVisibility(View.GONE);
                            } else {
                                playBookDot.setVisibility(View.VISIBLE);
                            }
                            hostControllerDot.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // Without a running stream every game button is hidden.
                    skillDot.setVisibility(View.GONE);
                    clueDot.setVisibility(View.GONE);
                    playBookDot.setVisibility(View.GONE);
                    hostControllerDot.setVisibility(View.GONE);
                    skillDot.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void updateApplyListVisibility() {
        // The apply list is shown only to the host, and only when seats need approval and the
        // status is not 0.
        if (!freeBroadcast && roomStatus != 0 && larpManager.isHostUid(userId)) {
            applyListView.setVisibility(View.VISIBLE);
        } else {
            applyListView.setVisibility(View.GONE);
        }
    }

    /**
     * Volumes above 10 animate the speaker's seat wave, but only while the fragment is visible and
     * the seat index lies inside the adapter.
     */
    @Override
    public void onUserLevel(String uid, int volume) {
        if (volume > 10 && isAdded() && isVisible()) {
            int position = larpManager.getIndexByUid(uid);
            if (position != -1 && position < playerAdapter.getItemCount()) {
                playerAdapter.playVoiceWave(position);
            }
        }

    }

    /**
     * Only swaps the all-audio icon.
     */
    @Override
    protected void setAudioEnabled(boolean isOn) {
        muteAllView.setImageResource(isOn ? R.drawable.ic_larp_voice_muted : R.drawable.ic_larp_voice_active);
    }

    /**
     * Only swaps the own-mic icon.
     */
    @Override
    protected void setSpeakerEnabled(boolean isOn) {
        mutedUserView.setImageResource(isOn ? R.drawable.ic_broadcaster_muting : R.drawable.ic_broadcaster_voicing);
    }

    /**
     * 主播开关麦
     *
     * @param isOn
     */
    @Override
    protected void setMicEnabled(boolean isOn) {

        // Any running animation on the song icon is cancelled first.
        if (roomSongView.getAnimation() != null) {
            roomSongView.getAnimation().cancel();
        }

        // For the host, a turn-on sends the playing song id through changeRoomStatus; the id is
        // then reset to 0 and the icon rotation paused either way.
        if (larpManager.isHostUid(userId)) {
            if (isOn) {
                presenter4.changeRoomStatus(roomId, playingSongId);
            }
            playingSongId = 0;
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.pause();
            }
        }
    }


    /**
     * Reloads the seat list, passing 0 in place of the stored room status.
     */
    @Override
    protected void refreshUI() {
        presenter4.loadBroadcasters(roomId, 0);
    }

    /**
     * Opens the player card for a uid, reusing one card that a second tap cannot open twice. The
     * playbook name and larp room id are passed only when a playbook is loaded, and empty strings
     * otherwise.
     */
    @Override
    public void onNotice(String uid) {
        if (TextUtils.isEmpty(uid) || !isAdded()) {
            ToastUtils.showToastResId(R.string.not_found_player);
            return;
        }

        String content = "";
        String playbookId = "";
        if (!isNoPlaybook()) {
            content = playbookResponse.getPlaybook().getName();
            playbookId = playbookResponse.getLarp_room_id();
        }
        if (playerFragment == null) {
            playerFragment = LarpPlayerFragment.newInstance(content, playbookId, uid, roomId);
        } else if (playerFragment.isAdded()) {
            return;
        } else {
            playerFragment.updateArguments(content, playbookId, uid);
        }
        playerFragment.setAbilityListener(playbookListener);
        playerFragment.setPresentListener(roomPlayerListener);
        playerFragment.setCallback(playerActionListener);
        playerFragment.show(getChildFragmentManager(), "RoomPlayerFragment");
    }

    @Override
    public void onError(String msg) {
        if (activity != null) {
            activity.showError(msg);
        }
    }

    /**
     * force mutes the mic outright; otherwise the mic returns to the state kept in isRoomOwner.
     */
    @Override
    public void setLoading(boolean force) {
        if (activity != null) {
            activity.setMicMuted(force ? true : isRoomOwner);
        }
    }

    @Override
    public void onRoomDetail(SignalLiveRoomDetailResponse navList) {
        applyRoomDetail(navList.getRoom());
    }


    /**
     * Puts the broadcaster in a seat and drops them from the pending list. For the current user it
     * also refreshes controls, restarts the stream link, enters the game when a playbook exists
     * and the status is at least 1, and refreshes the panel unless mapState is 2.
     */
    @Override
    public void onBroadcaster(SignalBroadcasterBean broadcasterBean) {
        larpManager.onBroadcasterJoined(broadcasterBean.getBroadcaster());
        larpManager.removeUid(broadcasterBean.getBroadcaster().getUser().getId());

        if (broadcasterBean.getBroadcaster().getUser().getId().equals(userId)) {
            updateControlVisibility();
            gameStream.quitStream();
            // Taking a seat after the playbook is set is how a non-host reaches enterGame;
            // onPlaybook enters it only for the host.
            if (!isNoPlaybook() && larpManager.getIndexByUid(userId) >= 0 && roomStatus >= 1) {
                enterGame();
            }

            if (mapState != 2)
                refreshPlaybookPanel();
            setViewBackground(onlineView, R.drawable.ic_right_arrows);
            updateMuteAlpha();
            onClose();
        }

        updateApplyCount();
    }

    /**
     * The user's own index is read before the seat is cleared, because after clearing the lookup
     * no longer finds it.
     */
    @Override
    public void onDownMic(SignalDownMicBean downMicBean) {
        int index = larpManager.getIndexByUid(userId);
        larpManager.clearSeat(downMicBean.getUid(), downMicBean.getIdx());
        //玩家收到了跟自己有关的消息
        if (downMicBean.getIdx() == index) {
            updateControlVisibility();
            // Leaving a seat before the game starts also leaves the larp room.
            if (roomStatus == 1 && playbookResponse != null) {
                presenter4.sendLarpBroadcast(QuitRoomRequest.newBuilder().setLarpRoomId(playbookResponse.getLarp_room_id()).build());
            }
            attrBoxView.setVisibility(View.GONE);
            gameStream.quitStream();
            // In status 2 startGame runs again; the user now has no seat, so it rejoins as a
            // watcher.
            if (roomStatus == 2) {
                startGame();
            }
            onClose();
            updateMuteAlpha();
        }
    }

    /**
     * Adds the applicant to SeatManager's pending uids; when the current user is pending, the
     * bottom button is relabelled with the count.
     */
    @Override
    public void onPendingBroadcaster(SignalPendingBroadcasterBean pendingBroadcasterBean) {
        larpManager.addUid(pendingBroadcasterBean.getPending_broadcaster().getUser().getId());
        updateApplyCount();
        if (larpManager.containsUid(userId))
            updateControlVisibility();
    }

    /**
     * Removes the applicant from the pending uids and relabels the bottom button when it was the
     * current user.
     */
    @Override
    public void removePendingBroadcaster(SignalPendingBroadcasterBean leaveDataEntry) {
        larpManager.removeUid(leaveDataEntry.getPending_broadcaster().getUser().getId());
        updateApplyCount();
        if (leaveDataEntry.getPending_broadcaster().getUser().getId().equals(userId))
            updateControlVisibility();
    }

    /**
     * Passes the broadcaster to SeatManager.onBroadcasterJoined, the same call used for joins.
     */
    @Override
    public void removeBroadcaster(SignalBroadcasterBean signalBroadcasterBean) {
        larpManager.onBroadcasterJoined(signalBroadcasterBean.getBroadcaster());
    }

    /**
     * Without a track the song id is reset and, for the host, VoiceManager stops.
     */
    @Override
    public void onPlayingSong(SignalPlayingSong songEntry) {

        if (songEntry.getBgm() != null) {
            playSong(songEntry.getBgm(), songEntry.isIs_playing());
        } else {
            playingSongId = 0;
            if (larpManager.isHostUid(userId)) {
                VoiceManager.getInstance().stop();
            }
        }
    }

    /**
     * 同步当前房间麦位信息
     *
     * @param roomAllResponse
     */
    @Override
    public void onBroadcasterList(SignalBroadcasterListBean roomAllResponse) {
        // Ignored before lazyLoad creates the seat manager.
        if (larpManager != null) {
            larpManager.updateBroadcasters(roomAllResponse.getBroadcasters());
        }
    }

    /**
     * Only the host plays music. The rotating icon animator is built once: a full turn every 2 s,
     * repeated forever. Example: play for id 5 after id 5 was paused resumes it; play for id 6
     * starts the new track and stores 6.
     */
    private void playSong(LivingSongItemResponse response, boolean isPlay) {

        if (!larpManager.isHostUid(userId)) return;
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(roomSongView, "rotation", 0.0F, 360.0F);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(2000L);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }

        if (isPlay) {
            if (larpManager.isHostUid(userId)) {
                if (response.getId() == playingSongId) {
                    //恢复播放
                    VoiceManager.getInstance().resume();
                } else {
                    playingSongId = response.getId();
                    VoiceManager.getInstance().playRecord(response.getUrl(), playingSongId);
                }
                BgmSongEvent bgmSongEvent = new BgmSongEvent();
                bgmSongEvent.setSongId(playingSongId);
                bgmSongEvent.setPlaying(true);
                EventBusUtils.post(bgmSongEvent);
            }
            rotateAnimator.start();

        } else {
            if (larpManager.isHostUid(userId)) {
                // A pause with no track started (id 0) does not call VoiceManager, but the pause
                // event is still posted.
                if (playingSongId != 0) {
                    VoiceManager.getInstance().pause();
                }
            }
            BgmSongEvent bgmSongEvent = new BgmSongEvent();
            bgmSongEvent.setSongId(playingSongId);
            bgmSongEvent.setPlaying(false);
            EventBusUtils.post(bgmSongEvent);

            if (rotateAnimator.isRunning()) {
                rotateAnimator.pause();
            }
        }

    }


    /**
     * An update about the current user means they were removed, so the room is left after the
     * toast.
     */
    @Override
    public void onUserUpdate(SignalUserResponse userResResponse) {

        if (userResResponse.getUser().getId().equals(userId)) {
            //本人退出直播间
            ToastUtils.showToastResId(R.string.you_have_been_out);
            activity.quitRoom();
        }

    }

    /**
     * The emotion is drawn on the sender's seat; -1 is passed when the sender has no seat.
     */
    @Override
    public void onEmotion(SignalEmotionBean emotionBean, String content) {
        if (playerAdapter != null) {
            playerAdapter.playEmotion(emotionBean, content, larpManager.getIndexByUid(emotionBean.getEmotion().getUser().getId()));
        }
    }

    /**
     * The base class handles the progress first, then SeatManager updates the seat's download
     * progress.
     */
    @Override
    public void onProgress(SignalProgressBean progressBean) {
        super.onProgress(progressBean);
        larpManager.updateProgress(progressBean);
    }

    /**
     * Ready once setPresenter has run.
     */
    @Override
    public boolean isReady() {
        return presenter4 != null;
    }

    /**
     * A new playbook clears the seats back to the first row, reloads the characters, drops the
     * stream link and redraws the panel; only the host enters the game from here.
     */
    @Override
    public void onPlaybook(LarpRoomPlaybookResponse entry) {
        super.onPlaybook(entry);
        playbookResponse = entry;
        refreshPlaybookPanel();
        resetSeats();
        gameStream.quitStream();
        if (!isNoPlaybook() && larpManager.isHostUid(userId)) {
            enterGame();
        }
    }

    /**
     * Shows loading and asks for the game endpoint once; its refresh callback starts
     * checkPlaybook. Nothing is requested after onDestroyView has cleared the callback.
     */
    private void enterGame() {
        showLoading(StringHelper.getResourceString(R.string.is_loading));
        if (refreshCallback != null) {
            gameStream.requestEndpointOnce(playbookResponse.getLarp_room_id(), refreshCallback, 1);
        }
    }

    /**
     * One loading dialog is reused; when it is already showing only its message changes. Skipped
     * when detached.
     */
    private void showLoading(String msg) {
        if (isAdded()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.setMessage(msg);
            } else {
                loadingDialog.showLoading(msg, false);
            }
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Joins the game once the playbook is on disk. A seat with a character joins with that
     * character, with hints off; a seat without one shows a toast and watches; no seat turns hints
     * on and watches. Without a playbook nothing is joined.
     */
    final void startGame() {
        dismissLoading();
        sceneMapLayout.setMapRatio(0.0F);

        if (!isNoPlaybook()) {
            int index = larpManager.getIndexByUid(userId);
            if (index >= 0) {
                LarpPlayerBean playerItem = (LarpPlayerBean) playerAdapter.getItem(index);
                if (playerItem.getCharactersBean() == null) {
                    ToastUtils.showLongToastResId(R.string.not_find_character);
                    watchRoom();
                } else {
                    JoinRoomWithCharacterRequest request = JoinRoomWithCharacterRequest.newBuilder().setRoomId(playbookResponse.getLarp_room_id()).setCharacterId(playerItem.getCharactersBean().getId()).build();
                    PlayBookManager.getInstance().setShowHints(false);
                    gameStream.startPlayStream(request);
                }
            } else {
                // Not seated: join as a watcher
                PlayBookManager.getInstance().setShowHints(true);
                watchRoom();
            }
        }
    }

    /**
     * Joins the larp room as a watcher; playbookResponse must be set.
     */
    private void watchRoom() {
        WatchRoomRequest request = WatchRoomRequest.newBuilder().setRoomId(playbookResponse.getLarp_room_id()).build();
        gameStream.watchRoom(request);
    }

    /**
     * Every occupied seat after index 0 goes through onDownMic as if its player had left, so the
     * current user's own leave handling runs too. The adapter list is then cut to its first row
     * and the characters are reloaded from the playbook, or emptied without one.
     */
    private synchronized void resetSeats() {
        List<LarpPlayerBean> items = playerAdapter.getData();
        for (LarpPlayerBean changzhong : items) {
            if (changzhong.getIdx() > 0 && changzhong.getBroadcaster() != null) {
                SignalDownMicBean longQiEntry = new SignalDownMicBean();
                longQiEntry.setIdx(changzhong.getIdx());
                longQiEntry.setUid(changzhong.getBroadcaster().getUser().getId());
                onDownMic(longQiEntry);
            }
        }
        // Example: six rows shrink to one, the row at index 0.
        while (items.size() > 1) {
            items.remove(items.size() - 1);
        }

        if (isNoPlaybook()) {
            larpManager.setCharacters(new ArrayList());
        } else {
            larpManager.setCharacters(playbookResponse.getPlaybook().getCharacters());
        }
    }

    /**
     * Each loaded broadcaster goes through onBroadcaster as if a join signal had arrived, so the
     * same seat and control updates apply. The volume is set once afterwards when a voice engine
     * exists.
     */
    @Override
    public void showBroadcasters(List<BroadcastersResponse> broadcasters) {
        for (BroadcastersResponse baoManBroadcaster : broadcasters) {
            SignalBroadcasterBean entry = new SignalBroadcasterBean();
            entry.setBroadcaster(baoManBroadcaster);
            onBroadcaster(entry);
        }
        if (VoiceManager.getInstance().hasEngine()) {
            onClose();
        }
    }

    @Override
    public void showPlaybook(LarpRoomPlaybookResponse response) {
        onPlaybook(response);
    }

    /**
     * The count is written only while the apply row is visible.
     */
    private void updateApplyCount() {
        if (applyListView.getVisibility() == View.VISIBLE) {
            applyCountView.setText(String.valueOf(larpManager.getUidCount()));
        }
    }

    /**
     * 更新上麦申请列表
     */
    @Override
    public void onLeaveRoom() {
        // The apply list reloads only while it is attached and visible.
        if (applyListFragment != null && applyListFragment.isAdded() && applyListFragment.isVisible()) {
            applyListFragment.loadApplyList();
        }

    }

    /**
     * 展示并更新粉丝列表
     *
     * @param itemResponses 粉丝列表
     */
    @Override
    public void showRankList(List<LiveRankItemResponse> itemResponses) {
        // The empty tip shows only without fans. The cases fall through, so three fans fill the
        // third, second and first avatars, and two fill the second and first. More than three show
        // the first three.
        if (itemResponses.size() > 0) {
            emptyFansTipsView.setVisibility(View.GONE);
            fansMoreView.setVisibility(View.VISIBLE);
        } else {
            emptyFansTipsView.setVisibility(View.VISIBLE);
            fansMoreView.setVisibility(View.GONE);
        }
        switch (itemResponses.size()) {
            case 0:
                fansFirstView.setVisibility(View.GONE);
                fansSecondView.setVisibility(View.GONE);
                fansThirdView.setVisibility(View.GONE);
                break;
            case 3:
                fansThirdView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(fansThirdView, itemResponses.get(2).getUser().getAvatar());
            case 2:
                fansSecondView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(fansSecondView, itemResponses.get(1).getUser().getAvatar());
            case 1:
                fansFirstView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(fansFirstView, itemResponses.get(0).getUser().getAvatar());
                break;
            default:
                if (itemResponses.size() > 3) {
                    fansThirdView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleUrl(fansThirdView, itemResponses.get(2).getUser().getAvatar());
                    fansSecondView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleUrl(fansSecondView, itemResponses.get(1).getUser().getAvatar());
                    fansFirstView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircleUrl(fansFirstView, itemResponses.get(0).getUser().getAvatar());
                }
                break;
        }
    }

    /**
     * Returns canShowMessage.
     */
    @Override
    public boolean isLarpRunning() {
        return canShowMessage;
    }

    /**
     * The report is wrapped and passed to gameListener, so it is handled like a message from the
     * stream.
     */
    @Override
    public void showCaseReport(CaseReport profile) {
        gameListener.onMessage(DataWrapper.newBuilder().setProfile(profile).build());
    }

    /**
     * Each pending apply goes through onPendingBroadcaster as if a signal had arrived.
     */
    @Override
    public void showPendingApplies(List<LivePendingApplyItemResponse> applyItemResponses) {
        for (LivePendingApplyItemResponse respnose : applyItemResponses) {
            SignalPendingBroadcasterBean pendingBroadcasterBean = new SignalPendingBroadcasterBean();
            pendingBroadcasterBean.setPending_broadcaster(respnose);
            onPendingBroadcaster(pendingBroadcasterBean);
        }

    }

    /**
     * Watchers never get the killer vote. An open vote panel is removed first, and there is one
     * option per seat row with the character's id and name and the broadcaster's avatar when
     * occupied, so every row needs a character. Closing it advances the stream's pending queue.
     */
    private void showRealKiller(List<ChapterItem> challenges) {
        if (PlayBookManager.getInstance().isShowHints()) {
            return;
        }
        if (voteFragment != null && voteFragment.isVisible()) {
            FragmentUtils.remove(voteFragment);
        }
        RealKillerFragment fragment = new RealKillerFragment();
        ArrayList<PlayerVoteInfo> players = new ArrayList<>();
        for (LarpPlayerBean bean : getPlayers()) {
            PlayerVoteInfo info = new PlayerVoteInfo();
            info.setPlayerId(bean.getCharactersBean().getId());
            if (bean.getBroadcaster() != null) {
                info.setAvatar(bean.getBroadcaster().getUser().getAvatar());
            }
            info.setName(bean.getCharactersBean().getName());
            players.add(info);
        }
        fragment.fillVoteOptions(challenges, players);
        fragment.setDismissCallback(new EmptyCallback() {
            @Override
            public void onTrigger() {
                dispatchNextPending();
            }
        });
        fragment.show(getChildFragmentManager(), RealKillerFragment.class.getSimpleName());
    }

    private List<LarpPlayerBean> getPlayers() {
        return playerAdapter.getData();
    }

    /**
     * Returns whether the uid holds a seat; the mute-chat checks use it to let seated users post.
     */
    @Override
    public boolean hasUserBanned(String uid) {
        return larpManager != null && larpManager.getIndexByUid(uid) >= 0;
    }

    @Override
    public void onRankList(List<LiveRankItemResponse> list) {
        showRankList(list);
    }

    /**
     * 103 is the code the playbook panel uses when opening the playbook picker. A result without
     * an id shows a toast; otherwise the room detail is fetched with the chosen playbook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            String playbookId = data.getStringExtra("playBookId");
            if (TextUtils.isEmpty(playbookId)) {
                ToastUtils.showToastResId(R.string.No_script_found);
            } else {
                presenter4.fetchRoomDetail(roomId, playbookId);
            }
        }
    }

    /**
     * The download module, player reader, refresh callback, rotation animator and stream listener
     * are released. PlayBookManager's cache is saved before it is reset so the playbook state
     * survives.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (downloadModule != null) {
            downloadModule.unRegister();
        }

        setExtractListener(false);

        // With the callback gone, enterGame no longer requests an endpoint.
        refreshCallback = null;
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (gameStream != null) {
            gameStream.registerListener(gameListener, false);
        }
        PlayBookManager.getInstance().saveCache();
        PlayBookManager.getInstance().reset();
    }

    /**
     * Seat index of the uid, or -1 before the seat manager exists.
     */
    @Override
    protected int getUserPosition(String uid) {
        if (larpManager != null) {
            return larpManager.getIndexByUid(uid);
        }
        return -1;
    }

    /**
     * The base class receives presenter4 as its VoidCallback.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter4;
    }

    @Override
    public void setPresenter(LivingLarpContract.LivingLarpPresenter larpPresenter) {
        this.presenter4 = larpPresenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        ToastUtils.showToast(ex.message);
    }

    /**
     * Returns 0, so entering a place always requests a channel token and leaving rejoins the main
     * channel.
     */
    private int getRtcMode() {
        return 0;
    }

    private void onRoomStateUpdated(Payload response) {
    }

    @Override
    public void onUserEnter(SignalUserEnterResponse enterResponse) {

    }

    @Override
    public void onUserLeave(String message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_living_larp_room;
    }

    @Override
    protected void setChatEnabled(boolean enable) {

    }

    /**
     * Mode 1 is passed to the apply list when it is created.
     */
    @Override
    public int getCurrentMode() {
        return 1;
    }

    @Override
    public boolean isVideoOn() {
        return false;
    }

}
