/*
 * Shows a pop-up for one seat in a game room, with two tabs: the in-game character sitting there
 * and the real player occupying the seat. onAttach looks up the seat on the hosting GamingActivity
 * by the "position" argument. initView wires the views and builds the tab switcher. initData then
 * creates the presenter, asks for follow state and user info, starts the ability and attribute
 * requests, and fills the gift-emotion strip before showing the character tab. Results come back
 * through the View2 callbacks, which update the follow button, the big-vip flag, the ability and
 * attribute rows, and the send listener; several actions end by removing the fragment through
 * dismiss.
 */
package com.zalranor.detective.module.game.gaming.roomplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.IndexFilter;
import com.zalranor.detective.model.callback.ItemCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.RoomPlayerBean;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse;
import com.zalranor.detective.model.source.response.EmotionItem;
import com.zalranor.detective.model.source.response.EmotionSendResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowState;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.game.gaming.GamingActivity;
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity;
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.ButtonStateUtils;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.traditional.TransClipPagerTitleView;
import com.netease.nim.uikit.api.NimUIKit;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class RoomPlayerFragment extends BaseFragment implements RoomPlayerContract.View2 {

    /**
     * Level badge icons; initView loads their images, and only the player tab makes them visible,
     * when the matching icon URL is non-empty.
     */
    private ImageView richLevelIcon;
    private ImageView charmLevelIcon;
    private ImageView cosHintIcon;
    /**
     * Set by showUserInfo and read only when the player tab is selected, so the cos hint reflects
     * the value known at the moment of switching.
     */
    private boolean hasBigVip;

    /**
     * Horizontal strip of sendable emotions; each cell shows the image, a currency icon, an
     * optional vip-free badge and the cost.
     */
    private static class EmotionAdapter extends BaseQuickAdapter<EmotionItem, BaseViewHolder> {
        public EmotionAdapter(List<EmotionItem> datas) {
            super(R.layout.item_gaming_emotion, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, EmotionItem item) {
            bindItem(helper, item);
        }

        /**
         * The currency icon is a diamond when pay_type is 1 and gold for any other value; the
         * badge shows only when vip_free equals 1. For example, pay_type 1, vip_free 0 and cost 20
         * give a diamond, no badge and "20".
         */
        protected void bindItem(BaseViewHolder helper, EmotionItem item) {
            ImageLoader.loadImage((ImageView) helper.getView(R.id.iv_present_img), item.getImage());
            if (item.getPay_type() == 1) {
                helper.setImageResource(R.id.ivPriceType, R.drawable.ic_diamond);
            } else {
                helper.setImageResource(R.id.ivPriceType, R.drawable.ic_gold_normal);
            }
            helper.setVisible(R.id.ivVipFree, item.getVip_free() == 1);
            helper.setText(R.id.tvPrice, String.valueOf(item.getCost()));
        }
    }

    //for background
    private SVGAImageView gifBackground, svgaBackground, imageBackground;
    /**
     * Read once when the fragment object is constructed; initData queries PlayBookManager again
     * instead of using this field.
     */
    private boolean isWatcher = PlayBookManager.getInstance().isShowHints();

    private View playerButtons, bottomDivider;
    private MagicIndicator tabIndicator;
    private CommonHeaderView headerView;
    /**
     * Receives coin/cent updates and the sent emotion from showEmotionSent; may be null, in which
     * case a successful send only dismisses.
     */
    private RoomPlayerCallback sendListener;
    private String roomTitle, roomId;
    private RoomPlayerBean roomPlayer;
    /**
     * Notified with the ability profile when an ability row is tapped; optional.
     */
    private ItemCallback abilityListener;

    private UserSettingResponse.PlayerInfo playerInfo;
    private Button addFriendButton;
    private EmotionAdapter emotionAdapter = null;
    private RoomPlayerContract.Presenter presenter;
    private RecyclerView giftRecycler;
    private FlexboxLayout abilitiesContainer;
    private FlexboxLayout attrsContainer;
    /**
     * Captured at construction; updateButtons compares it with the seat's uid to hide follow and
     * gift buttons for the user's own seat.
     */
    private String selfUid = UserPreferences.getInstance().getUserId();
    /**
     * Stays empty when the seat has no player; emotion clicks check it before sending, and
     * showEmotionSent passes it on.
     */
    private String playerUid = "";
    /**
     * Built in initView and used both by tab clicks and by initData to show the first tab, so
     * initView must have run before initData.
     */
    private IndexFilter tabSelectListener;

    public void setItemCallback(ItemCallback abilityListener) {
        this.abilityListener = abilityListener;
    }


    /**
     * The list is copied into an ArrayList because Bundle only stores parcelable ArrayLists; datas
     * must be non-null. Position is the seat index that onAttach passes to
     * GamingActivity.getPlayerAt.
     */
    public static RoomPlayerFragment newInstance(List<EmotionItem> datas, String roomTitle, String roomId, int position) {
        RoomPlayerFragment fragment = new RoomPlayerFragment();
        Bundle bundle = new Bundle();
        ArrayList<EmotionItem> arrayList = new ArrayList<>();
        arrayList.addAll(datas);
        bundle.putParcelableArrayList("emotions", arrayList);
        bundle.putString("roomTitle", roomTitle);
        bundle.putString("roomId", roomId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves roomPlayer before initView runs; initView and initData skip their work when it is
     * null. If the host is not a GamingActivity, or the seat is empty, it asks to dismiss.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (context instanceof GamingActivity) {
            // Arguments must be present, as newInstance sets them; a missing "position" falls back
            // to seat 0.
            roomPlayer = ((GamingActivity) context).getPlayerAt(bundle.getInt("position", 0));
        } else {
            dismiss();
        }
        if (roomPlayer == null) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Removal happens only while the fragment is added; otherwise the call does nothing, so
        // repeated or early calls are harmless.
        if (isAdded()) {
            FragmentUtils.remove(this);
        }
    }

    @Override
    public void showFollower(FollowListItem follow) {
        // The button text also acts as the follow state: the add-friend click compares it with the
        // private_chat string to choose between opening a chat and sending a follow request.
        if (FollowState.Companion.hasFollow(follow.getFollow_status())) {
            addFriendButton.setText(StringHelper.getResourceString(R.string.private_chat));
        } else {
            addFriendButton.setText(StringHelper.getResourceString(R.string.follow));
        }
    }

    @Override
    protected void initView(View view) {
        if (roomPlayer == null) {
            return;
        }

        tabIndicator = (MagicIndicator) view.findViewById(R.id.rlu2);

        gifBackground = (SVGAImageView) view.findViewById(R.id.svgImageGif);
        svgaBackground = (SVGAImageView) view.findViewById(R.id.svgaImagePopBackground);
        imageBackground = (SVGAImageView) view.findViewById(R.id.svgImageJpg);
        OnNoDoubleClickListener2 listener1 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        };

        view.findViewById(R.id.iv_close).setOnClickListener(listener1);
        // Setting a listener, even an empty one, makes the view clickable, so taps on it are
        // consumed here.
        view.findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Stays null for a seat with no real player; every later use either checks for null or, as
        // in the add-friend click, is reachable only when the buttons are shown, which
        // updateButtons allows only with a player present.
        playerInfo = roomPlayer.getPlayerInfo();
        headerView = view.findViewById(R.id.chv_icon);
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        TextView descriptionText = (TextView) view.findViewById(R.id.tv_description);
        TextView levelText = (TextView) view.findViewById(R.id.tv_level);
        ImageView reportIcon = (ImageView) view.findViewById(R.id.iv_report);
        CheckBox genderCheck = (CheckBox) view.findViewById(R.id.cb_gender);
        TextView constellationText = (TextView) view.findViewById(R.id.tv_constellation);
        TextView locationText = (TextView) view.findViewById(R.id.tv_loaction);
        giftRecycler = (RecyclerView) view.findViewById(R.id.rv_gift);
        cosHintIcon = (ImageView) view.findViewById(R.id.ivCosHint);
        View bigVipGuide = view.findViewById(R.id.llBigVipGuide);

        attrsContainer = view.findViewById(R.id.fbl_atrs);
        abilitiesContainer = view.findViewById(R.id.fbl_player_ablities);
        playerButtons = view.findViewById(R.id.ll_player_btn);
        addFriendButton = (Button) view.findViewById(R.id.btn_add_friend);
        Button sendPresentButton = (Button) view.findViewById(R.id.btn_send_present);
        bottomDivider = view.findViewById(R.id.vBottomDivider);

        // Shared click handler that dispatches on view id; the report layout only gets it when the
        // user is not a watcher, and the big-vip guide always gets it.
        OnNoDoubleClickListener2 listener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.chv_icon:
                    case R.id.tv_name:
                        if (playerInfo == null) {
                            ToastUtils.showToastResId(R.string.no_player);
                        } else {
                            startActivity(UserProfileActivity.createIntent(getActivity(), playerInfo.getUid()));
                        }
                        // Dismisses after both branches, including the no-player toast.
                        dismiss();
                        break;
                    case R.id.btn_add_friend:
                        //如果已经关注用户
                        if (addFriendButton.getText().toString().equals(StringHelper.getResourceString(R.string.private_chat))) {
                            NimUIKit.startP2PSession(RoomPlayerFragment.this.getActivity(), playerInfo.getUid());
                            //如果是未关注用户
                        } else {
                            UserFollowBean bean = new UserFollowBean();
                            // Type 2 is the follow operation, per the inline note; the request
                            // goes through the presenter, and the result updates the button via
                            // showFollower.
                            bean.setType(2);//关注
                            bean.setUid(playerInfo.getUid());
                            presenter.followUser(bean);
                        }
                        break;
                    case R.id.btn_send_present:
                        // The fragment is removed before the gift dialog opens. The dialog opens
                        // only when the host is a GamingActivity and the seat has a non-empty uid.
                        dismiss();
                        String playerId = playerInfo != null ? playerInfo.getUid() : null;
                        Activity act = getActivity();
                        if (act instanceof GamingActivity) {
                            if (TextUtils.isEmpty(playerId)) {
                                ToastUtils.showToastResId(R.string.current_user_offline);
                            } else {
                                ((GamingActivity) act).showGiftDialog(playerId, null);//选中用户送礼
                            }
                        }
                        break;
                    case R.id.ll_report:
                        // The report layout has no listener and is invisible for watchers, so this
                        // branch is only a second guard.
                        if (isWatcher) {
                            ToastUtils.showToastResId(R.string.watcher_can_not_perform_click);
                        } else {
                            if (null == playerInfo) {
                                ToastUtils.showToastResId(R.string.current_user_offline);
                            } else {
                                // Bundles the room, the character subtitle and the player's public
                                // profile fields. Charm and level are passed as strings.
                                RoomPlayerSerializable reportInfo = new RoomPlayerSerializable();
                                reportInfo.setRoomId(roomId);//房间号
                                reportInfo.setRoomName(roomTitle);//房间名
                                reportInfo.setRoleName(roomPlayer.getCharacterInfo().getSubtitle());//角色名
                                reportInfo.setPlayerId(playerInfo.getUid());//用户id
                                reportInfo.setPlayerNickName(playerInfo.getNickname());//用户名
                                reportInfo.setPlayerAvatar(playerInfo.getAvatar());//头像
                                reportInfo.setPlayerCharm(String.valueOf(playerInfo.getCharm()));
                                reportInfo.setPlayerLevel(String.valueOf(playerInfo.getLevel()));

                                startActivity(ReportGameUserActivity.newIntent(getActivity(), reportInfo, 0));
                            }
                        }
                        break;
                    case R.id.llBigVipGuide:
                        startActivity(BigVipPageActivity.launcher.newIntent(getHostContext(), "剧本杀游戏_角色弹窗"));//大会员
                        break;
                }
            }
        };

        richLevelIcon = (ImageView) view.findViewById(R.id.ivRichLevelIcon);
        charmLevelIcon = (ImageView) view.findViewById(R.id.ivCharmLevelIcon);

        // Both level badges open the same level-rules web page built from the web base URL.
        View.OnClickListener levelClickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(CommonWebViewActivity.newIntent(getActivity(), ApiUrls.getWebUrl("/rules/level")));
            }
        };
        richLevelIcon.setOnClickListener(levelClickListener);
        charmLevelIcon.setOnClickListener(levelClickListener);

        view.findViewById(R.id.tv_name).setOnClickListener(listener);
        headerView.setOnClickListener(listener);
        addFriendButton.setOnClickListener(listener);
        sendPresentButton.setOnClickListener(listener);

        View reportLayout = view.findViewById(R.id.ll_report);

        // INVISIBLE keeps the report slot's space in the layout, so the header does not shift for
        // watchers.
        if (!isWatcher) {
            reportLayout.setVisibility(View.VISIBLE);
            reportLayout.setOnClickListener(listener);
        } else {
            reportLayout.setVisibility(View.INVISIBLE);
        }

        bigVipGuide.setOnClickListener(listener);

        String[] constTexts = getResources().getStringArray(R.array.str_constellation);
        // Switches the shared header, name, description and profile views between the two tabs;
        // each case sets every view it uses, so switching back and forth leaves no stale state
        // from the other tab. The return value is ignored by callers.
        tabSelectListener = new IndexFilter() {
            @Override
            public boolean accept(int index) {
                switch (index) {
                    case 0:
                        cosHintIcon.setVisibility(View.GONE);
                        // The character tab uses the character summary as the avatar, but keeps
                        // the real player's cos frame when a player is seated and uses an empty
                        // frame otherwise.
                        headerView.setAvatar(roomPlayer.getCharacterInfo().getSummary(),
                                playerInfo != null ? playerInfo.getCos_frame() : "");
                        nameText.setText(roomPlayer.getCharacterInfo().getSubtitle());
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setText(roomPlayer.getCharacterInfo().getBody());
                        genderCheck.setVisibility(View.GONE);
                        levelText.setVisibility(View.GONE);
                        locationText.setVisibility(View.GONE);
                        constellationText.setVisibility(View.GONE);

                        // True hides the follow and gift buttons; the character tab never shows
                        // them.
                        updateButtons(true);
                        attrsContainer.setVisibility(View.VISIBLE);
                        abilitiesContainer.setVisibility(View.VISIBLE);
                        richLevelIcon.setVisibility(View.GONE);
                        charmLevelIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        // The hint is not hidden again in this case; only the character tab sets
                        // it to GONE.
                        if (hasBigVip) {
                            cosHintIcon.setVisibility(View.VISIBLE);
                        }
                        attrsContainer.setVisibility(View.GONE);
                        abilitiesContainer.setVisibility(View.GONE);
                        descriptionText.setVisibility(View.GONE);
                        // False lets updateButtons decide, so the buttons show only for another
                        // user's occupied seat.
                        updateButtons(false);
                        if (playerInfo == null) {
                            nameText.setText(StringHelper.getResourceString(R.string.no_player));
                            levelText.setVisibility(View.GONE);
                            genderCheck.setVisibility(View.GONE);
                            locationText.setVisibility(View.GONE);
                            constellationText.setVisibility(View.GONE);
                        } else {
                            headerView.setAvatar(playerInfo.getAvatar(),
                                    playerInfo.getCos_frame());
                            nameText.setText(playerInfo.getNickname());
                            levelText.setVisibility(View.VISIBLE);
                            levelText.setText("Lv." + playerInfo.getLevel());
                            if (TextUtils.isEmpty(playerInfo.getCity())) {
                                locationText.setVisibility(View.GONE);
                            } else {
                                locationText.setVisibility(View.VISIBLE);
                                locationText.setText(playerInfo.getCity());
                            }
                            // Only astro ids from 0 through 12 index the constellation array; any
                            // other value hides the label.
                            if (playerInfo.getAstro_id() < 0 || playerInfo.getAstro_id() > 12) {
                                constellationText.setVisibility(View.GONE);
                            } else {
                                constellationText.setVisibility(View.VISIBLE);
                                constellationText.setText(constTexts[playerInfo.getAstro_id()]);
                            }
                            genderCheck.setVisibility(View.VISIBLE);
                            // Gender 2 checks the box and any other value unchecks it, so the
                            // box's two states stand for two gender styles.
                            if (playerInfo.getGender() == 2) {
                                genderCheck.setChecked(true);
                            } else {
                                genderCheck.setChecked(false);
                            }

                            // An age of 0 leaves the check box's existing text unchanged.
                            if (playerInfo.getAge() != 0) {
                                genderCheck.setText(String.format(StringHelper.getResourceString(R.string.dynamic_age), playerInfo.getAge()));
                            }

                            //show rich and charm level icons when present
                            if (!TextUtils.isEmpty(playerInfo.getCharm_level_icon())) {
                                charmLevelIcon.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(playerInfo.getRich_level_icon())) {
                                richLevelIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                return false;
            }
        };
        initTabs();
        if (playerInfo != null) {
            // getCos_pop_background() must be non-null whenever playerInfo is. Empty svga or gif
            // URLs hide their layer, while an empty image URL leaves the image layer as it is.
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
            if (!TextUtils.isEmpty(playerInfo.getRich_level_icon())) {
                ImageLoader.loadImage(richLevelIcon, (Object) playerInfo.getRich_level_icon());
            }
            if (!TextUtils.isEmpty(playerInfo.getCharm_level_icon())) {
                ImageLoader.loadImage(charmLevelIcon, (Object) playerInfo.getCharm_level_icon());
            }
        }
    }

    private void updateButtons(Boolean accept) {
        // Buttons are hidden for the character tab, an empty seat, or the user's own seat. For
        // example, on the player tab with self "u1" and seat uid "u2", they are shown.
        if (accept || (playerInfo == null) || selfUid.equals(playerInfo.getUid())) {
            playerButtons.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else {
            playerButtons.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the two-title indicator, with index 0 as character and index 1 as cos player,
     * matching the cases in tabSelectListener.
     */
    private void initTabs() {
        final FragmentContainerHelper helper = new FragmentContainerHelper(tabIndicator);
        final List<String> titles = new ArrayList<>();
        titles.add(StringHelper.getResourceString(R.string.character));
        titles.add(StringHelper.getResourceString(R.string.cos_player));
        // The normal color is the selected color drawn partly transparent; ClipPagerTitleView
        // clips the selected color over the text as a title becomes active.
        final int normalColor = Color.parseColor("#CC282828");
        final int selectedColor = Color.parseColor("#282828");
        final int textSize = DisplayUtils.dp2px(getHostContext(), 12f);
        final int indicatorSize = DisplayUtils.dp2px(getHostContext(), 24f);
        final CommonNavigator navigator = new CommonNavigator(getHostContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView simplePagerTitleView = new TransClipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextColor(normalColor);
                simplePagerTitleView.setTextSize(textSize);
                // Horizontal padding is three quarters of the text size in integer math. For
                // example, a 36px text size gives 36 / 4 * 3 = 27px on each side.
                simplePagerTitleView.setPadding(textSize / 4 * 3, 0, textSize / 4 * 3, 0);
                simplePagerTitleView.setClipColor(selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First moves the indicator to the tapped index, then swaps the content,
                        // because no ViewPager drives this indicator.
                        helper.handlePageSelected(index);
                        tabSelectListener.accept(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(indicatorSize);
                // A radius of half the line height rounds the line's ends into a pill shape.
                indicator.setRoundRadius(indicatorSize / 2);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        tabIndicator.setNavigator(navigator);
    }

    @Override
    public void showUserInfo(UserDetailInfoResponse response) {
        // Any non-null big_vip object counts as membership; the value takes effect the next time
        // the player tab is selected.
        hasBigVip = response.getBig_vip() != null;
    }

    @Override
    protected void initData() {
        // The new presenter object is not kept here; later presenter calls use the field set
        // through setPresenter. It is created before the null check, so an empty seat still gets
        // one.
        new RoomPlayerPresenter(this);
        if (roomPlayer == null) {
            return;
        }

        // With no player, the buttons are hidden and playerUid stays empty, so emotion clicks show
        // the no-player toast.
        if (playerInfo == null) {
            updateButtons(true);
            playerUid = "";
        } else {
            playerUid = playerInfo.getUid();//对方用户id
            presenter.loadFollowList(playerUid);
            presenter.loadUserInfo(playerUid);
        }

        // Ability and attribute requests are skipped while hints are shown; in that case the
        // ability and attribute containers stay empty.
        if (!PlayBookManager.getInstance().isShowHints()) {
            presenter.watchPlayerUpdates(
                    DetectiveMessages.GetCharacterAbilityListRequest.newBuilder()
                            .setGameId(PlayBookManager.getInstance().getGameId())
                            .setCharacterId(roomPlayer.getCharacterInfo().getId())
                            .build());

            presenter.watchRoomUpdates(
                    DetectiveMessages.GetAttrsRequest.newBuilder()
                            .setGameId(PlayBookManager.getInstance().getGameId())
                            .setKind(DetectiveProto.SceneType.CHARACTER)
                            .setCharacterId(roomPlayer.getCharacterInfo().getId())
                            .build());
        }

        // Room title and id are read here rather than in onAttach, so the report and emotion
        // actions depend on initData having run.
        Bundle bundle = getArguments();
        roomTitle = bundle.getString("roomTitle");
        roomId = bundle.getString("roomId");
        ArrayList<EmotionItem> emotions = bundle.getParcelableArrayList("emotions");
        if (emotions == null) {
            emotions = new ArrayList<>();
        }
        emotionAdapter = new EmotionAdapter(emotions);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRecycler.setLayoutManager(manager);
        giftRecycler.setAdapter(emotionAdapter);
        emotionAdapter.bindToRecyclerView(giftRecycler);
        emotionAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener(10) {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against the item count before getItem. The send needs a
                // seated player's uid.
                if (emotionAdapter.getItemCount() > position) {
                    if (!TextUtils.isEmpty(playerUid)) {
                        presenter.sendEmotion(roomId, playerUid, emotionAdapter.getItem(position));
                    } else {
                        ToastUtils.showToastResId(R.string.no_player);
                    }

                }
            }
        });
        // Shows the character tab and moves the indicator to it without a click, so the dialog
        // always opens on index 0.
        tabSelectListener.accept(0);
        tabIndicator.onPageSelected(0);
    }

    @Override
    public void showEmotionSent(EmotionItem emotion, EmotionSendResponse response) {
        // A coin/cent update and the emotion display happen only when a send listener is set; the
        // fragment is dismissed either way.
        if (sendListener != null) {
            sendListener.updateProgress(response.getCoin(), response.getCent());
            sendListener.showEmotion(playerUid, emotion);
        }
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_player_info;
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
    public void showUserDetail(LiveUserDetailStateResponse userDetail, int liveState) {

    }

    @Override
    public void showRoomState(DetectiveMessages.AbilityListResponse abilities) {
        // Ability views replace the previous set on each response. A single ability keeps its
        // natural width; with two or more, each grows to
        // share the row.
        final List<DetectiveMessages.PlayerProfile> profiles = abilities.getProfilesList();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Each ability is 36dp high, with 5dp side margins and a 10dp bottom margin. At a density
        // of 3 that is 108px high, 15px sides and 30px below.
        final int margin = DisplayUtils.dp2px(getActivity(), 5f);
        final int height = DisplayUtils.dp2px(getActivity(), 36f);
        abilitiesContainer.removeAllViews();
        if (profiles != null && profiles.size() > 0) {
            //动态添加能力到位置
            for (final DetectiveMessages.PlayerProfile profile : profiles) {
                // The view is inflated without a parent so the FlexboxLayout params built here
                // apply when it is added.
                View root = inflater.inflate(R.layout.item_player_ability, null);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                params.setMargins(margin, 0, margin, margin * 2);
                if (profiles.size() != 1) {
                    params.setFlexGrow(1f);
                }
                TextView abilityText = (TextView) root.findViewById(R.id.tvAbility);
                // Text and enabled state come from ButtonStateUtils, which is given the
                // presenter's disposables.
                ButtonStateUtils.applyState(profile, abilityText, presenter.getDisposables());
                abilitiesContainer.addView(root, params);
                root.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The listener is optional; the dialog closes after a tap whether or not
                        // one is set.
                        if (abilityListener != null) {
                            abilityListener.onItem(profile);
                        }
                        RoomPlayerFragment.this.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void showRoomEvent(DetectiveMessages.AttrsResponse events) {
        // Like abilities, attributes replace the previous set on each response. Each value is
        // rendered in yellow after "name: ".
        List<DetectiveMessages.ChapterEntry> eventList = new ArrayList<>();
        eventList.addAll(events.getItemsList());

        attrsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (DetectiveMessages.ChapterEntry event : eventList) {
            // The item layout's root must be a TextView because it is cast directly. For example,
            // name "Strength" and value "5" render as "Strength: " followed by a yellow "5".
            View eventView = inflater.inflate(R.layout.item_player_attr, null);
            TextView textView = (TextView) eventView;
            textView.setText(event.getName() + ": ");
            textView.append(StringHelper.applySpan(event.getValue(), new ForegroundColorSpan(getResources().getColor(R.color.yellow_v2))));
            attrsContainer.addView(eventView);
        }
    }

    /**
     * Sets the emotion-send listener. Abilities go through setItemCallback.
     */
    public void setSendListener(RoomPlayerCallback sendListener) {
        this.sendListener = sendListener;
    }
}
