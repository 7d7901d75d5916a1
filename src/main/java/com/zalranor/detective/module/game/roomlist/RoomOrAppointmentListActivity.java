/*
 * Hosts one to three RoomSalaListFragment pages in a NoScrollViewPager with a MagicIndicator tab
 * strip. The "type" extra set by newIntent picks the pages, the titles and the start tab. initView
 * finds the views, and initData uses them to wire the toolbar, build fragments, titles and
 * pageCallbacks in matching index order, then bind the indicator and the adapter. The toolbar's
 * right icon and onRestart both index pageCallbacks by the pager's current item, so that list must
 * stay aligned with fragments. A confirm dialog either opens an external app or starts
 * AccountBindingActivity, and it is shown again when that activity returns.
 */
package com.zalranor.detective.module.game.roomlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ItemClickListener;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.module.game.binding.AccountBindingActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.view.NoScrollViewPager;
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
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
 * 房间列表或约局
 */
public class RoomOrAppointmentListActivity extends BaseActivity {

    private CommonToolBar toolbar;

    private MagicIndicator indicator;

    private NoScrollViewPager viewPager;

    private ArrayList<Fragment> fragments;

    /**
     * Raw "type" extra, 0 when missing; values 0 through 4 pick a page set in initData, and any
     * other value leaves the pager with no pages.
     */
    private int pageType;

    private String playbookId;

    /**
     * Parallel to fragments: entry i takes the toolbar action and refresh for page i, and each
     * fragment is added to both lists in the same order.
     */
    private List<RoomListPageCallbacks> pageCallbacks = new ArrayList<>();

    /**
     * Passes an empty playbookId and, through the next overload, a null sub-tag.
     */
    public static Intent newIntent(Context context, int type) {
        return newIntent(context, type, "");
    }

    public static Intent newIntent(Context context, int type, String playbookId) {
        return newIntent(context, type, playbookId, null);
    }

    /**
     * The keys "type", "playbookId" and "checkedOption" must match the keys read in initData; the
     * sub-tag goes under "checkedOption".
     */
    public static Intent newIntent(Context context, int type, String playbookId, String selectedSubTag) {
        Intent intent = new Intent(context, RoomOrAppointmentListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("playbookId", playbookId);
        intent.putExtra("checkedOption", selectedSubTag);
        return intent;
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.common_dark_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_or_appointment_list;
    }

    @Nullable
    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // Keeps the window size fixed when the soft keyboard opens, so the pager layout is not
        // resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        indicator = findViewById(R.id.mi_room_sala);
        viewPager = findViewById(R.id.no_svp);
        toolbar = findViewById(R.id.ctb_toolbar);
        // Default right icon; initData swaps it for the search icon for types 0, 1, 2 and 4 and
        // hides it for type 3, so only other types keep it.
        toolbar.setRightIv(R.drawable.ic_room_list_surround);
        int padding = DisplayUtils.dp2px(this, 7f);
        toolbar.getRightIv().setPadding(padding, padding, padding, padding);
    }

