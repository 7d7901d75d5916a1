/*
 * Shows one user's profile page, either the signed-in user's own or someone else's, chosen by
 * comparing the "account" intent extra with the stored user id. initData creates the presenter,
 * validates the account, then asks for room status, settings and detail; the presenter answers
 * through the show callbacks, which fill the header, buttons and badges and pass the detail on to
 * the tab fragments. A collapsing app bar drives the toolbar fade, the toolbar title and the
 * background shift, while a ViewPager holds data, dynamics and photo tabs plus an optional works
 * tab. Follow, chat, blacklist, alias, report and mentor actions come from the bottom buttons and
 * a bottom dialog, and follower counts are updated locally and from the follow list screen's
 * result.
 */
package com.zalranor.detective.module.info.userinfo.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.ApiUrls;
import com.github.iielse.imageviewer.ImageViewerDialogFragment;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.event.UserFollowUpdate;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.bean.RelationApplyBean;
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserRoomStatusResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.model.source.response.UserTitleEnableRes;
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity;
import com.zalranor.detective.module.info.followlist.FollowListActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment;
import com.zalranor.detective.module.info.userinfo.personalCenter.UserInfoRedactActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.album.AlbumFragment;
import com.zalranor.detective.module.info.userinfo.userprofile.authorwork.AuthorWorkFragment;
import com.zalranor.detective.module.info.userinfo.userprofile.comment.CommentFragment;
import com.zalranor.detective.module.info.userinfo.userprofile.comment.ProfileToggleListener;
import com.zalranor.detective.module.info.userinfo.userprofile.information.InformationFragment;
import com.zalranor.detective.module.info.userinfo.userprofile.information.ProfileListener;
import com.zalranor.detective.module.info.userinfo.userprofile.usertitle.TitleChangeListener;
import com.zalranor.detective.module.info.userinfo.userprofile.usertitle.UserTitleDialog;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity;
import com.zalranor.detective.utils.imageviewer.FullScreenImageViewerDialogFragment;
import com.zalranor.detective.utils.imageviewer.ImageViewerData;
import com.zalranor.detective.utils.imageviewer.PhotoDataSource;
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader;
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.RoomEnterUtils;
import com.zalranor.detective.utils.RoomNavigator;
import com.zalranor.detective.utils.UrlInterceptor;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.animplayer.AnimPlayer;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.custom_behavior.SlideBottomBarBehavior;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.zalranor.detective.view.ninegrid.NineGridImageHandler;
import com.zalranor.detective.view.pullzoomcoordianatelayout.PullZoomListener;
import com.zalranor.detective.view.pullzoomcoordianatelayout.ZoomHeaderCoordinatorLayout;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 用户资料页
 */

public class UserProfileActivity extends BasePhotoActivity implements View.OnClickListener, UserProfileContract.UserProfileView {
    //聊天账号
    private String account = "";
    /**
     * Header views bound once in initView and then updated by the presenter callbacks; none of
     * them hold data until the first response arrives.
     */
    private ImageView bgImage, authorImage, verifiedHostImage, bigVipImage;
    private ImageView roomCoverImage, roomAnimImage, rightActionImage, charmLevelImage, richLevelImage;
    private View rightBtnLayout, leftBtnLayout, gamingLayout, honorLayout,
            authorVoteImage, favoTopImage;
    private TextView richText, charmText, userIdText, userNameText, rightBtnText,
            gameTypeText, followTipText, followNumText,
            beiFollowNumText, beiFollowTipText, roomNameText, genderText, levelText, constellationText, locationText, signatureText;
    private CommonHeaderView avatarView;

    private TextView publishText;
    private ImageView honorDoubtImage;
    /**
     * Title icon list, laid out by a flexbox manager in initTitles and filled only by
     * showUserTitleEnable.
     */
    private RecyclerView titlesRecycler;
    private TitlesAdapter titlesAdapter;


    /**
     * Holds the toolbar; its background alpha is driven by the app bar offset listener.
     */
    private View toolbarContainer;
    /**
     * Null unless showUserSetting inflated the home animation stub; released in onDestroy.
     */
    private AnimPlayer homeAnimPlayer;
    private CommonToolBar toolBar;
    private ViewPager viewPager;
    private UserProfileContract.UserProfilePresenter presenter;
    /**
     * Set once in initRelationState. It decides whether own-profile features apply (background
     * change, edit action, publish bar) and whether fetchUserInfo sends null instead of the
     * account.
     */
    private boolean isSelf;
    /**
     * Absolute app bar offset in pixels, written by the offset listener; the pull-zoom header may
     * start a pull only while it is 0, that is, while the bar is fully expanded.
     */
    private int scrollOffset = 0;
    /**
     * Created on the first avatar tap and reused after that. It maps a view id to the avatar view,
     * so the image viewer can resolve the id it is given back to the on-screen view.
     */
    private PhotoViewRegistry imageViewerCache;
    /**
     * Shared by all four follow count and label views. A tap opens the follow list only on the
     * viewer's own profile, with request code 152 so that onActivityResult can copy the updated
     * counts back.
     */
    OnNoDoubleClickListener2 followNumClickListener = new OnNoDoubleClickListener2() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tvFollowTip:
                case R.id.tvFollowNum:
                case R.id.tvBeiFollowNum:
                case R.id.tvBeiFollowTip:
                    if (UserPreferences.getInstance().getUserId().equals(account)) {
                        startActivityForResult(FollowListActivity.Companion.createIntent(UserProfileActivity.this), 152);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private AppBarLayout appBarLayout;

    /**
     * Last follow_status received, 0 until showFollowItem runs. Values 1 and 2 switch the bottom
     * buttons to gift and chat, 3 changes the follow label, and only 2 exposes the delete entry in
     * the more dialog.
     */
    private int followStatus = 0;
    private View publishLayout;
    private ImageView publishImage;

    /**
     * Passed to InformationFragment. The flag it sets is read only when the more dialog is built,
     * where it decides whether the mentor entry is shown.
     */
    private ProfileListener informationCallback = new ProfileListener() {
        @Override
        public void onStateChanged(boolean enabled) {
            isMentorEnabled = enabled;
        }
    };

    private boolean isMentorEnabled = false;
    /**
     * Stays true until showUserSetting finds neither a charm icon nor a rich level icon. While it
     * is false, tapping the honor placeholder does nothing, because there are no icons to reveal.
     */
    private boolean hasHonorLevel = true;

    /**
     * The extra key "account" must match the key read in initData. A missing extra leaves the
     * field empty, and the activity then finishes at once.
     */
    public static Intent createIntent(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        return intent;
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null);
    }

    /**
     * Returns true only when the account equals the signed-in user's id converted to a string.
     * initRelationState stores the result in isSelf.
     */
    public boolean isSupportedImage(String account) {
        if (String.valueOf(UserPreferences.getInstance().getUserId()).equals(account))
            return true;
        return false;
    }

