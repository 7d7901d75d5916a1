/*
 * Pairs a rising ranking and a level ranking under one radio group, with a help icon that shows an
 * intro fetched via the presenter. initData wires the presenter, adds both RankListFragment
 * children, checks the first button and requests intro 1. The intro pops up automatically once,
 * gated by the RaisingRankFragment_show preference. It only appears when the page is visible and
 * showRankIntro has attached its click listener, and whichever of those two events comes last
 * triggers it. Visibility changes also pause or resume both children.
 */
package com.zalranor.detective.module.game.ranklist;

import android.app.Dialog;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvivik.base.utils.SpHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetContract;
import com.zalranor.detective.model.source.response.RankIntroResponse;
import com.zalranor.detective.utils.DialogUtils;
import com.zalranor.detective.view.listener.OnSingleClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 蹿升榜页面
 */

public class RaisingRankFragment extends BaseFragment implements RankContract.RankView {

    private RadioGroup rgRankSwicther;
    private FrameLayout flContainer;
    private View ivDoubt;

    private RankContract.Presenter presenter;
    private RankListFragment raisingRankFragment;
    private RankListFragment levelRankFragment;

    public static RaisingRankFragment newInstance() {
        return new RaisingRankFragment();
    }

    @Override
    protected boolean checkViewRecreate() {
        return true;
    }

    @Override
    protected void initView(View view) {
        rgRankSwicther = view.findViewById(R.id.rg_rank_switcher);
        flContainer = view.findViewById(R.id.fl_container);
        ivDoubt = view.findViewById(R.id.iv_doubt);
        // The first button shows raisingRankFragment and the second shows levelRankFragment; any
        // other id commits an empty transaction.
        rgRankSwicther.setOnCheckedChangeListener((radioGroup, i) -> {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            switch (i) {
                case R.id.rb_weekly:
                    ft.hide(levelRankFragment);
                    ft.show(raisingRankFragment);
                    break;
                case R.id.rb_totally:
                    ft.hide(raisingRankFragment);
                    ft.show(levelRankFragment);
                    break;
                default:
                    break;
            }
            ft.commit();
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charm_rank;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // the presenter registers itself through setPresenter
        new RankPresenterImpl(this);
        raisingRankFragment = RankListFragment.newInstance(2);
        // Both children are added to the same container; the first-button check below decides
        // which one is visible.
        levelRankFragment = RankListFragment.newInstance(-1);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, raisingRankFragment)
                .add(R.id.fl_container, levelRankFragment)
                .commit();
        rgRankSwicther.check(R.id.rb_weekly);

        // Runs after the constructor above has passed the presenter to setPresenter; any earlier,
        // the field would still be null.
        presenter.loadRankIntro(1);
    }

    @Override
    public void setPresenter(RankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(NetContract.ApiError errorResponse) {
        // Errors only show a toast with the API message.
        ToastUtils.showToast(errorResponse.message);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // hasOnClickListeners is false until showRankIntro attaches a listener. If the page
            // becomes visible before the reply arrives, the flag stays set and showRankIntro opens
            // the popup instead.
            if (ivDoubt != null && ivDoubt.hasOnClickListeners() && SpHelper.getInstance().getBoolean("RaisingRankFragment_show", true)) {
                ivDoubt.performClick();
                SpHelper.getInstance().putBoolean("RaisingRankFragment_show", false);
            }
        }

        // The hint may come before initData, when both children are still null.
        if (raisingRankFragment == null || levelRankFragment == null) return;
        if (isVisibleToUser) {
            raisingRankFragment.resumeDrawees();
            levelRankFragment.resumeDrawees();
        } else {
            raisingRankFragment.pauseDrawees();
            levelRankFragment.pauseDrawees();
        }
    }

    @Override
    public void showRankIntro(RankIntroResponse response) {
        // Each reply replaces the previous listener, and the dialog shows the intro from the most
        // recent response.
        ivDoubt.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Dialog dialog = DialogUtils.showDialog(R.layout.dialog_rank_intro, getActivity());
                TextView tvTitle = dialog.findViewById(R.id.tv_title);
                TextView tvContent = dialog.findViewById(R.id.tv_content);
                tvTitle.setText("蹿升榜特殊奖励");
                tvContent.setText(response.getIntro());
            }
        });
        // If the page is hidden when the reply arrives, the popup waits for the next
        // setUserVisibleHint(true), which now finds the listener attached.
        if (getUserVisibleHint() && SpHelper.getInstance().getBoolean("RaisingRankFragment_show", true)) {
            ivDoubt.performClick();
            SpHelper.getInstance().putBoolean("RaisingRankFragment_show", false);
        }
    }
}
