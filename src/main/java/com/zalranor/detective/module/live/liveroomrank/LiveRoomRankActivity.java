/*
 * Shows a live room's reward rankings as three swipeable pages (daily, weekly and monthly) under a
 * tab strip. The room id arrives as an intent extra built by createIntent and is read in initData,
 * which creates one RoomRankFragment per page with rank types 1, 2 and 3. Titles and fragments are
 * kept in two lists in the same order, so tab i and page i always match. initMagicIndicator draws
 * the tab strip, and the strip is then bound to the ViewPager so that scrolling and tab selection
 * stay in step.
 */
package com.zalranor.detective.module.live.liveroomrank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.module.live.liveroomrank.rank.RoomRankFragment;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.traditional.TransClipPagerTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class LiveRoomRankActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Room whose rankings are shown; it is passed unchanged to every page fragment.
     */
    private String roomId;

    /**
     * The "roomId" key must match the one read in initData; if the extra is absent, getStringExtra
     * returns null and every page loads with a null room id.
     */
    public static Intent createIntent(Context context, String roomId) {
        Intent intent = new Intent(context, LiveRoomRankActivity.class);
        intent.putExtra("roomId", roomId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The back arrow closes the screen the same way the system back key does.
        findViewById(R.id.iv_back).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        magicIndicator = findViewById(R.id.mi_tabs);
        viewPager = findViewById(R.id.vp_fragment);
    }

    @Override
    protected void initData() {
        ArrayList<String> titleList = new ArrayList<>();
        roomId = getIntent().getStringExtra("roomId");
        titleList.add(StringHelper.getResourceString(R.string.day_rank));
        titleList.add(StringHelper.getResourceString(R.string.weekly_rank));
        titleList.add(StringHelper.getResourceString(R.string.monthly_rank));

        // The navigator has to be set on the indicator before ViewPagerHelper.bind below, which
        // forwards pager scroll and selection events to it.
        initMagicIndicator(titleList);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Rank types 1, 2 and 3 select the daily, weekly and monthly loaders in
        // RoomRankFragment.initData, and their order must match titleList so each tab shows the
        // page it names.
        fragmentList.add(RoomRankFragment.newInstance(roomId, 1));
        fragmentList.add(RoomRankFragment.newInstance(roomId, 2));
        fragmentList.add(RoomRankFragment.newInstance(roomId, 3));


        // The adapter receives the fragments together with the titles built above, both in the
        // same index order.
        CommonAdapter listFragmentAdapter = new CommonAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(listFragmentAdapter);
        ViewPagerHelper.bind(this.magicIndicator, viewPager);
    }

    private void initMagicIndicator(ArrayList<String> titles) {
        // Both sizes are converted from dp once and captured by the navigator adapter below;
        // padding is also passed as the title text size.
        int padding = DisplayUtils.dp2px(this, 14.0F);
        int indicatorHeight = DisplayUtils.dp2px(this, 29.0F);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ClipPagerTitleView clipPagerTitleView = new TransClipPagerTitleView(context);
                clipPagerTitleView.setText(titles.get(i));
                clipPagerTitleView.setTextColor(Color.WHITE);
                clipPagerTitleView.setTextSize(padding);
                clipPagerTitleView.setPadding(padding, 0, padding, 0);
                // The clip color is the text color used where the white indicator pill covers a
                // title. The selected tab therefore reads in the background color on white, while
                // the other tabs stay white.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.common_bg_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that page, and the analytics helper
                        // then records the click.
                        viewPager.setCurrentItem(i);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                float indicatorPadding = DisplayUtils.dp2px(context, 2.0F);
                // Line height is the tab height minus 2 dp above and below, and the radius is half
                // of it, which gives fully rounded ends. At a density of 2, 29 dp is 58 px and 2
                // dp is 4 px, so the line is 50 px tall with a 25 px radius.
                float indicatorHeightPx = indicatorHeight - indicatorPadding * 2;
                linePagerIndicator.setLineHeight(indicatorHeightPx);
                linePagerIndicator.setRoundRadius(indicatorHeightPx / 2);
                linePagerIndicator.setYOffset(indicatorPadding);
                linePagerIndicator.setColors(Color.WHITE);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_room_rank;
    }
}
