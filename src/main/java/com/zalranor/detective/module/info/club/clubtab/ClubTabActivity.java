/*
 * Hosts the club list screen: three ClubListFragment tabs in a ViewPager with a MagicIndicator tab
 * strip, plus toolbar search, a create-club button and a refresh button. Search and create go
 * through ClubTabPresenterImpl. It calls back showClubDetail to open the found club, or
 * showClubConfig to open the club editor or explain why creation is refused. The refresh button's
 * tag holds the selected tab index, set at start and on every page change, and a click refreshes
 * the fragment at that index. The indicator and pager share one titles list and are linked by
 * ViewPagerHelper.
 */
package com.zalranor.detective.module.info.club.clubtab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ClickUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.device.StatusBarUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.club.clubtab.clublist.ClubListFragment;
import com.zalranor.detective.module.info.club.editclub.EditClubActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ClubTabActivity extends BaseActivity implements ClubTabContract.ClubTabView {

    private ViewPager viewPager;
    private Toolbar toolbar;
    private MagicIndicator magicIndicator;
    private View refreshButton;
    private View createClubButton;
    /**
     * Tab fragments in page order, indexed by the same position that the refresh button's tag
     * stores.
     */
    ArrayList<ClubListFragment> fragments = new ArrayList<>();
    private ClubTabContract.ClubTabPresenter presenter;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ClubTabActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_list;
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.ctb_toolbar));
    }

    @Override
    protected void initView() {
        CommonToolBar commonToolBar = findViewById(R.id.ctb_toolbar);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            // The right toolbar image opens a number-only input dialog of at most 10 characters
            // for the club id to search.
            @Override
            public void onRightImgAction(View v) {
                super.onRightImgAction(v);
                FloatEditorConfig config = new FloatEditorConfig.Builder()
                        .setHint(getString(R.string.please_input_club_id))
                        .setTitle(getString(R.string.search_club))
                        .setSubmitText(getString(R.string.search))
                        .setMaxLength(10)
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .build();

                FloatEditorDialog.start(ClubTabActivity.this, config, new FloatEditorCallback() {
                    @Override
                    public void onSubmit(String text) {
                        // Rejects exactly "0"; other inputs such as "00" or "007" pass unchanged
                        // to the search.
                        if (text.equals("0")) {
                            ToastUtils.showToast(getString(R.string.please_input_legal_club_id));
                            return;
                        }
                        // The search sends the typed id together with the current user id as uid;
                        // a match comes back through showClubDetail.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", text);
                        params.put("uid", UserPreferences.getInstance().getUserId());
                        presenter.searchClub(params);
                    }
                });
            }
        });
        createClubButton = findViewById(R.id.tv_create_club);
        ClickUtils.applyPressedViewScale(createClubButton);
        // Asks the server for the create-club config first, and showClubConfig then decides
        // whether the editor opens.
        createClubButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.createClub();
            }
        });
        viewPager = findViewById(R.id.vp_fragments);
        magicIndicator = findViewById(R.id.mi_tabs);
        toolbar = findViewById(R.id.tb_actionbar);
        // Pushes the action bar below the status bar plus 40dp. For example, a 72px status bar
        // with 40dp as 120px gives a 192px top margin. Only FrameLayout parameters are adjusted;
        // any other layout type keeps its margin.
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).topMargin = StatusBarUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(this, 40.0F);
            toolbar.setLayoutParams(lp);
        }
        refreshButton = findViewById(R.id.ll_refresh);

        refreshButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // The tag is the selected tab index. The instanceof test already rejects null, and
                // the size check keeps an index past the list from throwing.
                Object refreshTag = refreshButton.getTag();
                if (refreshTag != null && refreshTag instanceof Integer) {
                    int tabIndex = (int) refreshTag;
                    if (fragments.size() > tabIndex) {
                        fragments.get(tabIndex).refreshData();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The constructor stores itself through setPresenter, so presenter is set once this line
        // returns.
        new ClubTabPresenterImpl(this);
        // Titles in tab order; the indicator, the pager adapter and the fragment indices 0 to 2
        // below all rely on this same order.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.recommend));
        titles.add(getString(R.string.lately_create));
        titles.add(getString(R.string.Top_club));
        initIndicator(titles);

        fragments.add(ClubListFragment.Factory.newInstance(0));
        fragments.add(ClubListFragment.Factory.newInstance(1));
        fragments.add(ClubListFragment.Factory.newInstance(2));
        // CommonAdapter pairs each fragment with the title at the same position.
        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, titles));
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The third tab (index 2) hides the refresh button but keeps its space. The tag is
                // still updated for every page, including that one.
                if (position == 2) {
                    refreshButton.setVisibility(View.INVISIBLE);
                } else {
                    refreshButton.setVisibility(View.VISIBLE);
                }
                refreshButton.setTag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Seeds the tag for the first tab, since ViewPager does not call onPageSelected for the
        // page it shows initially.
        refreshButton.setTag(0);
    }

    /**
     * Builds the tab strip: gray titles that turn yellow when selected, and a short rounded yellow
     * line under the current tab.
     */
    private void initIndicator(ArrayList<String> titles) {
        int normalColor = getResources().getColor(R.color.gray_v2);
        int selectedColor = getResources().getColor(R.color.yellow_v2);
        int indicatorColor = getResources().getColor(R.color.yellow_v2);
        int lineHeight = DisplayUtils.dp2px(this, 2.0F);
        int lineRadius = DisplayUtils.dp2px(this, 1.0F);
        // The 12dp value serves both as the indicator line width and, multiplied by 3/2, as each
        // title's side padding.
        int indicatorPadding = DisplayUtils.dp2px(this, 12.0F);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, 0.9F);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(14);
                // Uses integer math: with 12dp as 36px, each side gets 36 * 3 / 2 = 54px, about
                // 18dp.
                simplePagerTitleView.setPadding(indicatorPadding * 3 / 2, 0, indicatorPadding * 3 / 2, 0);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Clicking a title switches pages; the indicator follows through the
                        // ViewPagerHelper binding, and onPageSelected updates the refresh tag.
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setLineWidth(indicatorPadding);
                linePagerIndicator.setRoundRadius(lineRadius);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                linePagerIndicator.setColors(indicatorColor);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(ClubTabContract.ClubTabPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the API error message as a toast.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        ToastUtils.showToast(e.message);
    }

    @Override
    public void showClubDetail(ClubDetailResponse response) {
        // Opens the detail screen for the id the server returned.
        startActivity(ClubDetailActivity.newIntent(this, response.getId()));
    }

    @Override
    public void showClubConfig(ClubConfigResponse response) {
        // A can_create of 1 opens the club editor with 0 and an empty string; any other value
        // shows the server's create_tip.
        if (response.getCan_create() == 1) {
            startActivity(EditClubActivity.newIntent(this, 0, ""));
        } else {
            ToastUtils.showToast(response.getCreate_tip());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
