/*
 * Shows the live area: an image banner and a tab strip over a ViewPager, with one LiveListFragment
 * per recommended tag. It also offers search, quick-join and my-room buttons. initData builds
 * LiveHomePresenter, which sets the presenter, then requests a refresh and ten rooms. Results come
 * back through showRoomMeta, showBanner, showRoomList, showRoomDetail or showEmptyView. A
 * first-visit guide and a once-per-day teen warning follow. teenCheckShown limits the warning
 * check to one run per fragment instance, whether the guide's dismissal or onHiddenChanged
 * triggers it. currentListFragment follows the selected tab so visibility changes and
 * refreshCurrentList reach the right list.
 */
package com.zalranor.detective.module.home.fragments.live;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.home.fragments.live.list.LiveListFragment;
import com.zalranor.detective.module.home.fragments.live.quick.QuickJoinDialogOld;
import com.zalranor.detective.module.home.fragments.teenwarn.TeenWarnDialog;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.live.createroom.CreateLivingRoomActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.RoomNavigator;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.BannerImageAdapter;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.zalranor.detective.view.indicator.CircleIndicator;
import com.zalranor.detective.view.indicator.CommonPagerIndicator;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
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
 * 直播界面
 */
public class LiveFragment extends BaseFragment implements LiveContract.View2 {

    private Banner banner;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private ImageView searchIcon;
    private ImageView quickJoinIcon;

    private LiveContract.Presenter presenter;

    /**
     * Last metadata received in showRoomMeta; its tags define the tabs.
     */
    private LiveRoomMetaResponse roomMeta;
    /**
     * Created on the first banner click and reused afterwards.
     */
    private DeepLinkHandler interactionRouter;
    private View contentView;

    /**
     * showRoomMeta sets it to the first tab's fragment, and page selection updates it. It stays
     * null until metadata arrives.
     */
    private LiveListFragment currentListFragment;
    /**
     * Null until showEmptyView inflates the ViewStub for the first time.
     */
    private View emptyContainer;//空布局
    private CommonToolBar toolbar;
    private GuideShowChecker guideHelper;

    /**
     * Set after the first checkTeenWarn call from either the guide's dismiss callback or
     * onHiddenChanged, so the check never runs twice.
     */
    private boolean teenCheckShown = false;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    /**
     * 初始化界面控件
     *
     * @param view 父View
     */
    @Override
    protected void initView(View view) {
        View llParent = view.findViewById(R.id.ll_parent);
        llParent.setPadding(0, StatusBarUtils.getStatusBarHeight(getHostContext()), 0, 0);

        banner = view.findViewById(R.id.banner_lives);
        magicIndicator = view.findViewById(R.id.mi_tabs);
        viewPager = view.findViewById(R.id.vp_fragments);
        searchIcon = view.findViewById(R.id.iv_search);
        toolbar = view.findViewById(R.id.h15);
        toolbar.setRightIv(R.drawable.ic_interaction_myroom);
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
            }

