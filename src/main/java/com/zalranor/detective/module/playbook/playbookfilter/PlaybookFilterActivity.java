package com.zalranor.detective.module.playbook.playbookfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.GuidePlayBookResponse;

/**
 * Hosts PlaybookFilterFragment. filterType 0 lists by filter tabs, 1 lists hosted playbooks;
 * selectType 1 returns the tapped playbook, 2 buys it first (see the fragment). The guide's
 * playbook (PlaybookGuideFragment, GuideFragment) is returned the same way.
 */
public class PlaybookFilterActivity extends BaseActivity {
    private static final String EXTRA_FILTER_TYPE = "filterType";
    private static final String EXTRA_SELECT_TYPE = "selectType";
    private static final String EXTRA_SEARCH = "search";
    private static final String EXTRA_TAG = "tag";

    private PlaybookFilterFragment filterFragment;

    /**
     * search shows the toolbar's search action. guide marks a pick for a game room; the
     * fragment itself shows the guide while the user's guide is due, so the screen needs no flag.
     */
    public static Intent newIntent(Context context, int filterType, int selectType, boolean search, boolean guide, String tag) {
        Intent intent = new Intent(context, PlaybookFilterActivity.class);
        intent.putExtra(EXTRA_FILTER_TYPE, filterType);
        intent.putExtra(EXTRA_SELECT_TYPE, selectType);
        intent.putExtra(EXTRA_SEARCH, search);
        intent.putExtra(EXTRA_TAG, tag);
        return intent;
    }

    public static Intent newIntent(Context context, String tag) {
        return newIntent(context, 0, 0, true, false, tag);
    }

    public static Intent createIntent(Context context) {
        return newIntent(context, 0, 0, true, false, "");
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_filter;
    }

    @Override
    protected void initView() {
        CommonToolBar ctbToolbar = findViewById(R.id.ctbToolbar);
        if (getIntent().getBooleanExtra(EXTRA_SEARCH, true)) {
            ctbToolbar.setRightIv(R.drawable.ic_club_search);
        }
        ctbToolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View v) {
                filterFragment.showSearchDialog();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        filterFragment = PlaybookFilterFragment.newInstance(intent.getIntExtra(EXTRA_FILTER_TYPE, 0),
                intent.getIntExtra(EXTRA_SELECT_TYPE, 0), intent.getStringExtra(EXTRA_TAG));
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, filterFragment).commit();
    }

    public GuidePlayBookResponse getGuidePlaybook() {
        return filterFragment.getGuideResponse();
    }

    /**
     * The guide's pick goes back to the caller under "playbookId", as the game room reads it.
     */
    public void finishWithPlaybook(String playbookId) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("playbookId", playbookId));
        finish();
    }

    public void choosePlaybook() {
        finishWithPlaybook(getGuidePlaybook().getId());
    }
}