    /**
     * 展示关注微信公众号提示
     */
    private void showWechatDialog() {
        String title;
        final boolean isBound;
        // An empty stored bound name counts as not bound: the button then reads bind_wechat and a
        // click starts binding; otherwise it reads open_wechat and a click opens the external app.
        if (TextUtils.isEmpty(UserPreferences.getInstance().getBindWxName())) {
            isBound = false;
            title = getString(R.string.bind_wechat);
        } else {
            isBound = true;
            title = getString(R.string.open_wechat);
        }
        DialogUtils2.showConfirmWithListener(this, getString(R.string.focus_on_wechat_public), getString(R.string.booking_room_tips), title,
                new ItemClickListener() {
                    @Override
                    public void onClick(int action, View v) {
                        if (isBound) {
                            try {
                                // If no installed app handles this VIEW intent, startActivity
                                // throws ActivityNotFoundException and a toast is shown instead.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("weixin://"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtils.showToastResId(R.string.has_not_install_wechat);
                            }

                        } else {
                            // Request code 116 is matched in onActivityResult, which shows this
                            // dialog again.
                            startActivityForResult(AccountBindingActivity.buildIntent(RoomOrAppointmentListActivity.this), 116);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // When extras are missing, type falls back to 0 and playbookId and the sub-tag to null.
        pageType = intent.getIntExtra("type", 0);
        playbookId = intent.getStringExtra("playbookId");
        String selectedSubTag = intent.getStringExtra("checkedOption");
        toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View view) {
                super.onRightImgAction(view);
                // The pager position indexes pageCallbacks; any exception, such as reading index 0
                // of an empty list when the type built no pages, is printed and reported to
                // CrashReport instead of crashing.
                int currentItem = viewPager.getCurrentItem();
                try {
                    pageCallbacks.get(currentItem).onRightAction();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }

        });

        fragments = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        switch (pageType) {
            // Types 0 and 1 share three pages with fragment types 0, 1 and 5; only the first page
            // gets the preselected sub-tag, through newInstanceWithOption.
            case 1:
            case 0:
                toolbar.setRightIv(R.drawable.ic_search_white);
                final RoomSalaListFragment audioProtocolFragment = RoomSalaListFragment.newInstanceWithOption(0, playbookId, selectedSubTag);
                final RoomSalaListFragment freeFragment = RoomSalaListFragment.newInstance(1, playbookId);
                final RoomSalaListFragment circuseeFragment = RoomSalaListFragment.newInstance(5, playbookId);
                fragments.add(audioProtocolFragment);
                fragments.add(freeFragment);
                fragments.add(circuseeFragment);
                titles.add(getString(R.string.game_room_list));
                titles.add(getString(R.string.book_room_list));
                titles.add(getString(R.string.circusee_area));
                pageCallbacks.add(audioProtocolFragment);
                pageCallbacks.add(freeFragment);
                pageCallbacks.add(circuseeFragment);
                break;
            case 3:
                // Type 3 shows one page with no right icon, and initIndicator hides its indicator
                // line.
                toolbar.getRightIv().setVisibility(View.GONE);
                final RoomSalaListFragment watchFragment = RoomSalaListFragment.newInstance(3, playbookId);
                fragments.add(watchFragment);
                titles.add(getString(R.string.gaming_rooms));
                pageCallbacks.add(watchFragment);
                break;
            // Types 2 and 4 share two pages, added follow (fragment type 2) first and friends
            // (fragment type 4) second, so index 0 is follow and index 1 is friends in fragments,
            // titles and pageCallbacks.
            case 2:
            case 4:
                toolbar.setRightIv(R.drawable.ic_search_white);
                final RoomSalaListFragment friendsFragment = RoomSalaListFragment.newInstance(4, playbookId);
                final RoomSalaListFragment followFragment = RoomSalaListFragment.newInstance(2, playbookId);
                fragments.add(followFragment);
                fragments.add(friendsFragment);
                titles.add(getString(R.string.watch_all));
                titles.add(getString(R.string.watch_friend));
                pageCallbacks.add(followFragment);
                pageCallbacks.add(friendsFragment);
                break;
        }
        // The indicator and the adapter both receive this titles list, so tab i and page i refer
        // to the same fragment.
        initIndicator(titles);
        ViewPagerHelper.bind(indicator, viewPager);
        // There are at most three pages, so keeping two off-screen pages on each side keeps every
        // page alive across tab switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, titles));
        // Start tab per type: 1 picks index 1, the fragment-type-1 page; 0, 3 and 4 pick index 0,
        // which for type 4 is the follow page; 2 picks index 1, the friends page with fragment
        // type 4; other types leave the pager untouched.
        if (pageType == 1) {
            viewPager.setCurrentItem(1);
        } else if (pageType == 0) {
            viewPager.setCurrentItem(0);
        } else if (pageType == 3) {
            viewPager.setCurrentItem(0);
        } else if (pageType == 2) {
            viewPager.setCurrentItem(1);
        } else if (pageType == 4) {
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Each time the activity restarts after being stopped, it asks the visible page to refresh;
     * failures are printed and reported like the toolbar action.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            pageCallbacks.get(viewPager.getCurrentItem()).onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void initIndicator(final ArrayList<String> titles) {
        final int selectedColor = getResources().getColor(R.color.white);
        // Titles that are not selected use white at about half opacity (alpha 0x80).
        final int normalColor = Color.parseColor("#80FFFFFF");
        final int indicatorRadius = DisplayUtils.dp2px(this, 2f);
        final int paddingLeft = DisplayUtils.dp2px(this, 8f);
        CommonNavigator commonNavigator = new CommonNavigator(RoomOrAppointmentListActivity.this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView commonPagerTitleView = new ScaleTransitionPagerTitleView(context, 0.82f);
                // The left padding is 8dp, but the bottom padding of 2 is in raw pixels, not
                // converted through dp2px.
                commonPagerTitleView.setPadding(paddingLeft, 0, 0, 2);
                commonPagerTitleView.setText(titles.get(i));
                commonPagerTitleView.setTextSize(17f);
                commonPagerTitleView.setNormalColor(normalColor);
                commonPagerTitleView.setSelectedColor(selectedColor);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local LinePagerIndicator shadows the activity's MagicIndicator field named
                // indicator; inside getIndicator the name means the line, not the tab strip.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 12dp width set below instead of the
                // title width; the corner radius is half of 2dp, so 1dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(indicatorRadius / 2f);
                indicator.setX(DisplayUtils.dp2px(context, 10));
                indicator.setPadding(0, DisplayUtils.dp2px(context, 2), DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 2));
                indicator.setLineWidth(DisplayUtils.dp2px(context, 12));
                indicator.setColors(getResources().getColor(R.color.yellow_v4));
                if (pageType == 3) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 116, even a cancelled one, reopens the dialog, which reads the
        // stored bound name again to choose its button.
        if (requestCode == 116) {
            showWechatDialog();
        }

    }
}
