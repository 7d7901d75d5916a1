/*
 * Fragment for the signed-in user's own page. It shows a profile summary, an experience bar,
 * counters and a grid of entries that each open another screen. bindViews finds every view, wires
 * one shared click listener and fades the title bar in as the page scrolls. initData creates
 * UserCenterPresenterImpl, which stores itself here through setPresenter, then requests task
 * progress. That progress comes back in showTaskProgress, which drives the red dot and lazily
 * creates the task guide checker. User details are pushed in from outside through showUserDetail.
 * They are kept in userDetail, which the scroll listener, the nest entry and onHiddenChanged read.
 * The view fields stay null until bindViews has run, so the display methods depend on it having
 * run first.
 */
package com.zalranor.detective.module.home.fragments.usercenter;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.BarUtils;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.model.source.response.UserTaskProgressResponse;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.game.myplaybook.MyPlaybookActivity;
import com.zalranor.detective.module.game.product.mypackage.MyPackageActivity;
import com.zalranor.detective.module.game.product.propmall.PropMallActivity;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.game.setting.SettingActivity;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.home.fragments.usercenter.signin.SignInDialogFragment;
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity;
import com.zalranor.detective.module.info.gamerecord.GameRecordActivity;
import com.zalranor.detective.module.info.relation.relationlist.RelationListActivity;
import com.zalranor.detective.module.info.task.tasklist.TaskListActivity;
import com.zalranor.detective.module.info.userinfo.personalCenter.UserInfoRedactActivity;
import com.zalranor.detective.module.info.userinfo.usercredit.UserCreditActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.usernest.UserNestActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.custom_scrollview.ListeningSlidScrollView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

public class UserCenterFragment extends BaseFragment implements UserCenterContract.UserCenterView {

    private TextView levelView;
    private TextView expTextView;
    private TextView expValueView;
    private ProgressBar expProgressBar;
    private TextView nickNameView;
    private TextView userIdView;
    private TextView copyView;
    private TextView playbookCountView;
    private TextView gamesCountView;
    private TextView creditView;
    private CommonHeaderView avatarView;
    private TextView titleView;
    private View taskView;
    private UserCenterContract.UserCenterPresenter presenter;
    private View unrewardedDotView;
    private TextView unrewardedTaskView;
    private View gameRecordView;
    private TextView firstRechargeTipsView;
    private View myNestView;
    private View signInView;
    /**
     * Cached deep link for the playbook entry. null means the stored value has not been read yet;
     * an empty string means nothing is stored.
     */
    private String playbookUri;
    /**
     * Created on the first showTaskProgress call. It stays null before that, which is why
     * onHiddenChanged checks it.
     */
    private GuideShowChecker guideHelper;
    private ImageView bigVipView;