            @Override
            public void onRightImgAction(View v) {
                super.onRightImgAction(v);
                // Opening the user's own room is delegated to the presenter, which answers through
                // showRoomList or showRoomDetail.
                presenter.openMyRoom();
            }
        });
        contentView = view.findViewById(R.id.cl_content);

        searchIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showSearchDialog();
            }
        });


        quickJoinIcon = view.findViewById(R.id.ivQuickJoin);
        ClickUtils.applyPressedViewScale(quickJoinIcon, -0.2f);
        quickJoinIcon.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each tap creates a new quick-join dialog in the child fragment manager.
                QuickJoinDialogOld.Companion.newInstance().show(getChildFragmentManager(), "QuickJoinDialog");
            }
        });

    }

    private void showSearchDialog() {
        // Numeric keyboard with at most 10 characters; the submitted text goes unchanged to
        // searchRoom.
        FloatEditorConfig config = new FloatEditorConfig.Builder()
                .setTitleRes(R.string.search_live_room)
                .setHintRes(R.string.please_input_room_id)
                .setSubmitTextRes(R.string.search)
                .setMaxLength(10)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .build();
        FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String input) {
                presenter.searchRoom(input);
            }
        });
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // presenter is dereferenced on the next line, so the constructor must have stored itself
        // via setPresenter by then.
        new LiveHomePresenter(this);
        presenter.refresh();
        // First load asks for 10 rooms, while the empty-view retry asks for 5.
        presenter.loadRooms(10);

        // The guide needs this fragment visible, a low-level account and an attached activity.
        // Once those hold, it is posted 50 ms later on the toolbar.
        guideHelper = new GuideShowChecker("GUIDE_MAIN_LIVE_v1", new GuideStepListener() {
            @Override
            public boolean isStepDone() {
                return isVisible()
                        && guideHelper.isLowLevelAccount()
                        && getActivity() != null;
            }

            @Override
            public void onStepFinished() {
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 50);
            }
        });
    }

    /**
     * Builds three steps: a centered message, a ratio highlight under the toolbar's my-room icon,
     * and a highlight above the quick-join icon (Gravity.TOP). All sizes are multiples of 1dp, so
     * offset * 34 is 34dp and offset * 0 is zero.
     */
    private void showGuide() {
        UserGuideFragment guideFragment = UserGuideFragment.Companion.newInstance();
        ArrayList<GuideData> data = new ArrayList<>();
        GuideFactory factory = new GuideFactory();

        int offset = DisplayUtils.dp2px(getHostContext(), 1f);


        data.add(factory.createCenterGuide(new GuideContent(StringHelper.getResourceString(R.string.live_guide_1), null)));

        data.add(factory.createRatioHighlight(toolbar.getRightIv(), offset * 0, offset * 34, Gravity.BOTTOM,
                new GuideContent(StringHelper.getResourceString(R.string.live_guide_2), null), 3.f, false));
        data.add(factory.createHighlight(quickJoinIcon, offset * 15, offset * 50, Gravity.TOP, new GuideContent(StringHelper.getResourceString(R.string.live_guide_3), null), 0, false));
        guideFragment.setGuides(data);
        // When the guide is shown, onHiddenChanged skips the teen check. It runs here after the
        // guide closes instead, still at most once.
        guideFragment.setDismissCallback(new EmptyCallback() {
            @Override
            public void onTrigger() {
                if (!teenCheckShown) {
                    checkTeenWarn();
                    teenCheckShown = true;
                }
            }
        });
        guideFragment.show(getChildFragmentManager(), "userGuideFragment");
    }

    @Override
    public void showEmptyView() {
        // A ViewStub leaves the hierarchy once inflated, so this branch runs only on the first
        // call. It inflates the stub, sets the reload text and wires the retry click. Later calls
        // take the else branch and just make the container visible again.
        if (contentView.findViewById(R.id.vsEmpty) != null) {
            ((ViewStub) contentView.findViewById(R.id.vsEmpty)).inflate();
            emptyContainer = contentView.findViewById(R.id.flEmptyContainer);

            ((TextView) contentView.findViewById(R.id.tv_empty_tips)).setText(R.string.click_to_reload);

            emptyContainer.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Retry repeats the initial requests: a refresh, then 5 rooms.
                    presenter.refresh();
                    presenter.loadRooms(5);
                }
            });

            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            if (emptyContainer != null && emptyContainer.getVisibility() != View.VISIBLE) {
                emptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPresenter(LiveContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again with a presenter present, the current tab's list reloads first. The
        // guide is tried next, and the teen check runs only when no guide was shown.
        if (!hidden && presenter != null) {
            if (currentListFragment != null && currentListFragment.isAdded()) {
                currentListFragment.refreshData();
            }

            if (guideHelper == null || !guideHelper.tryShow()) {
                if (!teenCheckShown) {
                    checkTeenWarn();
                    teenCheckShown = true;
                }
            }
        }
    }

    private void checkTeenWarn() {
        // The warning applies only when teen mode is off and the unnamed flag is set.
        boolean teenEnabled = UserPreferences.getInstance().isTeenEnabled();
        boolean unnamedFlag = UserPreferences.getInstance().isUnnamedFlag();

        if (!teenEnabled && unnamedFlag) {
            // Only the day of the month is stored. With 14 stored, another check on the 14th does
            // nothing, while on the 15th it stores 15 and shows the dialog. The default 0 matches
            // no real day, so the first check always shows it.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int lastCheckDay = SPUtils.getInstance().getInt("teen_check_date", 0);

            if (today != lastCheckDay) {
                // The day is saved before showing, so it counts as shown even if showing then
                // fails.
                SPUtils.getInstance().put("teen_check_date", today);
                showTeenWarnDialog();
            }
        }
    }

    private void showTeenWarnDialog() {
        try {
            // getChildFragmentManager throws when the fragment is not attached, hence the isAdded
            // guard. Any exception from showing is printed and reported to Bugly instead of
            // crashing.
            if (isAdded()) {
                TeenWarnDialog.Companion.newInstance().show(getChildFragmentManager(), "TeenWarnDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void showRoomMeta(LiveRoomMetaResponse roomMeta) {

        // Results are dropped when the fragment is detached, because the code below needs its
        // child fragment manager and context.
        if (!isAdded()) {
            return;
        }

        // INVISIBLE hides the empty view but keeps its layout space.
        if (emptyContainer != null && emptyContainer.getVisibility() == View.VISIBLE) {
            emptyContainer.setVisibility(View.INVISIBLE);
        }

        this.roomMeta = roomMeta;
        // Stores whether is_open_temp_turtle_soup equals 1 under TEMP_SOUP_TOP in the constant_tag
        // preferences.
        SPUtils.getInstance("constant_tag").put("TEMP_SOUP_TOP", this.roomMeta.getIs_open_temp_turtle_soup() == 1);
        List<String> tags = this.roomMeta.getRecommend_tags();

        ArrayList<String> titles = new ArrayList<>();
        final ArrayList<BaseFragment> fragments = new ArrayList<>();

        Iterator<String> iterator = tags.iterator();
        // A list_style of 0 selects the drawable indicator and is passed to every list page; any
        // other value uses the line indicator.
        boolean useCommonIndicator = roomMeta.getList_style() == 0;

        // Each tag yields one title and one fragment at the same index, so tab position equals
        // page position.
        while (iterator.hasNext()) {
            final String next = iterator.next();
            titles.add(next);
            fragments.add(LiveListFragment.newInstance(next, useCommonIndicator));
        }
        initTabs(titles, useCommonIndicator);
        if (fragments.size() > 0) {
            // The first tab counts as current before any page is selected; with no tags it keeps
            // its previous value.
            currentListFragment = (LiveListFragment) fragments.get(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against a position beyond the fragment list before casting.
                if (fragments.size() > position) {
                    currentListFragment = (LiveListFragment) fragments.get(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is bound to the pager before the adapter is set, so it follows page
        // changes from the start.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setAdapter(new CommonAdapter(getChildFragmentManager(), fragments, titles));

        // The system join notice is saved in default preferences under liveNotice.
        SPUtils.getInstance().put("liveNotice", this.roomMeta.getSys_join_notice());

    }

    /**
     * Builds the tab strip: gray_v4 for normal titles and white for the selected one, 15sp bold
     * text with 15dp start and 10dp end padding. Tapping a title moves the pager to that position.
     */
    private void initTabs(final ArrayList<String> titles, boolean useCommonIndicator) {
        final int NORMAL_COLOR = getHostContext().getResources().getColor(R.color.gray_v4);
        final int SELECTED_COLOR = getHostContext().getResources().getColor(R.color.white);
        int offset = DisplayUtils.dp2px(getHostContext(), 1f);
        final int paddingStart = DisplayUtils.dp2px(getActivity(), 15);
        final int paddingEnd = DisplayUtils.dp2px(getActivity(), 10);
        final int COLOR_YELLOW = getHostContext().getResources().getColor(R.color.yellow_v4);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context, .86f);
                titleView.setText(titles.get(position));
                titleView.setTextSize(15);
                titleView.setPadding(paddingStart, 0, paddingEnd, 0);
                titleView.getPaint();
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalColor(NORMAL_COLOR);
                titleView.setSelectedColor(SELECTED_COLOR);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Drawable indicator: 14dp wide, 4dp high, shifted 3dp right and 2dp down. Line
                // indicator: 13dp by 2dp with a 1dp corner radius, shifted 3dp right and 5dp up,
                // yellow, accelerating at the start and decelerating at the end.
                if (useCommonIndicator) {
                    CommonPagerIndicator commonPagerIndicator = new CommonPagerIndicator(context);
                    commonPagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    commonPagerIndicator.setIndicatorDrawable(getHostContext().getDrawable(R.drawable.ic_live_tab_indicator));
                    commonPagerIndicator.setDrawableHeight(offset * 4);
                    commonPagerIndicator.setX(offset * 3);
                    commonPagerIndicator.setDrawableWidth(offset * 14);
                    commonPagerIndicator.setYOffset(offset * 2);
                    return commonPagerIndicator;
                }
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(offset * 2);
                indicator.setLineWidth(offset * 13);
                indicator.setRoundRadius(offset);
                indicator.setX(offset * 3);
                indicator.setY(-offset * 5);

                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(COLOR_YELLOW);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void showBanner(SysBannerResponse bannerResponse) {
        // Each banner image URL is rewritten with a width of 640 through ImageUrlUtils, keeping
        // the item order.
        final List<SysBannerResponse.ItemsBean> items = bannerResponse.getItems();
        Iterator<SysBannerResponse.ItemsBean> iterator = items.iterator();
        ArrayList<String> urls = new ArrayList<>();
        while (iterator.hasNext()) {
            String url = iterator.next().getImage();
            url = ImageUrlUtils.withWidth(url, 640);
            urls.add(url);
        }

        OnBannerListener bannerListener = new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The click position is checked against the item list before indexing. The click
                // is tracked with a fixed area label and the item name, then its URI goes to the
                // deep link handler.
                if (position < items.size()) {
                    if (interactionRouter == null) {
                        interactionRouter = new DeepLinkHandler();
                    }
                    SysBannerResponse.ItemsBean item = items.get(position);
                    AnalyticsTracker.trackBannerClick("互动区", item.getName());
                    interactionRouter.handleUri(item.getUri(), getActivity());
                }
            }
        };

        int offset = DisplayUtils.dp2px(getHostContext(), 1f);


        // Margins are 2dp on all sides, and the indicator radius reuses the top margin, also 2dp.
        // Selected dots are 12dp wide, normal ones 4dp, spaced 10dp apart. The banner scrolls in
        // 300 ms, auto-loops every 4000 ms, and is tied to this fragment's lifecycle.
        IndicatorConfig.Margins margins = new IndicatorConfig.Margins(offset * 2);
        banner.addBannerLifecycleObserver(this) //添加生命周期观察者
                .setAdapter(new BannerImageAdapter(urls, ImageView.ScaleType.CENTER_CROP))
                .setIndicator(new CircleIndicator(getHostContext()))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setScrollTime(300)
                .setLoopTime(4000)
                .isAutoLoop(true)
                .setIndicatorNormalColor(getHostContext().getResources().getColor(R.color.gray_v4))
                .setIndicatorSelectedColor(getHostContext().getResources().getColor(R.color.white))
                .setIndicatorSelectedWidth(offset * 12)
                .setIndicatorNormalWidth(offset * 4)
                .setIndicatorMargins(margins)
                .setIndicatorRadius(margins.topMargin)
                .setIndicatorSpace(offset * 10).setOnBannerListener(bannerListener);

    }

    /**
     * Casts the host to BaseActivity to close its loading dialog, so the host activity must be a
     * BaseActivity. The room then opens from the live area.
     */
    @Override
    public void showRoomDetail(LiveRoomDetailResponse response) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        RoomNavigator.openLoadRoomFromLive(response, getActivity());
    }

    /**
     * The first room in the list is opened. An empty list shows a hint and starts room creation
     * instead.
     */
    @Override
    public void showRoomList(List<LiveRoomDetailResponse> rooms) {
        if (!isAdded()) {
            return;
        }
        if (rooms.size() > 0) {
            if (isAdded()) {
                RoomNavigator.openLoadRoomFromLive(rooms.get(0), getActivity());
            }
        } else {
            ToastUtils.showLongToastResId(R.string.go_to_create_room);
            startActivity(CreateLivingRoomActivity.newIntent(getActivity()));
        }
    }

    /**
     * Ends the current tab's refresh; it does nothing when either fragment is detached or no tab
     * exists yet.
     */
    public void refreshCurrentList() {

        if (!isAdded()) {
            return;
        }
        if (currentListFragment != null && currentListFragment.isAdded()) {
            currentListFragment.finishRefresh();
        }
    }
}
