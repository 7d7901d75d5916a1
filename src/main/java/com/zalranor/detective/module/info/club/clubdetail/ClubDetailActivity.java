/*
 * Shows one club's detail screen and acts as the view side of a presenter contract. initData
 * builds the presenter and requests the club detail and live rooms; showClubDetail then asks for
 * the member preview, task info and member detail, and each answer comes back through a show/on
 * callback here. The userGroup field starts at -2 and is replaced by each detail's user group, and
 * it decides which actions appear: -1 gets the join button, 0 to 9 get the member layout, 8 and 9
 * get edit, review-mode and upgrade rights, and only 9 gets dissolve. Most actions that change the
 * club end in loadClubDetail, so the screen redraws from a fresh response. First-use guides run in
 * a chain: living guide, room guide, donation dialog with its guide, building steps 1 and 2,
 * maintain guide, then building step 3.
 */
package com.zalranor.detective.module.info.club.clubdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.velvivik.base.view.IOSSwitchView;
import com.google.android.flexbox.FlexboxLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.model.event.ClubUpdateEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.ClubApplyBean;
import com.zalranor.detective.model.source.bean.ClubDissolveBean;
import com.zalranor.detective.model.source.bean.ClubExitBean;
import com.zalranor.detective.model.source.bean.ClubInviteBean;
import com.zalranor.detective.model.source.bean.ClubLimitEntity;
import com.zalranor.detective.model.source.bean.ItemChooseBean;
import com.zalranor.detective.model.source.bean.ShareBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubBuildItem;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubMembersResponse;
import com.zalranor.detective.model.source.response.ClubTaskInfoRes;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.game.product.propmall.NestedScrollOverscrollAdapter;
import com.zalranor.detective.module.game.ranklist.RankListActivity;
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles;
import com.zalranor.detective.module.info.club.clubchannel.ClubChannelActivity;
import com.zalranor.detective.module.info.club.clubdetail.clubbuild.ClubBuildDialog;
import com.zalranor.detective.module.info.club.clubdetail.clubbuild.ClubBuildProvider;
import com.zalranor.detective.module.info.club.clubdetail.clubdonation.ClubDonationFragment;
import com.zalranor.detective.module.info.club.clubdetail.clubdonation.DonationCallback;
import com.zalranor.detective.module.info.club.clubdetail.clubtasks.ClubTasksActivity;
import com.zalranor.detective.module.info.club.clubmember.ClubMemberActivity;
import com.zalranor.detective.module.info.club.clubstoreold.ClubStoreOldActivity;
import com.zalranor.detective.module.info.club.editclub.EditClubActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.RoomNavigator;
import com.zalranor.detective.utils.ShareUtils;
import com.zalranor.detective.utils.ClubTagHelper;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.ExpandableTextView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

/**
 * Implements ClubDetailContract.View2, so the presenter pushes every result into the show/on
 * methods below rather than returning values.
 */
public class ClubDetailActivity extends BaseActivity implements ClubDetailContract.View2 {

    /**
     * Request code for the contact picker. onActivityResult acts on it only when the result is
     * RESULT_OK, and then reads the "user_id" extra as the friend to invite.
     */
    private final static int REQUEST_SELECT_CONTACT = 110;
    /**
     * One request code shared by the edit-club, member-list and channel screens. onActivityResult
     * reloads the detail for it whatever the result code is, so a canceled edit also refreshes the
     * screen.
     */
    private final static int REQUEST_CODE_EDIT_OR_JOIN = 108;

    private TextView tvOperation;
    private TextView tvApplyMode;
    private TextView tvClubMainTain;
    private TextView tvClubCapacity;
    private TextView tvDonate;
    private TextView tvClubWallet;
    private RelativeLayout rlDonate;
    private NestedScrollView nsvContent;
    private View rlWeekRank;
    private View llOldStoreView;
    private View llMemberView;
    private View llWalletView;
    private View llApproveView;
    private View vNotifyDivider;
    private View vTask;
    private View vTaskDivider;
    private View vOldStoreDivider;
    private View llLivingRoomView;
    private ImageView ivClubBg;
    private ImageView ivAvatar;
    /**
     * Four avatar slots in a fixed order. showClubMembers indexes them 0 to 3, both for avatars
     * and for the invite slot.
     */
    private List<ImageView> memberIcons;
    private TextView tvWeekRank;
    private TextView tvName;
    private TextView tvNumber;
    private TextView tvCreate;
    private TextView tvMaleCount;
    private TextView tvFemaleCount;
    private TextView tvAvgLevel;
    private TextView tvLevel;
    private TextView tvActiveValue;
    private TextView tvTaskInfo;
    private FlexboxLayout fblClubTags;
    private ExpandableTextView etvClubInfo;
    private ProgressBar pbExp;
    private View flClubExp;

    private TextView tvExpTip;
    private RecyclerView rvLivingRoom;

    private IOSSwitchView ssvNotifySwitch;
    /**
     * True only while revertNotifySwitch flips the switch back, so the switch listener can tell a
     * programmatic revert from a user toggle.
     */
    private boolean revertingNotifySwitch;
    private View rvNotifySwitch;

    private CommonToolBar toolBar;
    private RecyclerView rvClubBuilds;

    private LivingRoomAdapter mLivingRoomAdapter;
    private ClubBuildAdapter buildAdapter;

    private ClubDetailContract.Presenter mPresenter;

    /**
     * Latest detail response. It stays null until the first showClubDetail, and the member-row
     * click returns early while it is null.
     */
    private ClubDetailResponse clubDetail;
    private String clubId;
    private String userId;

    /**
     * -2 until the first detail arrives, then the response's user group. Any negative value counts
     * as non-member for the toolbar menu, the donation dialog and onStart. The building clicks
     * only block -1, and the join layout is only applied for -1.
     */
    private int userGroup = -2;
    /**
     * Empty until updateNotificationSwitch runs for a member. showClubDetail only calls that
     * method while this is empty, so the mute switch listener is wired once per activity.
     */
    private String chatRoomId;
    /**
     * Number of avatars shown in the preview, overwritten by each showClubMembers and capped at 3
     * for members. The quit menu reads it to decide whether the master still has other members.
     */
    private int memberCount;