    public static UserCenterFragment newInstance() {

        return new UserCenterFragment();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void bindViews(View view) {
        // Wrapped by the over-scroll decorator below, and also the source of scroll events for the
        // title fade.
        final ListeningSlidScrollView nestedScrollView = view.findViewById(R.id.nedsv);
        // The adapter treats the top edge as reached when the view cannot scroll up (direction
        // -1), and the bottom edge when it cannot scroll down (direction 1).
        new VerticalOverScrollBounceEffectDecorator(new IOverScrollDecoratorAdapter() {
            @Override
            public View getView() {
                return nestedScrollView;
            }

            @Override
            public boolean isInAbsoluteStart() {
                return !nestedScrollView.canScrollVertically(-1);
            }

            @Override
            public boolean isInAbsoluteEnd() {
                return !nestedScrollView.canScrollVertically(1);
            }
        });

        FrameLayout flTitle = view.findViewById(R.id.fl_title);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        // Makes the title bar 46dp plus the status bar tall. For example, a 24px status bar at
        // density 3 gives 138 + 24 = 162px. The top padding on the next line keeps the 46dp
        // content below the status bar.
        flTitle.setMinimumHeight(DisplayUtils.dp2px(getActivity(), 46) + statusBarHeight);
        flTitle.setPadding(0, statusBarHeight, 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nestedScrollView.getLayoutParams();
        // Shifts the scroll view's top margin to the status bar height. The other margins
        // are kept as they were.
        layoutParams.setMargins(layoutParams.leftMargin, BarUtils.getStatusBarHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
        bigVipView = view.findViewById(R.id.sivBigVip);
        bigVipView.setOnClickListener(clickListener);
        signInView = view.findViewById(R.id.llEverydaySignIn);
        titleView = view.findViewById(R.id.tv_title_name);
        nickNameView = view.findViewById(R.id.tv_nick_name);
        levelView = view.findViewById(R.id.tv_user_level);
        expProgressBar = view.findViewById(R.id.pb_exp);
        expTextView = view.findViewById(R.id.tv_user_exp);
        expValueView = view.findViewById(R.id.tv_user_exp2);
        userIdView = view.findViewById(R.id.tv_user_id);
        playbookCountView = view.findViewById(R.id.tv_user_playbook);
        gamesCountView = view.findViewById(R.id.tvUserGames);
        creditView = view.findViewById(R.id.tv_user_credit);
        avatarView = view.findViewById(R.id.chv_avatar);
        unrewardedTaskView = view.findViewById(R.id.tv_unrewarded_task);
        firstRechargeTipsView = view.findViewById(R.id.tvFirstRechargeTips);
        unrewardedDotView = view.findViewById(R.id.v_unrewarded_task);
        copyView = view.findViewById(R.id.tv_copy);

        // Loaded from the app's assets and applied only to the three counter views.
        Typeface typeface = Typeface.createFromAsset(getHostContext().getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        playbookCountView.setTypeface(typeface);
        gamesCountView.setTypeface(typeface);
        creditView.setTypeface(typeface);

        // Every entry below shares clickListener. It tells them apart by view id, so a new entry
        // needs both a listener here and a case in onNoDoubleClick.
        view.findViewById(R.id.ll_user_credit).setOnClickListener(clickListener);
        gameRecordView = view.findViewById(R.id.llGameRecord);
        gameRecordView.setOnClickListener(clickListener);
        view.findViewById(R.id.llEverydaySignIn).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_user_playbook).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_user_info).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_recharge).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_prop_store).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_my_pachage).setOnClickListener(clickListener);
        view.findViewById(R.id.llRealName).setOnClickListener(clickListener);
        view.findViewById(R.id.llContentContribution).setOnClickListener(clickListener);
        view.findViewById(R.id.llRelations).setOnClickListener(clickListener);

