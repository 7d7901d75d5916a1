/*
 * Hosts two swipeable tabs, each holding a NoticesFragment list. The first tab shows events (type
 * 1) and the second shows announcements (type 0). The tab strip is bound to the pager in initView.
 * The pager then gets its adapter in initData, with titles and fragments paired by index.
 */
package com.zalranor.detective.module.home.fragments.game.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.common.CommonAdapter;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.zalranor.detective.view.customtablayout.CustomTabLayout;

import java.util.ArrayList;

public class NoticesActivity extends BaseActivity {
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;

    public static Intent newIntent(Context context) {
        return new Intent(context, NoticesActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notices_and_event;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The back arrow goes through the normal back handling, so it closes this screen
                // the same way the system back key does.
                onBackPressed();
            }
        });
        tabLayout = (CustomTabLayout) findViewById(R.id.ctl_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_fragments);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        // Titles and fragments must stay in the same order. Index 0 pairs the events title with
        // type 1, and index 1 pairs the announcements title with type 0.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("活动");
        tabs.add("公告");
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(NoticesFragment.newInstance(1));
        fragments.add(NoticesFragment.newInstance(0));
        viewPager.setAdapter(new CommonAdapter(getSupportFragmentManager(), fragments, tabs));

    }
}