    private DeepLinkHandler mDeepLinkHandler = new DeepLinkHandler();

    /**
     * Created lazily on the first member detail, so later detail reloads reuse the same checker.
     */
    private GuideShowChecker mGuideHelper;

    /**
     * Puts the club id under the "clubId" extra, which initData reads back.
     */
    public static Intent newIntent(Context context, String clubId) {
        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtra("clubId", clubId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.toolbar));
    }


    @Override
    protected void initView() {
        // The bounce decorator is created only for its effect on the scroll view and is not kept
        // in a field.
        nsvContent = findViewById(R.id.scv_club_detail);
        new VerticalOverScrollBounceEffectDecorator(new NestedScrollOverscrollAdapter(nsvContent));
        ivClubBg = findViewById(R.id.iv_club_bg);
        tvDonate = findViewById(R.id.tvClubDonate);
        tvClubWallet = findViewById(R.id.tvClubWallet);
        tvClubMainTain = findViewById(R.id.tvMaintainFee);
        llWalletView = findViewById(R.id.llClubWallet);
        ivAvatar = findViewById(R.id.iv_club_avatar);
        tvName = findViewById(R.id.tv_club_name);
        tvNumber = findViewById(R.id.tv_club_no);
        tvCreate = findViewById(R.id.tv_club_create_time);
        tvActiveValue = findViewById(R.id.tv_club_active);
        tvMaleCount = findViewById(R.id.tv_club_male);
        tvFemaleCount = findViewById(R.id.tv_club_female);
        tvAvgLevel = findViewById(R.id.tv_club_avg_level);
        tvApplyMode = findViewById(R.id.tvApproveMode);
        llApproveView = findViewById(R.id.llClubApprove);
        vNotifyDivider = findViewById(R.id.vNotificationDivider);
        vTask = findViewById(R.id.llClubTask);
        tvTaskInfo = findViewById(R.id.tvClubTaskTips);
        vTaskDivider = findViewById(R.id.vTaskDivider);
        rlDonate = findViewById(R.id.rlClubDonate);

        // One listener serves every clickable row and dispatches on the view id. Views must be
        // registered with it below, and an id without a case falls to the empty default.
        OnNoDoubleClickListener2 onNoDoubleClickListener2 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.ivMaintainTip:
                    case R.id.tvMaintainFee:
                        // The maintenance list is built from whatever rows the build adapter holds
                        // right now, skipping locked buildings. Before the first detail arrives
                        // the adapter is empty, so the dialog gets an empty list.
                        List<ClubBuildItem> data = buildAdapter.getData();
                        ArrayList<ClubBuildMaintain> maintains = new ArrayList<>();
                        for(ClubBuildItem item: data){
                            if(!item.hasLock()){
                                maintains.add(new ClubBuildMaintain(item.getName(),item.getLevel(),item.getMaintenance_fee()));
                            }
                        }
                        ClubMainTainDialog maintainDialog = ClubMainTainDialog.Companion.newInstance(maintains);
                        maintainDialog.show(getSupportFragmentManager(),"ClubMainTainDialog");
                        break;
                    case R.id.llClubApprove:
                        // only the master (9) and managers (8) may change the review mode
                        if(userGroup==9||userGroup==8){
                            // The two options carry review values 0 and 1. Picking one sends
                            // updateClub, and onUpdateClubResult reloads the detail, whose review
                            // field then sets tvApplyMode: 1 shows need_audit and anything else
                            // shows dispense_audit.
                            ArrayList<ClubLimitEntity> list = new ArrayList<>();
                            list.add(new ClubLimitEntity(getString(com.zalranor.detective.R.string.dispense_audit), 0));
                            list.add(new ClubLimitEntity(getString(com.zalranor.detective.R.string.need_audit), 1));
                            DialogUtils2.showSelectDialog(ClubDetailActivity.this, list, new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    ClubLimitEntity clubLimitEntity = (ClubLimitEntity) adapter.getItem(position);
                                    UpdateClubBean bean = new UpdateClubBean();
                                    bean.setReview(clubLimitEntity.getReview());
                                    mPresenter.updateClub(bean);
                                }
                            });
                        }else{
                            ToastUtils.showToastResId(R.string.only_club_manager_updatable);
                        }
                        break;
                    case R.id.llClubTask:
                            startActivity(ClubTasksActivity.Companion.newIntent(ClubDetailActivity.this));
                        break;
                    // Opens the donation dialog without the guide. showDonationDialog returns at
                    // once when userGroup is negative, so non-members get no response to this tap.
                    case R.id.llClubWallet:
                        showDonationDialog(false);
                        break;
                    case R.id.rl_club_week_rank:
                        // Opens the rank list on the tab that RankListActivity maps from "club".
                        startActivity(RankListActivity.createIntent(ClubDetailActivity.this, RankListActivity.getTabPosition("club")));
                        break;
                    case R.id.ll_club_member:
                    case R.id.ll_member_list:
                        // Guards against tapping before the first detail load. Because the request
                        // code is REQUEST_CODE_EDIT_OR_JOIN, returning from the member list
                        // reloads the detail.
                        if (clubDetail == null) {
                            return;
                        }
                        startActivityForResult(ClubMemberActivity.newIntent(ClubDetailActivity.this, clubId), REQUEST_CODE_EDIT_OR_JOIN);
                        break;
                    case R.id.llOldStore:
                        startActivity(ClubStoreOldActivity.getStartIntent(ClubDetailActivity.this, clubId));
                        break;
                    default:
                        break;

                }
            }
        };
        // The maintain tip, task, wallet, week-rank, approve, member and old-store views are all
        // bound to the shared listener, some of them further down once their fields are found.
        tvClubMainTain.setOnClickListener(onNoDoubleClickListener2);
        findViewById(R.id.ivMaintainTip).setOnClickListener(onNoDoubleClickListener2);
        vTask.setOnClickListener(onNoDoubleClickListener2);
        llWalletView.setOnClickListener(onNoDoubleClickListener2);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                // The menu is rebuilt from userGroup on every tap, using entries numbered 0 quit,
                // 1 edit, 2 dissolve and 3 rules. For example, 9 gets quit, rules, edit and
                // dissolve; 8 gets quit, rules and edit; 0 to 7 get quit and rules; and -1 or -2
                // get rules only.
                ArrayList<ItemChooseBean> data = new ArrayList<>();
                if (userGroup >= 0) {
                    data.add(new ItemChooseBean(getString(R.string.quit_club), "", 0));
                    data.add(new ItemChooseBean(getString(R.string.rule_intro), "", 3));
                    if (userGroup == 8) {
                        data.add(new ItemChooseBean(getString(R.string.edit), "", 1));
                    } else if (userGroup == 9) {
                        data.add(new ItemChooseBean(getString(R.string.edit), "", 1));
                        data.add(new ItemChooseBean(getString(R.string.dissolve), "", 2));
                    }
                } else {
                    data.add(new ItemChooseBean(getString(R.string.rule_intro), "", 3));
                }

                OnNoDoubleItemClickListener listener = new OnNoDoubleItemClickListener() {
                    @Override
                    public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ItemChooseBean b = (ItemChooseBean) adapter.getItem(position);
                        // Dispatch uses the entry number, not the list position, so the order the
                        // entries were added in does not matter.
                        switch (b.getNum()) {
                            case 0:
                                // A master who still sees more than one member in the preview is
                                // sent to showQuitConfirm, which leads to the member list instead
                                // of exiting. For example, a master whose preview holds only
                                // themselves (memberCount 1) gets the plain exit confirmation.
                                if (userGroup == 9 && memberCount > 1) {
                                    showQuitConfirm();
                                } else {
                                    DialogUtils2.showTwoTextDialog(ClubDetailActivity.this, getString(R.string.quit_current_club), getString(R.string.reconsider), getString(R.string.yes2), new DialogButtonListener() {
                                        @Override
                                        public boolean onRightClick(Dialog dialog, View view) {
                                            ClubExitBean clubExitBean = new ClubExitBean();
                                            clubExitBean.setClub_id(clubId);
                                            // The exit result arrives in onExitResult, which
                                            // clears the stored club info and finishes this
                                            // screen.
                                            mPresenter.exitClub(clubExitBean);
                                            return false;
                                        }

                                        @Override
                                        public boolean onLeftClick(Dialog dialog, View view) {
                                            return false;
                                        }
                                    });
                                }
                                break;
                            case 1:
                                // The edit screen is opened for a result, so coming back reloads
                                // the detail even when nothing was saved.
                                startActivityForResult(EditClubActivity.newIntent(ClubDetailActivity.this, 1, clubId), REQUEST_CODE_EDIT_OR_JOIN);
                                break;
                            case 2:
                                // After confirmation the dissolve request goes to the presenter,
                                // and onDissolveResult handles the outcome the same way an exit
                                // does.
                                DialogUtils2.showListenerDialog(ClubDetailActivity.this, getString(R.string.dissolve_club_explain), new DialogButtonListener() {
                                    @Override
                                    public boolean onRightClick(Dialog dialog, View view) {
                                        ClubDissolveBean clubDissolveBean = new ClubDissolveBean();
                                        clubDissolveBean.setClub_id(clubId);
                                        mPresenter.dissolveClub(clubDissolveBean);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View view) {
                                        return false;
                                    }
                                });
                                break;
                            case 3:
                                // Opens the club rules page, built from ApiUrls' web base, in the
                                // shared web view.
                                startActivity(CommonWebViewActivity.newIntent(ClubDetailActivity.this, ApiUrls.getWebUrl("/rules/new_club_rules")));
                                break;
                            default:
                                break;
                        }
                    }
                };

                DialogUtils2.showSelectDialogNoTitle(ClubDetailActivity.this, data, listener);

            }
        });
        rlWeekRank = findViewById(R.id.rl_club_week_rank);
        rlWeekRank.setOnClickListener(onNoDoubleClickListener2);
        tvWeekRank = findViewById(R.id.tv_club_week_rank);
        tvLevel = findViewById(R.id.tv_club_level);
        fblClubTags = findViewById(R.id.fbl_club_tags);
        etvClubInfo = findViewById(R.id.expand_text_view);
        pbExp = findViewById(R.id.pb_club_exp);
        flClubExp = findViewById(R.id.flClubExp);
        tvExpTip = findViewById(R.id.tv_club_exp);
        llLivingRoomView = findViewById(R.id.ll_club_living);
        llOldStoreView = findViewById(R.id.llOldStore);
        vOldStoreDivider = findViewById(R.id.vOldStoreDivider);
        rvLivingRoom = findViewById(R.id.rv_living_room);
        rvClubBuilds = findViewById(R.id.rvClubBuilds);
        // The live room list scrolls sideways, so its overscroll effect is set up horizontally.
        OverScrollDecoratorHelper.setUpOverScroll(rvLivingRoom, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        // The order of adds defines the slot indexes used by showClubMembers: first, second,
        // third, forth.
        memberIcons = new ArrayList<>();
        memberIcons.add((ImageView) findViewById(R.id.iv_first_member));
        memberIcons.add((ImageView) findViewById(R.id.iv_second_member));
        memberIcons.add((ImageView) findViewById(R.id.iv_third_member));
        memberIcons.add((ImageView) findViewById(R.id.iv_forth_member));
        tvOperation = (TextView) findViewById(R.id.tv_club_operation);
        tvClubCapacity = findViewById(R.id.tvClubCapacity);
        rvNotifySwitch = findViewById(R.id.fl_club_notification);
        // The cast matches the layout's switch type; updateNotificationSwitch reads and sets its
        // state.
        ssvNotifySwitch = (IOSSwitchView) findViewById(R.id.ssv_notification_swtcher);
        llApproveView.setOnClickListener(onNoDoubleClickListener2);
        View llMemberList = findViewById(R.id.ll_member_list);
        llMemberView = findViewById(R.id.ll_club_member);
        llMemberView.setOnClickListener(onNoDoubleClickListener2);
        llMemberList.setOnClickListener(onNoDoubleClickListener2);
        llOldStoreView.setOnClickListener(onNoDoubleClickListener2);
    }

    /**
     * A two-step guide over the donation dialog: a circle around the donate view v, then a
     * centered text step. Sizes are multiples of one dp in pixels, so dp * 15 is 45 pixels on a
     * density-3 screen. Dismissing the guide closes the donation fragment if it is still visible
     * and then starts the building guide at step 1.
     */
    private void showDonationGuide(View v, ClubDonationFragment fragment) {
        int dp = DisplayUtils.dp2px(this, 1);
        GuideFactory guideFactory = new GuideFactory();
        GuideData circleListener = guideFactory.createCircleHighlight(v, dp * 15, dp * 10, Gravity.TOP,
                new GuideContent(getString(R.string.club_donation_guide_content), null), dp * 23, false);
        ArrayList<GuideData> guideData = new ArrayList<>();
        guideData.add(circleListener);
        GuideData topGuide = guideFactory.createCenterGuide(new GuideContent(StringHelper.getResourceString(R.string.club_donation_guide_top), null));
        topGuide.setPaddingTop(80);
        topGuide.setHighlightY(1);
        topGuide.setHighlightWidth(1);
        topGuide.setArrowOffset(dp * 68);
        topGuide.setOffset(dp * 17);
        guideData.add(topGuide);
        UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
        userGuideFragment.setGuides(guideData);
        userGuideFragment.setDismissCallback(new EmptyCallback() {
            @Override
            public void onTrigger() {
                if (fragment != null && fragment.isVisible()) {
                    fragment.dismiss();
                }
                showBuildGuide(1);
            }
        });
        userGuideFragment.show(getSupportFragmentManager(), "userGuideFragment");
    }

    /**
     * The building guide dialog cannot be canceled by back or outside touch, so the user leaves it
     * only through the buttons that setupBuildGuide wires for each step.
     */
    private void showBuildGuide(int step) {
        Dialog newGuideDialog = DialogUtils2.createDialog(R.layout.dialog_club_build_guide, this);
        newGuideDialog.setCancelable(false);
        newGuideDialog.setCanceledOnTouchOutside(false);
        setupBuildGuide(step, newGuideDialog);
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(newGuideDialog.findViewById(R.id.tvAccept));
    }

    @Nullable
    private String getBuildImage(int target) {
        List<ClubBuildItem> data = buildAdapter.getData();
        String image = null;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (data.get(i).getType() == target) {
                image = data.get(i).getImage();
                break;
            }
        }
        return image;
    }

    /**
     * Fills the same dialog for a step. Step 1 moves to step 2 in place and scrolls to the
     * buildings; step 2 dismisses and runs the maintain guide, whose dismissal opens a new dialog
     * at step 3; step 3 hides the image, renames the button and dismisses, which ends the chain.
     */
    private void setupBuildGuide(int step, Dialog newGuideDialog) {
        switch (step) {
            case 1:
                // Step 1 pairs building type 4 with the store text. When no image is found, the
                // layout's own image stays in place.
                String storeImage = getBuildImage(4);
                if (!TextUtils.isEmpty(storeImage)) {
                    ImageLoader.loadUrl((ImageView) newGuideDialog.findViewById(R.id.ivBuild), storeImage);
                }
                ((TextView) newGuideDialog.findViewById(R.id.tvAlert)).setText(R.string.club_stoer_guide);
                newGuideDialog.findViewById(R.id.tvAccept).setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        setupBuildGuide(2, newGuideDialog);
                        // Scrolls the content so the building section sits at the top behind the
                        // dialog while step 2 is shown.
                        int top = findViewById(R.id.llClubBuild).getTop();
                        nsvContent.scrollTo(0, top);
                    }
                });
                break;
            case 2:
                // Step 2 pairs building type 3 with the tree text.
                String treeImage = getBuildImage(3);
                if (!TextUtils.isEmpty(treeImage)) {
                    ImageLoader.loadUrl((ImageView) newGuideDialog.findViewById(R.id.ivBuild), treeImage);
                }
                ((TextView) newGuideDialog.findViewById(R.id.tvAlert)).setText(R.string.club_tree_guide);
                newGuideDialog.findViewById(R.id.tvAccept).setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        newGuideDialog.dismiss();
                        showMaintainGuide();
                    }
                });
                break;
            // Step 3 is reached only from showMaintainGuide's dismissal and has no building image.
            case 3:
                (newGuideDialog.findViewById(R.id.ivBuild)).setVisibility(View.GONE);
                ((TextView) newGuideDialog.findViewById(R.id.tvAlert)).setText(R.string.club_end_guide);
                ((TextView) newGuideDialog.findViewById(R.id.tvAccept)).setText(R.string.complete);
                newGuideDialog.findViewById(R.id.tvAccept).setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        newGuideDialog.dismiss();
                    }
                });
                break;

        }
    }

    /**
     * Highlights the maintenance fee text using its position on screen, widened by 18 dp, made 6
     * dp taller and shifted 3 dp up and left. For example, at density 2 a 100 px wide text at x 50
     * gives a 136 px wide box starting at x 44. The view must already be laid out for these
     * numbers to be meaningful.
     */
    private void showMaintainGuide() {
        int dp = DisplayUtils.dp2px(this, 1);
        int[] location = new int[2];
        tvClubMainTain.getLocationOnScreen(location);
        ArrayList<GuideData> guideData = new ArrayList<>();
        GuideData guideData1 = new GuideData(
                1, tvClubMainTain.getWidth() + dp * 18, tvClubMainTain.getHeight() + dp * 6, location[0] - dp * 3, location[1] - dp * 3, Gravity.TOP, dp * 25, dp * 15,
                new GuideContent(getString(R.string.club_build_maintain_guide), null), dp * 13);
        guideData1.setShown(false);
        guideData.add(guideData1);
        UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
        userGuideFragment.setGuides(guideData);
        userGuideFragment.setDismissCallback(new EmptyCallback() {
            @Override
            public void onTrigger() {
                showBuildGuide(3);
            }
        });
        userGuideFragment.show(getSupportFragmentManager(), "userGuideFragment");
    }


    /**
     * Non-members get no dialog. showGuide is true only when it comes from showRoomGuide; the
     * wallet tap passes false.
     */
    private void showDonationDialog(boolean showGuide) {
        if (userGroup < 0) return;
        final ClubDonationFragment fragment = ClubDonationFragment.Companion.newInstance();
        fragment.setCallback(new DonationCallback() {
            @Override
            public void onDonateViewReady(View v) {
                // The guide waits for the fragment to report its donate view, because the circle
                // highlight needs that view.
                if (showGuide) showDonationGuide(v, fragment);
            }

            @Override
            public void onDonateSuccess() {
                // A successful donation reloads the detail, so the wallet capital and building
                // rows are redrawn.
                loadClubDetail();
            }
        });
        fragment.show(getSupportFragmentManager(), "ClubDonationFragment");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (userGroup >= 0) {
            mPresenter.loadTaskInfo();
        }
    }

    @Override
    public void onUpdateClubResult(BaseResponse response) {
        loadClubDetail();
    }

    private void showQuitConfirm() {
        // Confirming simulates a tap on the member row. That opens the member list through the
        // shared listener, including its null check on clubDetail.
        DialogUtils2.showTwoTextDialog(this, getString(R.string.care_of_club_quit), getString(R.string.cancel), getString(R.string.affirm), new DialogButtonListener() {
            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                llMemberView.performClick();
                return false;
            }

            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        new ClubDetailPresenter(this);
        clubId = getIntent().getStringExtra("clubId");
        userId = UserPreferences.getInstance().getUserId();
        loadClubDetail();
        mLivingRoomAdapter = new LivingRoomAdapter(null);
        mPresenter.loadLiveRooms(clubId);
        rvLivingRoom.setAdapter(mLivingRoomAdapter);
        mLivingRoomAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped live room through RoomNavigator.
                RoomNavigator.openLoadRoomFromLive(mLivingRoomAdapter.getItem(position), ClubDetailActivity.this);
            }
        });

        buildAdapter = new ClubBuildAdapter(new ArrayList<ClubBuildItem>());
        // Binding the adapter to the RecyclerView also sets it as that view's adapter.
        buildAdapter.bindToRecyclerView(rvClubBuilds);
        buildAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Non-members (-1) cannot open buildings. The initial -2 passes this check, but
                // the adapter is empty until the first detail arrives.
                if (userGroup == -1) return;
                ClubBuildItem item = buildAdapter.getItem(position);
                if (item != null) {
                    // The build dialog opens when the building is locked, has no URL, or the deep
                    // link handler does not handle its URL. For an unlocked building with a URL
                    // the handler accepts, only the link is followed. Because of short-circuiting,
                    // handleUri is called only for unlocked buildings that have a URL.
                    boolean operateStore = item.hasLock() || TextUtils.isEmpty(item.getBuild_url()) || !mDeepLinkHandler.handleUri(item.getBuild_url(), ClubDetailActivity.this);
                    if (operateStore) {
                        showBuildDialog(item);
                    }
                }
            }
        });
        // A child view click always opens the build dialog, even when the building has a link.
        buildAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (userGroup == -1) return;
                ClubBuildItem item = buildAdapter.getItem(position);
                if (item != null) {
                    showBuildDialog(item);
                }
            }
        });
    }

    /**
     * The provider returns the same item for any id it is asked about. canUpgrade reads userGroup
     * when it is called, while newInstance receives the value at creation. Every dismissal reloads
     * the detail.
     */
    private void showBuildDialog(ClubBuildItem buildItem) {
        ClubBuildDialog dialog = ClubBuildDialog.Factory.newInstance(buildItem.getId(), userGroup);
        dialog.setProvider(new ClubBuildProvider() {
            @Override
            public ClubBuildItem findBuild(String id) {
                return buildItem;
            }

            @Override
            public boolean canUpgrade() {
                return userGroup == 9 || userGroup == 8;
            }

            @Override
            public void onDialogDismissed() {
                loadClubDetail();
            }
        });
        dialog.show(getSupportFragmentManager(), "clubBuildDialog");
    }

    /**
     * The switch row appears only for members. It reads the team for the club's chat room id from
     * the NIM team service: on means muted, and a toggle sends Mute or All. When no team is found
     * the switch is disabled with a toast. For non-members chatRoomId stays empty, so each detail
     * load runs the hiding branch again.
     */
    private void updateNotificationSwitch() {
        if (clubDetail.getUser_group() >= 0) {
            if (rvNotifySwitch.getVisibility() != View.VISIBLE) {
                rvNotifySwitch.setVisibility(View.VISIBLE);
            }
            chatRoomId = clubDetail.getChatroom_id();
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(chatRoomId);
            if (team != null) {
                boolean message_block = team.mute();
                ssvNotifySwitch.setOn(message_block);
                ssvNotifySwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
                    @Override
                    public void onStateSwitched(boolean isOn) {
                        // Ignores the state change caused by revertNotifySwitch, so a revert does
                        // not send a new mute request.
                        if (revertingNotifySwitch) return;
                        NIMClient.getService(TeamService.class).muteTeam(chatRoomId, isOn ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All).setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                showUpdateChatSuccess((Void) o);
                            }

                            private void showUpdateChatSuccess(Void o) {
                                ToastUtils.showToast(getString(R.string.update_club_chat_success));
                            }

                            @Override
                            public void onFailed(int code) {
                                // The switch is put back because the server kept the old state;
                                // the failure code is added to the end of the toast text.
                                revertNotifySwitch();
                                ToastUtils.showToast(getString(R.string.update_club_chat_fail) + code);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                // Both a failure and an exception flip the switch back.
                                revertNotifySwitch();
                                ToastUtils.showToast(getString(R.string.update_club_chat_fail) + throwable.getMessage());
                            }
                        });
                    }
                });
            } else {
                ssvNotifySwitch.setEnabled(false);
                ToastUtils.showToast(getString(R.string.get_club_chat_fail));
            }
        } else {
            if (rvNotifySwitch.getVisibility() == View.VISIBLE) {
                rvNotifySwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the notification switch back; the flag stops onStateSwitched sending another mute
     * request for the flip.
     */
    private void revertNotifySwitch() {
        revertingNotifySwitch = true;
        ssvNotifySwitch.setOn(!ssvNotifySwitch.isOn());
        revertingNotifySwitch = false;
    }

    /**
     * Sends the club id and the current user id from UserPreferences. The result arrives in
     * showClubDetail, or in onError2.
     */
    private void loadClubDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", clubId);
        params.put("uid", userId);
        mPresenter.loadClubDetail(params);
    }


    @Override
    protected VoidCallback getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(ClubDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        ToastUtils.showToast(ex.message);
    }

    @Override
    public void showTaskInfo(ClubTaskInfoRes res) {
        if (res.getUndone_cnt() > 0) {
            tvTaskInfo.setText(String.format(getString(R.string.club_task_undone), res.getUndone_cnt()));
        } else {
            tvTaskInfo.setText("");
        }
    }

    @Override
    public void showMemberDetail(ClubMemberDetailRes res) {
        if (res.getData().getCan_old_contribution() == 1) {
            llOldStoreView.setVisibility(View.VISIBLE);
            vOldStoreDivider.setVisibility(View.VISIBLE);
        } else {
            llOldStoreView.setVisibility(View.GONE);
            vOldStoreDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Runs through GuideShowChecker with the key "club_guide_v1" each time a member detail loads.
     * When the step finishes it scrolls to the wallet and shows an intro dialog whose next button
     * starts the room guide, while skip just closes it.
     */
    private void showLivingGuide() {
        if (mGuideHelper == null) {
            mGuideHelper = new GuideShowChecker("club_guide_v1", new GuideStepListener() {
                @Override
                public boolean isStepDone() {
                    // Reports the step as done only while the activity is neither finishing nor
                    // destroyed.
                    return !ClubDetailActivity.this.isFinishing() && !ClubDetailActivity.this.isDestroyed();
                }

                @Override
                public void onStepFinished() {
                    int top = llWalletView.getTop();
                    nsvContent.scrollTo(0, top);
                    Dialog newGuideDialog = DialogUtils2.createDialog(R.layout.dialog_home_guide, ClubDetailActivity.this);
                    ((TextView) newGuideDialog.findViewById(R.id.tvTitle)).setText(R.string.new_version_club_title);
                    ((TextView) newGuideDialog.findViewById(R.id.tvAlert)).setText(R.string.new_version_club_content);
                    ((TextView) newGuideDialog.findViewById(R.id.tvAccept)).setText(R.string.next_step);
                    ((TextView) newGuideDialog.findViewById(R.id.tvCancel)).setText(R.string.skip);
                    newGuideDialog.setCancelable(false);
                    newGuideDialog.setCanceledOnTouchOutside(false);
                    OnNoDoubleClickListener2 listener2 = new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            switch (v.getId()) {
                                case R.id.tvAccept:
                                    // The room guide is started before this dialog is dismissed.
                                    showRoomGuide();
                                    newGuideDialog.dismiss();
                                    break;
                                case R.id.tvCancel:
                                    newGuideDialog.dismiss();
                                    break;
                            }
                        }
                    };
                    newGuideDialog.findViewById(R.id.tvAccept).setOnClickListener(listener2);
                    newGuideDialog.findViewById(R.id.tvCancel).setOnClickListener(listener2);
                }
            });
        }
        mGuideHelper.tryShow();
    }

    /**
     * Highlights the donate row at exactly its on-screen bounds. Dismissing the guide opens the
     * donation dialog with its own guide, which continues the chain.
     */
    private void showRoomGuide() {
        int dp = DisplayUtils.dp2px(this, 1);
        int[] location = new int[2];
        rlDonate.getLocationOnScreen(location);
        ArrayList<GuideData> guideData = new ArrayList<>();
        GuideData guideData1 = new GuideData(
                1, rlDonate.getWidth(), rlDonate.getHeight(), location[0], location[1], Gravity.TOP, dp, dp * 15,
                new GuideContent(getString(R.string.club_detail_guide_content), null), dp * 10);
        guideData1.setShown(false);
        guideData.add(guideData1);
        UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
        userGuideFragment.setGuides(guideData);
        userGuideFragment.setDismissCallback(new EmptyCallback() {
            @Override
            public void onTrigger() {
                showDonationDialog(true);
            }
        });
        userGuideFragment.show(getSupportFragmentManager(), "userGuideFragment");
    }

    @Override
    public void showClubDetail(final ClubDetailResponse detail) {

        // Capacity is shown as current over max, for example "12/50".
        tvClubCapacity.setText(detail.getCurrent_number() + "/" + detail.getMax_players());
        tvClubMainTain.setText(String.format(getString(R.string.club_maintain_fee), detail.getBuild_maintenance_fee()));

        // The user group and club level reach the adapter before the new rows are diffed in, so
        // the rows bind with the current values.
        buildAdapter.setUpgradePosition(detail.getUser_group());
        buildAdapter.setUserLevel(detail.getLevel());
        buildAdapter.setNewDiffData(new ClubBuildDiff(detail.getBuild()));

        // Concatenation with "" turns the capital into text; tvClubWallet shows it as it comes.
        tvClubWallet.setText("" + detail.getCapital());
        // Stored before updateNotificationSwitch, which reads the user group and chat room id from
        // this field.
        this.clubDetail = detail;
        if (TextUtils.isEmpty(chatRoomId)) {
            updateNotificationSwitch();
        }
        // Values of 10000 or more are shown in thousands. For an integer value, 12345 gives "12k"
        // while 9999 stays "9999".
        tvActiveValue.setText(getString(R.string.club_active_exp)
                + (detail.getActive_exp() >= 10000 ? (detail.getActive_exp() / 1000 + "k") : detail.getActive_exp()));
        // The rank row is only made visible here for a rank above 0; a later rank of 0 does not
        // hide it again.
        if (detail.getWeek_rank() > 0) {
            rlWeekRank.setVisibility(View.VISIBLE);
            tvWeekRank.setText(detail.getWeek_rank() + "");
        }
        // Requests the member preview with the arguments 0 and 5; the answer goes to
        // showClubMembers.
        mPresenter.loadClubMembers(clubId, 0, 5);
        // The background is a blurred copy of the club image, and the avatar is the same image
        // with 7 dp rounded corners.
        BlurTransformation bitmapTransformation = new BlurTransformation(80, 3);
        RequestOptions myOptions = RequestOptions.bitmapTransform(bitmapTransformation);
        Glide.with(this).load(detail.getImage()).apply(myOptions).into(ivClubBg);
        ImageLoader.loadUrlWithRadius(ivAvatar, detail.getImage(), DisplayUtils.dp2px(this, 7));
        tvName.setText(detail.getName());
        tvNumber.setText(String.format(getResources().getString(R.string.club_no_string), detail.getId()));
        // created_at is expected as "yyyy-MM-dd HH:mm:ss" and shown as the date part only. If
        // parsing throws, the raw string is shown instead.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date createDate = fmt.parse(detail.getCreated_at());
            SimpleDateFormat fmtYMD = new SimpleDateFormat("yyyy-MM-dd");
            tvCreate.setText(fmtYMD.format(createDate) + getString(R.string.Create));
        } catch (Exception e) {
            tvCreate.setText(detail.getCreated_at() + getString(R.string.Create));
        }
        tvMaleCount.setText(String.format(getResources().getString(R.string.male_string), detail.getMale()));
        tvFemaleCount.setText(String.format(getResources().getString(R.string.female_string), detail.getFemale()));
        tvAvgLevel.setText(String.format(getResources().getString(R.string.club_avg_level_string), detail.getAvg_level()));
        tvLevel.setText(String.format(getResources().getString(R.string.level_string), detail.getLevel()));
        fblClubTags.removeAllViews();
        ClubTagHelper.addTagViews(fblClubTags, this, detail.getTags());
        etvClubInfo.setText(detail.getBrief());
        // The bar measures progress inside the current level. With min 100, max 300 and exp 250,
        // the bar max is 200, the progress is 150 and the tip shows 150 and 200.
        int maxExp = detail.getLevel_info().getMax() - detail.getLevel_info().getMin();
        int currentExp = detail.getExp() - detail.getLevel_info().getMin();
        pbExp.setMax(maxExp);
        pbExp.setProgress(currentExp);
        tvExpTip.setText(String.format(getResources().getString(R.string.club_current_exp_string), currentExp, maxExp));
        // Checked before userGroup is overwritten, so task info loads the first time the user
        // shows up as a member, either on first load from -2 or after joining from -1. After that,
        // onStart keeps it fresh.
        if (userGroup < 0 && detail.getUser_group() >= 0) {
            mPresenter.loadTaskInfo();
        }
        userGroup = detail.getUser_group();

        tvApplyMode.setText(getString(detail.getReview() == 1 ? R.string.need_audit : R.string.dispense_audit));

        // -1 gets the join layout and 0 to 9 get the member layout. Any other value leaves the
        // views as they were from the previous load.
        switch (userGroup) {
            case -1:
                vNotifyDivider.setVisibility(View.GONE);
                rvNotifySwitch.setVisibility(View.GONE);
                tvDonate.setVisibility(View.GONE);
                vTask.setVisibility(View.GONE);
                vTaskDivider.setVisibility(View.GONE);
                flClubExp.setVisibility(View.GONE);
                tvOperation.setText(getString(R.string.apply_for_join));
                tvOperation.setVisibility(View.VISIBLE);
                tvOperation.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Review 1 asks for an application text first. Review 0 applies at once
                        // with an empty description. Any other review value does nothing.
                        if (detail.getReview() == 1) {
                            showApplyDialog();
                        } else if (detail.getReview() == 0) {
                            ClubApplyBean bean = new ClubApplyBean();
                            bean.setClub_id(clubId);
                            bean.setDescription("");
                            mPresenter.applyClub(bean);
                        }
                    }
                });
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Member branch: it loads member detail for the old store row, shows the
                // member-only views, turns the button into a channel link whose return reloads the
                // detail, starts the living guide and stores the club and chat room ids in
                // preferences.
                mPresenter.loadMemberDetail();
                vNotifyDivider.setVisibility(View.VISIBLE);
                vTask.setVisibility(View.VISIBLE);
                vTaskDivider.setVisibility(View.VISIBLE);
                tvDonate.setVisibility(View.VISIBLE);
                tvOperation.setText(getString(R.string.club_channel));
                flClubExp.setVisibility(View.VISIBLE);
                tvOperation.setVisibility(View.VISIBLE);
                // This is the only place that re-enables the button after onApplyResult disabled
                // it. The -1 branch sets the text but leaves it disabled.
                tvOperation.setEnabled(true);
                tvOperation.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {

                        startActivityForResult(ClubChannelActivity.newIntent(ClubDetailActivity.this, clubId), REQUEST_CODE_EDIT_OR_JOIN);

                    }
                });
                showLivingGuide();
                UserPreferences.getInstance().setClubInfo(clubId, detail.getChatroom_id());
                break;
            default:
                break;
        }
    }

    private void showApplyDialog() {
        // The application text is limited to one line of up to 140 characters and cannot be
        // submitted empty.
        FloatEditorConfig config = new FloatEditorConfig.Builder()
                .setHint(getString(R.string.please_write_apply))
                .setTitle(getString(R.string.write_apply_info))
                .setMaxLines(1)
                .setMaxLength(140)
                .setAllowEmptySubmit(false).build();
        FloatEditorDialog.start(ClubDetailActivity.this, config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String text) {
                ClubApplyBean bean = new ClubApplyBean();
                bean.setClub_id(clubId);
                bean.setDescription(text);
                mPresenter.applyClub(bean);
            }
        });
    }

    @Override
    public void showClubMembers(ClubMembersResponse response) {
        List<ClubMembersResponse.ItemResponse> items = response.getItems();
        memberCount = items.size();
        int maxCount = memberIcons.size();

        // members get an invite slot right after the shown avatars
        int index = -1;
        // The capped count is also stored in memberCount, so the quit check sees at most 3 for
        // members.
        if (clubDetail.getUser_group() >= 0) {
            if (memberCount >= 4) {
                memberCount = 3;
            }
            index = memberCount;
        }


        for (int i = 0; i < maxCount; i++) {
            ImageView imageView = memberIcons.get(i);
            if (i < memberCount) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleUrl(imageView, ImageUrlUtils.withSize(items.get(i).getAvatar(), 200, 200));
                // Clears any invite listener left over from an earlier load, because a slot can
                // switch from invite to avatar.
                imageView.setOnClickListener(null);
            } else if (index == i) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_invite_to_club);
                imageView.setOnClickListener(new OnNoDoubleClickListener2() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        showInviteDialog();
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a full-width sheet at the bottom of the screen with a transparent window background.
     * The world and QQ options are set INVISIBLE, which keeps their space in the layout. Internal
     * invite opens the contact picker for a result, and the WeChat option opens the share dialog
     * with the club image and web link.
     */
    private void showInviteDialog() {
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_invite_layout, null, false);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = ScreenUtil.getDisplayWidth();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_invite_interal).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passes this class's name to the contact list; the picked friend comes back in
                // onActivityResult under REQUEST_SELECT_CONTACT.
                Intent intent = ContactListActivity.newIntent(ClubDetailActivity.this, ClubDetailActivity.class.getName());
                startActivityForResult(intent, REQUEST_SELECT_CONTACT);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_invite_world).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.tv_invite_qq).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.tv_invite_wechat).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                ShareBean bean = new ShareBean();
                // Uses clubDetail, which is set by the time the invite slot exists, since
                // showClubMembers is only requested from showClubDetail.
                bean.setImageUrl(clubDetail.getImage());
                bean.setPlatform("Wechat");
                bean.setTitle(getString(R.string.invite_you_join_club));
                bean.setText(getString(R.string.invite_you_join_club));
                bean.setSiteUrl(ApiUrls.getWebUrl("/d"));
                ShareUtils.showShareDialog(ClubDetailActivity.this, bean);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onApplyResult(BaseResponse response) {
        tvOperation.setText(getString(R.string.alread_send_apply));
        tvOperation.setEnabled(false);
    }

    @Override
    public void onExitResult(BaseResponse response) {
        ToastUtils.showToast(getString(R.string.quit_club_success));
        UserPreferences.getInstance().setClubInfo("","");
        EventBusUtils.post(new ClubUpdateEvent());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDissolveResult(BaseResponse response) {
        ToastUtils.showToast(getString(R.string.you_dissolve_club));
        UserPreferences.getInstance().setClubInfo("","");
        EventBusUtils.post(new ClubUpdateEvent());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onInviteResult(BaseResponse response) {
        ToastUtils.showToast(getString(R.string.you_invite_friend_join_club));
    }

    @Override
    public void showLiveRooms(List<LiveRoomDetailResponse> livings) {
        if (livings.size() > 0) {
            llLivingRoomView.setVisibility(View.VISIBLE);
            mLivingRoomAdapter.setNewData(livings);
        } else {
            llLivingRoomView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_OR_JOIN) {
            loadClubDetail();
        } else if (requestCode == REQUEST_SELECT_CONTACT && resultCode == RESULT_OK) {
            String friendId = data.getStringExtra("user_id");
            ClubInviteBean clubInviteBean = new ClubInviteBean();
            clubInviteBean.setUid(friendId);
            clubInviteBean.setClub_id(clubId);
            clubInviteBean.setText(getString(R.string.invite_you_join_club));
            mPresenter.inviteMember(clubInviteBean);
        }
    }

    @Override
    protected int getLayoutId() {
        // activity_club_detail2 must contain every view id that initView looks up.
        return R.layout.activity_club_detail2;
    }

    /**
     * Each row shows the room owner's nickname and the room tag. The tag also picks the cover
     * border and the label background through LiveTagStyles, and the cover is loaded as a circle
     * at width 200.
     */
    private class LivingRoomAdapter extends BaseQuickAdapter<LiveRoomDetailResponse, BaseViewHolder> {

        public LivingRoomAdapter(@Nullable List<LiveRoomDetailResponse> data) {
            super(R.layout.item_club_living_room, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveRoomDetailResponse item) {
            helper.setText(R.id.tv_owner_name, item.getOwner().getNickname());
            helper.setText(R.id.tvRoomLabel, item.getTag());
            helper.setBackgroundRes(R.id.iv_living_room, LiveTagStyles.Helper.getTagBorder(item.getTag()));
            helper.setBackgroundRes(R.id.tvRoomLabel, LiveTagStyles.Helper.getTagBackground(item.getTag()));
            ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.iv_living_room), ImageUrlUtils.withWidth(item.getCover_img_url(), 200));
        }
    }
}
