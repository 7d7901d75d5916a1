package com.zalranor.detective.module.info.fanclub.fanclubrank;

import android.content.Context;
import android.content.Intent;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;

/**
 * Ranking of the fan clubs, opened from the fan club list and pages.
 */
public class FanCLubRankActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, FanCLubRankActivity.class);
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fan_club_rank;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
