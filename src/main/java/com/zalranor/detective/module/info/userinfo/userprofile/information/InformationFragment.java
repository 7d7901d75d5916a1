/*
 * Shows the "information" tab of a user profile for one account: gifts, achievements, club,
 * relation slots with the top fan, a wedding nest, mentor status and two label rows. initData
 * creates the presenter, which hands itself back through onSuccess2. It then starts the loads, and
 * each result comes back through a show… callback of InformationContract.View2 that toggles its
 * section's visibility and fills an adapter or views. All loads and navigation intents use the
 * account read from the fragment arguments. Every section is hidden or shown on its own, and a
 * layout listener reveals an empty container when the content collapses to almost no height.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.information;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.FansUser;
import com.zalranor.detective.model.source.response.MentorStatusResponse;
import com.zalranor.detective.model.source.response.RelationSlotItem;
import com.zalranor.detective.model.source.response.RelationSlotsResponse;
import com.zalranor.detective.model.source.response.UserAchievementListResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.zalranor.detective.model.source.response.UserLaberItem;
import com.zalranor.detective.model.source.response.UserLaberResoponse;
import com.zalranor.detective.model.source.response.WedNestInfoRes;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.relation.relationlist.RelationListActivity;
import com.zalranor.detective.module.info.userinfo.present.presentrank.PresentRankActivity;
import com.zalranor.detective.module.info.userinfo.present.usergift.UserGiftActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.GiftAdapter;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.information.adapter.RelationAdapter;
import com.zalranor.detective.module.info.userinfo.userprofile.laber.LaberSelectActivity;
import com.zalranor.detective.module.info.usernest.UserNestActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.MemberRoleUtils;
import com.zalranor.detective.utils.refresh.ViewExtensionsKt;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.flowlayout.FlowAdapter;
import com.zalranor.detective.view.flowlayout.FlowLayoutScrollView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Fragment half of the information contract. View binding happens in initViews, and all data
 * requests happen in initData after the presenter is attached. Callbacks from the presenter only
 * touch views that initViews has already found.
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener, InformationContract.View2 {
    private RecyclerView giftRecycler, achievementRecycler;
    private ImageView clubAvatar, nestBackgroundImage;

    private ImageView groomAvatar, brideAvatar;
    private TextView loveDeclarationView, nestScoreView;
    private SVGAImageView ringSvgaView;
    private View clubLayout, clubDivider;
    private TextView clubInfoView, clubPostView;
    private GiftAdapter giftAdapter;
    private View charmLayout, achievementLayout;
    private View relationLayout, relationDivider;
    private RecyclerView relationRecycler;
    private RelationAdapter relationAdapter;
    private View addMoreFooter, fanFooter;
    private CommonHeaderView topFanAvatar;
    private TextView fanScoreView;
    private View nestLayout, mentorLayout;
    private CommonHeaderView mentorAvatar;
    private ImageView mentorNameIcon, mentorIcon, myMentorIcon;
    private TextView mentorLevelView, apprenticeInfoView, myMentorView;
    /**
     * Optional host listener. showMentorStatus calls it after every mentor load, whether or not a
     * mentor is shown, to report whether this account can apply for a mentor.
     */
    private ProfileListener mentorCallback;
    private AchievementAdapter achievementAdapter;
    /**
     * Profile owner id. It starts as "" so the equals checks against the logged-in user id never
     * see null before initData replaces it with the argument value.
     */
    private String account = "";//uid
    private InformationContract.Presenter presenter;
    /**
     * Set by onUserDetailLoaded. It is read later by the club click listener in showClubDetail, so
     * that click opens whichever club id was loaded last.
     */
    private String clubId;//俱乐部id
    /**
     * laberLayout holds R.id.ll_want_laber and wantLaberLayout holds R.id.ll_laber, as bound in
     * bindRelationViews. showUserLabel always shows or hides the two together.
     */
    private LinearLayout laberLayout, wantLaberLayout, contentLayout;
    private FlowLayoutScrollView wantLaberFlowScroll, laberFlowScroll;
    /**
     * Type "1" labels. The last element is always a placeholder item that renders as the add
     * button instead of a label.
     */
    private FlowAdapter<UserLaberItem> laberAdapter;
    /**
     * Type "2" labels, with the same trailing add placeholder as laberAdapter.
     */
    private FlowAdapter<UserLaberItem> wantLaberAdapter;

    /**
     * 创建fragment
     *
     * @param account uid
     * @return fragment
     */
    public static InformationFragment newInstance(String account) {
        // The account is stored in the arguments Bundle, so it survives fragment re-creation.
        // initData reads it back with "" as the default.
        InformationFragment fragment = new InformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View root) {
        laberFlowScroll = root.findViewById(R.id.flsvKnow);
        wantLaberFlowScroll = root.findViewById(R.id.flsv);
        contentLayout = root.findViewById(R.id.ll_content);
        // The listener watches the content container's height so it can show the empty view once,
        // when the container ends up nearly empty. See layoutChangeListener.
        contentLayout.addOnLayoutChangeListener(layoutChangeListener);
        clubInfoView = root.findViewById(R.id.tv_club_info);
        clubPostView = root.findViewById(R.id.tv_club_post);
        clubLayout = root.findViewById(R.id.ll_club);
        clubDivider = root.findViewById(R.id.vClubDivider);
        clubAvatar = root.findViewById(R.id.iv_club_avatar);
        giftRecycler = root.findViewById(R.id.rv_gift);
        giftDivider = root.findViewById(R.id.v_gift_divider);
        charmLayout = root.findViewById(R.id.ll_user_charm);
        charmLayout.setOnClickListener(this);
        // Gift and achievement rows scroll sideways. Their adapters are attached later in
        // initData, not here.
        giftRecycler.setLayoutManager(new LinearLayoutManager(getHostContext(), RecyclerView.HORIZONTAL, false));
        achievementLayout = root.findViewById(R.id.ll_user_achievement);
        achievementLayout.setOnClickListener(this);
        achievementRecycler = root.findViewById(R.id.rv_achievement);
        achievementRecycler.setOnClickListener(this);
        achievementRecycler.setLayoutManager(new LinearLayoutManager(getHostContext(), RecyclerView.HORIZONTAL, false));
        // Relation, mentor and nest views are only looked up here. They are filled in when the
        // matching presenter callbacks arrive.
        bindRelationViews(root);
        bindMentorViews(root);
        bindNestViews(root);
    }

    /**
     * Builds the adapter for type "2" labels. The initial content is a single placeholder, so the
     * row shows only the add button until showUserLabel supplies real labels.
     */
    private void initWantLaberFlow() {
        // The convert logic in this adapter mirrors initLaberFlow, apart from the "2" type passed
        // to LaberSelectActivity.
        wantLaberAdapter = new FlowAdapter<UserLaberItem>(new ArrayList<>()) {
            @Override
            public int getLayoutId(int position, UserLaberItem item) {
                return R.layout.item_flowscrollview_layout;
            }

            @Override
            public void convert(ViewHolder holder, int position, UserLaberItem item) {
                TextView iv_add = (TextView) holder.findView(R.id.iv_add);
                TextView textView = (TextView) holder.findView(R.id.tv);
                // The last position is the placeholder, so it shows iv_add and hides the label
                // text. Every earlier position shows the label text and hides iv_add.
                if (position == (wantLaberAdapter.getCount() - 1)) {
                    // Only the profile owner gets an add button; for other users, the placeholder
                    // renders as nothing. If the placeholder is the only item (count 1), the
                    // button shows the add_create string in translucent white. Otherwise it shows
                    // just "+".
                    if (account.equals(UserPreferences.getInstance().getUserId())) {
                        if (wantLaberAdapter.getCount() == 1) {
                            iv_add.setText(StringHelper.getResourceString(R.string.add_create));
                            iv_add.setTextColor(Color.parseColor("#80ffffff"));
                        } else {
                            iv_add.setText("+");
                        }
                        iv_add.setVisibility(View.VISIBLE);
                    } else {
                        iv_add.setVisibility(View.GONE);
                    }
                    textView.setVisibility(View.GONE);
                } else {
                    iv_add.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    // The colour cycle only runs when there is at least one real label. Positions
                    // 0–4 each get their own text colour and matching rounded background.
                    // Positions 5 and beyond get no colour set here.
                    if (wantLaberAdapter.getCount() > 1) {
                        if (position == 0) {
                            textView.setTextColor(Color.parseColor("#30FFE1"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_30ffe1);
                        } else if (position == 1) {
                            textView.setTextColor(Color.parseColor("#91FF4F"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_91ff4f);
                        } else if (position == 2) {
                            textView.setTextColor(Color.parseColor("#FFE100"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_ffe100);
                        } else if (position == 3) {
                            textView.setTextColor(Color.parseColor("#30FF9F"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_30ff9f);
                        } else if (position == 4) {
                            textView.setTextColor(Color.parseColor("#FF9D34"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_ff9d34);
                        }
                    }
                }
                holder.setText2(R.id.tv, item.getLabel());
                // Tapping iv_add opens label selection for type "2" on this account. onResume then
                // reloads both label types when the user returns.
                holder.setOnClickListener2(R.id.iv_add, new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        startActivity(LaberSelectActivity.Companion.createIntent(getActivity(), "2", account));
                    }
                });
            }

            @Override
            public void onItemClick(int position, UserLaberItem item) {

            }
        };
        // Seed placeholder that keeps the add button present before any load finishes.
        UserLaberItem userLaberItem = new UserLaberItem("", 0, "", "0", 0);
        wantLaberAdapter.add(userLaberItem);
        // This adapter is attached to laberFlowScroll (R.id.flsvKnow), while initLaberFlow
        // attaches laberAdapter to wantLaberFlowScroll (R.id.flsv).
        laberFlowScroll.setAdapter(wantLaberAdapter);
    }

    /**
     * Same rendering rules as initWantLaberFlow, applied to type "1" labels. The add button here
     * opens label selection with type "1".
     */
    private void initLaberFlow() {
        laberAdapter = new FlowAdapter<UserLaberItem>(new ArrayList<>()) {
            @Override
            public int getLayoutId(int position, UserLaberItem item) {
                return R.layout.item_flowscrollview_layout;
            }

            @Override
            public void convert(ViewHolder holder, int position, UserLaberItem item) {
                TextView iv_add = (TextView) holder.findView(R.id.iv_add);
                TextView textView = (TextView) holder.findView(R.id.tv);
                if (position == (laberAdapter.getCount() - 1)) {
                    if (account.equals(UserPreferences.getInstance().getUserId())) {
                        if (laberAdapter.getCount() == 1) {
                            iv_add.setText(StringHelper.getResourceString(R.string.add_create));
                            iv_add.setTextColor(Color.parseColor("#80ffffff"));
                        } else {
                            iv_add.setText("+");
                        }
                        iv_add.setVisibility(View.VISIBLE);
                    } else {
                        iv_add.setVisibility(View.GONE);
                    }
                    textView.setVisibility(View.GONE);
                } else {
                    iv_add.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    if (laberAdapter.getCount() > 1) {
                        if (position == 0) {
                            textView.setTextColor(Color.parseColor("#30FFE1"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_30ffe1);
                        } else if (position == 1) {
                            textView.setTextColor(Color.parseColor("#91FF4F"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_91ff4f);
                        } else if (position == 2) {
                            textView.setTextColor(Color.parseColor("#FFE100"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_ffe100);
                        } else if (position == 3) {
                            textView.setTextColor(Color.parseColor("#30FF9F"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_30ff9f);
                        } else if (position == 4) {
                            textView.setTextColor(Color.parseColor("#FF9D34"));
                            textView.setBackgroundResource(R.drawable.bg_radius_14_solid_ff9d34);
                        }
                    }
                }
                holder.setText2(R.id.tv, item.getLabel());
                holder.setOnClickListener2(R.id.iv_add, new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        startActivity(LaberSelectActivity.Companion.createIntent(getActivity(), "1", account));
                    }
                });
            }

            @Override
            public void onItemClick(int position, UserLaberItem item) {

            }
        };
        UserLaberItem userLaberItem = new UserLaberItem("", 0, "", "", 0);
        laberAdapter.add(userLaberItem);
        // laberAdapter is shown in wantLaberFlowScroll (R.id.flsv). showUserLabel routes type "1"
        // results to this adapter.
        wantLaberFlowScroll.setAdapter(laberAdapter);
    }

    /**
     * Only finds the wedding nest views. showWeddingNest fills them and hides the whole block when
     * there is no nest.
     */
    private void bindNestViews(View root) {
        nestLayout = root.findViewById(R.id.llUserNest);
        nestBackgroundImage = root.findViewById(R.id.ivNestBg);
        groomAvatar = root.findViewById(R.id.ivGroom);
        brideAvatar = root.findViewById(R.id.ivBride);
        loveDeclarationView = root.findViewById(R.id.tvLoveDeclaration);
        nestScoreView = root.findViewById(R.id.tvNestScore);
        ringSvgaView = root.findViewById(R.id.ivSvgaRing);
    }

    /**
     * Must be set before mentor data arrives to receive the first state; showMentorStatus skips
     * the call while the listener is null.
     */
    public void setMentorCallback(ProfileListener mentorCallback) {
        this.mentorCallback = mentorCallback;
    }

    /**
     * Finds the mentor views. showMentorStatus chooses between the apprentice layout (icon, level,
     * counts) and the plain mentor avatar layout.
     */
    private void bindMentorViews(View root) {
        mentorLayout = root.findViewById(R.id.ll_mentor_info);
        mentorAvatar = root.findViewById(R.id.chv_mentor_avatar);
        mentorNameIcon = root.findViewById(R.id.iv_mentor_name);
        mentorIcon = root.findViewById(R.id.iv_mentor_icon);
        mentorLevelView = root.findViewById(R.id.tv_mentor_level);
        apprenticeInfoView = root.findViewById(R.id.tv_mentor_apprentice_info);
        myMentorView = root.findViewById(R.id.tv_mentor_my);
        myMentorIcon = root.findViewById(R.id.iv_mentor_my);
    }

    /**
     * Sets up the relation slot row: the label row containers, a horizontal RecyclerView with a
     * RelationAdapter, and two footers (top fan, then add-more). The footers are inflated here
     * once and reused across every showRelationSlots call.
     */
    private void bindRelationViews(View root) {
        laberLayout = root.findViewById(R.id.ll_want_laber);
        wantLaberLayout = root.findViewById(R.id.ll_laber);
        relationDivider = root.findViewById(R.id.v_relation_divider);
        relationLayout = root.findViewById(R.id.ll_user_relation);
        relationRecycler = root.findViewById(R.id.rv_relations);
        relationRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Inflated with no parent because they become adapter footers. The adapter then places
        // them in its footer layout.
        fanFooter = LayoutInflater.from(getHostContext()).inflate(R.layout.foot_relation_fan, null);
        addMoreFooter = LayoutInflater.from(getHostContext()).inflate(R.layout.foot_relation_add_more, null);
        topFanAvatar = fanFooter.findViewById(R.id.chv_relation_fan);
        fanScoreView = fanFooter.findViewById(R.id.tv_relation_fan);
        relationAdapter = new RelationAdapter(new ArrayList<>());
        relationAdapter.bindToRecyclerView(relationRecycler);
        // One shared listener opens the relation list for this account from the row, the recycler,
        // the fan footer and (below) any item tap.
        final OnNoDoubleClickListener2 footerClick = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(RelationListActivity.Launcher2.createIntent(getActivity(), account));
            }
        };
        // Index -1 appends, so the fan footer comes before the add-more footer in the horizontal
        // footer strip.
        relationAdapter.addFooterView(fanFooter, -1, LinearLayout.HORIZONTAL);
        relationAdapter.addFooterView(addMoreFooter, -1, LinearLayout.HORIZONTAL);
        relationRecycler.setOnClickListener(footerClick);
        relationLayout.setOnClickListener(footerClick);
        fanFooter.setOnClickListener(footerClick);
        relationAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(RelationListActivity.Launcher2.createIntent(getActivity(), account));
            }
        });
        relationAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child-click positions are checked against the data size before casting, so a
                // position outside the loaded slots does nothing. An in-range tap opens the
                // profile of that slot's user.
                if (position < 0 || position >= relationAdapter.getData().size()) {
                    return;
                }
                startActivity(UserProfileActivity.createIntent(getActivity(), ((RelationSlotItem) relationAdapter.getItem(position)).getUser().getId()));
            }
        });
        // Adds horizontal overscroll bounce to the relation row. initData does the same for the
        // gift and achievement rows.
        OverScrollDecoratorHelper.setUpOverScroll(relationRecycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
    }


    /**
     * BaseFragment receives the presenter through this getter. The value is null until onSuccess2
     * has run.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_information;
    }

    /**
     * Order matters here. The presenter must exist before any load call, and account must be set
     * before the loads use it. The label adapters are created after the label requests are sent,
     * so label results are expected to arrive after initLaberFlow and initWantLaberFlow have run.
     */
    @Override
    protected void initData() {
        // The presenter constructor is expected to call onSuccess2(this) on this view. Every
        // presenter call below depends on that happening first.
        new UserInfoPresenter(this);
        // Read after presenter creation but before any request. Every request below passes this
        // value.
        account = getArguments().getString("account", "");
        // 魅力 （礼物）
        giftAdapter = new GiftAdapter(R.layout.item_user_gift, new ArrayList<>());
        // Any gift tap opens the full gift list for this account, whatever the tapped position.
        giftAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(UserGiftActivity.Companion.createIntent(getActivity(), account));
            }
        });
        giftRecycler.setAdapter(giftAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(giftRecycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        OverScrollDecoratorHelper.setUpOverScroll(achievementRecycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        // The result arrives in showUserGifts. The gift adapter is already attached, so the result
        // can be applied directly.
        presenter.loadUserGifts(account);
        // 成就
        achievementAdapter = new AchievementAdapter(null);
        achievementRecycler.setAdapter(achievementAdapter);
        presenter.loadAchievements(account);
        // A tap shows a detail dialog for the tapped achievement instead of navigating away.
        achievementAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserAchievementListResponse.ItemsResponse item = achievementAdapter.getItem(position);
                showAchievementDetail(item);
            }
        });
        // loadMentorStatus requests relation slots (see that method), while the next line requests
        // the actual mentor status. The two replies arrive separately in showRelationSlots and
        // showMentorStatus.
        loadMentorStatus();
        presenter.loadMentorStatus(account);

        // "1" and "2" select the two label types. Each reply comes back through showUserLabel with
        // the same type string.
        presenter.updateUserLabel("1", account);
        presenter.updateUserLabel("2", account);
        // Both label adapters start with one add placeholder. A label reply then replaces their
        // items with the loaded labels plus a new trailing placeholder.
        initLaberFlow();
        initWantLaberFlow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both label types when the fragment resumes, for example after returning from
        // LaberSelectActivity. The null check skips this if the presenter has not been attached
        // yet.
        if (isAdded() && isVisible()) {
            if (presenter != null) {
                presenter.updateUserLabel("1", account);
                presenter.updateUserLabel("2", account);
            }
        }
    }

    /**
     * Not part of the contract overrides. It takes the user detail loaded elsewhere and requests
     * the club with query {id: clubId, uid: account}. An empty or null club id hides the club row
     * and its divider instead.
     */
    public void onUserDetailLoaded(UserDetailInfoResponse response) {
        clubId = response.getClub_id();
        if (!TextUtils.isEmpty(clubId)) {
            HashMap<String, String> query = new HashMap<>();
            query.put("id", clubId);
            query.put("uid", account);
            presenter.loadClubDetail(query);
        } else {
            clubLayout.setVisibility(View.GONE);
            clubDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the divider, charm header and gift row when the list is null or empty. Otherwise it
     * shows all three.
     */
    @Override
    public void showUserGifts(List<UserGiftResponse.ItemsBean> items) {
        if (items == null || items.size() <= 0) {
            giftDivider.setVisibility(View.GONE);
            charmLayout.setVisibility(View.GONE);
            giftRecycler.setVisibility(View.GONE);
        } else {
            // The divider's visibility stands for all three views, because they are always toggled
            // together.
            if (giftDivider.getVisibility() != View.VISIBLE) {
                giftDivider.setVisibility(View.VISIBLE);
                charmLayout.setVisibility(View.VISIBLE);
                giftRecycler.setVisibility(View.VISIBLE);
            }
        }
        // Runs in both branches, so an empty or null result also replaces any previously shown
        // gifts.
        giftAdapter.setNewData(items);
    }

    /**
     * Reveals the club row on the first successful load, then fills the name, role and circular
     * avatar.
     */
    @Override
    public void showClubDetail(ClubDetailResponse response) {
        if (clubLayout.getVisibility() != View.VISIBLE) {
            clubLayout.setVisibility(View.VISIBLE);
            clubDivider.setVisibility(View.VISIBLE);
        }
        clubInfoView.setText(response.getName());
        // Shows the member role name, resolved from the user group, after a "|   " separator.
        clubPostView.setText("|   " + MemberRoleUtils.getRoleName(response.getUser_group()));
        ImageLoader.loadCircleUrl(clubAvatar, response.getImage());
        // The listener reads the clubId field when tapped, not a value captured now.
        clubLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(ClubDetailActivity.newIntent(getActivity(), clubId));
            }
        });
    }

    /**
     * Expects a non-null item list. With zero items, both views are hidden and the adapter keeps
     * whatever data it had.
     */
    @Override
    public void showAchievements(UserAchievementListResponse response) {
        if (response.getItems().size() > 0) {
            achievementRecycler.setVisibility(View.VISIBLE);
            achievementLayout.setVisibility(View.VISIBLE);
            achievementAdapter.setNewData(response.getItems());
        } else {
            achievementRecycler.setVisibility(View.GONE);
            achievementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bound in initViews together with the gift views; showUserGifts uses it to tell whether the
     * gift block is already shown.
     */
    private View giftDivider;

    /**
     * Builds the achievement detail dialog only while the fragment is attached, because it needs
     * getActivity for the dialog and drawable.
     */
    public void showAchievementDetail(UserAchievementListResponse.ItemsResponse response) {
        if (isAdded()) {
            // The dialog comes from DialogUtils2 with the achievement layout. Only its title,
            // texts and button are configured here.
            final Dialog achieveDialog = DialogUtils2.createDialog(R.layout.dialog_achieve_detail, getActivity());

            TextView title = achieveDialog.findViewById(com.velvivik.basemodule.R.id.tv_title);
            title.setText(response.getTitle());

            TextView description = achieveDialog.findViewById(R.id.tv_description);
            description.setText(response.getDescription());

            TextView rewardDescription = achieveDialog.findViewById(R.id.tv_reward_description);
            // Reward line is acquisition text + reward value + score text; a reward of 20 gives
            // "<acquisition>20<achievement_score>".
            rewardDescription.setText(StringHelper.getResourceString(R.string.acquisition)
                    + response.getReward_achieve() + StringHelper.getResourceString(R.string.achievement_score));

            final View completeButton = achieveDialog.findViewById(R.id.dialog_complete_button);
            completeButton.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_14_solid_yellow));
            completeButton.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    achieveDialog.dismiss();
                }
            });
        }
    }

    /**
     * Null means no nest: the block is hidden and nothing else is touched. Otherwise it assumes
     * the bridegroom, bride and ring objects are all present, because their getters are
     * dereferenced directly.
     */
    private void showWeddingNest(@Nullable final WedNestInfoRes info) {
        if (info == null) {
            nestLayout.setVisibility(View.GONE);
            return;
        }
        nestLayout.setVisibility(View.VISIBLE);
        // 婚房背景
        ImageLoader.loadUrlWithRadius(nestBackgroundImage, info.getBg_image_mini(), DisplayUtils.dp2px(getHostContext(), 9.0F));
        // 新郎新娘头像
        ImageLoader.loadCircleUrl(groomAvatar, info.getBridegroom().getAvatar());
        ImageLoader.loadCircleUrl(brideAvatar, info.getBride().getAvatar());
        // One listener serves both avatars and chooses the partner by view id.
        final OnNoDoubleClickListener2 nestClickListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.ivGroom:
                        // A partner whose id equals this profile's account is not opened again.
                        // For example, tapping the groom on the groom's own profile does nothing.
                        if (!info.getBridegroom().getId().equals(account)) {
                            startActivity(UserProfileActivity.createIntent(getHostContext(), info.getBridegroom().getId()));
                        }
                        break;
                    case R.id.ivBride:
                        if (!info.getBride().getId().equals(account)) {
                            startActivity(UserProfileActivity.createIntent(getHostContext(), info.getBride().getId()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        groomAvatar.setOnClickListener(nestClickListener);
        brideAvatar.setOnClickListener(nestClickListener);
        // 爱情宣言
        loveDeclarationView.setText(info.getDeclaration() == null ? "" : info.getDeclaration());
        nestScoreView.setText(String.valueOf(info.getScore()));
        // 婚戒
        ViewExtensionsKt.doLoad(ringSvgaView, info.getRing().getSvga());
        // Opens the nest page with request code 134. onActivityResult matches that code to reload
        // the slot data.
        nestLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivityForResult(UserNestActivity.Companion.createIntent(getActivity(), info.getPropose_id()), 134);
            }
        });
    }

    /**
     * The wedding nest comes with the relation slots, so it is refreshed first from the same
     * response.
     */
    @Override
    public void showRelationSlots(final RelationSlotsResponse response) {
        showWeddingNest(response.getHouselet());
        // 缘分坑位
        List<RelationSlotItem> items = response.getItems();
        // && binds tighter than ||. The row shows if there are slot items or there are top fans.
        // With 0 items and 1 top fan, the row is visible with only the fan footer beside the
        // (empty) slot list.
        if (items != null && !response.getItems().isEmpty() || response.getTop_fans() != null && !response.getTop_fans().isEmpty()) {
            relationLayout.setVisibility(View.VISIBLE);
            relationRecycler.setVisibility(View.VISIBLE);
            relationDivider.setVisibility(View.VISIBLE);
            // Double cast through List<?> turns the slot list into the List<Object> the adapter is
            // typed with, without copying.
            relationAdapter.setNewData((List<Object>) (List<?>) items);
            // Only the first top fan is shown. Its avatar opens that fan's profile, and the score
            // text shows the fan's score.
            if (response.getTop_fans() != null && response.getTop_fans().size() > 0) {
                final FansUser fan = response.getTop_fans().get(0);
                fanFooter.setVisibility(View.VISIBLE);
                topFanAvatar.setImages(fan.getAvatar(), fan.getAvatar_mask());
                topFanAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        startActivity(UserProfileActivity.createIntent(getActivity(), fan.getId()));
                    }
                });
                fanScoreView.setText(String.valueOf(fan.getScore()));
            } else {
                fanFooter.setVisibility(View.GONE);
            }
        } else {
            relationLayout.setVisibility(View.GONE);
            relationRecycler.setVisibility(View.GONE);
            relationDivider.setVisibility(View.GONE);
        }
        // The add-more footer depends only on slot_info.can_buy_extra == 1, separately from
        // whether the relation row above is visible.
        if (response.getSlot_info() != null && response.getSlot_info().getCan_buy_extra() == 1) {
            addMoreFooter.setVisibility(View.VISIBLE);
            addMoreFooter.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The dialog shows the server-provided buy-extra tip text. Only the right
                    // button makes a presenter call.
                    DialogUtils2.showListenerDialog(getActivity(), response.getSlot_info().getBuy_extra_tip(), new DialogButtonListener() {
                        @Override
                        public boolean onLeftClick(Dialog dialog, View view) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(Dialog dialog, View view) {
                            presenter.cancelMentor();
                            return false;
                        }
                    });
                }
            });
        } else {
            addMoreFooter.setVisibility(View.GONE);
        }
    }

    /**
     * After the mentor cancel call succeeds, relation slot data is requested again through
     * loadMentorStatus.
     */
    @Override
    public void onMentorCancelled() {
        loadMentorStatus();
    }

    /**
     * type is "1" or "2", as passed to updateUserLabel. When labels exist, both rows are shown and
     * the response list itself gets a trailing placeholder appended before it becomes the
     * adapter's items.
     */
    @Override
    public void showUserLabel(UserLaberResoponse resoponse, String type) {
        if (resoponse.getItems().size() > 0) {
            wantLaberLayout.setVisibility(View.VISIBLE);
            laberLayout.setVisibility(View.VISIBLE);
            List<UserLaberItem> items = resoponse.getItems();
            // Same placeholder shape as the type "1" seed, so the adapters render it as the add
            // button.
            UserLaberItem userLaberItem = new UserLaberItem("", 0, "", "", 0);
            items.add(userLaberItem);
            if ("1".equals(type)) {
                laberAdapter.setItems(items);
            } else {
                wantLaberAdapter.setItems(items);
            }
        } else {
            // When neither type has labels, other users' profiles hide both label rows. Otherwise
            // the rows stay visible, with just the add placeholder for this type.
            FlowAdapter<UserLaberItem> otherAdapter = "1".equals(type) ? wantLaberAdapter : laberAdapter;
            // otherAdapter.getCount() <= 1 means the other type holds only its placeholder. So on
            // someone else's profile, both rows disappear only when neither type has labels. On
            // the owner's own profile, the rows stay visible with this type reset to its single
            // add placeholder.
            if (!account.equals(UserPreferences.getInstance().getUserId()) && otherAdapter.getCount() <= 1) {
                wantLaberLayout.setVisibility(View.GONE);
                laberLayout.setVisibility(View.GONE);
            } else {
                wantLaberLayout.setVisibility(View.VISIBLE);
                laberLayout.setVisibility(View.VISIBLE);
                UserLaberItem userLaberItem = new UserLaberItem("", 0, "", "", 0);
                if ("1".equals(type)) {
                    laberAdapter.setItem(userLaberItem);
                } else {
                    wantLaberAdapter.setItem(userLaberItem);
                }
            }
        }
    }

    /**
     * Despite its name, this requests relation slots for the account. The reply goes to
     * showRelationSlots.
     */
    private void loadMentorStatus() {
        presenter.loadRelationSlots(account);
    }

    /**
     * Shows the mentor block when the account has an apprentice or a mentor (flag value 1).
     * Otherwise the block is hidden. The host callback runs in every case.
     */
    @Override
    public void showMentorStatus(final MentorStatusResponse status) {
        if (status.getHas_apprentice() == 1 || status.getHas_mentor() == 1) {
            mentorLayout.setVisibility(View.VISIBLE);
            // Apprentice layout: it needs has_apprentice == 1 and a non-null mentor object. The
            // user's own avatar views are hidden, and the mentor icon, level and apprentice counts
            // are shown.
            if (status.getHas_apprentice() == 1 && status.getMentor() != null) {
                mentorAvatar.setVisibility(View.GONE);
                mentorNameIcon.setVisibility(View.GONE);
                mentorIcon.setVisibility(View.VISIBLE);
                mentorLevelView.setVisibility(View.VISIBLE);
                apprenticeInfoView.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(mentorIcon, ImageUrlUtils.withHeight(status.getMentor().getIcon(), 200));
                mentorLevelView.setText(status.getMentor().getTitle());
                // Appends prestige over its limit after the title, e.g. title "Gold" with 30 of
                // 100 gives "Gold    30/100".
                mentorLevelView.append("    " + status.getMentor().getPrestige() + "/" + status.getMentor().getPrestige_limit());
                apprenticeInfoView.setText(StringHelper.getResourceString(R.string.Door_apprentice));
                // Active and graduated apprentice counts are appended as yellow_v2 spans after
                // their resource labels, with four spaces between the two parts.
                apprenticeInfoView.append(StringHelper.applySpan(String.valueOf(status.getActive_apprentice_count())
                        , new ForegroundColorSpan(getHostContext().getResources().getColor(R.color.yellow_v2))));
                apprenticeInfoView.append("    ");
                apprenticeInfoView.append(StringHelper.getResourceString(R.string.chushidizi));
                apprenticeInfoView.append(StringHelper.applySpan(String.valueOf(status.getGraduated_apprentice_count())
                        , new ForegroundColorSpan(getHostContext().getResources().getColor(R.color.yellow_v2))));
                // Within the apprentice layout, the account's own mentor line only shows when
                // has_mentor == 1 and user_mentor is present. Both the icon and the name open that
                // mentor's profile.
                if (status.getHas_mentor() == 1 && status.getUser_mentor() != null) {
                    myMentorView.setVisibility(View.VISIBLE);
                    myMentorIcon.setVisibility(View.VISIBLE);
                    myMentorView.setText(StringHelper.getResourceString(R.string.my_master));
                    myMentorView.append(StringHelper.applySpan(status.getUser_mentor().getUser().getNickname(),
                            new ForegroundColorSpan(getHostContext().getResources().getColor(R.color.yellow_v2))));
                    OnNoDoubleClickListener2 clickListener = new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            startActivity(UserProfileActivity.createIntent(getActivity(), status.getUser_mentor().getUser().getId()));
                        }
                    };
                    myMentorIcon.setOnClickListener(clickListener);
                    myMentorView.setOnClickListener(clickListener);
                } else {
                    myMentorView.setVisibility(View.GONE);
                    myMentorIcon.setVisibility(View.GONE);
                }
            } else if (status.getUser_mentor() != null) {
                // Reached when the apprentice layout does not apply but user_mentor exists. Only
                // the mentor avatar and name icon are shown. The other views use INVISIBLE rather
                // than GONE, so they keep their space in the layout.
                mentorAvatar.setVisibility(View.VISIBLE);
                mentorNameIcon.setVisibility(View.VISIBLE);
                mentorIcon.setVisibility(View.INVISIBLE);
                mentorLevelView.setVisibility(View.INVISIBLE);
                apprenticeInfoView.setVisibility(View.INVISIBLE);
                myMentorView.setVisibility(View.INVISIBLE);
                myMentorIcon.setVisibility(View.INVISIBLE);
                if (status.getUser_mentor() != null) {
                    mentorAvatar.setOnClickListener(new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            startActivity(UserProfileActivity.createIntent(getActivity(), status.getUser_mentor().getUser().getId()));
                        }
                    });
                    mentorAvatar.setImages(ImageUrlUtils.withHeight(status.getUser_mentor().getUser().getAvatar(), 200),
                            status.getUser_mentor().getUser().getAvatar_mask());
                }
            } else {
                // Reached when a flag is 1 but neither the apprentice pair nor user_mentor is
                // usable. The block stays visible and a failure toast is shown.
                ToastUtils.showToast(StringHelper.getResourceString(R.string.Mentor_information_acquisition_failed));
            }
        } else {
            mentorLayout.setVisibility(View.GONE);
        }

        // Passes true only when can_apply_mentor == 1. Any other value counts as false.
        if (mentorCallback != null) {
            mentorCallback.onStateChanged(status.getCan_apply_mentor() == 1);
        }
    }

    @Override
    public void onSuccess2(InformationContract.Presenter presenter) {
        // Sets the presenter used by every load call in this fragment. Until this runs, presenter
        // stays null, and onResume checks for that.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // Every API error from the presenter is shown as a toast with the exception's message. The
        // sections keep their current state.
        ToastUtils.showToast(exception.message);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Handles the views registered in initViews with this fragment as listener. The charm
        // header opens the present rank page.
        switch (view.getId()) {
            case R.id.ll_user_charm:
            case R.id.rv_gift:
                startActivity(PresentRankActivity.Companion.createIntent(getActivity(), account));
                break;
            case R.id.rv_achievement:
            case R.id.ll_user_achievement:
                // 是否本人
                if (account.equals(UserPreferences.getInstance().getUserId())) {
                    // Only the profile owner is sent to the achievement task web page. Taps on
                    // another user's achievements fall through with no navigation.
                    startActivity(CommonWebViewActivity.newIntent(getActivity(), ApiUrls.getWebUrl("/task/achieve")));
                }
                break;
            default:
                break;
        }
        // Reports every click to Sensors Data analytics, including those that did not navigate.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 134 is the request code used when opening the nest page. The slots (and with them the
        // nest and ring) are reloaded only when the logged-in user is viewing their own profile.
        if (134 == requestCode && UserPreferences.getInstance().getUserId().equals(account)) {
            // 重新加载婚戒信息
            presenter.loadRelationSlots(account);
        }
    }

    /**
     * Binds each achievement item to its image only. Titles and descriptions appear only in the
     * detail dialog.
     */
    private class AchievementAdapter extends BaseQuickAdapter<UserAchievementListResponse.ItemsResponse, BaseViewHolder> {
        public AchievementAdapter(@Nullable List<UserAchievementListResponse.ItemsResponse> data) {
            super(R.layout.item_user_achievement, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserAchievementListResponse.ItemsResponse item) {
            ImageLoader.loadUrl((ImageView) helper.getView(R.id.iv_achievement), item.getImage());
        }
    }

    // 内容高度过小时显示空视图
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        // Listens on contentLayout from initViews.
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A laid-out height under 10 pixels counts as empty. With top 0 and bottom 4, the
            // height is 4 and the empty container becomes visible.
            if (bottom - top < 10) {
                // Removed on the first trigger, so later layout passes never re-run this check or
                // hide the empty view again.
                contentLayout.removeOnLayoutChangeListener(layoutChangeListener);
                contentLayout.findViewById(R.id.flEmptyContainer).setVisibility(View.VISIBLE);
            }
        }
    };
}