    @Override
    protected void initView() {
        // Binds views and installs listeners before any data exists. This is why each handler that
        // depends on data checks userDetail for null and does nothing until showUserDetail has
        // run.
        tabIndicator = findViewById(R.id.mi_tabs);

        followTipText = findViewById(R.id.tvFollowTip);
        followNumText = findViewById(R.id.tvFollowNum);
        beiFollowTipText = findViewById(R.id.tvBeiFollowTip);
        beiFollowNumText = findViewById(R.id.tvBeiFollowNum);
        followTipText.setOnClickListener(followNumClickListener);
        followNumText.setOnClickListener(followNumClickListener);
        beiFollowTipText.setOnClickListener(followNumClickListener);
        beiFollowNumText.setOnClickListener(followNumClickListener);
        zoomLayout = findViewById(R.id.cl_parent);
        favoTopImage = findViewById(R.id.ivFavoTop);
        authorVoteImage = findViewById(R.id.ivAuthorVote);
        toolBar = findViewById(R.id.ctb_toolbar);
        toolbarContainer = findViewById(R.id.fl_toolbar_container);
        // Padding by the status bar height keeps the toolbar below it, because the status bar
        // colour is cleared in setupStatusBar.
        toolbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        bgImage = findViewById(R.id.iv_userprofile_bg);
        findViewById(R.id.v_userprofile).setOnClickListener(this);
        richText = findViewById(R.id.tv_user_rich);
        charmText = findViewById(R.id.tv_user_charm);
        userIdText = findViewById(R.id.tv_user_id);
        userIdText.setOnClickListener(this);
        bigVipImage = findViewById(R.id.iv_big_vip);
        userNameText = findViewById(R.id.tv_user_name);
        avatarView = findViewById(R.id.chv_avatar);
        followNumText = findViewById(R.id.tvFollowNum);
        beiFollowNumText = findViewById(R.id.tvBeiFollowNum);

        // Opens a full-screen viewer with a single image, the avatar URL from the loaded detail,
        // starting at the avatar view's id. Before the detail arrives, a tap does nothing.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDetail != null) {
                    //头像预览
                    if (imageViewerCache == null) imageViewerCache = new PhotoViewRegistry();
                    // Registers the avatar under its own view id, the same id passed to the
                    // builder as the starting item.
                    imageViewerCache.getViewsById().put(avatarView.getAvatar().getId(), avatarView.getAvatar());
                    ImageViewerData viewerData = new ImageViewerData(avatarView.getAvatar().getId(), userDetail.getAvatar(), true, false);
                    List<ImageViewerData> dataList = new ArrayList<>();
                    dataList.add(viewerData);
                    new com.github.iielse.imageviewer.ImageViewerBuilder(UserProfileActivity.this,
                            new PhotoImageLoader(),
                            new PhotoDataSource(viewerData, dataList), imageViewerCache,
                            avatarView.getAvatar().getId()).setViewerFactory(new ImageViewerDialogFragment.Factory() {
                        @Override
                        public ImageViewerDialogFragment build() {
                            return new FullScreenImageViewerDialogFragment(true);
                        }
                    }).setVHCustomizer(new NineGridImageHandler(UserProfileActivity.this, R.id.photoView)).show();
                }
            }
        });
        authorImage = findViewById(R.id.iv_author);
        authorImage.setOnClickListener(this);
        genderText = findViewById(R.id.tv_gender);
        levelText = findViewById(R.id.tv_level);
        constellationText = findViewById(R.id.tv_constellation);
        locationText = findViewById(R.id.tv_location);
        signatureText = findViewById(R.id.tv_signature);
        verifiedHostImage = findViewById(R.id.iv_verified_host);
        // Opens the web vote page for the author, e.g. author id 57 gives the
        // /author/vote?author_id= web URL followed by 57. Nothing happens when the detail or its
        // author id is missing.
        authorVoteImage.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (userDetail != null && !TextUtils.isEmpty(userDetail.getAuthor_id())) {
                    startActivity(CommonWebViewActivity.newIntent(UserProfileActivity.this,
                            ApiUrls.getWebUrl("/author/vote?author_id=") + userDetail.getAuthor_id()));
                }
            }
        });

        rightBtnLayout = findViewById(R.id.ll_btn_right);
        rightActionImage = findViewById(R.id.iv_user_right_action);
        rightBtnText = findViewById(R.id.tv_user_right_btn);
        leftBtnLayout = findViewById(R.id.ll_btn_left);
        gamingLayout = findViewById(R.id.ll_gaming);
        roomCoverImage = findViewById(R.id.iv_room_cover);
        roomAnimImage = findViewById(R.id.iv_room_anim);
        richLevelImage = findViewById(R.id.siv_rich_level);
        charmLevelImage = findViewById(R.id.siv_charm_level);
        honorLayout = findViewById(R.id.ll_user_honor);
        honorDoubtImage = findViewById(R.id.iv_honor_doubt_level);
        // Together with reductListener below, this forms a toggle. Tapping the placeholder shows
        // both level icons and the doubt icon and makes the placeholder invisible; tapping either
        // icon reverses it.
        honorLayout.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (hasHonorLevel) {
                    richLevelImage.setVisibility(View.VISIBLE);
                    charmLevelImage.setVisibility(View.VISIBLE);
                    honorDoubtImage.setVisibility(View.VISIBLE);
                    honorLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        OnNoDoubleClickListener2 reductListener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                charmLevelImage.setVisibility(View.INVISIBLE);
                richLevelImage.setVisibility(View.INVISIBLE);
                honorDoubtImage.setVisibility(View.INVISIBLE);
                honorLayout.setVisibility(View.VISIBLE);
            }
        };
        richLevelImage.setOnClickListener(reductListener);
        charmLevelImage.setOnClickListener(reductListener);
        // Both question-mark icons, the placeholder's and the level row's, go through onClick to
        // the level rules web page.
        findViewById(R.id.iv_honor_doubt).setOnClickListener(this);
        findViewById(R.id.iv_honor_doubt_level).setOnClickListener(this);
        gameTypeText = findViewById(R.id.tv_game_type);
        roomNameText = findViewById(R.id.tv_room_name);
        viewPager = findViewById(R.id.vp_userprofile_fragment);
        appBarLayout = findViewById(R.id.abl_appbar);
        Toolbar toolbarTabLayout = findViewById(R.id.tl_tabs);
        // The tab toolbar sits below a 44dp toolbar plus the status bar. For example, if 44dp is
        // 132 px and the status bar is 72 px, its top margin is 204 px.
        CollapsingToolbarLayout.LayoutParams clp = (CollapsingToolbarLayout.LayoutParams) toolbarTabLayout.getLayoutParams();
        clp.setMargins(0, DisplayUtils.dp2px(this, 44) + StatusBarUtils.getStatusBarHeight(this), 0, 0);
        toolbarTabLayout.setLayoutParams(clp);
        // Collapse distance over which the toolbar background fades from clear to fully opaque.
        int offsetHeight = DisplayUtils.dp2px(this, 100);

        // The background starts fully transparent and is made opaque by the offset listener as the
        // header collapses.
        toolbarContainer.setBackground(new ColorDrawable(getResources().getColor(R.color.black_v4)));
        toolbarContainer.getBackground().setAlpha(0);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // AppBarLayout reports offsets from 0 down to minus its scroll range, so the
                // absolute value is the collapsed distance. Below offsetHeight, alpha is scaled
                // linearly in integer math, e.g. 300 px and an offset of -150 give 150*255/300 =
                // 127. From offsetHeight on, alpha is 255 and the nickname becomes the toolbar
                // title. The empty-title checks keep the title from being set again on every
                // callback.
                int absOffset = Math.abs(offset);
                scrollOffset = absOffset;
                if (absOffset < offsetHeight) {
                    toolbarContainer.getBackground().setAlpha(absOffset * 255 / offsetHeight);
                    if (userDetail != null && !TextUtils.isEmpty(toolBar.getTitle()))
                        toolBar.setTitle("");
                } else {
                    toolbarContainer.getBackground().setAlpha(255);
                    if (userDetail != null && TextUtils.isEmpty(toolBar.getTitle()))
                        toolBar.setTitle(userDetail.getNickname());
                }
                //背景随滑动上移
                if (offset <= 0) {
                    bgImage.setTranslationY(offset);
                } else {
                    bgImage.setTranslationY(0);
                }
            }
        });

        publishLayout = findViewById(R.id.ll_publish);
        publishImage = findViewById(R.id.ivPublish);

        publishText = findViewById(R.id.tvPublish);
        // Adds a press-scale effect to the publish bar, the vote icon and both bottom buttons.
        ClickUtils.applyPressedViewScale(publishLayout, authorVoteImage, leftBtnLayout, rightBtnLayout);
        publishLayout.setOnClickListener(this);


        // Both calls only prepare views. The title list stays empty until showUserTitleEnable
        // delivers items.
        initTitles();
        initBottomBarBehavior();

        // Hands bgImage and a 266dp size to the zoom layout. The callback allows a pull to start
        // only when the stored app bar offset is 0; the end and progress hooks are left empty.
        zoomLayout.setPullZoom(bgImage, DisplayUtils.dp2px(this, 266), new PullZoomListener() {
            @Override
            public boolean isReadyForPullStart() {
                return scrollOffset == 0;
            }

            @Override
            public void onPullZoomEnd() {

            }

            @Override
            public void onPullZooming(int currentHeight) {

            }
        });
    }

    /**
     * Switches the room card between a muted background with grey text, used when the own profile
     * is hidden by an invisibility card, and the normal style. Both room callbacks call it
     * whenever they show the card, so the style is reset on each update.
     */
    private void updateGamingStyle(boolean invisable) {
        gamingLayout.setBackgroundResource(invisable ? R.drawable.bg_user_gaming_invisable : R.drawable.bg_user_gaming);
        roomNameText.setTextColor(invisable ? Color.parseColor("#8B8793") : getResources().getColor(R.color.common_bg_color));
    }

    /**
     * Turns on forced sliding for the bottom action bar's SlideBottomBarBehavior. If the bar is
     * not a CoordinatorLayout child or uses another behavior, nothing changes.
     */
    private void initBottomBarBehavior() {
        View view = findViewById(R.id.ll_bottom_action);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) params;
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof SlideBottomBarBehavior) {
                ((SlideBottomBarBehavior) behavior).setForceSlide(true);
            }
        }
    }

    /**
     * Flexbox with ROW_REVERSE and wrapping places title icons starting from the right edge and
     * wraps them onto new rows, with items aligned to the end of each row.
     */
    private void initTitles() {
        titlesRecycler = findViewById(R.id.rv_titles);

        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(this);
        //设置主轴排列方式
        layoutManager1.setFlexWrap(FlexWrap.WRAP);
        layoutManager1.setFlexDirection(FlexDirection.ROW_REVERSE);
        layoutManager1.setAlignItems(AlignItems.FLEX_END);
        layoutManager1.setJustifyContent(JustifyContent.FLEX_START);
        titlesRecycler.setLayoutManager(layoutManager1);

        titlesAdapter = new TitlesAdapter(new ArrayList<>());
        titlesAdapter.bindToRecyclerView(titlesRecycler);
        titlesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check ignores a click on a position that the adapter's current data
                // no longer holds.
                if (titlesAdapter.getData().size() > position) {
                    showTitleDialog(titlesAdapter.getItem(position).getId());
                }
            }
        });
        findViewById(R.id.v_title_hint).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // The hint view opens the same dialog, passing -1 instead of a title's id.
                showTitleDialog(-1);
            }
        });
    }

    /**
     * Passes the nickname only once the detail has loaded, and an empty string before that. When
     * the dialog reports a change, the whole profile is fetched again, and showUserDetail then
     * requests follow state and titles again as well.
     */
    private void showTitleDialog(int id) {
        UserTitleDialog titleDialog = UserTitleDialog.Companion.newInstance(account, userDetail != null ? userDetail.getNickname() : "", id, isSelf, 0);
        titleDialog.setCallback(new TitleChangeListener() {
            @Override
            public void onTitleChanged() {
                fetchUserInfo();
            }
        });
        titleDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void showUserTitleEnable(UserTitleEnableRes userTitleEnableRes) {
        // setNewDiffData with a TitleIconDiff replaces the list by diffing it against the current
        // data instead of resetting the adapter.
        titlesAdapter.setNewDiffData(new TitleIconDiff(userTitleEnableRes.getItems()));
    }

    @Override
    public void onClick(View v) {
        // Handles taps for views that registered this activity as their listener. The bottom
        // buttons register only in showFollowItem, so they do nothing before the follow state
        // arrives.
        switch (v.getId()) {
            case R.id.iv_honor_doubt:
            case R.id.iv_honor_doubt_level:
                startActivity(CommonWebViewActivity.newIntent(this, ApiUrls.getWebUrl("/rules/level")));
                break;
            case R.id.iv_author:
                // The tag holds the text set by showAuthorDetail. Until that runs, or when the
                // author icon is hidden there, no tag is set and no toast appears.
                Object oContent = authorImage.getTag();
                if (oContent != null && !TextUtils.isEmpty(oContent.toString()))
                    ToastUtils.showToast(oContent.toString());
                break;
            // The image picker is sized to the background view, and the chosen path comes back
            // through onImageSelected.
            case R.id.v_userprofile:
                //更换主页背景
                if (isSelf)
                    pickImage(true, bgImage.getWidth(), bgImage.getHeight());
                break;
            case R.id.tv_user_id:
                // Copies the displayed numeric id and confirms it with a toast; an empty id does
                // nothing.
                if (!TextUtils.isEmpty(userIdText.getText())) {
                    ToastUtils.showToast(getString(R.string.id_copy));
                    ClipboardUtil.clipboardCopyText(this, userIdText.getText());
                }
                break;
            case R.id.ll_publish:
                // The publish bar routes by tag. onPageSelected sets "2" on the photos tab and
                // null on the dynamics tab, so a non-null tag means the album gets the upload.
                if (publishText.getTag() != null) {//相册
                    if (albumFragment != null) {
                        albumFragment.publishAlbum();
                    }
                } else {
                    // Publishing a dynamic requires real-name certification. Without it, a
                    // certification dialog is shown, looked up by tag so that repeated taps do not
                    // stack dialogs. Success stores the certified flag and continues to the
                    // publish screen; cancel shows a reminder toast.
                    if (UserPreferences.getInstance().isCertified()) {
                        openDynamicPublish();
                    } else if (FragmentUtils.findFragment(getSupportFragmentManager(), "UserCertifiedDialogFragment") == null) {
                        UserCertifiedDialogFragment fragment = UserCertifiedDialogFragment.Factory.newInstance(true);
                        fragment.setListener(new UserCertifiedDialogFragment.CertifiedListener() {
                            @Override
                            public void onSuccess() {
                                UserPreferences.getInstance().setCertified(1);
                                openDynamicPublish();
                            }

                            @Override
                            public void onCancel() {
                                ToastUtils.showToast(StringHelper.getResourceString(R.string.tips_real_name));
                            }
                        });
                        fragment.show(getSupportFragmentManager(), "UserCertifiedDialogFragment");
                    }
                }
                break;
            // Every branch opens a chat with this account. Statuses 1 and 2 go through
            // P2pMessageUI with true, and any other status goes through the IM kit's default
            // session screen.
            case R.id.ll_btn_left:
                if (followStatus == 2) {
                    //聊天窗口
                    P2pMessageUI.start(this, account, true);
                } else if (followStatus == 1) {
                    //聊天窗口
                    P2pMessageUI.start(this, account, true);
                } else {
                    //聊天窗口
                    NimUIKit.startP2PSession(this, account);
                }
                break;
            // Statuses 1 and 2 open the chat. Any other value sends a follow request of type 2 for
            // this account through the presenter.
            case R.id.ll_btn_right:
                //关注，私聊
                if (followStatus == 2) {
                    //打开聊天窗口
                    NimUIKit.startP2PSession(this, account);
                } else if (followStatus == 1) {
                    //打开聊天窗口
                    NimUIKit.startP2PSession(this, account);
                } else {
                    UserFollowBean bean = new UserFollowBean();
                    bean.setUid(account);
                    bean.setType(2);
                    presenter.followUser(bean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the dynamic publish screen with 0; used directly when certified and after
     * certification succeeds.
     */
    private void openDynamicPublish() {
        startActivity(DynamicPublishActivity.Companion.newIntent(this, 0));
    }

    /**
     * Stores the status and relabels both bottom buttons. Status 1 or 2 gives gift on the left and
     * private chat on the right; otherwise chat is on the left and follow on the right, shown as
     * follow back for 3. Listeners and visibility are set only here, so the buttons become usable
     * after the first follow state.
     */
    @Override
    public void showFollowItem(FollowListItem followListItem) {
        followStatus = followListItem.getFollow_status();

        if (followStatus == 1 || followStatus == 2) {
            ((ImageView) leftBtnLayout.findViewById(R.id.ivBtnLeft)).setImageResource(R.drawable.ic_user_send_present);
            ((TextView) leftBtnLayout.findViewById(R.id.tvBtnLeft)).setText(R.string.give_a_gift);
            rightBtnText.setText(getString(R.string.private_chat));
            rightActionImage.setImageResource(R.drawable.ic_user_send_msg);
        } else {
            ((ImageView) leftBtnLayout.findViewById(R.id.ivBtnLeft)).setImageResource(R.drawable.ic_user_send_msg);
            ((TextView) leftBtnLayout.findViewById(R.id.tvBtnLeft)).setText(R.string.private_chat);
            rightActionImage.setImageResource(R.drawable.ic_add_main_color);
            rightBtnText.setText(getString(followStatus == 3 ? R.string.follow_back : R.string.follow));
        }

        leftBtnLayout.setOnClickListener(this);
        rightBtnLayout.setOnClickListener(this);
        leftBtnLayout.setVisibility(View.VISIBLE);
        rightBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here. The account must be read before the system-id and empty checks, and
     * initRelationState must set isSelf before fetchUserInfo, which sends null for one's own
     * profile. Both early returns finish the activity before any presenter request is made.
     */
    @Override
    protected void initData() {
        // The new instance is not kept here; the presenter field is filled only through
        // onSuccess2, and every later presenter call depends on it.
        new UserProfilePresenterImpl(this);
        // On one's own page, the right toolbar action opens the edit screen with request code 111,
        // so returning reloads settings. On others' pages it opens the more dialog for the current
        // follow status.
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                if (isSelf) {//个人中心-编辑
                    startActivityForResult(UserInfoRedactActivity.newIntent(UserProfileActivity.this), 111);
                } else {
                    showMoreDialog(UserProfileActivity.this, followStatus);
                }
            }
        });

        // A missing extra leaves account as the empty string, which the emptiness check below
        // rejects.
        String accountId = getIntent().getStringExtra("account");
        if (null != accountId) {
            this.account = accountId;
        }
        // System accounts cannot be viewed. A custom toast is shown and the activity closes before
        // any tab or request is set up.
        if (NeteaseUtil.isSysId(account)) {
            ToastUtils.showCustomToast(getString(R.string.nonsupport_look_userinfo));
            finish();
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getString(R.string.no_found_playuser));
            finish();
            return;
        }
        initRelationState();
        initFragments();
        loadUserSettings();
        fetchUserInfo();
    }

    private void fetchUserInfo() {
        //个人中心，account传null
        presenter.getUserDetail(isSelf ? null : account);
    }

    /**
     * Kept so that the publish bar can call publishAlbum on the photos tab directly.
     */
    private AlbumFragment albumFragment;
    private InformationFragment informationFragment;
    private CommentFragment commentFragment;
    /**
     * Starts with three fragments; addAuthorWorkTab appends a fourth. Index positions must stay in
     * step with the titles list.
     */
    private ArrayList<BaseFragment> fragments;

    private MagicIndicator tabIndicator;

    private ArrayList<String> titles;
    /**
     * Set by addAuthorWorkTab; once true, showUserDetail stops requesting author detail by account
     * for users without an author id.
     */
    private boolean authorWorkLoaded = false;
    private ZoomHeaderCoordinatorLayout zoomLayout;

    /**
     * Builds the three fixed tabs in the order data, dynamics, photos. onPageSelected's positions
     * 1 and 2 and addAuthorWorkTab's size check of 3 both depend on this order.
     */
    private void initFragments() {

        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.data));
        titles.add(getResources().getString(R.string.dynamic_state));
        titles.add(getResources().getString(R.string.photo));

        fragments = new ArrayList<>();
        informationFragment = InformationFragment.newInstance(account);
        informationFragment.setMentorCallback(informationCallback);
        fragments.add(informationFragment);

        commentFragment = CommentFragment.newInstance(account);
        // The dynamics tab reports favorite changes, and the top favorite icon is shown or made
        // invisible to match.
        commentFragment.setFavoriteListener(new ProfileToggleListener() {
            @Override
            public void onStateChanged(boolean isAdd) {
                favoTopImage.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
            }
        });
        fragments.add(commentFragment);

        albumFragment = AlbumFragment.newInstance(account, false);
        fragments.add(albumFragment);

        // Keeping 3 pages on each side of the current one retains all tabs, including a fourth
        // works tab, so switching does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        initMagicIndicator(titles);
        CommonAdapter adapter = new CommonAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Links the indicator's scroll and selection to the pager; it is bound again whenever the
        // indicator is rebuilt.
        ViewPagerHelper.bind(tabIndicator, viewPager);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (isSelf) {
                    if (position == 2) {
                        publishLayout.setVisibility(View.VISIBLE);
                        publishImage.setImageResource(R.drawable.ic_publish_album);
                        publishText.setText(getString(R.string.send_photo));
                        publishText.setTag("2");
                    } else if (position == 1) {
                        publishLayout.setVisibility(View.VISIBLE);
                        publishImage.setImageResource(R.drawable.ic_publish_dynamic_profile);
                        publishText.setText(getString(R.string.publish_news_image));
                        publishText.setTag(null);
                    } else {
                        publishLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //个人主页
    public void showMoreDialog(Context context, int status) {
        // Builds a bottom-anchored dialog that fills the width (-1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT). Status 2 shows delete and hides alias, status 1 keeps the layout's
        // defaults, and any other status hides alias, delete and their dividers.
        final Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_userinfo_more, context);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = -1;
        lp.height = -2;
        dialog.getWindow().setAttributes(lp);
        final TextView setAlias = dialog.findViewById(R.id.tv_set_alias);
        final View vAlias = dialog.findViewById(R.id.v_alias);
        final TextView delete = dialog.findViewById(R.id.tv_delete);
        final TextView report = dialog.findViewById(R.id.tv_report);
        final TextView blacked = dialog.findViewById(R.id.tv_blacked);
        final TextView mentor = dialog.findViewById(R.id.tv_mentor);
        final TextView tv_gift = dialog.findViewById(R.id.tv_gift);
        final View vDiv = dialog.findViewById(R.id.v_div);
        if (status == 2) {
            setAlias.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            vDiv.setVisibility(View.VISIBLE);
            vAlias.setVisibility(View.GONE);
        } else if (status != 1) {
            setAlias.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            vDiv.setVisibility(View.GONE);
            vAlias.setVisibility(View.GONE);
        }
        // One listener serves every entry and dismisses the dialog after any tap. The gift entry
        // has no case of its own, so tapping it only closes the dialog.
        OnNoDoubleClickListener2 listener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_mentor:
                        // After the user confirms, builds a type 2 relation request for this
                        // account with relation id 910, then asks for a message before the request
                        // is sent.
                        DialogUtils2.showDialogWithRightClick(UserProfileActivity.this, getResources().getString(R.string.mentor_friend_dialog_content), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RelationApplyBean relationApplyBean = new RelationApplyBean();
                                relationApplyBean.setType(2);
                                relationApplyBean.setFriend_uid(account);
                                //我要收徒
                                relationApplyBean.setRelation_id(910L);
                                showApprenticeDialog(relationApplyBean);
                            }
                        });

                        break;
                    case R.id.tv_delete:
                        // Confirming with the message dialog's right button asks the presenter to
                        // unfollow this account.
                        DialogUtils2.showMessageDialog(UserProfileActivity.this, getResources().getString(R.string.unfollow), getResources().getString(R.string.delete_friend_dialog_content),
                                null, null, new DialogButtonListener() {
                                    @Override
                                    public boolean onRightClick(Dialog dialog, View v) {
                                        presenter.unfollowUser(account);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View v) {
                                        return false;
                                    }
                                });
                        break;
                    case R.id.tv_blacked:
                        // Blacklists by the numeric user id from the loaded detail, with value 1.
                        // Before the detail loads, confirming does nothing.
                        DialogUtils2.showDialogWithRightClick(UserProfileActivity.this, getResources().getString(R.string.report_friend_dialog_content), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (userDetail != null) {
                                    BlackListBean bean = new BlackListBean();
                                    bean.setUid(String.valueOf(userDetail.getId()));
                                    bean.setValue(1);
                                    presenter.updateBlackList(bean);
                                }
                            }
                        });
                        break;
                    case R.id.tv_set_alias:
                        showRemarkDialog();
                        break;
                    // Copies the loaded user's name, avatar, charm, level and id into a
                    // RoomPlayerSerializable with room id "0" and opens the report screen with 3.
                    // Before the detail loads, nothing opens.
                    case R.id.tv_report:
                        if (userDetail != null) {
                            RoomPlayerSerializable roomPlayer = new RoomPlayerSerializable();
                            roomPlayer.setRoomId("0");
                            roomPlayer.setPlayerNickName(userDetail.getNickname());
                            roomPlayer.setPlayerAvatar(userDetail.getAvatar());
                            roomPlayer.setPlayerCharm(String.valueOf(userDetail.getCharm()));
                            roomPlayer.setPlayerLevel(userDetail.getLevel() + "");
                            roomPlayer.setPlayerId(userDetail.getId() + "");
                            startActivity(ReportGameUserActivity.newIntent(UserProfileActivity.this, roomPlayer, 3));
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };

        setAlias.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        blacked.setOnClickListener(listener);
        tv_gift.setOnClickListener(listener);
        // The mentor entry is shown and clickable only after InformationFragment has reported it
        // enabled; otherwise it keeps the layout's visibility and has no listener.
        if (isMentorEnabled) {
            mentor.setVisibility(View.VISIBLE);
            mentor.setOnClickListener(listener);
        }
        report.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * A failed detail load closes the page instead of leaving an empty header.
     */
    @Override
    public void onUserDetailLoadFailed() {
        finish();
    }

    /**
     * The typed text becomes the request message, and the bean built in showMoreDialog is then
     * sent through applyRelation.
     */
    private void showApprenticeDialog(RelationApplyBean applyMsg) {
        FloatEditorDialog.start(UserProfileActivity.this, new FloatEditorConfig.Builder()
                .setTitle(getString(R.string.Apprentice))
                .setHint(getString(R.string.Please_enter_you_want_speak))
                .setSubmitText(getString(R.string.affirm))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .build(), new FloatEditorCallback() {
            @Override
            public void onSubmit(String inputString) {
                applyMsg.setMsg(inputString);
                presenter.applyRelation(applyMsg);

            }
        });
    }

    //设置备注名
    private void showRemarkDialog() {
        // Prefills the current alias, or empty text when there is none, limits input to 10
        // characters and allows an empty submission. Newlines are stripped before saving, e.g.
        // "Best\nfriend" becomes "Bestfriend". Success shows one toast, and both the failure and
        // exception paths show the failure toast.
        String alias = NimClientUtils.getFriendAlias(account);
        FloatEditorDialog.start(this, new FloatEditorConfig.Builder()
                .setHint(getString(R.string.Please_enter_comment_name))
                .setTitle(getString(R.string.Set_the_note))
                .setInitialText(alias == null ? "" : alias)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLength(10)
                .setAllowEmptySubmit(true)
                .build(), new FloatEditorCallback() {
            @Override
            public void onSubmit(String inputString) {
                String remark = inputString.contains("\n") ? inputString.replaceAll("\n", "") : inputString;
                NimClientUtils.setFriendAlias(account, remark, new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        ToastUtils.showToast(getString(R.string.Remarks_updated_successfully));
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showToast(getString(R.string.Failed_to_update_remark));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showToast(getString(R.string.Failed_to_update_remark));
                    }
                });
            }
        });
    }

    /**
     * Called at start and again on returning from the edit screen with request 111.
     */
    private void loadUserSettings() {
        presenter.getUserSetting(account);
    }

    /**
     * One's own profile hides both bottom buttons and skips the room status request. For other
     * users the request is issued, and the buttons stay as laid out until showFollowItem
     * configures them.
     */
    private void initRelationState() {
        isSelf = isSupportedImage(account);
        if (isSelf) {
            leftBtnLayout.setVisibility(View.GONE);
            rightBtnLayout.setVisibility(View.GONE);
        } else {
            presenter.getUserRoomStatus(account);
        }
    }

    /**
     * Returns null until onSuccess2 has stored the presenter.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Receives the path chosen in the background picker. An empty path only shows a toast;
     * otherwise the file is uploaded with type "image" through the presenter's uploadAvatar.
     */
    @Override
    protected void onImageSelected(String path, boolean isOriginal) {
        if (!TextUtils.isEmpty(path)) {
            UploadTokenBean uploadTokenBean = new UploadTokenBean();
            uploadTokenBean.setType("image");
            presenter.uploadAvatar(uploadTokenBean, path);
        } else {
            ToastUtils.showToast(getString(R.string.No_image_file_found));
        }
    }

    /**
     * Loads the received URL into the background image view.
     */
    @Override
    public void showToast(String url) {
        ImageLoader.loadUrl(bgImage, url);
    }

    /**
     * Only the first item is used, and an empty list leaves the header untouched. The avatar is
     * requested at 350x350 together with the costume frame.
     */
    @Override
    public void showUserSetting(UserSettingResponse userSettingResponse) {
        List<UserSettingResponse.PlayerInfo> items = userSettingResponse.getItems();
        if (items.size() > 0) {
            UserSettingResponse.PlayerInfo playerInfo = items.get(0);
            avatarView.setImages(ImageUrlUtils.withSize(playerInfo.getAvatar(), 350, 350), playerInfo.getCos_frame());

            // hasHonorLevel is false only when both icons are empty. In that case the placeholder
            // is visible; otherwise it is invisible and the icons are handled below.
            if (TextUtils.isEmpty(playerInfo.getCharm_level_icon())
                    && TextUtils.isEmpty(playerInfo.getRich_level_icon())) {
                hasHonorLevel = false;
                honorLayout.setVisibility(View.VISIBLE);
            } else {
                hasHonorLevel = true;
                honorLayout.setVisibility(View.INVISIBLE);
            }

            // Each icon that is present is shown, loaded, and also shows the doubt icon. An absent
            // icon is removed from layout and hides the doubt icon.
            if (!TextUtils.isEmpty(playerInfo.getCharm_level_icon())) {
                charmLevelImage.setVisibility(View.VISIBLE);
                honorDoubtImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(charmLevelImage, playerInfo.getCharm_level_icon());
            } else {
                charmLevelImage.setVisibility(View.GONE);
                honorDoubtImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(playerInfo.getRich_level_icon())) {
                richLevelImage.setVisibility(View.VISIBLE);
                honorDoubtImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(richLevelImage, playerInfo.getRich_level_icon());
            } else {
                richLevelImage.setVisibility(View.GONE);
                honorDoubtImage.setVisibility(View.GONE);
            }
            //装扮，主页效果显示
            if (!TextUtils.isEmpty(playerInfo.getCos_home_animation()) && findViewById(R.id.vs_cos_home_anim) != null) {
                ViewStub mSvaPlayer = findViewById(R.id.vs_cos_home_anim);
                mSvaPlayer.inflate();
                homeAnimPlayer = findViewById(R.id.animPlayer);
                homeAnimPlayer.setInfinityLoop(true);
                homeAnimPlayer.play(playerInfo.getCos_home_animation());
            }
        }
    }

    /**
     * Latest detail from showUserDetail, null until the first load; each handler that reads it
     * checks for null first.
     */
    private UserDetailInfoResponse userDetail;

    /**
     * Genders 1 and 2 get a 17dp icon and a matching background; any other value gets no icon. An
     * empty age or "0" clears the text; otherwise two spaces are appended, e.g. "23" becomes "23
     * ".
     */
    private void updateGender(UserDetailInfoResponse userDetailInfoResponse) {
        int iconSize = DisplayUtils.dp2px(this, 17);
        if (1 == userDetailInfoResponse.getGender()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_gender_male);
            drawable.setBounds(0, 0, iconSize, iconSize);
            genderText.setCompoundDrawables(drawable, null, null, null);
            genderText.setBackgroundResource(R.drawable.bg_user_gender_male);
        } else if (2 == userDetailInfoResponse.getGender()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_gender_female);
            drawable.setBounds(0, 0, iconSize, iconSize);
            genderText.setCompoundDrawables(drawable, null, null, null);
            genderText.setBackgroundResource(R.drawable.bg_shape_7_gradient_red);
        } else {
            genderText.setCompoundDrawables(null, null, null, null);
        }
        if (TextUtils.isEmpty(userDetailInfoResponse.getAge()) || userDetailInfoResponse.getAge().equals("0")) {
            genderText.setText("");
        } else {
            genderText.setText(userDetailInfoResponse.getAge() + "  ");
        }
    }


    /**
     * Empty or null text removes the view from layout with GONE, so no blank chip stays behind.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Caches the detail before anything else, so later handlers and the offset listener can use
     * it. The follower counts are read from follow_overview, and the background is requested at
     * width 640.
     */
    @Override
    public void showUserDetail(UserDetailInfoResponse userDetailInfoResponse) {
        this.userDetail = userDetailInfoResponse;
        if (!TextUtils.isEmpty(userDetailInfoResponse.getToast())) {
            ToastUtils.showToast(userDetailInfoResponse.getToast());
        }

        // Each profile load also triggers the follow-state and title requests, so every refetch
        // repeats them.
        presenter.getFollowState(account);
        presenter.getUserTitleEnable(account);
        updateGender(userDetailInfoResponse);
        setTextOrHide(constellationText, userDetailInfoResponse.getAstro());
        setTextOrHide(locationText, userDetailInfoResponse.getCity_name());
        setTextOrHide(signatureText, userDetailInfoResponse.getMotto());

        // Shows the level number followed by the step string, e.g. level 12 followed by that
        // string.
        levelText.setText(userDetailInfoResponse.getLevel() + getString(R.string.step));
        userNameText.setText(userDetailInfoResponse.getNickname());
        if (userDetailInfoResponse.getBig_vip() != null) {
            bigVipImage.setVisibility(View.VISIBLE);
        } else {
            bigVipImage.setVisibility(View.GONE);
        }
        beiFollowNumText.setText(userDetailInfoResponse.getFollow_overview().getFollowed_cnt() + "");
        followNumText.setText(userDetailInfoResponse.getFollow_overview().getFollow_cnt() + "");
        richText.setText(String.valueOf(userDetailInfoResponse.getRich_value()));
        charmText.setText(userDetailInfoResponse.getCharm());
        ImageLoader.loadUrl(bgImage, ImageUrlUtils.withWidth(userDetailInfoResponse.getBg_img(), 640));
        userIdText.setText(String.valueOf(userDetail.getId()));

        // An author id that is empty or "0" hides the author icon and, unless the works tab was
        // already added, requests author detail by account. A real id requests author detail by
        // that id and adds the works tab, which sets authorWorkLoaded.
        if (TextUtils.isEmpty(userDetailInfoResponse.getAuthor_id()) || userDetailInfoResponse.getAuthor_id().equals("0")) {
            authorImage.setVisibility(View.GONE);
            if (!authorWorkLoaded) {
                presenter.getAuthorDetail(account);
            }
        } else {
            authorImage.setVisibility(View.VISIBLE);
            presenter.getAuthorDetail(userDetailInfoResponse.getAuthor_id());
            addAuthorWorkTab(userDetailInfoResponse.getAuthor_id(), userDetailInfoResponse.getNickname());
        }

        // Any tag shows the verified badge, and tapping it toasts the first tag; no tags hide the
        // badge.
        final List<String> tags = userDetailInfoResponse.getTags();
        if (tags != null && tags.size() > 0) {
            verifiedHostImage.setVisibility(View.VISIBLE);
            verifiedHostImage.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View view) {
                    ToastUtils.showToast(tags.get(0));
                }
            });
        } else {
            verifiedHostImage.setVisibility(View.GONE);
        }

        // Fragments receive the detail only once they are attached. Any exception they throw is
        // reported through Bugly's CrashReport instead of ending the page.
        try {
            if (null != informationFragment && informationFragment.isAdded())
                informationFragment.onUserDetailLoaded(userDetail);
            if (null != commentFragment && commentFragment.isAdded())
                commentFragment.updateUserInfo(userDetail);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * A failed load still adds the works tab, with an empty author id; addAuthorWorkTab's size
     * check keeps the tab from being added twice.
     */
    @Override
    public void dismissLoading(boolean isSucc) {
        if (!isSucc) {
            addAuthorWorkTab("", userDetail != null ? userDetail.getNickname() : "");
        }
    }

    /**
     * Adds the fourth tab only when exactly three exist, so repeated calls only set the flag. The
     * pager adapter is notified of the new fragment, and the indicator is rebuilt and rebound so
     * it shows the extra title.
     */
    private void addAuthorWorkTab(String authorId, String userName) {
        authorWorkLoaded = true;
        if (fragments != null && fragments.size() == 3) {
            titles.add(getResources().getString(R.string.works));
            fragments.add(AuthorWorkFragment.newInstance(account, authorId, userName));
            viewPager.getAdapter().notifyDataSetChanged();
            initMagicIndicator(titles);
            ViewPagerHelper.bind(tabIndicator, viewPager);
        }
    }

    /**
     * Shows the room card when the room id is non-zero. On one's own profile with an active
     * invisibility card, it is labelled cloaked in the muted style. invisible_expired is
     * multiplied by 1000 to compare it as milliseconds with the current time, e.g. 100 becomes
     * 100000.
     */
    @Override
    public void showUserRoomStatus(final UserRoomStatusResponse userRoomStatusResponse) {
        //0 没在房间中
        if (null != userRoomStatusResponse && userRoomStatusResponse.getRoom_id() != 0) {
            gamingLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleUrlWithPlaceholder(roomCoverImage, ImageUrlUtils.withHeight(userRoomStatusResponse.getImage(), 100), R.mipmap.ic_round_icon);
            ImageLoader.loadRawGif(roomAnimImage, R.raw.living_voice_signal);
            boolean isEmptyName = TextUtils.isEmpty(userRoomStatusResponse.getName());
            if (userDetail != null && isSelf && (userDetail.getInvisible_expired() * 1000L > System.currentTimeMillis())) {
                gameTypeText.setText(getString(R.string.cloaking));
                updateGamingStyle(true);
            } else {
                gameTypeText.setText(getString(R.string.playing_book));
                updateGamingStyle(false);
            }
            // An empty room name hides the name and replaces the type text with the
            // choosing-playbook text, which overwrites the cloaked or playing text set above.
            if (isEmptyName) {
                roomNameText.setVisibility(View.GONE);
                gameTypeText.setText(getString(R.string.choosing_playbook));
            } else {
                roomNameText.setVisibility(View.VISIBLE);
                roomNameText.setText(userRoomStatusResponse.getName());
            }
            // The click checks invisibility again at tap time. While it is active, the remaining
            // time is shown; inside a game room the user is asked to quit first; otherwise the
            // room is entered by its id.
            gamingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐身卡
                    if (userDetail != null && isSelf && (userDetail.getInvisible_expired() * 1000L > System.currentTimeMillis())) {
                        ToastUtils.showCustomToast(getString(R.string.Invisibility_card_remaining_time) + TimeUtil.validTime(userDetail.getInvisible_expired()));
                    } else if (UrlInterceptor.getInstance().isInGameRoom()) {
                        ToastUtils.showLongToast(getString(R.string.Quit_the_game_and_try_again));
                    } else {
                        RoomEnterUtils.enterRoomById(UserProfileActivity.this, String.valueOf(userRoomStatusResponse.getRoom_id()));
                    }
                }
            });
        } else {
            gamingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the master success toast; this callback shows no loading state.
     */
    @Override
    public void hideLoading() {
        ToastUtils.showToast(getString(R.string.Success_from_master));
    }

    /**
     * Same card as showUserRoomStatus, but for a live room. Null hides it; otherwise the cover is
     * loaded at width 100, the name is shown, and a tap opens the room through RoomNavigator after
     * the same invisibility and in-game checks.
     */
    @Override
    public void showLiveRoomDetail(final LiveRoomDetailResponse liveRoomDetailResponse) {
        if (liveRoomDetailResponse == null) {
            gamingLayout.setVisibility(View.INVISIBLE);
        } else {
            gamingLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadCircleUrl(roomCoverImage, ImageUrlUtils.withWidth(liveRoomDetailResponse.getCover_img_url(), 100));
            ImageLoader.loadRawGif(roomAnimImage, R.raw.living_voice_signal);
            if (userDetail != null && isSelf && (userDetail.getInvisible_expired() * 1000L > System.currentTimeMillis())) {
                gameTypeText.setText(getString(R.string.cloaking));
                updateGamingStyle(true);
            } else {
                gameTypeText.setText(getString(R.string.Is_language_chat));
                updateGamingStyle(false);
            }
            roomNameText.setVisibility(View.VISIBLE);
            roomNameText.setText(liveRoomDetailResponse.getName());
            gamingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐身卡
                    if (userDetail != null && isSelf && (userDetail.getInvisible_expired() * 1000L > System.currentTimeMillis())) {
                        ToastUtils.showCustomToast(getString(R.string.Invisibility_card_remaining_time) + TimeUtil.validTime(userDetail.getInvisible_expired()));
                    } else if (UrlInterceptor.getInstance().isInGameRoom()) {
                        ToastUtils.showLongToast(getString(R.string.Quit_the_game_and_try_again));
                    } else {
                        RoomNavigator.openLoadRoomFromLive(liveRoomDetailResponse, UserProfileActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Announces the follow, posts UserFollowUpdate so other screens can refresh, relabels the
     * buttons, then raises the local follower count. The addition happens before string
     * concatenation, e.g. 41 is shown as "42", and the cached count is raised to match.
     */
    @Override
    public void showFollowState(FollowStateResponse followState) {
        //关注成功
        ToastUtils.showToast(getString(R.string.has_followed));
        EventBusUtils.post(new UserFollowUpdate(account));
        showFollowItem(followState.getItem());
        //刷新数量
        if (userDetail != null) {
            beiFollowNumText.setText(1 + userDetail.getFollow_overview().getFollowed_cnt() + "");
            userDetail.getFollow_overview().setFollowed_cnt(userDetail.getFollow_overview().getFollowed_cnt() + 1);
        }
    }

    //取关
    @Override
    public void showFollowSuccess(FollowStateResponse followState) {
        // Subtraction happens before string concatenation, so a count of 42 is shown as "41" and
        // the cached count is lowered to match. followStatus is set again by showFollowItem.
        followStatus = followState.getItem().getFollow_status();
        EventBusUtils.post(new UserFollowUpdate(account));
        ToastUtils.showToast(getString(R.string.unfriended));
        showFollowItem(followState.getItem());
        if (userDetail != null) {
            beiFollowNumText.setText(userDetail.getFollow_overview().getFollowed_cnt() - 1 + "");
            userDetail.getFollow_overview().setFollowed_cnt(userDetail.getFollow_overview().getFollowed_cnt() - 1);
        }
    }

    /**
     * Toasts the blacklist message, notifies other screens and relabels the buttons; follower
     * counts are left unchanged.
     */
    @Override
    public void showUnfollowSuccess(FollowStateResponse followState) {
        ToastUtils.showToast(getString(R.string.has_add_to_blacklist));
        EventBusUtils.post(new UserFollowUpdate(account));
        showFollowItem(followState.getItem());
    }

    //认证信息
    @Override
    public void showAuthorDetail(AuthorDetailResponse authorDetailResponse) {
        // Approved and signed gives the approved badge, signed alone gives the signed badge, and
        // anything else hides the icon. The tag set here is the text the icon's tap shows. The
        // vote icon depends only on signed being 1.
        if (authorDetailResponse.getIs_approve() == 1 && authorDetailResponse.getSigned() == 1) {
            authorImage.setTag(getString(R.string.approved_author));
            authorImage.setImageResource(R.drawable.ic_author_verify);
        } else if (authorDetailResponse.getSigned() == 1) {
            authorImage.setTag(getString(R.string.verified_author));
            authorImage.setImageResource(R.drawable.ic_author_sign);
        } else {
            authorImage.setVisibility(View.INVISIBLE);
        }
        if (authorDetailResponse.getSigned() == 1) {
            authorVoteImage.setVisibility(View.VISIBLE);
        } else {
            authorVoteImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the presenter. Each presenter call in initData after construction needs this to have
     * run first.
     */
    @Override
    public void onSuccess2(UserProfileContract.UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the API error's message as a toast.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    /**
     * Code 111 reloads settings whatever the result. Code 152 with RESULT_OK copies both counts
     * from the follow list, with 0 for a missing extra, into the cached detail and the labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            loadUserSettings();
        } else if (data != null) {
            if (requestCode == 152 && resultCode == RESULT_OK) {
                int followCnt = data.getIntExtra("follow_cnt", 0);
                int followedCnt = data.getIntExtra("followed_cnt", 0);
                if (userDetail != null) {
                    userDetail.getFollow_overview().setFollow_cnt(followCnt);
                    userDetail.getFollow_overview().setFollowed_cnt(followedCnt);
                }
                followNumText.setText(followCnt + "");
                beiFollowNumText.setText(followedCnt + "");
            }
        }
    }

    /**
     * Releases the home animation only if showUserSetting inflated it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeAnimPlayer != null) {
            homeAnimPlayer.release();
        }
    }

    /**
     * Builds a new navigator on each call. getCount reads the passed list, so after
     * addAuthorWorkTab the extra title appears; tapping a title moves the pager to that page.
     */
    private void initMagicIndicator(ArrayList<String> titleList) {
        int greyColor = Color.parseColor("#4DFFFFFF");
        int blackColor = getResources().getColor(R.color.white);
        int orangeColor = getResources().getColor(R.color.yellow_v4);
        final int indicatorHeight = DisplayUtils.dp2px(this, 3);
        final int labelPadding = DisplayUtils.dp2px(this, 13);
        final int RtLabelPadding = DisplayUtils.dp2px(this, 33);
        final int roundRadius = DisplayUtils.dp2px(this, 1);
        final int indicatorWidth = DisplayUtils.dp2px(this, 11);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, 0.86f);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setPadding(labelPadding, 0, RtLabelPadding, 0);
                simplePagerTitleView.setNormalColor(greyColor);
                simplePagerTitleView.setSelectedColor(blackColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(indicatorHeight);
                indicator.setLineWidth(indicatorWidth);
                indicator.setRoundRadius(roundRadius);
                indicator.setY(-indicatorWidth);
                indicator.setX(-DisplayUtils.dp2px(UserProfileActivity.this, 10));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(orangeColor);
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
    }

    /**
     * Layout inflated by the base activity; every id looked up in initView must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile;
    }

}
