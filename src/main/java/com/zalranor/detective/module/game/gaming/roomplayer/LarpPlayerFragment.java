/*
 * Shows one room participant in a bottom-anchored, full-screen dialog with two tabs: the script
 * character they play and their own player profile. initData needs the PlayerCharacterSource
 * callback set beforehand, looks up the character through it and asks the presenter for follow
 * state, user detail and, when allowed, the character's abilities and attributes. The presenter
 * answers through showFollower, showUserDetail, showRoomState and showRoomEvent. tabSwitcher,
 * built in bindViews, rewrites the shared header views for whichever tab is chosen. For a host, a
 * seated viewer or a ready viewer, a panel of seat and chat actions is filled in, and its tagged
 * views are dispatched by actionClickListener.
 */
package com.zalranor.detective.module.game.gaming.roomplayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.IndexFilter;
import com.zalranor.detective.model.callback.ItemCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.LarpPlayerBean;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse;
import com.zalranor.detective.model.source.response.EmotionItem;
import com.zalranor.detective.model.source.response.EmotionSendResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowState;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveExistResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.seat.SeatManager;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.ButtonStateUtils;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.traditional.TransClipPagerTitleView;
import com.netease.nim.uikit.api.NimUIKit;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * Larp角色弹窗
 */

public class LarpPlayerFragment extends BaseAllowStateLossDialogFragment implements RoomPlayerContract.View2 {

    private RoomPlayerContract.Presenter presenter;
    private UserSettingResponse.PlayerInfo playerInfo;
    private String playerId;
    private String currentUserId;
    private CommonHeaderView headerView;
    private View buttonLayout;
    private View bottomDivider;
    private Button addFriendButton;
    private String roomName;
    private String roomId;

    private FlexboxLayout attrContainer;
    private FlexboxLayout abilityContainer;
    private ItemCallback abilityListener;
    /**
     * Created in bindViews and closed over the local header views there; title clicks in initTabs
     * and showUserDetail both drive the displayed tab through it.
     */
    private IndexFilter tabSwitcher;
    private MagicIndicator tabIndicator;
    private SVGAImageView gifBackground;
    private SVGAImageView svgaBackground;
    private SVGAImageView imageBackground;
    private View hostActionPanel;
    /**
     * Must be set before initData runs; when it is null the dialog dismisses itself at once. It
     * supplies the character, the seat manager and the ready state.
     */
    private PlayerCharacterSource callback;
    private RoomPlayerCallback2 presentListener;
    private LarpRoomPlaybookResponse.PlaybookResponse.CharactersBean character;
    /**
     * Read once when the fragment is constructed. When true, the report button is hidden, report
     * clicks only toast, and initData asks for no abilities or attributes.
     */
    private boolean isWatcher = PlayBookManager.getInstance().isShowHints();
    private ImageView richLevelIcon;
    private ImageView charmLevelIcon;
    private String livingRoomId;
    /**
     * Seat index of the shown player, resolved in showUserDetail through
     * seatManager.getIndexByUid. It stays -1 until then, and a negative value makes
     * updateHostActions hide every seat control.
     */
    private int selectedPosition = -1;

    /**
     * The listener gets the ability item tapped in showRoomState, and the dialog dismisses right
     * after.
     */
    public void setAbilityListener(ItemCallback listener) {
        abilityListener = listener;
    }

    public void setCallback(PlayerCharacterSource callback) {
        this.callback = callback;
    }

    /**
     * The keys stored here are read back later: "uid" in bindViews and "roomTitle", "roomId" and
     * "livingRoomId" in initData.
     */
    public static LarpPlayerFragment newInstance(String roomTitle, String roomId, String uid, String livingRoomId) {
        LarpPlayerFragment dialog = new LarpPlayerFragment();

        Bundle args = new Bundle();
        args.putString("roomTitle", roomTitle);
        args.putString("roomId", roomId);
        args.putString("uid", uid);
        args.putString("livingRoomId", livingRoomId);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Writes into the existing argument bundle, so it relies on getArguments being non-null, which
     * holds for instances made by newInstance. The "livingRoomId" entry is left as it was.
     */
    public void updateArguments(String roomTitle, String roomId, String uid) {
        Bundle args = getArguments();
        args.putString("roomTitle", roomTitle);
        args.putString("uid", uid);
        args.putString("roomId", roomId);
        this.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here because the dialog's window exists only once the dialog
        // has been created. Outside touches do not cancel the dialog, but tapping ll_container
        // dismisses it.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = Gravity.BOTTOM;
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attrs);
    }

