/*
 * Switches between a weekly and a total club ranking with the radio group, each held by a
 * RankListFragment child in the shared container. The help icon is hidden. A presenter is created
 * through RankPresenterImpl, but no intro is requested and showRankIntro does nothing, so this
 * screen has no intro dialog.
 */
package com.zalranor.detective.module.game.ranklist;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.net.NetContract;
import com.zalranor.detective.model.source.response.RankIntroResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 俱乐部排行榜
 */

public class ClubRankFragment extends BaseFragment implements RankContract.RankView {

    private RadioGroup rgRankSwicther;
    private FrameLayout flContainer;

    private RankContract.Presenter presenter;
    private RankListFragment clubRankWeekfragment;
    private RankListFragment clubRankTotalfragment;

    public static ClubRankFragment newInstance() {
        return new ClubRankFragment();
    }

    @Override
    protected boolean checkViewRecreate() {
        return true;
    }

    @Override
    protected void initView(View view) {
        rgRankSwicther = view.findViewById(R.id.rg_rank_switcher);
        // INVISIBLE rather than GONE keeps the icon's space, so the shared layout does not shift.
        view.findViewById(R.id.iv_doubt).setVisibility(View.INVISIBLE);
        rgRankSwicther.setOnCheckedChangeListener((radioGroup, i) -> {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            switch (i) {
                case R.id.rb_weekly://周
                    ft.hide(clubRankTotalfragment);
                    ft.show(clubRankWeekfragment);
                    break;
                case R.id.rb_totally://总
                    ft.hide(clubRankWeekfragment);
                    ft.show(clubRankTotalfragment);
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
        // The weekly child is added first and the total child second, both into fl_container;
        // which one is shown depends only on the checked button.
        clubRankWeekfragment = RankListFragment.newInstance(11);
        clubRankTotalfragment = RankListFragment.newInstance(10);
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, clubRankWeekfragment)
                .add(R.id.fl_container, clubRankTotalfragment)
                .commit();
        // Checking fires the change listener, which shows the weekly child and hides the total
        // one, so this must follow both assignments.
        rgRankSwicther.check(R.id.rb_weekly);
    }

    @Override
    public void setPresenter(RankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(NetContract.ApiError errorResponse) {
        // Any API error is shown as a toast with its message.
        ToastUtils.showToast(errorResponse.message);
    }

    @Override
    public void showRankIntro(RankIntroResponse response) {
    }
}