        copyView.setOnClickListener(clickListener);
        taskView = view.findViewById(R.id.ll_my_task);
        taskView.setOnClickListener(clickListener);
        view.findViewById(R.id.ll_my_achievement).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_help).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_setting).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_playbook_cooperation).setOnClickListener(clickListener);

        myNestView = view.findViewById(R.id.llMyNest);
        myNestView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);

        CommonToolBar toolBar = view.findViewById(R.id.ctbTitle);
        // The right image opens the profile editor. onBack is overridden with an empty body and no
        // super call, so the base handler's back behaviour does not run.
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                startActivity(UserInfoRedactActivity.newIntent(getActivity()));
            }

            @Override
            public void onBack(View view) {
            }
        });


        // Scroll distance, in pixels, over which the title background goes from transparent to
        // opaque.
        final int scrollVHeight = DisplayUtils.dp2px(getHostContext(), 70);
        flTitle.setBackground(new ColorDrawable(getResources().getColor(R.color.black_v4)));
        // Starts fully transparent, so the title bar is invisible until the page is scrolled.
        flTitle.getBackground().setAlpha(0);

        nestedScrollView.setOnScrollChanged(new ListeningSlidScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Math.abs keeps a negative scrollY from producing a negative alpha.
                int rlScrollY = Math.abs(scrollY);
                if (rlScrollY < scrollVHeight) {
                    // Multiplying before dividing keeps integer precision. With a 210px threshold
                    // (70dp at density 3) and scrollY 105, alpha is 255 * 105 / 210 = 127.
                    int alpha = 255 * rlScrollY / scrollVHeight;
                    flTitle.getBackground().setAlpha(alpha);
                    // Below the threshold the title text is cleared. The emptiness check means
                    // setText only runs when the text actually changes. Nothing happens until
                    // userDetail has arrived.
                    if (null != userDetail && !TextUtils.isEmpty(titleView.getText())) {
                        titleView.setText("");
                    }
                } else {
                    flTitle.getBackground().setAlpha(255);
                    // Past the threshold the nickname is shown as the title, set only once while
                    // the text is empty.
                    if (null != userDetail && TextUtils.isEmpty(titleView.getText())) {
                        titleView.setText(userDetail.getNickname());
                    }
                }
            }
        });
    }


    /**
     * Created with the field initialisers, so it exists before bindViews attaches it. The value
     * 500 is passed to OnNoDoubleClickListener2, which decides when onNoDoubleClick is called.
     */
    private OnNoDoubleClickListener2 clickListener = new OnNoDoubleClickListener2(500) {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                // Both the info row and the avatar open the current user's own profile, using the
                // id held in UserPreferences.
                case R.id.ll_user_info:
                case R.id.chv_avatar:
                    startActivity(UserProfileActivity.createIntent(v.getContext(), UserPreferences.getInstance().getUserId()));
                    break;
                case R.id.llContentContribution:
                    startActivity(CommonWebViewActivity.newIntent(getHostContext(), ApiUrls.getWebUrl("/mobile/options_available")));
                    break;
                case R.id.llGameRecord:
                    startActivity(GameRecordActivity.newIntent(getHostContext()));
                    break;
                case R.id.llEverydaySignIn:
                    showSignInDialog();
                    break;
                case R.id.ll_user_playbook:
                    // Read from the default MMKV store only once per fragment instance. After that
                    // the cached value is reused, so a later change to "myplaybookuri" is not seen
                    // by this instance.
                    if (playbookUri == null) {
                        playbookUri = MMKV.defaultMMKV().getString("myplaybookuri", "");
                    }
                    // With no stored link, opens MyPlaybookActivity with argument 0; otherwise
                    // DeepLinkHandler resolves the stored URI.
                    if (TextUtils.isEmpty(playbookUri)) {
                        startActivity(MyPlaybookActivity.newIntent(getActivity(), 0));
                    } else {
                        DeepLinkHandler handler = new DeepLinkHandler();
                        handler.handleUri(playbookUri, getHostContext());
                    }
                    break;
                case R.id.tv_copy:
                    // The id text is empty until showUserDetail fills it, so a tap before then
                    // does nothing.
                    if(!TextUtils.isEmpty(userIdView.getText())){
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.id_copy));
                        ClipboardUtil.clipboardCopyText(getHostContext(), userIdView.getText());
                    }
                    break;
                case R.id.ll_user_credit:
                    startActivity(UserCreditActivity.newIntent(getActivity(), UserPreferences.getInstance().getUserId()));
                    break;
                case R.id.ll_my_task:
                    startActivity(TaskListActivity.Companion.createIntent(getActivity()));
                    break;
                case R.id.ll_my_achievement:
                    startActivity(CommonWebViewActivity.newIntent(getActivity(), ApiUrls.getWebUrl("/task/achieve")));
                    break;
                case R.id.ll_my_invite:
                    startActivity(CommonWebViewActivity.newIntent(getActivity(), ApiUrls.getWebUrl("/activity/recruit")));
                    break;
                case R.id.ll_help:
                    startActivity(CommonWebViewActivity.newIntent(getActivity(), ApiUrls.getWebUrl("/rules/help_center")));
                    break;
                case R.id.ll_setting:
                    startActivity(SettingActivity.createIntent(getActivity()));
                    break;
                case R.id.ll_recharge:
                    startActivity(ProductActivity.createIntent(getActivity(), "我的_充值"));
                    break;
                case R.id.ll_prop_store:
                    startActivity(PropMallActivity.Companion.newIntent(getActivity()));
                    break;
                case R.id.ll_playbook_cooperation:
                    startActivity(CommonWebViewActivity.newIntent(getContext(), ApiUrls.getWebUrl("/mp/jubenhezuo")));
                    //H5界面
                    break;
                case R.id.llRealName:
                    startActivity(CommonWebViewActivity.newIntent(getHostContext(), ApiUrls.getWebUrl("/account/verify")));
                    break;
                case R.id.llRelations:
                    startActivity(RelationListActivity.Launcher2.createIntent(getHostContext(), UserPreferences.getInstance().getUserId()));
                    break;
                case R.id.ll_my_pachage:
                    startActivity(MyPackageActivity.newIntent(getActivity()));
                    break;
                case R.id.llMyNest:
                    // Ignored until user details have arrived. A null or empty houselet id is
                    // passed on as "".
                    if (null != userDetail) {
                        startActivity(UserNestActivity.Companion.createIntent(getActivity(), TextUtils.isEmpty(userDetail.getHouselet_id()) ? "" : userDetail.getHouselet_id()));
                    }
                    break;
                case R.id.sivBigVip:
                    startActivity(BigVipPageActivity.launcher.newIntent(getHostContext(), "我的会员图标"));
                    break;
            }
        }
    };

    private void showSignInDialog() {
        SignInDialogFragment fragment = SignInDialogFragment.Companion.newInstance();
        // The tag names the dialog inside the child fragment manager.
        fragment.show(getChildFragmentManager(), "SignInDialogFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isVisible()) {
            presenter.loadTaskProgress();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // tryShow is called both when the fragment is hidden and when it is shown. The step
        // condition set up in initGuide includes isVisible().
        if (guideHelper != null) {
            guideHelper.tryShow();
        }
        // Each reveal reloads task progress. The presenter check covers a hidden-state change
        // arriving before initData has run.
        if (!hidden) {
            if (null != presenter) {
                presenter.loadTaskProgress();

                // With no user detail received yet, asks HomeActivity to run reloadUserDetail
                // again. isAdded() makes sure getActivity() is usable.
                if (null == userDetail && isAdded() && getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).reloadUserDetail();
                }

            }
        }
    }

    /**
     * null until showUserDetail is first called. Every reader checks for null before use.
     */
    private UserDetailInfoResponse userDetail;

    /**
     * Requires bindViews to have run, since it writes straight into the bound views. It also
     * stores the response for the scroll listener and the nest entry.
     */
    public void showUserDetail(UserDetailInfoResponse response) {
        userDetail = response;
        // Any non-null big_vip object selects the highlighted icon. Its contents are not examined.
        if(response.getBig_vip() != null){
            bigVipView.setImageResource(R.drawable.ic_big_vip_myselected);
        }else {
            bigVipView.setImageResource(R.drawable.ic_big_vip_unselect);
        }
        nickNameView.setText(response.getNickname());
        // For example, level 5 is shown as "LV.5".
        levelView.setText("LV." + response.getLevel());
        gamesCountView.setText(String.valueOf(response.getPlayed_game_cnt()));
        creditView.setText(String.valueOf(response.getCredit_score()));
        // Shows played over total, for example 3 played of 12 gives "3/12".
        playbookCountView.setText(response.getPlayed_playbook_cnt() + "/" + response.getPlaybook_cnt());
        userIdView.setText(response.getId() + "");
        // INVISIBLE rather than GONE, so the tip keeps its layout space after the first recharge
        // (flag value 1).
        firstRechargeTipsView.setVisibility(response.getFirst_recharge_done() == 1 ? View.INVISIBLE : View.VISIBLE);
        updateExpProgress(response);
    }

    /**
     * Measures experience within the current level's band. With min_exp 100, max_exp 300 and exp
     * 160, the bar max is 200 and progress is 60, shown as "60" and "/200".
     */
    private void updateExpProgress(UserDetailInfoResponse response) {
        int max = (response.getMax_exp() - response.getMin_exp());
        int progress = (response.getExp() - response.getMin_exp());
        // A band of zero or less, such as min_exp equal to max_exp, would give an unusable range.
        // The bar falls back to 0 of 100 and an error toast is shown.
        if (max <= 0) {
            progress = 0;
            max = 100;
            ToastUtils.showToast(StringHelper.getResourceString(R.string.Experienc_error));
        }
        expProgressBar.setMax(max);
        expProgressBar.setProgress(progress);
        expTextView.setText("/" + max);
        expValueView.setText("" + progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter, which fills the presenter field. That
        // field is the only reference kept, and it is set by the next line.
        new UserCenterPresenterImpl(this);
        presenter.loadTaskProgress();
    }


    @Override
    public void setPresenter(UserCenterContract.UserCenterPresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }


    public void updatePlayerAvatar(UserSettingResponse data) {
        // Only the first item is used. An empty list leaves the current avatar unchanged.
        if (data.getItems().size() > 0) {
            UserSettingResponse.PlayerInfo playerInfo = data.getItems().get(0);

            avatarView.loadAvatar(playerInfo.getAvatar(), playerInfo.getCos_frame());
        }
    }

    private void initGuide() {
        // The string is the key GuideShowChecker is given for this guide. The step counts as done
        // only when all of the following hold: the fragment is visible, the checker reports a
        // low-level account, an activity is attached, both views are bound, the red dot is
        // VISIBLE, and the stored level is below 3.
        guideHelper = new GuideShowChecker("GUIDE_MAIN_USERCENTER_v1", new GuideStepListener() {
            @Override
            public boolean isStepDone() {
                return isVisible() && guideHelper.isLowLevelAccount() && getActivity() != null&&unrewardedDotView!=null&&taskView!=null&&unrewardedDotView.getVisibility() == View.VISIBLE
                        && UserPreferences.getInstance().getLevel() < 3;

            }

            @Override
            public void onStepFinished() {
                showTaskGuide();
            }
        });
    }

    private void showTaskGuide() {
        // post queues the work on taskView's message queue instead of building the guide during
        // the current call.
        taskView.post(new Runnable() {
            @Override
            public void run() {
                UserGuideFragment fragment = UserGuideFragment.Companion.newInstance();
                ArrayList<GuideData> data = new ArrayList<>();
                GuideFactory factory = new GuideFactory();
                // One dp in pixels, used as a unit for the highlight sizes: 21dp, 15dp and a 10dp
                // offset.
                int padd = DisplayUtils.dp2px(getHostContext(), 1);
                data.add(
                        factory.createCircleHighlight(taskView, 21 * padd, 15 * padd, Gravity.TOP,
                                new GuideContent("点击这里,领取任务奖励", null), 10 * padd, true));


                fragment.setGuides(data);
                fragment.setDismissCallback(new EmptyCallback() {
                    @Override
                    public void onTrigger() {
                        // Dismissing the guide clicks the task entry. That goes through
                        // clickListener and opens TaskListActivity.
                        taskView.callOnClick();
                    }
                });
                fragment.show(getChildFragmentManager(), "userGuideFragment");
            }
        });
    }

    @Override
    public void showTaskProgress(UserTaskProgressResponse data) {
        unrewardedTaskView.setText(data.getTip());
        if (guideHelper == null) {
            initGuide();
        }
        // tryShow runs before the dot is set VISIBLE. isStepDone reads the dot's visibility as it
        // is at that moment.
        if (data.getShow_dot() == 1) {
            guideHelper.tryShow();
            unrewardedDotView.setVisibility(View.VISIBLE);
        } else {
            unrewardedDotView.setVisibility(View.INVISIBLE);
        }
    }
}