    @Override
    public void showFollower(FollowListItem followListItem) {
        // The "chat" tag records the followed state. The btn_add_friend click opens a private
        // session when any tag is present and sends a follow request otherwise.
        if (FollowState.Companion.hasFollow(followListItem.getFollow_status())) {
            addFriendButton.setText(StringHelper.getResourceString(R.string.private_chat));
            addFriendButton.setTag("chat");
        } else {
            addFriendButton.setText(StringHelper.getResourceString(R.string.follow));
            addFriendButton.setTag(null);
        }
    }

    @Override
    protected void bindViews(View root) {
        // Read first because setButtonsVisible further down compares it with the current user id.
        playerId = getArguments().getString("uid");
        gifBackground = root.findViewById(R.id.gif_background);
        svgaBackground = root.findViewById(R.id.svga_background);
        imageBackground = root.findViewById(R.id.iv_background);
        root.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This listener only records the click. Giving it to the card views makes them consume
        // taps, so a tap inside the card does not reach ll_container and dismiss the dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        root.findViewById(R.id.ll_player_card).setOnClickListener(clickListener);
        root.findViewById(R.id.sparkle_wrapper).setOnClickListener(clickListener);
        tabIndicator = root.findViewById(R.id.tab_indicator);

        headerView = root.findViewById(R.id.chv_header);

        TextView tvName = root.findViewById(R.id.tv_name);
        TextView tvDescription = root.findViewById(R.id.tv_description);
        TextView tvLevel = root.findViewById(R.id.tv_level);

        CheckBox cbGender = root.findViewById(R.id.cb_gender);

        TextView tvConstellation = root.findViewById(R.id.tv_constellation);
        TextView tvLocation = root.findViewById(R.id.tv_loaction);

        attrContainer = root.findViewById(R.id.fbl_atrs);
        abilityContainer = root.findViewById(R.id.fbl_player_ablities);
        buttonLayout = root.findViewById(R.id.ll_player_btn);
        bottomDivider = root.findViewById(R.id.vBottomDivider);
        addFriendButton = root.findViewById(R.id.btn_add_friend);
        // This is the same ll_player_card view that got clickListener above, so the panel also
        // swallows taps.
        hostActionPanel = root.findViewById(R.id.ll_player_card);
        hostActionPanel.setOnClickListener(clickListener);
        HorizontalScrollView scrollBar = root.findViewById(R.id.horizon_scroll);
        OverScrollDecoratorHelper.setUpOverScroll(scrollBar);
        Button sendPresentBtn = root.findViewById(R.id.btn_send_present);
        currentUserId = UserPreferences.getInstance().getUserId();
        // Hides the action buttons until a tab is applied; only the player tab can show them
        // again.
        setButtonsVisible(false);
        richLevelIcon = root.findViewById(R.id.iv_rich_level);
        charmLevelIcon = root.findViewById(R.id.iv_charm_level);

        OnNoDoubleClickListener2 helpClickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(CommonWebViewActivity.newIntent(getActivity(), ApiUrls.getWebUrl("/rules/level")));
            }
        };
        richLevelIcon.setOnClickListener(helpClickListener);
        charmLevelIcon.setOnClickListener(helpClickListener);

        // Indexed by the player's astro_id when the player tab is shown.
        String[] constellations = getResources().getStringArray(R.array.str_constellation);

        // Dispatches by view id for the header, avatar, add-friend, send-present and report views.
        // Ids that are not listed fall through to default and do nothing.
        OnNoDoubleClickListener2 clickListener2 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_add_friend: {
                        if (addFriendButton.getTag() != null) {
                            NimUIKit.startP2PSession(getActivity(), playerId);
                        } else {
                            UserFollowBean userFollowBean = new UserFollowBean();
                            userFollowBean.setType(2);
                            userFollowBean.setUid(playerId);
                            presenter.followUser(userFollowBean);
                        }
                        break;
                    }

                    case R.id.btn_send_present: {
                        if (presentListener != null) {
                            presentListener.onRoomPlayerAction(playerId, "");
                        }
                        dismiss();
                        break;
                    }
                    case R.id.ll_report:
                        // Reports are blocked for watchers and before showUserDetail has stored
                        // playerInfo. Without a character, the role name falls back to the
                        // player's nickname.
                        if (isWatcher) {
                            ToastUtils.showToastResId(R.string.watcher_can_not_perform_click);
                            return;
                        }
                        if (playerInfo == null) {
                            ToastUtils.showToastResId(R.string.current_user_offline);
                            return;
                        }
                        RoomPlayerSerializable roomData = new RoomPlayerSerializable();
                        roomData.setRoomId(roomId);
                        roomData.setRoomName(roomName);
                        roomData.setRoleName(character == null ? playerInfo.getNickname() : character.getName());
                        roomData.setPlayerId(playerId);
                        roomData.setPlayerNickName(playerInfo.getNickname());
                        roomData.setPlayerAvatar(playerInfo.getAvatar());
                        roomData.setPlayerCharm(String.valueOf(playerInfo.getCharm()));
                        roomData.setPlayerLevel(String.valueOf(playerInfo.getLevel()));
                        startActivity(ReportGameUserActivity.newIntent(getActivity(), roomData, 3));
                        dismiss();
                        break;
                    case R.id.iv_avator:
                    case R.id.chv_header: {
                        startActivity(UserProfileActivity.createIntent(getActivity(), playerId));
                        dismiss();
                        break;
                    }

                    default:
                        break;
                }
            }
        };
        headerView.setOnClickListener(clickListener2);
        root.findViewById(R.id.iv_avator).setOnClickListener(clickListener2);
        addFriendButton.setOnClickListener(clickListener2);
        sendPresentBtn.setOnClickListener(clickListener2);

        View reportBtn = root.findViewById(R.id.ll_report);
        if (!isWatcher) {
            reportBtn.setVisibility(View.VISIBLE);
            reportBtn.setOnClickListener(clickListener2);
        } else {
            reportBtn.setVisibility(View.INVISIBLE);
        }

        // Index 0 changes the header only when a character exists, so without one the previous
        // content stays. Index 1 shows the profile, or a placeholder name when playerInfo has not
        // arrived. Both branches return false.
        tabSwitcher = new IndexFilter() {
            @Override
            public boolean accept(int index) {
                if (index == 0) {
                    setButtonsVisible(true);
                    if (character != null) {
                        tvName.setText(character.getName());
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(character.getBrief());
                        cbGender.setVisibility(View.GONE);
                        tvLevel.setVisibility(View.GONE);
                        tvLocation.setVisibility(View.GONE);
                        tvConstellation.setVisibility(View.GONE);
                        attrContainer.setVisibility(View.VISIBLE);
                        abilityContainer.setVisibility(View.VISIBLE);
                        richLevelIcon.setVisibility(View.GONE);
                        charmLevelIcon.setVisibility(View.GONE);
                    }
                } else if (index == 1) {
                    setButtonsVisible(false);
                    attrContainer.setVisibility(View.GONE);
                    tvDescription.setVisibility(View.GONE);
                    if (playerInfo == null) {
                        tvName.setText(StringHelper.getResourceString(R.string.no_player));
                        tvLevel.setVisibility(View.GONE);
                        cbGender.setVisibility(View.GONE);
                        tvLocation.setVisibility(View.GONE);
                        tvConstellation.setVisibility(View.GONE);
                    } else {
                        tvName.setText(playerInfo.getNickname());
                        tvLevel.setVisibility(View.VISIBLE);
                        tvLevel.setText("Lv." + playerInfo.getLevel());
                        if (TextUtils.isEmpty(playerInfo.getCity())) {
                            tvLocation.setVisibility(View.GONE);
                        } else {
                            tvLocation.setVisibility(View.VISIBLE);
                            tvLocation.setText(playerInfo.getCity());
                        }
                        // Ids outside 0..12 hide the constellation label instead of indexing the
                        // array.
                        if (playerInfo.getAstro_id() >= 0 && playerInfo.getAstro_id() <= 12) {
                            tvConstellation.setVisibility(View.VISIBLE);
                            tvConstellation.setText(constellations[playerInfo.getAstro_id()]);
                        } else {
                            tvConstellation.setVisibility(View.GONE);
                        }
                        cbGender.setVisibility(View.VISIBLE);
                        // A gender value of 2 checks the box, and any other value unchecks it.
                        if (playerInfo.getGender() == 2) {
                            cbGender.setChecked(true);
                        } else {
                            cbGender.setChecked(false);
                        }
                        // An age of 0 leaves the checkbox text as it was.
                        if (playerInfo.getAge() != 0) {
                            cbGender.setText(String.format(StringHelper.getResourceString(R.string.dynamic_age), playerInfo.getAge()));
                        }
                        // The level icons are only made visible here. Their images are loaded in
                        // showUserDetail, and tab 0 hides them.
                        if (!TextUtils.isEmpty(playerInfo.getCharm_level_icon())) {
                            charmLevelIcon.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(playerInfo.getRich_level_icon())) {
                            richLevelIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    abilityContainer.setVisibility(View.GONE);
                }
                return false;
            }
        };

        initTabs();
    }

    /**
     * The argument is true for the character tab and false for the player tab, so the buttons
     * appear only on the player tab and only for another user. For example, if the current user is
     * "A" and playerId is "B", tab 1 shows the buttons and tab 0 hides them. A null playerId hides
     * them too.
     */
    private void setButtonsVisible(Boolean isCurrentUser) {
        if (isCurrentUser || playerId == null || currentUserId.equals(playerId)) {
            buttonLayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds two titles. Clicking one moves the indicator through navHelper and then applies the
     * same index through tabSwitcher, so the indicator and the header content change together.
     */
    private void initTabs() {
        FragmentContainerHelper navHelper = new FragmentContainerHelper(tabIndicator);
        List<String> titles = new ArrayList<>(2);
        titles.add(StringHelper.getResourceString(R.string.character));
        titles.add(StringHelper.getResourceString(R.string.cos_player));

        // The unselected title color is the selected color with partial alpha, given in ARGB form.
        final int colorNormal = Color.parseColor("#CC282828");
        final int colorSelected = Color.parseColor("#282828");
        final int textSize = DisplayUtils.dp2px(getSafeContext(), 12f);
        final int indicatorHeight = DisplayUtils.dp2px(getSafeContext(), 24f);

        CommonNavigator commonNavigator = new CommonNavigator(getSafeContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView clipPagerTitleView = new TransClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));
                clipPagerTitleView.setTextColor(colorNormal);
                clipPagerTitleView.setTextSize(textSize);
                // Integer division runs first. For example, 12dp at a density of 3 is 36px, and 36
                // / 4 * 3 gives 27px of padding on each side.
                clipPagerTitleView.setPadding(textSize / 4 * 3, 0, textSize / 4 * 3, 0);
                clipPagerTitleView.setClipColor(colorSelected);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        navHelper.handlePageSelected(index);
                        tabSwitcher.accept(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(indicatorHeight);
                // A radius of half the 24dp line height rounds the ends fully, giving a white
                // background behind the selected title.
                indicator.setRoundRadius(indicatorHeight / 2f);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_larp_room_player_info;
    }

    @Override
    protected void initData() {
        // The result is discarded, so the constructor is relied on to call setPresenter. Otherwise
        // presenter would be null on the following lines.
        new RoomPlayerPresenter(this);
        if (callback == null) {
            dismiss();
            return;
        }
        presenter.loadFollowList(playerId);
        character = callback.findCharacter(playerId);
        // Without a character, the selection moves to the player tab; showUserDetail later repeats
        // this.
        if (character == null) {
            tabIndicator.onPageSelected(1);
        }
        // The hints flag is the same source as isWatcher, so watchers never request abilities or
        // attributes. An empty character id also skips both requests.
        if (!PlayBookManager.getInstance().isShowHints() && character != null && !TextUtils.isEmpty(character.getId())) {
            presenter.watchPlayerUpdates(DetectiveMessages.GetCharacterAbilityListRequest.newBuilder()
                    .setGameId(PlayBookManager.getInstance().getGameId()).setCharacterId(character.getId()).build());
            presenter.watchRoomUpdates(DetectiveMessages.GetAttrsRequest.newBuilder()
                    .setGameId(PlayBookManager.getInstance().getGameId()).setSceneType(DetectiveProto.SceneType.CHARACTER)
                    .setSceneId(character.getId()).build());
        }
        // These arguments must be read before loadUserDetail, which needs livingRoomId.
        Bundle args = getArguments();
        roomName = args.getString("roomTitle");
        roomId = args.getString("roomId");
        livingRoomId = args.getString("livingRoomId");

        presenter.loadUserDetail(livingRoomId, playerId, 0);
        // showUserDetail applies the same host, seated and ready checks before it shows the panel
        // again, so the two places must stay in step.
        SeatManager seatManager = this.callback.getLarpPresenter();
        if (callback == null || seatManager == null) return;
        //既不是房主也不在麦上，且未就绪时，隐藏操作面板
        if (seatManager.isHostUid(currentUserId) || seatManager.isSelected(currentUserId)) {

        } else {
            if (callback == null || !callback.isReady()) {
                hostActionPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(RoomPlayerContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 err) {
        ToastUtils.showToast(err.message);
    }

    @Override
    public void showRoomState(DetectiveMessages.AbilityListResponse response) {
        // Rebuilds the ability chips from scratch on each response. Each chip is 36dp high, with
        // 5dp side margins and a 10dp bottom margin.
        final List<DetectiveMessages.PlayerProfile> items = response.getItemsList();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int margin = DisplayUtils.dp2px(getActivity(), 5);
        int itemHeight = DisplayUtils.dp2px(getActivity(), 36);
        abilityContainer.removeAllViews();
        if (items != null && items.size() > 0) {
            for (final DetectiveMessages.PlayerProfile ability : items) {
                View item = inflater.inflate(R.layout.item_player_ability, null);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        itemHeight);
                layoutParams.setMargins(margin, 0, margin, margin * 2);
                // With a single ability, the chip keeps its wrap width. With several, they grow to
                // fill each row.
                if (items.size() != 1) {
                    layoutParams.setFlexGrow(1);
                }

                TextView abilityText = item.findViewById(R.id.tvAbility);
                // Binds the chip's state using the presenter's disposables.
                ButtonStateUtils.applyState(ability, abilityText, presenter.getDisposables());
                abilityContainer.addView(item, layoutParams);
                item.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {

                        if (abilityListener != null) {
                            abilityListener.onItem(ability);
                        }
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void showRoomEvent(DetectiveMessages.AttrsResponse response) {
        // Like abilities, the container is cleared first, so each response replaces the
        // attribute list.
        List<DetectiveMessages.ChapterEntry> attrItems = new ArrayList<>();
        attrItems.addAll(response.getItemsList());

        attrContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (DetectiveMessages.ChapterEntry attr : attrItems) {
            TextView attrView = (TextView) inflater.inflate(R.layout.item_player_attr, null);
            // Each attribute is shown as "rank: parser", with the parser part colored yellow_v2.
            // For example, a rank "Str" with parser "5" shows "Str: 5" with "5" colored.
            attrView.setText(attr.getRank() + ": ");
            attrView.append(StringHelper.applySpan(attr.getParser(), new ForegroundColorSpan(getResources().getColor(R.color.yellow_v2))));
            attrContainer.addView(attrView);
        }
    }

    @Override
    public void showEmotionSent(EmotionItem emotionItem, EmotionSendResponse emotionSendResponse) {
        //no-op
    }

    @Override
    public void showUserInfo(UserDetailInfoResponse response) {

    }

    @Override
    public void showUserDetail(LiveUserDetailStateResponse response, int pos) {
        // Empty svga or gif sources hide those background layers. An empty image source leaves the
        // image layer untouched.
        playerInfo = response.getPlayerInfo();

        if (TextUtils.isEmpty(playerInfo.getCos_pop_background().getSvga())) {
            svgaBackground.setVisibility(View.INVISIBLE);
        } else {
            ViewExtensionsKt.doLoad(svgaBackground, playerInfo.getCos_pop_background().getSvga());
        }
        if (TextUtils.isEmpty(playerInfo.getCos_pop_background().getGif())) {
            gifBackground.setVisibility(View.INVISIBLE);
        } else {
            ViewExtensionsKt.doLoad(gifBackground, playerInfo.getCos_pop_background().getGif());
        }

        if (!TextUtils.isEmpty(playerInfo.getCos_pop_background().getImage())) {
            ViewExtensionsKt.doLoad(imageBackground, playerInfo.getCos_pop_background().getImage());
        }

        if (!TextUtils.isEmpty(playerInfo.getCharm_level_icon())) {
            ImageLoader.loadImage(charmLevelIcon, (Object) playerInfo.getCharm_level_icon());
        }

        if (!TextUtils.isEmpty(playerInfo.getRich_level_icon())) {
            ImageLoader.loadImage(richLevelIcon, (Object) playerInfo.getRich_level_icon());
        }
        // Selects the character tab once the player data is in, or the player tab when there is
        // no character.
        int tabIndex = character == null ? 1 : 0;
        // Both the indicator and the header are updated, because onPageSelected alone only moves
        // the indicator.
        tabIndicator.onPageSelected(tabIndex);
        tabSwitcher.accept(tabIndex);
        headerView.setAvatar(playerInfo.getAvatar(), playerInfo.getCos_frame());
        SeatManager seatManager = this.callback.getLarpPresenter();
        if (callback == null || seatManager == null) return;
        //既不是房主也不在麦上，且未就绪时，不显示操作按钮
        if (seatManager.isHostUid(currentUserId) || seatManager.isSelected(currentUserId)) {

        } else {
            if (callback == null || !callback.isReady()) {
                return;
            }
        }
        // Reached only for a host, a seated viewer or a ready viewer. A player with no seat yields
        // a negative index, which limits updateHostActions to chat mute and kick.
        selectedPosition = seatManager.getIndexByUid(playerId);
        updateHostActions(seatManager, response.getExistResponse());
    }

    /**
     * Only the confirm button acts: it calls requestMic with the shown player's seat position.
     * Both handlers return false.
     */
    private void confirmTransferHost(int position) {
        DialogUtils2.showTwoTextDialog(getActivity(),
                StringHelper.getResourceString(R.string.confirm_transfer_host) ,
                StringHelper.getResourceString(R.string.cancel), StringHelper.getResourceString(R.string.confirm),
                new DialogButtonListener() {
                    @Override
                    public boolean onLeftClick(Dialog dialog, View view) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(Dialog dialog, View view) {
                        presenter.requestMic(livingRoomId, position);
                        return false;
                    }
                });
    }

    /**
     * The input is numeric and at most 3 digits long. Submitting "90" sends a countdown of 90,
     * while an empty submit fails to parse, shows a toast and sends nothing.
     */
    private void showCountdownDialog(int position) {
        FloatEditorConfig floatEditorConfig = new FloatEditorConfig.Builder().setTitleRes(R.string.set_countdown).setHintRes(R.string.set_countdown_hint).setSubmitTextRes(R.string.confirm).setInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(3).build();
        FloatEditorDialog.start(getActivity(), floatEditorConfig, new FloatEditorCallback() {
            @Override
            public void onSubmit(String content) {
                int countdownSeconds;
                try {
                    countdownSeconds = Integer.parseInt(content);
                } catch (Exception e) {
                    ToastUtils.showToastResId(R.string.please_input_valid_num);
                    return;
                }
                LiveCountdownBean bean = new LiveCountdownBean();
                bean.setCountdown(countdownSeconds);
                presenter.setCountdown(livingRoomId, position, bean);
            }
        });
    }

    /**
     * Dispatches on the tag string that updateHostActions set. Untagged views, a null callback and
     * unknown tags do nothing. The kick tag passes playerId back through the callback and
     * dismisses without a presenter call. Cancelling a countdown sends 0, and the chat-mute calls
     * use playerInfo's uid.
     */
    private OnNoDoubleClickListener2 actionClickListener = new OnNoDoubleClickListener2() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getTag() != null && callback != null) {
                switch (v.getTag().toString()) {
                    case "下麦":
                        presenter.stepDownFromMic(livingRoomId, selectedPosition);
                        break;
                    case "禁麦":
                        LiveMuteBean liveMuteBean = new LiveMuteBean();
                        liveMuteBean.setIs_muted(true);
                        presenter.setMicMute(livingRoomId, selectedPosition, liveMuteBean);
                        break;
                    case "取消禁麦": {
                        LiveMuteBean liveMuteBean1 = new LiveMuteBean();
                        liveMuteBean1.setIs_muted(false);
                        presenter.setMicMute(livingRoomId, selectedPosition, liveMuteBean1);
                        break;
                    }
                    case "移交主持":
                        confirmTransferHost(selectedPosition);
                        break;
                    case "倒计时":
                        showCountdownDialog(selectedPosition);
                        break;
                    case "取消倒计时":
                        LiveCountdownBean liveCountdownBean = new LiveCountdownBean();
                        liveCountdownBean.setCountdown(0);
                        presenter.setCountdown(livingRoomId, selectedPosition, liveCountdownBean);
                        break;
                    case "请出":
                        callback.setPlayerId(playerId);
                        dismiss();
                        break;
                    case "禁言":
                        presenter.muteUser(livingRoomId, String.valueOf(playerInfo.getUid()), 1, 0);
                        break;
                    case "取消禁言":
                        presenter.cancelMute(livingRoomId, String.valueOf(playerInfo.getUid()), 1);
                        break;
                }

            }
        }
    };

    /**
     * The chat-mute and kick controls are always shown. data.isExists chooses between the cancel
     * and apply label and tag for chat mute. Seat controls appear only when the player has a seat
     * and the seat manager returns their item. In that case the mic label follows is_muted, the
     * countdown label follows whether countdown_until is positive, and transfer-host appears only
     * for a host viewer.
     */
    private void updateHostActions(SeatManager seatManager, LiveExistResponse data) {
        hostActionPanel.setVisibility(View.VISIBLE);
        View callDown = hostActionPanel.findViewById(R.id.ll_step_down);
        View muteMic = hostActionPanel.findViewById(R.id.ll_mute_mic);
        View countDown = hostActionPanel.findViewById(R.id.ll_count_down);
        View transferHost = hostActionPanel.findViewById(R.id.ll_transfer_host);
        View forbiddenMsg = hostActionPanel.findViewById(R.id.ll_forbidden_msg);
        View kickOut = hostActionPanel.findViewById(R.id.ll_kick_out);
        forbiddenMsg.setVisibility(View.VISIBLE);
        kickOut.setVisibility(View.VISIBLE);
        kickOut.setTag("请出");
        if (data.isExists()) {
            forbiddenMsg.setTag("取消禁言");
            ((TextView) forbiddenMsg.findViewById(R.id.tv_setting)).setText(StringHelper.getResourceString(R.string.cancel_forbidden_msg));
        } else {
            forbiddenMsg.setTag("禁言");
            ((TextView) forbiddenMsg.findViewById(R.id.tv_setting)).setText(StringHelper.getResourceString(R.string.forbidden_msg));
        }
        forbiddenMsg.setOnClickListener(actionClickListener);
        LarpPlayerBean item = seatManager.getPlayerItemByUid(playerId);
        if (selectedPosition >= 0 && item != null) {
            callDown.setVisibility(View.VISIBLE);
            muteMic.setVisibility(View.VISIBLE);
            if (item.getBroadcaster().isIs_muted()) {
                muteMic.setTag("取消禁麦");
                ((TextView) muteMic.findViewById(R.id.tv_mic_setting)).setText(StringHelper.getResourceString(R.string.cancel_forbidden_mic));
            } else {
                muteMic.setTag("禁麦");
                ((TextView) muteMic.findViewById(R.id.tv_mic_setting)).setText(StringHelper.getResourceString(R.string.forbidden_mic));
            }
            muteMic.setOnClickListener(actionClickListener);
            countDown.setVisibility(View.VISIBLE);
            if (item.getBroadcaster().getCountdown_until() > 0) {
                ((TextView) countDown.findViewById(R.id.tv_countdown)).setText(StringHelper.getResourceString(R.string.cancel_countdown));
                countDown.setTag("取消倒计时");
            } else {
                ((TextView) countDown.findViewById(R.id.tv_countdown)).setText(StringHelper.getResourceString(R.string.countdown));
                countDown.setTag("倒计时");
            }
            countDown.setOnClickListener(actionClickListener);
            if (seatManager.isHostUid(currentUserId)) {
                transferHost.setVisibility(View.VISIBLE);
                transferHost.setTag("移交主持");
                transferHost.setOnClickListener(actionClickListener);
            } else {
                transferHost.setVisibility(View.GONE);
            }
        } else {
            // Shows tv_title and hides all seat controls when the player is not seated.
            hostActionPanel.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            callDown.setVisibility(View.GONE);
            muteMic.setVisibility(View.GONE);
            countDown.setVisibility(View.GONE);
            transferHost.setVisibility(View.GONE);
        }

        kickOut.setOnClickListener(actionClickListener);
        // The step-down tag and listener are set in both branches, including when the view is
        // hidden.
        callDown.setTag("下麦");
        callDown.setOnClickListener(actionClickListener);
    }

    /**
     * The listener is called with playerId and an empty string when send-present is tapped, and
     * the dialog then dismisses.
     */
    public void setPresentListener(RoomPlayerCallback2 listener) {
        presentListener = listener;
    }
}
