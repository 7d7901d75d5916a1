package com.zalranor.detective.module.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.PushChannel;
import com.huawei.hms.support.api.client.Status;
import com.netease.nim.uikit.api.NimUIKit;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.AppStartBean;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.response.AppVersionResponse;
import com.zalranor.detective.model.source.response.PannelPopAndTabRes;
import com.zalranor.detective.model.source.response.PannelPopItem;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.model.source.response.RefreshIMTokenResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.home.fragments.drama.PlayBookFragment;
import com.zalranor.detective.module.home.fragments.game.GameFragment;
import com.zalranor.detective.module.home.fragments.information.InformationFragment;
import com.zalranor.detective.module.home.fragments.live.LiveFragment;
import com.zalranor.detective.module.home.fragments.usercenter.UserCenterFragment;
import com.zalranor.detective.utils.ChannelUtils;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.utils.pay.PayHelper;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The main screen: five tab pages (game hall, play books, interactive live rooms, messages, me)
 * shown one at a time, plus the start-up work of a logged-in user.
 */
public class HomeActivity extends BaseActivity implements HomeContract.View2 {

    private HomeContract.Presenter presenter;
    private CustomTabLayout tabLayout;
    private View unreadDot;

    private GameFragment gameFragment;
    private PlayBookFragment playBookFragment;
    private LiveFragment liveFragment;
    private InformationFragment informationFragment;
    private UserCenterFragment userCenterFragment;
    private final List<Fragment> fragments = new ArrayList<>();
    private int currentPosition = -1;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // The running home screen is brought back instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent createIntentAt(Context context, int position, boolean checkUpdate) {
        Intent intent = createIntent(context);
        intent.putExtra("position", position);
        intent.putExtra("checkUpdate", checkUpdate);
        return intent;
    }

    public static Intent createIntentCheckUpdate(Context context, boolean checkUpdate) {
        Intent intent = createIntent(context);
        intent.putExtra("checkUpdate", checkUpdate);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.ctl_home_tabs);
        unreadDot = findViewById(R.id.v_unread_dot);
        gameFragment = restored(0) instanceof GameFragment ? (GameFragment) restored(0) : GameFragment.newInstance();
        playBookFragment = restored(1) instanceof PlayBookFragment ? (PlayBookFragment) restored(1) : PlayBookFragment.newInstance();
        liveFragment = restored(2) instanceof LiveFragment ? (LiveFragment) restored(2) : LiveFragment.newInstance();
        informationFragment = restored(3) instanceof InformationFragment ? (InformationFragment) restored(3) : InformationFragment.newInstance();
        userCenterFragment = restored(4) instanceof UserCenterFragment ? (UserCenterFragment) restored(4) : UserCenterFragment.newInstance();
        fragments.add(gameFragment);
        fragments.add(playBookFragment);
        fragments.add(liveFragment);
        fragments.add(informationFragment);
        fragments.add(userCenterFragment);
        // Tab titles and pages are matched by index.
        for (String title : getResources().getStringArray(R.array.array_home_tabs)) {
            CustomTabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new HomeActivity$4(this));
    }

    private Fragment restored(int index) {
        return getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    @Override
    protected void initData() {
        // The presenter hands itself over through onSuccess2 from its constructor.
        new HomePresenter(this);
        selectTab(0);
        String uid = UserPreferences.getInstance().getUserId();
        presenter.loadSysConfig(true);
        if (!getIntent().getBooleanExtra("checkUpdate", false)) {
            presenter.requestAppVersion(AppUtils.getAppVersionCode());
        }
        presenter.loadUserDetail();
        presenter.loadUserSetting(uid);
        presenter.registerPush();
        presenter.setPushAlias(this, uid);
        AppStartBean appStartBean = new AppStartBean();
        appStartBean.setChannel(ChannelUtils.getChannel(App.getApplicationContext()));
        appStartBean.setDevice_id(DeviceUtils.getAndroidId(App.getApplicationContext()));
        presenter.reportAppStart(appStartBean);
        presenter.downloadFonts(this);
        presenter.downloadGifts(this);
        presenter.refreshImToken();
        // A new day forgets the pops and activities viewed the day before.
        presenter.checkAndUpdateSignDate(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        presenter.loadPannel();
        if (PushChannel.isHuawei()) {
            checkHwOwnedPurchases();
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.checkUnreadMessages();
    }

    /**
     * The tab position, the update check and the launch Uri (a deep link, or the link of a clicked
     * splash ad) of an intent.
     */
    private void handleIntent(Intent intent) {
        int position = intent.getIntExtra("position", -1);
        if (position >= 0 && position < fragments.size()) {
            tabLayout.selectTab(tabLayout.getTabAt(position));
        }
        if (intent.getBooleanExtra("checkUpdate", false)) {
            presenter.requestAppVersion(AppUtils.getAppVersionCode());
        }
        Uri data = intent.getData();
        if (data != null) {
            new DeepLinkHandler().handleUri(data.toString(), this);
        }
    }

    /**
     * Shows the page at position and hides the one shown before. Every page is added at the first
     * selection, so the presenter's replies (user detail, settings) find each page's views.
     */
    void selectTab(int position) {
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentPosition >= 0) {
            transaction.hide(fragments.get(currentPosition));
            transaction.show(fragments.get(position));
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (!fragments.get(i).isAdded()) {
                    transaction.add(R.id.fl_home_container, fragments.get(i), String.valueOf(i));
                }
                if (i != position) {
                    transaction.hide(fragments.get(i));
                } else {
                    transaction.show(fragments.get(i));
                }
            }
        }
        transaction.commitAllowingStateLoss();
        currentPosition = position;
    }

    /**
     * Reloads the user detail; pages call it when they are shown before any detail arrived, and
     * after a reward changed the user's assets.
     */
    public void reloadUserDetail() {
        presenter.loadUserDetail();
    }

    public void onFirstRechargeReceived() {
        presenter.loadUserDetail();
    }

    /**
     * Huawei purchases paid but not yet delivered are verified with the server, then consumed.
     */
    private void checkHwOwnedPurchases() {
        PayHelper.Companion.queryOwnedPurchases(this, new PayHelper.OwnedPurchasesListener() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onOwnedPurchases(ArrayList<HwPayBean> list) {
                for (HwPayBean bean : list) {
                    presenter.verifyHwPay(bean);
                }
            }

            @Override
            public void onResolutionRequired(Status status) {
            }
        });
    }

    @Override
    public void onSuccess2(HomeContract.Presenter result) {
        this.presenter = result;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
    }

    /**
     * The presenter reports here whether any chat message is unread.
     */
    @Override
    public void dismissLoading(boolean hasUnreadMessage) {
        unreadDot.setVisibility(hasUnreadMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAppVersion(AppVersionResponse response) {
        if (response.getVersion_code() <= AppUtils.getAppVersionCode() || TextUtils.isEmpty(response.getUrl())) {
            return;
        }
        // A forced update downloads at once in a dialog that cannot be closed.
        if (response.getForce_update() == 1) {
            DialogUtils2.downloadApk(this, response.getUrl(), true, null);
            return;
        }
        DialogUtils2.showMessageDialog(this, getString(R.string.home_new_version), response.getDescription(),
                getString(R.string.home_update_later), getString(R.string.home_update_now),
                new DialogButtonListener() {
                    @Override
                    public boolean onLeftClick(Dialog dialog, View dialogView) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(Dialog dialog, View dialogView) {
                        DialogUtils2.downloadApk(HomeActivity.this, response.getUrl(), false, null);
                        return false;
                    }
                }).show();
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse response) {
        gameFragment.applyUserDetail(response);
        playBookFragment.showUserDetail(response);
        informationFragment.updateUserInfo(response);
        userCenterFragment.showUserDetail(response);
    }

    @Override
    public void showHwPayResult(HwPayBean payBean) {
        PayHelper.Companion.consumePurchase(this, payBean, new PayHelper.ConsumeListener() {
            @Override
            public void onResolutionRequired(Status status) {
            }

            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void showSysConfig(SysConfigResponse response, boolean isStartApp) {
        boolean canSkip = 0 != response.getCertifies_config().getCan_skip();
        UserPreferences.getInstance().saveCertifiedInfo(response.getCertifies_config().getNotice_times(), canSkip, System.currentTimeMillis());
        // the prop mall and the knapsack show their collection entry by it
        MMKV.defaultMMKV().encode("cos_outfit_collect_enter", response.getCos_outfit_collect_enter());
        // the settings that the play master's tabs, the profile's play book entry, the voice engine and
        // the seats' relation effects read
        SPUtils.getInstance().put("playmaster_rank", response.getPlaymaster_rank() != 0);
        MMKV.defaultMMKV().encode("myplaybookuri", response.getMy_playbook_uri());
        SPUtils.getInstance().put("agora_audio_profile", response.getAgora_audio_profile());
        SPUtils.getInstance().put("agora_scenario", response.getAgora_scenario());
        SPUtils.getInstance().put("interactive_max_volume", response.getInteractive_max_volume());
        MMKV.defaultMMKV().encode("relation_loop", response.getInter_relation_loop());
        if (isStartApp) {
            // the start-up popups queue (option 0)
            gameFragment.requestPopups(0);
        }
    }

    @Override
    public void showUserSetting(UserSettingResponse response) {
        gameFragment.showUserSetting(response);
        userCenterFragment.updatePlayerAvatar(response);
    }

    @Override
    public void showImToken(RefreshIMTokenResponse res) {
        UserPreferences.getInstance().setImToken(res.getIm_token());
        // A user who comes back logged in agreed on the login screen, but only that screen set up the
        // SDKs and logged into IM: home does both for a user not yet logged into IM.
        if (NimUIKit.getAccount() == null) {
            App.getInstance().initMainSdks(true);
            NimClientUtils.login();
        }
    }

    @Override
    public void showTabs(List<PannelV2TabItem> items) {
        gameFragment.showTabs(items);
    }

    /**
     * The first start-up pop that was not viewed today opens its link.
     */
    @Override
    public void showPannel(PannelPopAndTabRes pannelRes) {
        for (PannelPopItem pop : pannelRes.getPops()) {
            if (presenter.markTodoViewed(pop.getUnique_id())) {
                new DeepLinkHandler().handleUri(pop.getAction(), this);
                return;
            }
        }
    }
}
