/*
 * Hosts the ranking screen: a zooming banner header above a row of ten styled tabs, each backed by
 * a RankContainerFragment for one rank category. All fragments share one RankListView callback.
 * Through it they send a fame-wall image URL and a list of image URLs that refills the banner.
 * initData builds the fragments and tab titles in matching order, binds them to the pager and
 * indicator, and selects the tab from the tabPosition extra. It then wires the pull-zoom, which
 * reads the app bar offset that offsetListener tracks.
 */
package com.zalranor.detective.module.game.ranklist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ClickUtils;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.module.game.ranklist.famewall.FameWallRankActivity;
import com.zalranor.detective.module.game.ranklist.rankcontainer.RankContainerFragment;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.BannerImageAdapter;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.indicator.CircleIndicator;
import com.zalranor.detective.view.pullzoomcoordianatelayout.PullZoomListener;
import com.zalranor.detective.view.pullzoomcoordianatelayout.ZoomHeaderCoordinatorLayout;
import com.zalranor.detective.view.traditional.TransColorTransitionPagerTitleView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youth.banner.Banner;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RankListActivity extends BaseActivity {
    /**
     * Absolute app bar offset in px. 0 means fully expanded, the only state in which a pull-zoom
     * may start.
     */
    private int scrollOffset;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ZoomHeaderCoordinatorLayout zoomLayout;
    private AppBarLayout appBarLayout;
    private Banner banner;
    private BannerImageAdapter bannerAdapter;
    private ImageView fameWallView;
    private ArrayList<RankContainerFragment> fragments;
    /**
     * Pixels per dp, rounded by dp2px(1). It is multiplied for the banner zoom height, the corner
     * radius and the tab padding.
     */
    private int density;


    /**
     * Maps a rank type name to a pager index. Unknown names fall through default into "charm" and
     * give 0; "relation" gives 3 and "wolf" gives 9. A null rankType throws, as switching on a
     * null String does.
     */
    public static int getTabPosition(String rankType) {
        int position;
        switch (rankType) {
            default:
            case "charm":
                position = 0;
                break;
            case "rich":
                position = 1;
                break;
            case "cp":
                position = 2;
                break;
            case "houselet":
                position = 4;
                break;
            case "author":
                position = 5;
                break;
            case "club":
                position = 6;
                break;
            case "level":
                position = 7;
                break;
            case "relation":
                position = 3;
                break;
            case "mentor":
                position = 8;
                break;
            case "wolf":
                position = 9;
                break;
        }
        return position;
    }

    /**
     * initData applies this position only when it is less than the fragment count. Otherwise the
     * pager keeps its first page.
     */
    public static Intent createIntent(Context context, int position) {
        final Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("tabPosition", position);
        return intent;
    }

    /**
     * Opens on the first tab.
     */
    public static Intent createDefaultIntent(Context context) {
        return createIntent(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null because this screen has no presenter of its own.
     */
    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected void setupStatusBar() {
        View toolbar = findViewById(R.id.ctbTool);
        StatusBarUtils.setStatusBar(this, toolbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    private void setupPullZoom() {
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        // Zooms the banner from a base height of 243dp, which is 729 px when density is 3.
        zoomLayout.setPullZoom(banner, density * 243, new PullZoomListener() {
            @Override
            public boolean isReadyForPullStart() {
                // A pull may start only when the app bar is fully expanded.
                return scrollOffset == 0;
            }

            @Override
            public void onPullZooming(int currentHeight) {

            }

            @Override
            public void onPullZoomEnd() {

            }
        });
    }

    @Override
    protected void initView() {
        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.ctbTool);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }
        });
        magicIndicator = findViewById(R.id.miRankCategory);
        zoomLayout = findViewById(R.id.zclParent);
        appBarLayout = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.vpRank);
        banner = findViewById(R.id.bannerRank);
        fameWallView = findViewById(R.id.ivFameWall);
        OnNoDoubleClickListener2 listener2 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (v.getId() == R.id.ivFameWall) {
                    // On the first tab the fame wall opens with 2, and on any other tab with 1.
                    if (viewPager.getCurrentItem() == 0) {
                        startActivity(FameWallRankActivity.Companion.createIntent(RankListActivity.this, 2));
                    } else {
                        startActivity(FameWallRankActivity.Companion.createIntent(RankListActivity.this, 1));
                    }
                }
            }
        };
        fameWallView.setOnClickListener(listener2);
        ClickUtils.applyPressedViewScale(fameWallView);
        //tabs 高度 = 45dp + 状态栏高度
        View tabs = findViewById(R.id.tlTabs);
        ViewGroup.LayoutParams layoutParams = tabs.getLayoutParams();
        layoutParams.height = DisplayUtils.dp2px(this, 45) + StatusBarUtils.getStatusBarHeight((Context) this);
        tabs.setLayoutParams(layoutParams);
    }


    public void setBannerImages(ArrayList<String> urlList) {
        // The first call sets up the banner once: lifecycle observer, circle indicator, 300 ms
        // page scroll and a 4000 ms auto-loop. Later calls only swap in the new data.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerImageAdapter(urlList, 0, ImageView.ScaleType.CENTER_CROP);
            banner.addBannerLifecycleObserver(this)
                    .setIndicator(new CircleIndicator(this))
                    .setAdapter(bannerAdapter)
                    .setScrollTime(300)
                    .setLoopTime(4000)
                    .isAutoLoop(true);
        } else {
            bannerAdapter.setDatas(urlList);
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {

        fragments = new ArrayList<>();
        // Must be set before setupTabs and setupPullZoom below, since the title padding and the
        // zoom height both multiply by it.
        density = DisplayUtils.dp2px(this, 1);
        RankListView rankListView = new RankListView() {
            @Override
            public void showTitle(String url) {
                // null hides the fame-wall button but keeps its space. An empty string shows the
                // placeholder, and any other value loads as an image with 5dp corners.
                if (url != null) {
                    fameWallView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(url)) {
                        fameWallView.setImageResource(R.drawable.ic_fame_wall_placeholder);
                    } else {
                        ImageLoader.loadUrlWithRadius(fameWallView, url, density * 5);
                    }
                } else {
                    fameWallView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void showRankList(int position, ArrayList<String> userList) {
                // An empty list gets one empty string added, so the banner always has one page.
                // This adds to the caller's list itself.
                if (userList.isEmpty()) {
                    userList.add("");
                }
                setBannerImages(userList);
            }
        };

        // Category codes by tab position are 1, 2, 4, 5, 10, 7, 6, 3, 8, 9. Each must line up with
        // the title at the same index in tabs below.
        fragments.add(createFragment(1, rankListView));
        fragments.add(createFragment(2, rankListView));
        fragments.add(createFragment(4, rankListView));
        fragments.add(createFragment(5, rankListView));
        fragments.add(createFragment(10, rankListView));
        fragments.add(createFragment(7, rankListView));
        fragments.add(createFragment(6, rankListView));
        fragments.add(createFragment(3, rankListView));
        fragments.add(createFragment(8, rankListView));
        fragments.add(createFragment(9, rankListView));


        final ArrayList<String> tabs = new ArrayList<>();
        // Titles are added in the same order as the fragments above, and both lists go to the
        // pager adapter together.
        tabs.add(getString(R.string.charm_list));
        tabs.add(getString(R.string.wealth_list));
        tabs.add(getString(R.string.cp_list));
        tabs.add(getString(R.string.fetter_list));
        tabs.add(getString(R.string.conjugal_love_list));
        tabs.add(getString(R.string.author_up_list));
        tabs.add(getString(R.string.club_list));
        tabs.add(getString(R.string.grade_list));
        tabs.add(getString(R.string.top_teacher_list));
        tabs.add(getString(R.string.werewolf_list));

        setupTabs(tabs);
        // Binding makes the indicator follow page swipes. Tab clicks move the pager through each
        // title's own click listener.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, tabs));
        // Defaults to 0 when the intent has no extra.
        int postion = getIntent().getIntExtra("tabPosition", 0);
        if (postion < fragments.size()) {
            viewPager.setCurrentItem(postion);
        }
        setupPullZoom();
    }

    /**
     * Every fragment gets the same callback, so any tab that loads can update the banner and the
     * fame-wall view.
     */
    private RankContainerFragment createFragment(int cate, RankListView rankListView) {
        RankContainerFragment fragment = RankContainerFragment.Factory.newInstance(cate);
        fragment.setRankAvatarCallback(rankListView);
        return fragment;
    }


    private void setupTabs(final ArrayList<String> titles) {
        // Loaded once and shared by every title view.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/YouSheBiaoTiHei-2.ttf");
        final int normalColor = getResources().getColor(R.color.gray_v4);
        // Colour of the selected title; unselected titles use gray_v4.
        final int selectedColor = Color.parseColor("#FFEAB5");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new TransColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(23);
                simplePagerTitleView.setTypeface(typeface);
                // The outer edges get 30dp and the inner gaps 18dp per side. With density 3, the
                // first title has 90 px of left padding and 54 px of right padding.
                if (index == 0) {
                    simplePagerTitleView.setPadding(30 * density, 0, 18 * density, 0);
                } else if (index == titles.size() - 1) {
                    simplePagerTitleView.setPadding(18 * density, 0, 30 * density, 0);
                } else {
                    simplePagerTitleView.setPadding(18 * density, 0, 18 * density, 0);
                }
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        // Passes the click to the analytics auto-track helper after switching the
                        // page.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the titles, so the selection shows only through the
                // title colours.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // If the navigator's title row is a HorizontalScrollView, it gets an over-scroll bounce.
        View titleContainer = commonNavigator.findViewById(R.id.scroll_view);
        if (titleContainer != null && titleContainer instanceof HorizontalScrollView) {
            OverScrollDecoratorHelper.setUpOverScroll((HorizontalScrollView) titleContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the offset listener added in setupPullZoom.
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
    }


    /**
     * Created at field initialization, so it already exists when setupPullZoom adds it, and
     * onDestroy removes the same instance.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when expanded and negative while collapsing. Its absolute value
            // feeds isReadyForPullStart.
            scrollOffset = Math.abs(verticalOffset);
            if (verticalOffset <= 0) {
                // Shifts the banner up by the collapse distance; an offset of -120 moves it 120 px
                // up. A positive offset resets it to 0.
                banner.setTranslationY(verticalOffset);
            } else {
                banner.setTranslationY(0);
            }
        }
    };
}
