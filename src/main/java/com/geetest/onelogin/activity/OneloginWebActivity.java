/*
 * Shows a screen built from the activity_one_login_web layout, with a toolbar whose back button
 * runs the normal back handling; it has no presenter and loads no data.
 */
package com.geetest.onelogin.activity;

import android.view.View;

import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.zalranor.detective.base.VoidCallback;

public class OneloginWebActivity extends BaseActivity {
    @Override
    public void initView() {
        CommonToolBar commonToolBar = (CommonToolBar) findViewById(R.id.common_title);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_login_web;
    }

    @Override
    public VoidCallback getPresenter() {
        // No presenter is supplied, so the base class gets null here.
        return null;
    }

    @Override
    public void initData() {

    }
}
