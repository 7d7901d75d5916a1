/*
 * Hosts a tabbed screen that splits the user's playbooks into five categories. initView binds the
 * toolbar and the tab and pager views. initData then reads the mode from the intent, sets the
 * title, asks the presenter for the overview, builds one fragment per category, links the tabs to
 * the pager and may jump to a starting tab. When the overview arrives, showOverview passes it to
 * each fragment, and any load error is shown as a toast.
 */
package com.zalranor.detective.module.game.myplaybook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.ApiUrls;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes;
import com.zalranor.detective.module.game.myplaybook.fragment.MyPlaybookFragment;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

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
 * The view half of the playbook contract: the presenter received in setPresenter loads the
 * overview, and the result comes back through showOverview or onError2.
 */
public class MyPlaybookActivity extends BaseActivity implements PlaybookContract.View2 {
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * Only assigned in setPresenter; there is no other write, so it stays null until that call
     * happens.
     */
    private PlaybookContract.Presenter presenter;
    /**
     * The same five fragments, in the same order, as the pager's list, typed as overview receivers
     * so showOverview can reach each of them.
     */
    private List<PlaybookOverviewCallback> fragments = new ArrayList<>();
    /**
     * The mode from the "type" extra, read in initData and handed unchanged to every fragment; it
     * defaults to 0, which is MyPlaybookFragment.MY_PLAYBOOK_TYPE.
     */
    private int playbookType;

    /**
     * Opens on the first tab; equivalent to newIntentWithTargetPos with position 0.
     */
    public static Intent newIntent(Context context, int type) {
        return newIntentWithTargetPos(context, type, 0);
    }

    /**
     * type is a MyPlaybookFragment mode constant; targetPos is a tab index, and initData applies
     * it only when it is from 1 to 4.
     */
    public static Intent newIntentWithTargetPos(Context context, int type, int targetPos) {
        Intent intent = new Intent(context, MyPlaybookActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("targetPos", targetPos);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_play_book;
    }

    @Override
    protected void initView() {
        CommonToolBar commonToolBar = findViewById(R.id.ctb_toolbar);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
        // The title view belongs to the shared toolbar layout, so it is found with that module's
        // resource id, not this app's R.
        titleView = commonToolBar.findViewById(com.velvivik.basemodule.R.id.tv_title);
        // The toolbar's right-hand text is turned into a visible white link that opens the
        // give-record web page.
        TextView mText1 = (TextView) commonToolBar.findViewById(R.id.tv_right);
        mText1.setText(getString(R.string.give_record));
        mText1.setTextColor(Color.WHITE);
        mText1.setVisibility(View.VISIBLE);
        mText1.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                String url = ApiUrls.getWebUrl("/mobile/playbookGiveInfo");
                startActivity(CommonWebViewActivity.newIntent(MyPlaybookActivity.this, url));
            }
        });
        tabIndicator = findViewById(R.id.mi_tabs);
        viewPager = findViewById(R.id.vp_fragments);
    }


    /**
     * Builds the tab strip from titles; tab i selects pager page i, so titles must be in the same
     * order as the fragment list given to the pager adapter. All sizes are multiples of one dp, so
     * they scale with screen density.
     */
    private void initTabs(ArrayList<String> titles) {
        int px = DisplayUtils.dp2px(this, 1f);
        int color_gray = this.getResources().getColor(R.color.gray_v4);
        int color_yellow = this.getResources().getColor(R.color.yellow_v2);
        int white = this.getResources().getColor(R.color.white);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context, 0.86f);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15);
                // 14 dp of horizontal padding on each side of every title.
                simplePagerTitleView.setPadding(px * 14, 0, px * 14, 0);
                simplePagerTitleView.getPaint();
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setNormalColor(color_gray);
                simplePagerTitleView.setSelectedColor(white);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Title taps move the pager themselves; the bind in initData only forwards
                        // pager events to the indicator.
                        viewPager.setCurrentItem(index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In this mode the line keeps the fixed 12 dp width set below rather than
                // following the title's width; with 1 dp corners it is a 12 x 2 dp rounded bar.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(px * 2);
                indicator.setLineWidth(px * 12);
                indicator.setRoundRadius(px);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(color_yellow);
                return indicator;
            }

        });
        tabIndicator.setNavigator(commonNavigator);
    }

    @Override
    protected void initData() {
        // The created presenter is not kept here; presenter is filled only through setPresenter,
        // which must have run before loadOverview is called below.
        new PlaybookPresenter(this);
        playbookType = getIntent().getIntExtra("type", 0);
        // Only the toolbar title depends on the mode; any other value leaves the title as the
        // layout defines it.
        switch (playbookType) {
            case MyPlaybookFragment.MY_PLAYBOOK_TYPE:
                titleView.setText(getString(R.string.my_playbook));
                break;
            case MyPlaybookFragment.CHOOSE_PLAYBOOK_TYPE:
                titleView.setText(getString(R.string.choose_playbok));
                break;
            default:
                break;
        }
        // Requested before the fragments exist; a fragment whose views are not ready yet keeps the
        // result and applies it from its own initData.
        presenter.loadOverview();
        AnalyticsTracker.trackPageVisit("我的剧本","我的_我的剧本");
        // Tab order: commented, played, want, owned, unplayed; the fragment order below must
        // match.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        titles.add(getString(R.string.comments));
        titles.add(getString(R.string.already_play));
        titles.add(getString(R.string.want_play));
        titles.add(getString(R.string.has_own));
        titles.add(getString(R.string.no_play));

        // Every fragment receives this activity's mode and item type 1, which makes the fragment
        // use a two-column grid with its header visible.
        MyPlaybookFragment commentedFragment = MyPlaybookFragment.newInstance(playbookType, MyPlaybookFragment.CATE_COMMENTED, 1);
        MyPlaybookFragment playedFragment = MyPlaybookFragment.newInstance(playbookType, MyPlaybookFragment.CATE_PLAYED, 1);
        MyPlaybookFragment wantFragment = MyPlaybookFragment.newInstance(playbookType, MyPlaybookFragment.CATE_WANT, 1);
        MyPlaybookFragment ownFragment = MyPlaybookFragment.newInstance(playbookType, MyPlaybookFragment.CATE_OWN, 1);
        MyPlaybookFragment unPlayFragment = MyPlaybookFragment.newInstance(playbookType, MyPlaybookFragment.CATE_UNPLAY, 1);

        fragmentList.add(commentedFragment);
        fragmentList.add(playedFragment);
        fragmentList.add(wantFragment);
        fragmentList.add(ownFragment);
        fragmentList.add(unPlayFragment);

        // Filled in the same order as fragmentList, so callback i belongs to tab i.
        fragments.add(commentedFragment);
        fragments.add(playedFragment);
        fragments.add(wantFragment);
        fragments.add(ownFragment);
        fragments.add(unPlayFragment);

        // The navigator must be built before the bind below, which forwards the pager's scroll and
        // selection to the indicator.
        initTabs(titles);

        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragmentList, titles));
        ViewPagerHelper.bind(tabIndicator, viewPager);

        // Example: targetPos 3 animates to the owned tab; 0 (the default) and any value of 5 or
        // more leave the pager on the first page.
        int target = getIntent().getIntExtra("targetPos", 0);
        if (target > 0 && target < fragmentList.size()) {
            viewPager.setCurrentItem(target, true);
        }
    }

    /**
     * The same result goes to all five fragments; each one picks the counts for its own category.
     */
    @Override
    public void showOverview(UserPlaybookOverviewRes result) {
        for (PlaybookOverviewCallback callback : fragments) {
            callback.onOverviewLoaded(result);
        }
    }

    /**
     * Returns whatever setPresenter stored, which is null if it has not been called.
     */
    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }


    @Override
    public void setPresenter(PlaybookContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only a toast is shown; there is no retry, and the fragments' headers keep whatever they
     * displayed before.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 errorEntity) {
        ToastUtils.showToast(errorEntity.message);
    }

}
